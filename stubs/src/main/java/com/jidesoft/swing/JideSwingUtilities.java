/*
 * Stand-in (stubs/) for the Swing library's utility class: only the members this project calls,
 * each doing its plain work.
 */
package com.jidesoft.swing;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

public class JideSwingUtilities
{
    /**
     * Visitor used by {@link #setRecursively(Component, Handler)}.
     */
    public static interface Handler
    {
        boolean condition ( Component c );

        void action ( Component c );

        void postAction ( Component c );
    }

    public static void centerWindow ( Window window )
    {
        Rectangle bounds;
        Window owner = window.getOwner ();
        if ( owner != null && owner.isShowing () )
        {
            bounds = owner.getBounds ();
        }
        else
        {
            Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
            bounds = new Rectangle ( 0, 0, screen.width, screen.height );
        }
        window.setLocation ( bounds.x + ( bounds.width - window.getWidth () ) / 2,
                bounds.y + ( bounds.height - window.getHeight () ) / 2 );
    }

    public static Map disableDoubleBuffered ( Component c )
    {
        final Map<JComponent, Boolean> states = new HashMap<JComponent, Boolean> ();
        setRecursively ( c, new Handler ()
        {
            public boolean condition ( Component c )
            {
                return c instanceof JComponent;
            }

            public void action ( Component c )
            {
                JComponent jc = ( JComponent ) c;
                states.put ( jc, jc.isDoubleBuffered () );
                jc.setDoubleBuffered ( false );
            }

            public void postAction ( Component c )
            {
            }
        } );
        return states;
    }

    public static void restoreDoubleBuffered ( Component c, Map map )
    {
        for ( Object o : map.entrySet () )
        {
            Map.Entry entry = ( Map.Entry ) o;
            ( ( JComponent ) entry.getKey () ).setDoubleBuffered ( ( Boolean ) entry.getValue () );
        }
    }

    public static void setRecursively ( Component c, Handler handler )
    {
        if ( handler.condition ( c ) )
        {
            handler.action ( c );
        }
        if ( c instanceof Container )
        {
            for ( Component child : ( ( Container ) c ).getComponents () )
            {
                setRecursively ( child, handler );
            }
        }
        handler.postAction ( c );
    }
}
