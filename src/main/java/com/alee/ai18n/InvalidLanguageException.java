/*
 * Signals a known verb lacking the requested language; verb ok and language de give a message
 * ending in "ok (de)".
 */
package com.alee.ai18n;

/**
 *  Raised if language is missing in dictionary
 */
public class InvalidLanguageException extends Ai18nException {
    
  public InvalidLanguageException ( String  verb, String  language ) {
    super ( verb + " (" + language + ")" );
  }

  public String getMessage(){
     return "Translation for the specified language does not exists: " + super.getMessage();
   }

    public String getLocalizedMessage() {
        return getMessage();
    }
}
