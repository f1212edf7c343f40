package com.alee.acaf.pluginapi;

/**
 * This interface is used for plugin initialization. Plugin can implement this interface as well as any other JPF plugin interface: boot
 * method will be invoked only if this interface is implemented. Boot method is used by Application Collective Framework to initialize plugin.
 * Initialization should occur only when required by the Application Collective Framework. Do not include initialization code in the plugin
 * constructor.
 *
 */
public interface AcafPluggable {

    /**
     * This method is invoked when plugin is initialized.
     * Can be used to create any needed classes to help plugin work properly.
     * Do not interact with GUI: this method is called before anything is built - both GUI and server.
     */
    public void initialize();


    /**
     * This method is invoked when plugin is initialized.
     * Can be used to create any needed classes to help plugin work properly.
     * This method is used for GUI plugins only and is the place to interact with GUI.
     * Remember, initialize() method is called before this one. You can use it to create all needed classes and then invoke them here.
     * This method is called only if plugin provides GUI.
     *
     * @throws com.alee.acaf.pluginapi.PluginInitializationError occured error
     */
    public void initializeGui() throws PluginInitializationError;

    /**
     * This method is executed at the application start.
     */
    public void startup();

    /**
     * This method is invoked when the whole application knows it will shutdown soon.
     *
     * @return true if this plugin is ready for application shutdown
     */
    public boolean willShutdown();

    /**
     * This method is executed at the application shutdown.
     */
    public void shutdown();

    /**
     * This method is invoked when autosave time comes.
     * Override it to implement extended autosaving functionality.
     */
    public void autosave();


    /**
     * Returns true if this plugin provides service.
     * In this case getServicesImplementationClass method will be used to keep service.
     *
     * @return true if this plugin provides service
     */
    public boolean providesService();

    /**
     * Returns true if this plugin provides service for remote WAN connections.
     *
     * @return true if this plugin provides service for remote WAN connections
     */
    public boolean providesServiceForWAN();



    /**
     * Return interface that plugin service should use to interact with server.
     * Will return simple <code>null</code> if plugin does not provide service.
     * Check if provides service before using this method.
     *
     * @return interface that plugin service should use to interact with server.
     */

    public Class getServicesInterface();

    /**
     * Return implementation class for plugin service.
     *
     * @return implementation class for plugin service.
     */

    public Class getServicesImplementationClass();


    /**
     * Returns plugin information string (name, version, etc).
     *
     * @return plugin information string.
     */
    public String getPluginInfo();
}
