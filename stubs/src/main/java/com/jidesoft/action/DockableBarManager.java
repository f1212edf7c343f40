/*
 * Stand-in (stubs/) for the library's dockable bar manager: only the members this project calls.
 */
package com.jidesoft.action;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Shows dockable bars in a bar area, in the order they are added, and shows or hides them by key.
 */
public class DockableBarManager
{
    private final Container barArea;
    private final Map<String, DockableBar> bars = new LinkedHashMap<String, DockableBar> ();
    /** Shown states read from a layout file, also for bars that are added later. */
    private final Map<String, Boolean> loadedStates = new HashMap<String, Boolean> ();

    public DockableBarManager ( Container barArea )
    {
        this.barArea = barArea;
    }

    public void setProfileKey ( String profileKey )
    {
    }

    public void setUseFrameBounds ( boolean useFrameBounds )
    {
    }

    public void setUseFrameState ( boolean useFrameState )
    {
    }

    /**
     * Adds a bar, shown unless a loaded layout hid it.
     */
    public void addDockableBar ( DockableBar bar )
    {
        synchronized ( bars )
        {
            bars.put ( bar.getKey (), bar );
        }
        barArea.add ( bar );
        Boolean shown = loadedStates.get ( bar.getKey () );
        setShown ( bar, shown == null || shown );
    }

    public void showDockableBar ( String key )
    {
        setShown ( getDockableBar ( key ), true );
    }

    public void hideDockableBar ( String key )
    {
        setShown ( getDockableBar ( key ), false );
    }

    /**
     * Shows every bar.
     */
    public void resetToDefault ()
    {
        for ( DockableBar bar : barList () )
        {
            setShown ( bar, true );
        }
    }

    /**
     * @return the keys of all bars
     */
    public Collection getAllDockableBarNames ()
    {
        synchronized ( bars )
        {
            return new ArrayList<String> ( bars.keySet () );
        }
    }

    public DockableBar getDockableBar ( String key )
    {
        synchronized ( bars )
        {
            return bars.get ( key );
        }
    }

    /**
     * Writes each bar's shown state as "bar|key".
     */
    public void saveLayoutData ( Properties properties )
    {
        for ( DockableBar bar : barList () )
        {
            properties.setProperty ( "bar|" + bar.getKey (), String.valueOf ( bar.isVisible () ) );
        }
    }

    /**
     * Reads what {@link #saveLayoutData(Properties)} wrote and applies it.
     */
    public void loadLayoutData ( Properties properties )
    {
        for ( String name : properties.stringPropertyNames () )
        {
            if ( name.startsWith ( "bar|" ) )
            {
                loadedStates.put ( name.substring ( 4 ), Boolean.valueOf ( properties.getProperty ( name ) ) );
            }
        }
        for ( DockableBar bar : barList () )
        {
            Boolean shown = loadedStates.get ( bar.getKey () );
            if ( shown != null )
            {
                setShown ( bar, shown );
            }
        }
    }

    private ArrayList<DockableBar> barList ()
    {
        synchronized ( bars )
        {
            return new ArrayList<DockableBar> ( bars.values () );
        }
    }

    private void setShown ( DockableBar bar, boolean shown )
    {
        if ( bar != null )
        {
            bar.setVisible ( shown );
            barArea.revalidate ();
            barArea.repaint ();
        }
    }
}
