package com.alee.ui.layoututils;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Layout helpers.
 */
public class LayoutUtils
{
    /**
     * Gives every component the preferred size of the widest and the tallest of them.
     *
     * @param components components that must have the same size
     */
    public static void makeSameComponentsSize ( JComponent[] components )
    {
        Dimension size = new Dimension ( 0, 0 );
        for ( JComponent component : components )
        {
            Dimension ps = component.getPreferredSize ();
            size.width = Math.max ( size.width, ps.width );
            size.height = Math.max ( size.height, ps.height );
        }
        for ( JComponent component : components )
        {
            component.setPreferredSize ( new Dimension ( size ) );
        }
    }
}
