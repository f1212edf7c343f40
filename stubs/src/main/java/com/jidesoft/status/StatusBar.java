/*
 * Stand-in (stubs/) for the library's status bar: only the members this project calls.
 */
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A row of items: a VARY item shares the width left over, a FLEXIBLE item keeps its preferred width.
 */
public class StatusBar extends JPanel
{
    public static final String VARY = "vary";
    public static final String FLEXIBLE = "flexible";

    public StatusBar ()
    {
        super ( new GridBagLayout () );
        setBorder ( BorderFactory.createEmptyBorder ( 2, 2, 2, 2 ) );
    }

    @Override
    protected void addImpl ( Component comp, Object constraints, int index )
    {
        GridBagConstraints c = new GridBagConstraints ();
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = VARY.equals ( constraints ) ? 1 : 0;
        c.weighty = 1;
        c.insets = new Insets ( 0, 1, 0, 1 );
        super.addImpl ( comp, c, index );
    }

    public StatusBarItem getItemByName ( String name )
    {
        for ( Component c : getComponents () )
        {
            if ( c instanceof StatusBarItem && name.equals ( c.getName () ) )
            {
                return ( StatusBarItem ) c;
            }
        }
        return null;
    }

    public void addSeparator ()
    {
        add ( new JSeparator ( SwingConstants.VERTICAL ), FLEXIBLE );
    }
}
