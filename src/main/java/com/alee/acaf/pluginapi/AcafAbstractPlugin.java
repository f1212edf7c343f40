package com.alee.acaf.pluginapi;

import org.java.plugin.Plugin;

/**
 * This abstract class is used as a complete implementation of JPF's Plugin with added support of AcafPluggable interface.
 *
 */

public abstract class AcafAbstractPlugin extends Plugin implements AcafPluggable {

    /**
     * This method is invoked when plugin is initialized.
     * Initialize() method from AcafPluggable interface will be invoked.
     *
     * @throws java.lang.Exception any occured exception
     */
    protected void doStart () throws Exception {
        // Activating the plugin runs only initialize(); the other AcafPluggable callbacks are left
        // to the application.
        initialize();
    }

    /**
     * This method is invoked when plugin is deinitialized.
     * Shutdown() method from AcafPluggable interface will be invoked.
     *
     * @throws java.lang.Exception any occured exception
     */
    protected void doStop () throws Exception {
        // Stopping the plugin runs shutdown() with no willShutdown() check.
        shutdown();
    }
}
