package com.alee.ai18n;

/**
 * Receives language change, dictionary added/removed and global update
 * events fired by DictionaryManager.
 *
 */
public interface LanguageEventListener {

    /**
     * All four are called on the firing thread while the manager's listener list is locked.
     */
    public       void   globalUpdateMessageReceived ( String  message )  ;
    public       void   dictionaryAdded             ( Dictionary  dict );
    public       void   dictionaryRemoved           ( Dictionary  dict );
    public       void   currentLanguageChanged      ( String  language );
    
}
