package com.alee.acaf.confmanager;

import java.io.File;

/**
 * Storage data handler interface.
 * Storage handlers can save/load/remove data from local/global configuration sources.
 */
public interface StorageHandler {
    /**
     * Initializes storage handler.
     *
     * @param appName application name
     */
    public void init(String appName);

    /**
     * Loads data from local source.
     *
     * @param objectName object name
     * @return loaded data
     */
    public String loadLocal(String objectName);

    /**
     * Loads data from global source.
     *
     * @param objectName object name
     * @return loaded data
     */
    public String loadGlobal(String objectName);

    /**
     * Saves data to local source.
     *
     * @param objectName object name
     * @param object     object to save
     * @return true if saving was successful, false otherwise
     */
    public boolean saveLocal(String objectName, String object);

    /**
     * Saves data to global source.
     *
     * @param objectName object name
     * @param object     object to save
     * @return true if saving was successful, false otherwise
     */
    public boolean saveGlogal(String objectName, String object);

    /**
     * Removes data from local source.
     *
     * @param objectName object name
     * @return true if removing was successful, false otherwise
     */
    public boolean removeLocal(String objectName);

    /**
     * Removes data from global source.
     *
     * @param objectName object name
     * @return true if removing was successful, false otherwise
     */
    public boolean removeGlobal(String objectName);

    /**
     * Returns local configuration directory.
     *
     * @return local configuration directory
     */
    public File getLocalConfigurationDir();
}
