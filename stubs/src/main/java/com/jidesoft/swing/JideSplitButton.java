/*
 * Stand-in (stubs/) for the library's split button: a menu button whose items drop down when it
 * is pressed; only what this project's factory builds.
 */
package com.jidesoft.swing;

import javax.swing.Icon;

public class JideSplitButton extends JideMenu
{
    public JideSplitButton ( String text, Icon icon )
    {
        super ( text );
        setIcon ( icon );
    }
}
