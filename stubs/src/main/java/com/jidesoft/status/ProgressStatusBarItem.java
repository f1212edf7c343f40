/*
 * Stand-in (stubs/) for the library's status text item: only the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The item named "Status": shows the current status text.
 */
public class ProgressStatusBarItem extends StatusBarItem
{
    private final JLabel statusLabel = new JLabel ( " " );

    public ProgressStatusBarItem ()
    {
        super ( "Status" );
        add ( statusLabel, BorderLayout.CENTER );
    }

    public void setStatus ( String text )
    {
        statusLabel.setText ( text );
    }
}
