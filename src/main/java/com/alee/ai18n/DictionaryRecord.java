package com.alee.ai18n;

/**
 * One translation of a verb: its text and the mnemonic character of the control that shows it.
 * Dictionaries store it under the XML alias "record".
 */

public class DictionaryRecord {

    private   String  text;
    /**
     * '\0' (Character.MIN_VALUE) means the record has no mnemonic.
     */
    private   char    mnemonic                                        =      '\0';

    public DictionaryRecord ( String  text ) {
        this.text = text;
    }

    public String  getText () {
        return text;
    }

    public char  getMnemonic () {
        return mnemonic;
    }
}
