package com.alee.acaf.pluginapi.boot;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.java.plugin.PluginManager;
import org.java.plugin.standard.StandardPluginLocation;

/**
 * Finds the plugins inside the plugin search folders.
 */
public class DefaultPluginsCollector
{
    /**
     * Each folder holding a plugin manifest, or archive holding one, directly inside a search
     * folder becomes a plugin location. Other entries are skipped.
     *
     * @param searchFolders folders to search for plugins in
     * @return collection of {@link PluginManager.PluginLocation}
     */
    public Collection collectPluginLocations ( ArrayList<File> searchFolders )
    {
        Collection<PluginManager.PluginLocation> locations = new ArrayList<PluginManager.PluginLocation> ();
        for ( File folder : searchFolders )
        {
            File[] entries = folder.listFiles ();
            if ( entries == null )
            {
                continue;
            }
            Arrays.sort ( entries );
            for ( File entry : entries )
            {
                try
                {
                    PluginManager.PluginLocation location = StandardPluginLocation.create ( entry );
                    if ( location != null )
                    {
                        locations.add ( location );
                    }
                }
                catch ( MalformedURLException e )
                {
                    e.printStackTrace ();
                }
            }
        }
        return locations;
    }
}
