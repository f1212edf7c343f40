package com.alee.acaf.confmanager;

import com.thoughtworks.xstream.XStream;

import java.io.File;

/**
 * Common configuration manager.
 * Used to store common configuration components.
 */
public class ConfigurationManager {
    /**
     * Storage keys are the class name, or the class name plus "_" plus id; class com.x.Prefs with
     * id "main" is stored under "com.x.Prefs_main".
     */
    private String appName;
    private StorageHandler storageHandler;

    /**
     * Constructor.
     *
     * @param appName application name
     */
    public ConfigurationManager(String appName) {
        this(appName, new DefaultStorageHandler());
    }

    /**
     * Constructor.
     *
     * @param appName        application name
     * @param storageHandler storage handler
     */
    public ConfigurationManager(String appName, StorageHandler storageHandler) {
        this.appName = appName;
        setStorageHandler(storageHandler);
    }

    /**
     * Sets storage handler.
     *
     * @param storageHandler storage handler
     */
    public void setStorageHandler(StorageHandler storageHandler) {
        this.storageHandler = storageHandler;
        // Every handler set here is initialized with the name given at construction, including one
        // swapped in later.
        storageHandler.init(appName);
    }

    /**
     * Loads configuration.
     *
     * @param clazz class
     * @return loaded configuration
     */
    public Object loadLocalConfiguration(Class clazz) {
        try {
            XStream xStream = new XStream();
            xStream.allowTypeHierarchy(clazz);
            // Classes are resolved through the given class's loader, so types visible only to that
            // loader can be rebuilt; the global loads use XStream's default loader.
            xStream.setClassLoader(clazz.getClassLoader());
            // Any failure, including no stored data, unreadable XML or an unknown class, returns
            // null, so callers cannot tell absence from damage.
            return xStream.fromXML(storageHandler.loadLocal(clazz.getName()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads configuration.
     *
     * @param clazz class
     * @param id    configuration identifier
     * @return loaded configuration
     */
    public Object loadLocalConfiguration(Class clazz, String id) {
        try {
            XStream xStream = new XStream();
            xStream.allowTypeHierarchy(clazz);
            xStream.setClassLoader(clazz.getClassLoader());
            return xStream.fromXML(storageHandler.loadLocal(clazz.getName() + "_" + id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads configuration.
     *
     * @param clazz class
     * @return loaded configuration
     */
    public Object loadGlobalConfiguration(Class clazz) {
        try {
            XStream xStream = new XStream();
            xStream.allowTypeHierarchy(clazz);
            // Same null-on-any-failure rule as the local load.
            return xStream.fromXML(storageHandler.loadGlobal(clazz.getName()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads configuration.
     *
     * @param clazz class
     * @param id    configuration identifier
     * @return loaded configuration
     */
    public Object loadGlobalConfiguration(Class clazz, String id) {
        try {
            XStream xStream = new XStream();
            xStream.allowTypeHierarchy(clazz);
            return xStream.fromXML(storageHandler.loadGlobal(clazz.getName() + "_" + id));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves configuration.
     *
     * @param source source
     * @return true if configuration was successfully saved, false otherwise
     */
    public boolean saveLocalConfiguration(Object source) {
        XStream xStream = new XStream();
        String xmlObject = xStream.toXML(source);
        // The key comes from the runtime class of source, so a subclass instance saves under its
        // own name and must be loaded with that class; a null source throws.
        return storageHandler.saveLocal(source.getClass().getName(), xmlObject);
    }

    /**
     * Saves configuration.
     *
     * @param source source
     * @param id     configuration identifier
     * @return true if configuration was successfully saved, false otherwise
     */
    public boolean saveLocalConfiguration(Object source, String id) {
        XStream xStream = new XStream();
        xStream.setClassLoader(source.getClass().getClassLoader());
        String xmlObject = xStream.toXML(source);
        return storageHandler.saveLocal(source.getClass().getName() + "_" + id, xmlObject);
    }

    /**
     * Saves configuration.
     *
     * @param source source
     * @return true if configuration was successfully saved, false otherwise
     */
    public boolean saveGlobalConfiguration(Object source) {
        XStream xStream = new XStream();
        String xmlObject = xStream.toXML(source);
        return storageHandler.saveGlogal(source.getClass().getName(), xmlObject);
    }

    /**
     * Saves configuration.
     *
     * @param source source
     * @param id     configuration identifier
     * @return true if configuration was successfully saved, false otherwise
     */
    public boolean saveGlobalConfiguration(Object source, String id) {
        XStream xStream = new XStream();
        String xmlObject = xStream.toXML(source);
        return storageHandler.saveGlogal(source.getClass().getName() + "_" + id, xmlObject);
    }

    /**
     * Removes configuration.
     *
     * @param clazz class
     * @return true if configuration was successfully removed, false otherwise
     */
    public boolean removeLocal(Class clazz) {
        return storageHandler.removeLocal(clazz.getName());
    }

    /**
     * Removes configuration.
     *
     * @param clazz class
     * @param id    configuration identifier
     * @return true if configuration was successfully removed, false otherwise
     */
    public boolean removeLocal(Class clazz, String id) {
        return storageHandler.removeLocal(clazz.getName() + "_" + id);
    }

    /**
     * Removes configuration.
     *
     * @param clazz class
     * @return true if configuration was successfully removed, false otherwise
     */
    public boolean removeGlobal(Class clazz) {
        return storageHandler.removeGlobal(clazz.getName());
    }

    /**
     * Removes configuration.
     *
     * @param clazz class
     * @param id    configuration identifier
     * @return true if configuration was successfully removed, false otherwise
     */
    public boolean removeGlobal(Class clazz, String id) {
        return storageHandler.removeGlobal(clazz.getName() + "_" + id);
    }

    /**
     * Returns local configuration dir.
     *
     * @return local configuration dir
     */
    public File getLocalConfigurationDir() {
        return storageHandler.getLocalConfigurationDir();
    }
}
