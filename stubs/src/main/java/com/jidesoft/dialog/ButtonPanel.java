/*
 * Stand-in (stubs/) for the library's button bar: buttons of equal width, aligned right.
 */
package com.jidesoft.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel
{
    private final JPanel buttons = new JPanel ( new GridLayout ( 1, 0, 6, 0 ) );

    public ButtonPanel ()
    {
        super ( new BorderLayout () );
        add ( buttons, BorderLayout.EAST );
    }

    public void addButton ( AbstractButton button )
    {
        buttons.add ( button );
    }
}
