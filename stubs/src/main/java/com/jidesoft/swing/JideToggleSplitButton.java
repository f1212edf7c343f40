/*
 * Stand-in (stubs/) for the library's toggle split button: a split button whose main part keeps a
 * selected state; only what this project's factory builds.
 */
package com.jidesoft.swing;

import javax.swing.Icon;

public class JideToggleSplitButton extends JideSplitButton
{
    public JideToggleSplitButton ( String text, Icon icon )
    {
        super ( text, icon );
    }
}
