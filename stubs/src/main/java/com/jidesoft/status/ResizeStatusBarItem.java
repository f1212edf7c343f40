/*
 * Stand-in (stubs/) for the library's resize grip item: only the members this project calls.
 */
package com.jidesoft.status;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * A grip in the corner of the status bar; dragging it resizes the window.
 */
public class ResizeStatusBarItem extends StatusBarItem
{
    public ResizeStatusBarItem ()
    {
        super ( "Resize" );
        setBorder ( BorderFactory.createEmptyBorder () );
        setPreferredSize ( new Dimension ( 14, 14 ) );
        setCursor ( Cursor.getPredefinedCursor ( Cursor.SE_RESIZE_CURSOR ) );
        MouseAdapter dragger = new MouseAdapter ()
        {
            private Point start;
            private Dimension startSize;

            @Override
            public void mousePressed ( MouseEvent e )
            {
                Window window = SwingUtilities.getWindowAncestor ( ResizeStatusBarItem.this );
                start = e.getLocationOnScreen ();
                startSize = window == null ? null : window.getSize ();
            }

            @Override
            public void mouseDragged ( MouseEvent e )
            {
                Window window = SwingUtilities.getWindowAncestor ( ResizeStatusBarItem.this );
                if ( window != null && startSize != null )
                {
                    Point p = e.getLocationOnScreen ();
                    window.setSize ( Math.max ( 100, startSize.width + p.x - start.x ),
                            Math.max ( 100, startSize.height + p.y - start.y ) );
                    window.validate ();
                }
            }
        };
        addMouseListener ( dragger );
        addMouseMotionListener ( dragger );
    }

    @Override
    protected void paintComponent ( Graphics g )
    {
        super.paintComponent ( g );
        g.setColor ( Color.GRAY );
        int w = getWidth (), h = getHeight ();
        for ( int i = 4; i < 13; i += 4 )
        {
            g.drawLine ( w - i, h - 1, w - 1, h - i );
        }
    }
}
