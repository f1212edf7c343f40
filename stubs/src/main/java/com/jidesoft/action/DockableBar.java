/*
 * Stand-in (stubs/) for the library's dockable tool bar: only the members this project calls.
 */
package com.jidesoft.action;

import javax.swing.JToolBar;

/**
 * A tool bar with a key, shown by the {@link DockableBarManager} it is added to; its title is the
 * tool bar's name.
 */
public class DockableBar extends JToolBar
{
    private final String key;

    public DockableBar ( String key )
    {
        super ( key );
        this.key = key;
        setFloatable ( false );
    }

    public String getKey ()
    {
        return key;
    }

    public String getTitle ()
    {
        return getName ();
    }
}
