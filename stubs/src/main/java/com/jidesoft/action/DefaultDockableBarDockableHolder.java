/*
 * Stand-in (stubs/) for the library's frame that holds dockable frames and dockable bars: only the
 * members this project calls.
 */
package com.jidesoft.action;

import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A frame whose content pane holds, at index 0, the panel with the docking workspace and the
 * docked frames, and above it the area where the dockable bars show.
 */
public class DefaultDockableBarDockableHolder extends JFrame
{
    private final DockingManager dockingManager;
    private final DockableBarManager dockableBarManager;
    private final LayoutPersistence layoutPersistence;

    public DefaultDockableBarDockableHolder () throws HeadlessException
    {
        super ();
        JPanel dockingPanel = new JPanel ();
        dockingManager = new DockingManager ( dockingPanel );
        JPanel barArea = new JPanel ( new FlowLayout ( FlowLayout.LEFT, 2, 0 ) );
        dockableBarManager = new DockableBarManager ( barArea );
        layoutPersistence = new LayoutPersistence ( dockingManager, dockableBarManager );
        getContentPane ().setLayout ( new BorderLayout () );
        getContentPane ().add ( dockingPanel, BorderLayout.CENTER );
        getContentPane ().add ( barArea, BorderLayout.NORTH );
        Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
        setSize ( screen.width * 3 / 4, screen.height * 3 / 4 );
        setLocationRelativeTo ( null );
    }

    public DockingManager getDockingManager ()
    {
        return dockingManager;
    }

    public DockableBarManager getDockableBarManager ()
    {
        return dockableBarManager;
    }

    public LayoutPersistence getLayoutPersistence ()
    {
        return layoutPersistence;
    }
}
