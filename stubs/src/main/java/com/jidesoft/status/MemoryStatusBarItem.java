/*
 * Stand-in (stubs/) for the library's memory item: only the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Shows the used and total heap of this JVM as a filled bar, refreshed every second; the GC button
 * runs a garbage collection.
 */
public class MemoryStatusBarItem extends StatusBarItem
{
    private static final long MB = 1024 * 1024;

    private Color fillColor = Color.LIGHT_GRAY;
    private final JButton gcButton = new JButton ( "GC" );
    private final JComponent meter = new JComponent ()
    {
        @Override
        protected void paintComponent ( Graphics g )
        {
            Runtime runtime = Runtime.getRuntime ();
            long total = runtime.totalMemory ();
            long used = total - runtime.freeMemory ();
            g.setColor ( fillColor );
            g.fillRect ( 0, 0, ( int ) ( getWidth () * used / total ), getHeight () );
            String text = memoryText ( used, total );
            FontMetrics fm = g.getFontMetrics ();
            g.setColor ( getForeground () );
            g.drawString ( text, ( getWidth () - fm.stringWidth ( text ) ) / 2,
                    ( getHeight () - fm.getHeight () ) / 2 + fm.getAscent () );
        }

        @Override
        public Dimension getPreferredSize ()
        {
            FontMetrics fm = getFontMetrics ( getFont () );
            return new Dimension ( fm.stringWidth ( memoryText ( 9999 * MB, 9999 * MB ) ) + 8, fm.getHeight () );
        }
    };
    private final Timer timer = new Timer ( 1000, new ActionListener ()
    {
        public void actionPerformed ( ActionEvent e )
        {
            meter.repaint ();
        }
    } );

    public MemoryStatusBarItem ()
    {
        super ( "Memory" );
        meter.setFont ( gcButton.getFont () );
        meter.setForeground ( gcButton.getForeground () );
        gcButton.setMargin ( new Insets ( 0, 2, 0, 2 ) );
        gcButton.setFocusable ( false );
        gcButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                System.gc ();
                meter.repaint ();
            }
        } );
        add ( meter, BorderLayout.CENTER );
        add ( gcButton, BorderLayout.EAST );
    }

    private static String memoryText ( long used, long total )
    {
        return ( used / MB ) + "M of " + ( total / MB ) + "M";
    }

    @Override
    public void addNotify ()
    {
        super.addNotify ();
        timer.start ();
    }

    @Override
    public void removeNotify ()
    {
        timer.stop ();
        super.removeNotify ();
    }

    public void setGcIcon ( Icon icon )
    {
        gcButton.setIcon ( icon );
        gcButton.setText ( icon == null ? "GC" : null );
    }

    public void setFillColor ( Color color )
    {
        fillColor = color;
        meter.repaint ();
    }
}
