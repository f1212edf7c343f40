/*
 * Stand-in (stubs/) for the library's popup: only the members this project calls.
 */
package com.jidesoft.popup;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A panel shown in its own borderless window just below its owner component. It closes on a mouse
 * press outside it, on Escape, or at once on {@link #hidePopupImmediately()}.
 */
public class JidePopup extends JPanel
{
    private Component owner;
    private Component defaultFocusComponent;
    private JWindow window;
    /** Hides the popup when the mouse is pressed outside it. */
    private final AWTEventListener outsideClickListener = new AWTEventListener ()
    {
        public void eventDispatched ( AWTEvent event )
        {
            if ( event.getID () == MouseEvent.MOUSE_PRESSED
                    && !SwingUtilities.isDescendingFrom ( ( Component ) event.getSource (), JidePopup.this ) )
            {
                hidePopupImmediately ();
            }
        }
    };

    public JidePopup ()
    {
        super ( new BorderLayout () );
        setBorder ( BorderFactory.createLineBorder ( Color.GRAY ) );
        getInputMap ( JComponent.WHEN_IN_FOCUSED_WINDOW ).put ( KeyStroke.getKeyStroke ( KeyEvent.VK_ESCAPE, 0 ), "hidePopup" );
        getActionMap ().put ( "hidePopup", new AbstractAction ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                hidePopupImmediately ();
            }
        } );
    }

    public Container getContentPane ()
    {
        return this;
    }

    /**
     * The flag is ignored in this stub, so the popup window can never be resized by the user;
     * JIDE's JidePopup stores it as a property that governs whether the user may resize the popup.
     */
    public void setResizable ( boolean resizable )
    {
    }

    /**
     * Ignored here as well: the popup can't be dragged, whereas JIDE's JidePopup keeps this flag
     * and lets a movable popup be moved by the user.
     */
    public void setMovable ( boolean movable )
    {
    }

    /**
     * Ignored here: the window stays where showPopup placed it, while JIDE's JidePopup keeps this
     * flag to decide whether the popup follows its owner when the owner moves.
     */
    public void setAttachable ( boolean attachable )
    {
    }

    public void setDefaultFocusComponent ( Component component )
    {
        defaultFocusComponent = component;
    }

    public void setOwner ( Component owner )
    {
        this.owner = owner;
    }

    public void packPopup ()
    {
        if ( window != null )
        {
            window.pack ();
        }
        else
        {
            setSize ( getPreferredSize () );
        }
    }

    public void showPopup ()
    {
        hidePopupImmediately ();
        Window parent = owner == null ? null : SwingUtilities.getWindowAncestor ( owner );
        window = new JWindow ( parent );
        window.getContentPane ().add ( this );
        window.pack ();
        if ( owner != null && owner.isShowing () )
        {
            Point p = owner.getLocationOnScreen ();
            window.setLocation ( p.x, p.y + owner.getHeight () );
        }
        else
        {
            window.setLocationRelativeTo ( null );
        }
        window.setVisible ( true );
        Toolkit.getDefaultToolkit ().addAWTEventListener ( outsideClickListener, AWTEvent.MOUSE_EVENT_MASK );
        if ( defaultFocusComponent != null )
        {
            defaultFocusComponent.requestFocus ();
        }
    }

    public void hidePopupImmediately ()
    {
        if ( window != null )
        {
            JWindow shown = window;
            window = null;
            Toolkit.getDefaultToolkit ().removeAWTEventListener ( outsideClickListener );
            shown.setVisible ( false );
            shown.getContentPane ().remove ( this );
            shown.dispose ();
        }
    }
}
