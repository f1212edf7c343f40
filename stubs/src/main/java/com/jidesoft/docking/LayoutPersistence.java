/*
 * Stand-in (stubs/) for the library's layout persistence: only the members this project calls.
 */
package com.jidesoft.docking;

import com.jidesoft.action.DockableBarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes which frames and bars show, and the named layouts, to a properties file under the
 * profile key, and reads them back; a file written under another profile key is ignored.
 */
public class LayoutPersistence
{
    private final DockingManager dockingManager;
    private final DockableBarManager dockableBarManager;
    private String profileKey;

    public LayoutPersistence ( DockingManager dockingManager, DockableBarManager dockableBarManager )
    {
        this.dockingManager = dockingManager;
        this.dockableBarManager = dockableBarManager;
    }

    public void setProfileKey ( String profileKey )
    {
        this.profileKey = profileKey;
    }

    public void saveLayoutDataToFile ( String fileName )
    {
        Properties properties = new Properties ();
        properties.setProperty ( "profile", String.valueOf ( profileKey ) );
        dockingManager.saveLayoutData ( properties );
        dockableBarManager.saveLayoutData ( properties );
        File file = new File ( fileName );
        if ( file.getParentFile () != null )
        {
            file.getParentFile ().mkdirs ();
        }
        try ( OutputStream out = new FileOutputStream ( file ) )
        {
            properties.store ( out, "layout" );
        }
        catch ( IOException e )
        {
            System.err.println ( "Cannot write layout file " + fileName + ": " + e );
        }
    }

    /**
     * Reads the file if it is there; a missing file leaves the default layout.
     */
    public void loadLayoutDataFromFile ( String fileName )
    {
        File file = new File ( fileName );
        if ( !file.isFile () )
        {
            return;
        }
        Properties properties = new Properties ();
        try ( InputStream in = new FileInputStream ( file ) )
        {
            properties.load ( in );
        }
        catch ( IOException e )
        {
            System.err.println ( "Cannot read layout file " + fileName + ": " + e );
            return;
        }
        if ( String.valueOf ( profileKey ).equals ( properties.getProperty ( "profile" ) ) )
        {
            dockingManager.loadLayoutData ( properties );
            dockableBarManager.loadLayoutData ( properties );
        }
    }
}
