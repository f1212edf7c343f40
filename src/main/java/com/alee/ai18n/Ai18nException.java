/*
 * Base checked exception of the dictionary package, whose constructors pass a message, a cause, or
 * both to Exception.
 */
package com.alee.ai18n;

public class Ai18nException extends Exception {

    public Ai18nException( String  err ) {
        super( err );        
    }

    public Ai18nException( String  err, Throwable cause ) {
        super( err, cause );        
    }
    
    public Ai18nException( Throwable cause ) {
        super( cause );        
    }
}
