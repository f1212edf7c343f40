/*
 * Stand-in (stubs/) for the library's docking manager: only the members this project calls.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Places dockable frames around a workspace inside a root container: each side of the workspace
 * shows its docked frames (in tabs when there are several) and a strip with a button for each
 * auto-hidden frame, which docks it again. A frame's state is its mode and side, "mode,side";
 * named layouts keep the states of all frames.
 */
public class DockingManager
{
    private static final int[] SIDES = { DockableFrameContext.SIDE_NORTH, DockableFrameContext.SIDE_SOUTH,
            DockableFrameContext.SIDE_EAST, DockableFrameContext.SIDE_WEST };
    private static final String[] POSITIONS = { BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST };

    private final Container root;
    private final JPanel workspace = new JPanel ();
    private final JPanel[] sidePanels = new JPanel[ SIDES.length ];
    private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame> ();
    /** Named layouts: layout name to frame key to state. */
    private final Map<String, Map<String, String>> layouts = new HashMap<String, Map<String, String>> ();
    /** States read from a layout file, also for frames that are added later. */
    private final Map<String, String> loadedStates = new HashMap<String, String> ();

    /**
     * @param root the container this manager lays out: the workspace in its centre, the docked
     *             frames around it
     */
    public DockingManager ( Container root )
    {
        this.root = root;
        root.setLayout ( new BorderLayout () );
        root.add ( workspace, BorderLayout.CENTER );
        for ( int i = 0; i < SIDES.length; i++ )
        {
            sidePanels[ i ] = new JPanel ( new BorderLayout () );
            root.add ( sidePanels[ i ], POSITIONS[ i ] );
        }
    }

    public Container getWorkspace ()
    {
        return workspace;
    }

    public void setOutlineMode ( int outlineMode )
    {
    }

    public void setAllowedDockSides ( int allowedDockSides )
    {
    }

    public void setUndoLimit ( int undoLimit )
    {
    }

    public void setAutohideShowingContentHidden ( boolean hidden )
    {
    }

    public void beginLoadLayoutData ()
    {
    }

    public void setInitSplitPriority ( int priority )
    {
    }

    public void setUseFrameBounds ( boolean useFrameBounds )
    {
    }

    public void setUseFrameState ( boolean useFrameState )
    {
    }

    public void setShowGripper ( boolean showGripper )
    {
    }

    /**
     * Adds a frame in the state last loaded for its key, else in its context's initial state.
     */
    public void addFrame ( DockableFrame frame )
    {
        synchronized ( frames )
        {
            frames.put ( frame.getKey (), frame );
        }
        frame.dockingManager = this;
        String state = loadedStates.get ( frame.getKey () );
        setState ( frame, state != null ? state : frame.getContext ().initMode + "," + frame.getContext ().initSide );
        relayout ();
    }

    /**
     * @return the keys of all frames
     */
    public Collection getAllFrames ()
    {
        synchronized ( frames )
        {
            return new ArrayList<String> ( frames.keySet () );
        }
    }

    public DockableFrame getFrame ( String key )
    {
        synchronized ( frames )
        {
            return frames.get ( key );
        }
    }

    public void showFrame ( String key )
    {
        setMode ( key, DockableFrameContext.STATE_DOCKED );
    }

    public void hideFrame ( String key )
    {
        setMode ( key, DockableFrameContext.STATE_HIDDEN );
    }

    void autohideFrame ( String key )
    {
        setMode ( key, DockableFrameContext.STATE_AUTOHIDE );
    }

    private void setMode ( String key, int mode )
    {
        DockableFrame frame = getFrame ( key );
        if ( frame != null )
        {
            setState ( frame, mode + "," + frame.side );
            relayout ();
            if ( frame.getParent () instanceof JTabbedPane )
            {
                ( ( JTabbedPane ) frame.getParent () ).setSelectedComponent ( frame );
            }
        }
    }

    /**
     * Auto-hides every docked frame.
     */
    public void autohideAll ()
    {
        for ( DockableFrame frame : frameList () )
        {
            if ( frame.mode == DockableFrameContext.STATE_DOCKED )
            {
                frame.mode = DockableFrameContext.STATE_AUTOHIDE;
            }
        }
        relayout ();
    }

    public void saveLayoutDataAs ( String layoutName )
    {
        layouts.put ( layoutName, currentStates () );
    }

    /**
     * Puts the frames back in the states saved under the name; an unknown name changes nothing.
     */
    public void loadLayoutDataFrom ( String layoutName )
    {
        Map<String, String> states = layouts.get ( layoutName );
        if ( states != null )
        {
            applyStates ( states );
        }
    }

    /**
     * Puts every frame back in its context's initial state.
     */
    public void resetToDefault ()
    {
        for ( DockableFrame frame : frameList () )
        {
            setState ( frame, frame.getContext ().initMode + "," + frame.getContext ().initSide );
        }
        relayout ();
    }

    /**
     * Writes the current states as "frame|key" and the named layouts as "layout|name|key".
     */
    void saveLayoutData ( Properties properties )
    {
        for ( Map.Entry<String, String> e : currentStates ().entrySet () )
        {
            properties.setProperty ( "frame|" + e.getKey (), e.getValue () );
        }
        for ( Map.Entry<String, Map<String, String>> layout : layouts.entrySet () )
        {
            for ( Map.Entry<String, String> e : layout.getValue ().entrySet () )
            {
                properties.setProperty ( "layout|" + layout.getKey () + "|" + e.getKey (), e.getValue () );
            }
        }
    }

    /**
     * Reads what {@link #saveLayoutData(Properties)} wrote and applies the current states.
     */
    void loadLayoutData ( Properties properties )
    {
        for ( String name : properties.stringPropertyNames () )
        {
            String value = properties.getProperty ( name );
            if ( name.startsWith ( "frame|" ) )
            {
                loadedStates.put ( name.substring ( 6 ), value );
            }
            else if ( name.startsWith ( "layout|" ) && name.indexOf ( '|', 7 ) > 0 )
            {
                int split = name.indexOf ( '|', 7 );
                Map<String, String> layout = layouts.get ( name.substring ( 7, split ) );
                if ( layout == null )
                {
                    layout = new HashMap<String, String> ();
                    layouts.put ( name.substring ( 7, split ), layout );
                }
                layout.put ( name.substring ( split + 1 ), value );
            }
        }
        applyStates ( loadedStates );
    }

    private void applyStates ( Map<String, String> states )
    {
        for ( DockableFrame frame : frameList () )
        {
            String state = states.get ( frame.getKey () );
            if ( state != null )
            {
                setState ( frame, state );
            }
        }
        relayout ();
    }

    private Map<String, String> currentStates ()
    {
        Map<String, String> states = new HashMap<String, String> ();
        for ( DockableFrame frame : frameList () )
        {
            states.put ( frame.getKey (), frame.mode + "," + frame.side );
        }
        return states;
    }

    private List<DockableFrame> frameList ()
    {
        synchronized ( frames )
        {
            return new ArrayList<DockableFrame> ( frames.values () );
        }
    }

    /**
     * Sets a frame's mode and side from "mode,side"; an unknown mode docks, an unknown side is east.
     */
    private static void setState ( DockableFrame frame, String state )
    {
        int mode = DockableFrameContext.STATE_DOCKED;
        int side = DockableFrameContext.SIDE_EAST;
        try
        {
            mode = Integer.parseInt ( state.substring ( 0, state.indexOf ( ',' ) ) );
            side = Integer.parseInt ( state.substring ( state.indexOf ( ',' ) + 1 ) );
        }
        catch ( RuntimeException e )
        {
            // a malformed state keeps the defaults
        }
        if ( mode != DockableFrameContext.STATE_HIDDEN && mode != DockableFrameContext.STATE_AUTOHIDE )
        {
            mode = DockableFrameContext.STATE_DOCKED;
        }
        if ( side != DockableFrameContext.SIDE_NORTH && side != DockableFrameContext.SIDE_SOUTH
                && side != DockableFrameContext.SIDE_WEST )
        {
            side = DockableFrameContext.SIDE_EAST;
        }
        frame.mode = mode;
        frame.side = side;
        frame.setVisible ( mode != DockableFrameContext.STATE_HIDDEN );
    }

    /**
     * Rebuilds the sides from the frames' states.
     */
    private void relayout ()
    {
        List<DockableFrame> all = frameList ();
        all.sort ( Comparator.comparingInt ( f -> f.getContext ().initIndex ) );
        for ( DockableFrame frame : all )
        {
            if ( frame.getParent () != null )
            {
                frame.getParent ().remove ( frame );
                // a tabbed pane shows the frames it lets go of, whatever their state
                frame.setVisible ( frame.mode != DockableFrameContext.STATE_HIDDEN );
            }
        }
        for ( int i = 0; i < SIDES.length; i++ )
        {
            sidePanels[ i ].removeAll ();
            List<DockableFrame> docked = new ArrayList<DockableFrame> ();
            boolean vertical = SIDES[ i ] == DockableFrameContext.SIDE_EAST || SIDES[ i ] == DockableFrameContext.SIDE_WEST;
            JPanel strip = new JPanel ();
            strip.setLayout ( vertical ? new BoxLayout ( strip, BoxLayout.Y_AXIS ) : new FlowLayout ( FlowLayout.LEFT, 2, 0 ) );
            for ( final DockableFrame frame : all )
            {
                if ( frame.side != SIDES[ i ] )
                {
                    continue;
                }
                if ( frame.mode == DockableFrameContext.STATE_DOCKED )
                {
                    docked.add ( frame );
                }
                else if ( frame.mode == DockableFrameContext.STATE_AUTOHIDE )
                {
                    JButton button = new JButton ( frame.getSideTitle (), frame.getFrameIcon () );
                    button.addActionListener ( new ActionListener ()
                    {
                        public void actionPerformed ( ActionEvent e )
                        {
                            showFrame ( frame.getKey () );
                        }
                    } );
                    strip.add ( button );
                }
            }
            if ( docked.size () == 1 )
            {
                sidePanels[ i ].add ( docked.get ( 0 ), BorderLayout.CENTER );
            }
            else if ( docked.size () > 1 )
            {
                JTabbedPane tabs = new JTabbedPane ();
                for ( DockableFrame frame : docked )
                {
                    tabs.addTab ( frame.getTabTitle (), frame.getFrameIcon (), frame );
                }
                sidePanels[ i ].add ( tabs, BorderLayout.CENTER );
            }
            if ( strip.getComponentCount () > 0 )
            {
                strip.add ( Box.createGlue () );
                sidePanels[ i ].add ( strip, POSITIONS[ i ] );
            }
        }
        root.revalidate ();
        root.repaint ();
    }
}
