/*
 * Stand-in (stubs/) for the library's dockable tool window: only the members this project calls.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A tool window with a key, titles, an icon and a content pane. Its title bar has an auto-hide and
 * a hide button, each shown when its bit is set in the available-buttons mask. The
 * {@link DockingManager} it is added to places it.
 */
public class DockableFrame extends JPanel
{
    public static final int BUTTON_CLOSE = 1;
    public static final int BUTTON_AUTOHIDE = 2;

    private final String key;
    private final Icon frameIcon;
    private String title = "";
    private String sideTitle = "";
    private String tabTitle = "";
    private final DockableFrameContext context = new DockableFrameContext ();
    private final JPanel contentPane = new JPanel ( new BorderLayout () );
    private final JLabel titleLabel = new JLabel ();
    private final JButton autohideButton = new JButton ( "_" );
    private final JButton closeButton = new JButton ( "x" );

    DockingManager dockingManager;
    int mode = DockableFrameContext.STATE_DOCKED;
    int side = DockableFrameContext.SIDE_EAST;

    public DockableFrame ( String key, Icon frameIcon )
    {
        super ( new BorderLayout () );
        this.key = key;
        this.frameIcon = frameIcon;
        titleLabel.setIcon ( frameIcon );
        titleLabel.setText ( key );
        JPanel buttons = new JPanel ( new BorderLayout () );
        buttons.add ( autohideButton, BorderLayout.WEST );
        buttons.add ( closeButton, BorderLayout.EAST );
        for ( JButton b : new JButton[]{ autohideButton, closeButton } )
        {
            b.setMargin ( new Insets ( 0, 3, 0, 3 ) );
            b.setFocusable ( false );
        }
        autohideButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                if ( dockingManager != null )
                {
                    dockingManager.autohideFrame ( getKey () );
                }
            }
        } );
        closeButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                if ( dockingManager != null )
                {
                    dockingManager.hideFrame ( getKey () );
                }
            }
        } );
        JPanel titleBar = new JPanel ( new BorderLayout () );
        titleBar.setBorder ( BorderFactory.createEmptyBorder ( 1, 3, 1, 1 ) );
        titleBar.add ( titleLabel, BorderLayout.CENTER );
        titleBar.add ( buttons, BorderLayout.EAST );
        add ( titleBar, BorderLayout.NORTH );
        add ( contentPane, BorderLayout.CENTER );
        setBorder ( BorderFactory.createEtchedBorder () );
    }

    public String getKey ()
    {
        return key;
    }

    public Icon getFrameIcon ()
    {
        return frameIcon;
    }

    public String getTitle ()
    {
        return title;
    }

    /**
     * Sets the title shown in the title bar; fires a "title" property change.
     */
    public void setTitle ( String title )
    {
        String old = this.title;
        this.title = title;
        titleLabel.setText ( title == null || title.isEmpty () ? key : title );
        firePropertyChange ( "title", old, title );
    }

    /**
     * Sets the title shown on the frame's button while it is auto-hidden.
     */
    public void setSideTitle ( String sideTitle )
    {
        this.sideTitle = sideTitle;
    }

    /**
     * Sets the title shown on the frame's tab when it shares its side with other frames.
     */
    public void setTabTitle ( String tabTitle )
    {
        this.tabTitle = tabTitle;
    }

    String getSideTitle ()
    {
        return firstNonEmpty ( sideTitle );
    }

    String getTabTitle ()
    {
        return firstNonEmpty ( tabTitle );
    }

    private String firstNonEmpty ( String text )
    {
        if ( text != null && !text.isEmpty () )
        {
            return text;
        }
        return title != null && !title.isEmpty () ? title : key;
    }

    public void setAvailableButtons ( int mask )
    {
        autohideButton.setVisible ( ( mask & BUTTON_AUTOHIDE ) != 0 );
        closeButton.setVisible ( ( mask & BUTTON_CLOSE ) != 0 );
    }

    public Container getContentPane ()
    {
        return contentPane;
    }

    public DockableFrameContext getContext ()
    {
        return context;
    }
}
