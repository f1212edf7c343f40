package com.alee.acaf;

/**
 * This exception is thrown by a shutdown listener to prevent application closing.
 */

public class ApplicationCloseVetoException extends Exception {
}
