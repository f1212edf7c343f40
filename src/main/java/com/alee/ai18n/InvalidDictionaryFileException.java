/*
 * Wraps a dictionary read or parse failure, reusing the cause's message and prefixing it; err must
 * not be null.
 */
package com.alee.ai18n;

public class InvalidDictionaryFileException extends Ai18nException {

    public InvalidDictionaryFileException ( Exception  err ) {
    	super ( err.getMessage(), err );
    }

    public String getMessage() {
        return "File format or reading error: " + super.getMessage();
    }

    public String getLocalizedMessage() {
        return getMessage();
    }
    
}
