package com.alee.acaf.pluginapi;

/**
 * This error is thrown by {@link com.alee.acaf.pluginapi.AcafPluggable#initializeGui()} method in case there was problem with plugin
 * initialization and it cannot be loaded properly. It is used to avoid unstable program state by including plugin that doesn't work or
 * could generate some errors. You should pass there reason for this error.
 *
 */
public class PluginInitializationError extends Exception {
    /**
     * Checked exception despite its name, so callers of initializeGui() must catch or declare it.
     */
    public PluginInitializationError(String reason){
        super(reason);
    }

    public PluginInitializationError(Throwable cause){
        super(cause);
    }
}
