package com.alee.ai18n;

/**
 * Holds a single shared default dictionary manager.
 */

public class Ai18nFactory {

    /**
     * Created when the class loads, and every caller shares this one instance.
     */
    private static DictionaryManager defaultManager = new DictionaryManager ();


    public static DictionaryManager getDefaultManager() {
        return defaultManager;
    }

    
}
