/*
 * Gathers named Dictionary objects into one lookup service with a current language, and tells
 * registered LanguageEventListener objects about language changes, added or removed dictionaries
 * and posted messages. A lookup asks each dictionary in turn and returns the first record found,
 * or else a record built from the key itself, so callers always get some text. Events are
 * delivered on the caller's thread while the listener list is locked, and adding or removing a
 * dictionary also holds the dictionaries lock while notifying.
 */
package com.alee.ai18n;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * Manager to store list of dictionaries, load them and translate data held.
 *
 */

public class DictionaryManager {

    transient org.apache.log4j.Logger  log                         = org.apache.log4j.Logger.getLogger( DictionaryManager.class ); 

    /**
     * Keyed by dictionary name; this map and eventListeners also serve as the locks for the code
     * that changes or walks them.
     */
    protected HashMap<String, Dictionary>              dictionaries          =      new HashMap<String, Dictionary> ( 10 );
    protected ArrayList<LanguageEventListener>        eventListeners        =      new ArrayList<LanguageEventListener> ( 5 );

    /**
     * Null until setCurrentLanguage is first called.
     */
    private   String                                 currentLanguage;
    private   boolean                                raiseErrors           =      false;
    
    private   String                                 unknownKeyMessage     =      "unknown key $key";
    private   String                                 unknownLanguageMessage    =  "key $key is not translated to $language";
    

    /**
     *  Looks up the record for a key and language in all dictionaries.
     *  Falls back to the key itself, with the language appended when the key
     *  is known only in other languages.
     */

    public DictionaryRecord  getRecord ( String  key, String  language ) {
        // Checked first so that the message string is only built when debug logging is on.
        if( log.isDebugEnabled() ) {
            log.debug ( "Querying for translation of key: " + key + 
                    " for language: " + language);
        }

        Iterator   i;
        Dictionary dict;
        Map.Entry  entry;
        int        badLangs = 0; 
        // Dictionaries are tried in HashMap order, so when several hold the key and language,
        // which one answers is not fixed.
        synchronized ( dictionaries ) {
            i = dictionaries.entrySet().iterator();
            while ( i.hasNext() ) {
                entry = ( Map.Entry ) i.next();
                dict = (Dictionary) entry.getValue();
                try {
                    // Returns on the first hit; a missing verb just moves on to the next
                    // dictionary, while a missing language is counted.
                    return dict.getTranslationRecord( key, language );
                } catch ( InvalidVerbException badVerbErr ) {
                } catch ( InvalidLanguageException badLangErr ) {
                    badLangs++;
                }
            }
        }
      
        // Example: key ok asked in de, with one dictionary holding ok only in en, gives the text
        // "ok [de]"; if no dictionary knows ok at all, the text is just "ok".
        if ( badLangs > 0 ) { // i.e. Verb translation exists but only in another lang.
            return new DictionaryRecord( key + " [" + language + "]" ); 
        }
        return new DictionaryRecord( key ); // Verb translation not found
    }

    
    /**
     * Uses the current language; before any setCurrentLanguage call that is null, so a known key
     * comes back as "key [null]".
     */
    public DictionaryRecord  getRecord ( String  key ) {
        return getRecord( key, getCurrentLanguage() );
    }

    
    /**
     *  Method to return translation in the current language presently set.
     */
    public String get ( String  key ) {
        return getRecord ( key, getCurrentLanguage() ).getText();
    }


    /**
     *  Returns the translation of a key in the given language.
     *
     */
     
     public String get ( String  key, String  lang ) { 
         return getRecord ( key, lang ).getText(); 
      }



    /**
     *  Returns the language currently in use.
     */
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     *  Sets the current language and notifies listeners.
     */

    public void setCurrentLanguage( String  currentLanguage ) {
        // Stored before listeners are told, so a listener that calls get() already sees the new
        // language. No check is made that any dictionary has it, and listeners fire even when the
        // value is unchanged.
        this.currentLanguage = currentLanguage;
        fireCurrentLanguageChangedEvent ( currentLanguage );
    }


    public boolean isRaiseErrors() {
        return raiseErrors;
    }

    public void setRaiseErrors(boolean raiseErrors) {
        this.raiseErrors = raiseErrors;
    }
    
    
    public String getUnknownKeyMessage() {
        return unknownKeyMessage;
    }

    public void setUnknownKeyMessage(String unknownKeyMessage) {
        this.unknownKeyMessage = unknownKeyMessage;
    }

    public String getUnknownLanguageMessage() {
        return unknownLanguageMessage;
    }

    public void setUnknownLanguageMessage(String unknownLanguageMessage) {
        this.unknownLanguageMessage = unknownLanguageMessage;
    }
    
 
    /**
     * Duplicate registrations, judged by equals, are ignored, so a listener is told of each event
     * once.
     */
    public void addLanguageEventListener ( LanguageEventListener  listener ) {
        synchronized ( eventListeners ) {
            if ( !eventListeners.contains ( listener ) )
                eventListeners.add ( listener );
        }
    }

    
    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeLanguageEventListener ( LanguageEventListener  listener ) {
        synchronized ( eventListeners ) {
            eventListeners.remove ( listener );
        }
    }

    /**
     * Listeners run one after another on the calling thread while the list is locked. A listener
     * that throws stops the rest from being told. One that adds or removes listeners from inside
     * the callback changes the list mid-iteration, and the ArrayList iterator then throws
     * ConcurrentModificationException.
     */
    protected void fireCurrentLanguageChangedEvent ( String  newLanguage ) {
        synchronized ( eventListeners ) {
            Iterator <LanguageEventListener> i = eventListeners.iterator();
            while ( i.hasNext() ) {
                i.next().currentLanguageChanged( newLanguage );
            }
        }
    }

    
    /**
     * Called while addDictionary holds the dictionaries lock, so listeners may still run lookups
     * on the same thread, which re-enter that lock.
     */
    protected void fireDictionaryAddedEvent ( Dictionary  dict ) {
        synchronized ( eventListeners ) {
            Iterator <LanguageEventListener> i = eventListeners.iterator();
            while ( i.hasNext() ) {
                i.next().dictionaryAdded ( dict );
            }
        }
    }

    
    protected void fireDictionaryRemovedEvent ( Dictionary  dict ) { 
        synchronized ( eventListeners ) {
            Iterator <LanguageEventListener> i = eventListeners.iterator();
            while ( i.hasNext() ) {
                i.next().dictionaryRemoved ( dict );
            }
        }
    }

    
    
    /**
     * Same delivery as the other events, preceded by a debug log line.
     */
    protected void fireGlobalUpdateEvent ( String  messageText ) {
        if( log.isDebugEnabled() ) {
            log.debug ( "Global event fire: " + messageText );
        }

        synchronized ( eventListeners ) {
            Iterator <LanguageEventListener> i = eventListeners.iterator();
            while ( i.hasNext() ) {
                i.next().globalUpdateMessageReceived ( messageText );
            }
        }
    }


    /**
     * Broadcasts a free-text message to every listener; nothing is stored.
     */
    public void postMessage ( String  messageText ) {
        fireGlobalUpdateEvent ( messageText );
    }


    /**
     * Adds a dictionary, unless it is already present, and notifies listeners.
     */
    public void addDictionary ( Dictionary  dict ) { // synchronized multilanguage list add operation
        // Presence is judged by the Dictionary object, which does not override equals, so this is
        // identity. A different object with a name already in use replaces the stored one, and
        // only the added event fires.
        synchronized ( dictionaries ) {
            if ( !dictionaries.containsValue( dict ) ) {
                dictionaries.put ( dict.getDictionaryName(), dict );
                fireDictionaryAddedEvent( dict );

                log.info ( "Language dictionary added: " + dict.getDictionaryName() );
            }
        }
    } // addDictionary()


    /**
     * Removes whatever dictionary is stored under this one's name, which may be a different object
     * with the same name.
     */
    public void removeDictionary ( Dictionary  dict ) {
        removeDictionaryByName( dict.getDictionaryName() );
    }


    /**
     *   Attaches dictionaries from every file in a directory.
     */
    public int attachDictionariesFromDirectory ( File  directory ) {
        // Counts files that parsed, not distinct names: two files whose dictionaries share a name
        // add 2 to the count, but only the one read later stays registered.
        int dictionariesLoaded = 0;

        if ( directory == null) {
            log.error ( "Directory to load dictionaries from is null" );
            return 0;
        }

        if ( directory.isDirectory() ) {
            log.info ( "Loading dictionaries from directory " + directory.getAbsolutePath() );
            File[] files = directory.listFiles();

            for ( int i = 0; i < files.length; i++ ) {
                // Subdirectories are skipped, not searched; a file that fails to load is logged
                // and skipped, so one bad file does not stop the rest.
                if ( files[ i ] != null  &&  files[ i ].isFile() ) {
                    try {
                        Dictionary dict = Dictionary.loadDictionary ( files[ i ] );
                            addDictionary ( dict );
                            dictionariesLoaded++;
                            log.info ( "Loaded dictionary file " + files[ i ].getName() );
                    } catch ( InvalidDictionaryFileException e ) {
                        log.error ( "Dictionary file " + files[ i ].getName() + " is not in AI18N dictionary format or damaged", e );
                    } catch ( FileNotFoundException e ) {
                        log.error ( "Dictionary file is not accessible by a filesystem: " + files[ i ].getName() );
                    }
                }
            }
            if ( log.isDebugEnabled() ) {
                log.debug ( "Total dictionary files loaded: " + dictionariesLoaded );
            }
            return dictionariesLoaded;
        } else {
            // A path that is missing or is a plain file is logged and yields 0, like a null
            // directory.
            log.error ( "Given path is not a valid directory: " + directory.getAbsolutePath() );
            return 0;
        }
    } // attachDictionariesFromDirectory()



    /** Lists all available languages */
    public HashMap<String, String>  getAvailableLanguages() {
        // Union of the languages of all dictionaries, held as keys with empty values; with one
        // dictionary in en and de and another in en and fr, the keys are en, de and fr.
        HashMap<String, String>        langs = new HashMap<String, String> ( 10 );
        Dictionary                       dict;

        Iterator dicts = dictionaries.entrySet().iterator();
        while ( dicts.hasNext() ) {
            dict = ( Dictionary ) ( ( Map.Entry ) dicts.next() ).getValue();

            Iterator<String> i = dict.getAvailableLanguages().keySet().iterator();
            while ( i.hasNext() ) {
                langs.put ( i.next(), "" );
            }
        }

        return langs;
    }
    

    public Collection<Dictionary> getAvailableDictionaries() {
        // Returns the map's live values view, so later adds and removes show through it.
        return dictionaries.values();
    }


    public void removeDictionaryByName ( String  dictionaryName ) {
        synchronized ( dictionaries ) {
            // An unknown name is a no-op and fires no removed event.
            if( !dictionaries.containsKey( dictionaryName ) ) {
                return;
            }
            Dictionary dict = dictionaries.get( dictionaryName );
            // The entry is removed before listeners are told, so a listener that runs a lookup no
            // longer gets answers from this dictionary.
            dictionaries.remove( dictionaryName );
            fireDictionaryRemovedEvent( dict );

            log.info( "Language dictionary removed: " + dictionaryName );
        }
    }


}
