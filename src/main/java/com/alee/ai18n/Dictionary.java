/*
 * Keeps a two-level map from verb to language to DictionaryRecord, together with name, author,
 * date and notes. It reads and writes the whole object as XML through XStream, using "record" as
 * the element name for records. Loading first restricts which classes XStream may build, then
 * records where the data came from in a field that is never saved. Lookups throw
 * InvalidVerbException or InvalidLanguageException, so the caller can tell which level missed.
 */
package com.alee.ai18n;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Named set of translations, keyed by verb and then by language, stored as XML.
 */

public class Dictionary {

    
    /**
     * Outer key is the verb and inner key the language; the inner map is created on the first add
     * and stays in place, possibly empty, after deletes.
     */
    protected HashMap< String, HashMap<String, DictionaryRecord> > verbs     =      new HashMap<String, HashMap<String, DictionaryRecord> >();
    private   String  dictionaryName                                  =      "";
    private   String  dictionaryAuthor                                =      "";
    private   String  dictionaryCreationDate                          =      "";
    private   String  dictionaryNotes                                 =      ""; 
    /**
     * Transient, so XStream does not write it; the load methods set it to the file name or to
     * DEFAULT_DICTIONARY_NAME after parsing.
     */
    private   transient String  originalFileName                      =      "";

    /**
     * Origin name given to dictionaries read from a bare stream.
     */
    public static final String DEFAULT_DICTIONARY_NAME                =      "-";

    public Dictionary () {
        setDictionaryName( "Untitled dictionary" );
    }

    /**
     * this() first sets the default name, which the given name then overwrites.
     */
    public Dictionary ( String  dictionaryName ) {
        this();
        setDictionaryName ( dictionaryName );
    }


    /**
     * Opens the file and delegates to the stream loader, then replaces its "-" origin with the
     * file's short name; the stream is closed in every case and a close failure is ignored.
     */
    public static Dictionary loadDictionary ( File  dicFile ) throws FileNotFoundException, InvalidDictionaryFileException {
        InputStream           in     = new FileInputStream ( dicFile );
        try {
            Dictionary        dict   = loadDictionary ( in );
            dict.setOriginalFileName ( dicFile.getName() );
            return dict;
        } finally {
            try {
                in.close ();
            } catch ( IOException e ) {
            }
        }
    }
        
        
    /**
     * Any parse or cast failure, including a root element that is not a Dictionary, is wrapped in
     * InvalidDictionaryFileException.
     */
    public static Dictionary loadDictionary ( InputStream  dictionaryData  ) throws InvalidDictionaryFileException {
        Reader fileDataReader;
        try {
            fileDataReader = new InputStreamReader ( dictionaryData, "utf-8" );
        } catch ( UnsupportedEncodingException e ) {
            throw new InvalidDictionaryFileException( e );
        }

        // Parsing XML
        XStream xmlDoc = new XStream();
        // Must match the alias used in saveDictionary, or saved record elements would not map back
        // to DictionaryRecord.
        xmlDoc.alias ( "record", DictionaryRecord.class);
        // Permissions are set before fromXML, so only the classes allowed in restrictTypes can be
        // built from the XML.
        restrictTypes ( xmlDoc );
        
        try {
            Dictionary   dict = ( Dictionary ) xmlDoc.fromXML ( dictionaryData );
            dict.setOriginalFileName ( DEFAULT_DICTIONARY_NAME );
            return dict;
        } catch ( Exception err ) {
            throw new InvalidDictionaryFileException( err );
        }


    }

    /**
     * NONE goes first so that the grants added after it are what remain: null, primitives, String,
     * the map types and classes under com.alee.ai18n and its subpackages; any other type in the
     * XML makes fromXML fail.
     */
    private static void restrictTypes ( XStream xmlDoc ) {
        xmlDoc.addPermission ( NoTypePermission.NONE );
        xmlDoc.addPermission ( NullPermission.NULL );
        xmlDoc.addPermission ( PrimitiveTypePermission.PRIMITIVES );
        xmlDoc.allowTypes ( new Class[] { String.class, HashMap.class, Map.class, Dictionary.class, DictionaryRecord.class } );
        xmlDoc.allowTypesByWildcard ( new String[] { "com.alee.ai18n.**" } );
    }

    
    /**
     * Returns just the text of the record, with the same exceptions.
     */
    public String  getTranslation ( String  verb, String  language ) throws InvalidVerbException, InvalidLanguageException {
        return getTranslationRecord ( verb, language ).getText();
    }


    /**
     * A missing verb gives InvalidVerbException; a known verb without that language, including one
     * whose translations were all deleted, gives InvalidLanguageException. A null language is
     * looked up as a key like any other.
     */
    public DictionaryRecord  getTranslationRecord ( String  verb, String  language ) throws InvalidVerbException, InvalidLanguageException {
        HashMap<String, DictionaryRecord> translations = verbs.get ( verb );
        if ( translations == null ) {
            throw new InvalidVerbException( verb );
        }

        DictionaryRecord   phrase = translations.get ( language );
        if ( phrase == null ) {
            throw new InvalidLanguageException( verb, language );
        }

        return phrase;
    }

    
    /**
     * Creates the inner map on first use of a verb and replaces any record already stored for that
     * language; putting the map back is harmless when it already existed.
     */
    public synchronized void  addTranslation ( String  verb, String  language, DictionaryRecord  text ) {
        HashMap<String, DictionaryRecord> translations = verbs.get ( verb );
        if ( translations == null ) {
            translations = new HashMap<String,DictionaryRecord> ( 0 );
        }
        translations.put ( language, text );
        verbs.put ( verb, translations );
    }

    
    /**
     * Same as the record overload, wrapping the text in a new DictionaryRecord.
     */
    public synchronized void  addTranslation ( String  verb, String  language, String  text ) {
        HashMap<String, DictionaryRecord> translations = verbs.get ( verb );
        if ( translations == null ) {
            translations = new HashMap<String,DictionaryRecord> ( 0 );
        }
        translations.put ( language, new DictionaryRecord( text ) );
        verbs.put ( verb, translations );
    }

   
    /**
     * Removes one language only; the verb stays listed even when no language is left.
     */
    public synchronized void  deleteTranslation ( String  verb, String  language ) {
        HashMap<String, DictionaryRecord> translations  =  verbs.get ( verb );
        if ( translations != null  &&  translations.containsKey ( language ) ) {
            translations.remove ( language );
        }
    }

    
    /**
     * Does nothing for an unknown verb.
     */
    public synchronized void  deleteVerb ( String  verb ) {
        if ( verbs.containsKey ( verb ) == true ) {
            verbs.remove ( verb );
        }
    }

    
    /**
     * Creates or truncates the file and closes it even when writing fails.
     */
    public void  saveDictionary ( File  file ) throws FileNotFoundException, IOException {
        OutputStream out = new FileOutputStream ( file );
        try {
            saveDictionary ( out );
        } finally {
            out.close ();
        }
    }

    
    /**
     * Serializes this object, including the verbs map and the metadata fields but not
     * originalFileName, using the same record alias as the loader.
     */
    public void  saveDictionary ( OutputStream  dictionaryData ) throws IOException {
        Writer fileDataWriter;
        
        fileDataWriter = new OutputStreamWriter( dictionaryData, "utf-8" );

        // Writing XML
        XStream xmlDoc = new XStream();
        xmlDoc.alias ( "record", DictionaryRecord.class);
        xmlDoc.toXML ( this, fileDataWriter );
    }

    
    
	  
	  public String getDictionaryName () {
		  return dictionaryName;
	  }

	  public void setDictionaryName ( String dictionaryName ) {
		  this.dictionaryName = dictionaryName;
	  }

	  public String getDictionaryAuthor () {
		  return dictionaryAuthor;
	  }

	  public void setDictionaryAuthor ( String dictionaryAuthor ) {
		  this.dictionaryAuthor = dictionaryAuthor;
	  }

	  public String getDictionaryCreationDate () {
		  return dictionaryCreationDate;
	  }

	  public void setDictionaryCreationDate ( String dictionaryCreationDate ) {
		  this.dictionaryCreationDate = dictionaryCreationDate;
	  }

	  public String getDictionaryNotes () {
		  return dictionaryNotes;
	  }

	  public void setDictionaryNotes ( String dictionaryNotes ) {
		  this.dictionaryNotes = dictionaryNotes;
	  }

	  public String getOriginalFileName () {
		  return originalFileName;
	  }


	  public void setOriginalFileName ( String originalFileName ) {
		  this.originalFileName = originalFileName;
	  }

    /**
     * Returns the live key set of verbs, so later adds and deletes show through it.
     */
    public Set  listVerbs() {
        return verbs.keySet();
    }


    /**
     * Returns the stored inner map itself, so changes made to it alter the dictionary.
     */
    public HashMap<String, DictionaryRecord>  listTranslationsForVerb ( String  verb ) throws InvalidVerbException {
        HashMap<String, DictionaryRecord> transls = verbs.get ( verb );

        if ( transls != null ) {
            return transls;
        }
        throw new InvalidVerbException( verb );
    }

    /**
     * Collects every language key found under any verb; the values are empty strings, so the map
     * acts as a set. For verb ok in en and de and verb cancel in en, the result holds en and de.
     */
    public HashMap<String, String> getAvailableLanguages() {
        HashMap<String, String>        langs = new HashMap<String, String> ( 10 );
        HashMap<String, String>          phrases;

        Iterator   verbEntries = verbs.entrySet().iterator();
        while ( verbEntries.hasNext() ) {
            // The cast names String values, but only the keys are read, so the DictionaryRecord
            // values are never used as strings.
            phrases     = (HashMap<String, String>) ( ( Map.Entry ) verbEntries.next() ).getValue();

            Iterator<String> i = phrases.keySet().iterator();
            while ( i.hasNext() ) {
                langs.put ( i.next(), "" );
            }
        }

        return langs;
    }
    
    
}
