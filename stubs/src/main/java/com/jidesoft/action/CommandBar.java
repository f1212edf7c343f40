/*
 * Stand-in (stubs/) for the library's command bar: only what this project's factory builds.
 */
package com.jidesoft.action;

public class CommandBar extends DockableBar
{
    public CommandBar ( String key )
    {
        super ( key );
    }
}
