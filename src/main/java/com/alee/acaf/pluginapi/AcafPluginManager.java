package com.alee.acaf.pluginapi;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.pluginapi.boot.DefaultPluginsCollector;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

import org.java.plugin.JpfException;
import org.java.plugin.ObjectFactory;
import org.java.plugin.Plugin;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.PluginDescriptor;

/**
 * Simple plugin manager used to handle all loaded plugins. You should use this class to deploy your plugins into application.
 *
 */

public class AcafPluginManager {
    /**
     * default Java Plugin Framework's PluginManager
     */
    protected PluginManager corePluginManager = ObjectFactory.newInstance().createManager();

    /**
     * Loads specified plugins with all plugins they are using.
     *
     * @param pluginLocations list of plugin locations that you want to load
     * @see org.java.plugin.PluginManager.PluginLocation
     */
    public void loadPlugins ( ArrayList pluginLocations ) {
        DefaultPluginsCollector pluginsCollector = new DefaultPluginsCollector ();
        // The collector turns the requested locations into the full set of locations to publish.
        Collection plugins = pluginsCollector.collectPluginLocations ( pluginLocations );
        try {
            // A publishing failure is printed and shown to the user, not rethrown, so the start
            // goes on with whatever was published.
            corePluginManager.publishPlugins (
                    (PluginManager.PluginLocation[]) plugins.toArray ( new PluginManager.PluginLocation[plugins.size ()] )
            );
        } catch ( JpfException e ) {
            e.printStackTrace ();
            AcafApplication.getCurrentApplication ().showMessage ( e );
        }
    }

    /**
     * Returns list of currently loaded plugins.
     *
     * @return list of currently loaded plugins
     */
    public Collection<String> getPluginsList () {
        ArrayList<String> pluginsList = new ArrayList<String> ();
        // Every registered descriptor is listed, whether or not the plugin was activated.
        for ( PluginDescriptor pluginInfo : corePluginManager.getRegistry ().getPluginDescriptors () ) {
            pluginsList.add ( pluginInfo.getId () );
        }
        return pluginsList;
    }

    /**
     * Returns plugin under the determined plugin id.
     * Will return null if the plugin cannot be activated or error while class casting occurs.
     *
     * @param pluginId determined plugin id
     * @return plugin under the determined plugin id
     */
    public AcafPluggable getPlugin ( String pluginId ) {
        try {
            // Asking the JPF manager for a plugin activates it if it is not active yet. A plugin
            // whose class does not implement AcafPluggable fails this cast.
            return ( AcafPluggable ) corePluginManager.getPlugin ( pluginId );
        } catch ( PluginLifecycleException e ) {
            e.printStackTrace ();
            // The warning text assumes the lifecycle failure is a missing required plugin.
            AcafApplication.getCurrentApplication ().showMessage (
                    "Warning", "Plugin initialization error",
                    "Plugin " + pluginId + " was not loaded because it requires " +
                            "a plugin that cannot be found:\n\n" + e.getMessage (),
                            JOptionPane.WARNING_MESSAGE
            );
            return null;
        }
        catch ( java.lang.ClassCastException casterr ){
            // A failed cast gives null with no message to the user.
            casterr.printStackTrace ();
            return null;
        }
    }

    /**
     * Returns version number for specified plugin id.
     * Returns error message if the plugin cannot be activated.
     *
     * @param pluginId determined plugin id
     * @return version number for specified plugin id
     */
    public String getPluginVersion(String pluginId)  {
        try {
            // Reading the version may activate the plugin.
            Plugin p = corePluginManager.getPlugin(pluginId);
            return p.getDescriptor().getVersion().toString();
        }
        catch (PluginLifecycleException e){
            // A lifecycle failure becomes readable text instead of an exception, so the result is
            // never null on this path.
            return "n/a (" + e.getMessage() + ")";
        }
    }
}
