/*
 * Stand-in (stubs/) for the library's status bar item: only the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A named cell of a {@link StatusBar}.
 */
public class StatusBarItem extends JPanel
{
    public StatusBarItem ( String name )
    {
        super ( new BorderLayout () );
        setName ( name );
        setBorder ( BorderFactory.createEtchedBorder () );
    }
}
