/*
 * Stand-in (stubs/) for the library's menu: only the members this project calls.
 */
package com.jidesoft.swing;

import javax.swing.JMenu;

public class JideMenu extends JMenu
{
    public JideMenu ()
    {
        super ();
    }

    public JideMenu ( String text )
    {
        super ( text );
    }
}
