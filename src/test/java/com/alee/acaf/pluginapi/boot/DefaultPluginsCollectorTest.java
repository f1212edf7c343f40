/*
 * Builds a plugin search folder and checks which entries the collector turns into locations. The
 * folder holds one folder plugin with a plugin.xml, one zip with a plugin.xml entry, an empty
 * folder and a loose text file. Exactly the two plugins must become locations, and their manifest
 * URLs must point at those plugin.xml files.
 */
package com.alee.acaf.pluginapi.boot;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.java.plugin.PluginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPluginsCollectorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder ();

    @Test
    public void pluginFoldersAndArchivesBecomeLocations () throws Exception
    {
        File search = tmp.newFolder ( "plugins" );
        File folderPlugin = new File ( search, "a-plugin" );
        folderPlugin.mkdir ();
        Files.write ( new File ( folderPlugin, "plugin.xml" ).toPath (), "<plugin/>".getBytes () );
        // These two entries are distractors: a folder with no plugin.xml and a plain file, neither
        // of which may become a location.
        new File ( search, "not-a-plugin" ).mkdir ();
        Files.write ( new File ( search, "readme.txt" ).toPath (), "x".getBytes () );
        ZipOutputStream zip = new ZipOutputStream ( new FileOutputStream ( new File ( search, "b-plugin.zip" ) ) );
        zip.putNextEntry ( new ZipEntry ( "plugin.xml" ) );
        zip.write ( "<plugin/>".getBytes () );
        zip.close ();

        // The second search folder does not exist, so the call also checks that a missing folder
        // adds no location and raises no error.
        ArrayList<File> folders = new ArrayList<File> ( Arrays.asList ( search, new File ( tmp.getRoot (), "missing" ) ) );
        Collection locations = new DefaultPluginsCollector ().collectPluginLocations ( folders );

        // There are two locations, the folder plugin and the zip; the distractors and the missing
        // folder add none.
        assertEquals ( 2, locations.size () );
        for ( Object location : locations )
        {
            String manifest = ( ( PluginManager.PluginLocation ) location ).getManifestLocation ().toString ();
            // The zip manifest is expected in jar-URL form, where ! separates the archive path
            // from the entry inside it.
            assertEquals ( true, manifest.contains ( "a-plugin/plugin.xml" ) || manifest.contains ( "b-plugin.zip!/plugin.xml" ) );
        }
    }
}
