package com.alee.ai18n;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Event thread for dictionary manager events; it starts on construction
 * and its run() does nothing yet.
 *
 */

public class DictionaryManagerEventThread implements Runnable {

    private ArrayList<LanguageEventListener> eventListeners = new ArrayList<LanguageEventListener> ( 10 );
    private Stack eventQueue = new Stack();

    /**
     * Every construction starts a new thread, named with this object's hash code.
     */
    public DictionaryManagerEventThread () {
        new Thread ( this, "Dictionary Manager Events [" + hashCode() + "]" ).start();
    }

    public void run () {
    }
    
}
