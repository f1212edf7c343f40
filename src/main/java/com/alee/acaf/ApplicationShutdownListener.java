package com.alee.acaf;

/**
 * Listeners are called in registration order before plugins shut down, and a veto keeps the
 * process running.
 */
public interface ApplicationShutdownListener {
    /**
     * Fired every time ACAF application is being closed.
     * You can use this for cleaning up resources yourself using proper time.
     * Throw a {@link ApplicationCloseVetoException} to prevent application from closing
     * in case you need to handle the document saving or closing yourself in some way.
     */
    void applicationGoingToClose () throws ApplicationCloseVetoException;
}
