/*
 * Stand-in (stubs/) for the library's dialog page: only the members this project calls. A page is
 * a panel with a title (shown in the dialog's index), a full title (shown over the page) and an
 * icon; it is initialized when first shown and tells the dialog that shows it to enable or
 * disable a button.
 */
package com.jidesoft.dialog;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractDialogPage extends JPanel
{
    /** Button event id: enable the named button. */
    public static final int BUTTON_ENABLE = 7001;
    /** Button event id: disable the named button. */
    public static final int BUTTON_DISABLE = 7002;

    private String title;
    private String fullTitle;
    private Icon icon;
    private boolean lazyInitialized;

    protected AbstractDialogPage ( String title, String fullTitle, Icon icon )
    {
        this.title = title;
        this.fullTitle = fullTitle;
        this.icon = icon;
    }

    /**
     * Builds what the page puts off until it is first shown; the dialog calls it once, right
     * before that. Does nothing unless a page overrides it.
     */
    public void lazyInitialize ()
    {
    }

    /** Runs {@link #lazyInitialize()} the first time the page is shown. */
    void showing ()
    {
        if ( !lazyInitialized )
        {
            lazyInitialized = true;
            lazyInitialize ();
        }
    }

    public String getTitle ()
    {
        return title;
    }

    /**
     * Sets the title; the full title follows it, so the page keeps one name in both places.
     */
    protected void setTitle ( String title )
    {
        this.title = title;
        this.fullTitle = title;
    }

    public String getFullTitle ()
    {
        return fullTitle;
    }

    public Icon getIcon ()
    {
        return icon;
    }

    protected void setIcon ( Icon icon )
    {
        this.icon = icon;
    }

    /**
     * Asks the dialog that shows this page to enable ({@link #BUTTON_ENABLE}) or disable
     * ({@link #BUTTON_DISABLE}) the button with the given name ("OK", "CANCEL", "APPLY"). A page
     * that is not shown in a dialog has no buttons, and the event is dropped.
     */
    protected void fireButtonEvent ( int id, String buttonName )
    {
        Window window = SwingUtilities.getWindowAncestor ( this );
        if ( window instanceof MultiplePageDialog )
        {
            ( ( MultiplePageDialog ) window ).buttonEvent ( id, buttonName );
        }
    }
}
