package com.alee.ai18n;

/**
 * Raised if verb is missing in dictionary
 */
public class InvalidVerbException extends Ai18nException {
    
  public InvalidVerbException ( String  verb ) {
    super( verb );
  }

  /**
   * Adds the prefix to the stored verb each time the message is read.
   */
  public String getMessage(){
     return "Unknown verb or id: " + super.getMessage();
   }

    public String getLocalizedMessage() {
        return getMessage();
    }
}
