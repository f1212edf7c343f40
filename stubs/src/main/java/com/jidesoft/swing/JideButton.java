/*
 * Stand-in (stubs/) for the library's flat button: only the members this project calls.
 */
package com.jidesoft.swing;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that is drawn flat and raises its border only under the mouse (toolbar style), or is
 * always drawn raised (toolbox style).
 */
public class JideButton extends JButton
{
    public static final int TOOLBAR_STYLE = 0;
    public static final int TOOLBOX_STYLE = 1;

    private int buttonStyle = TOOLBAR_STYLE;

    public JideButton ()
    {
        this ( null, null );
    }

    public JideButton ( String text )
    {
        this ( text, null );
    }

    public JideButton ( Icon icon )
    {
        this ( null, icon );
    }

    public JideButton ( String text, Icon icon )
    {
        super ( text, icon );
        // Flat buttons keep narrow side margins, so a row of them fits a small fixed-width window.
        setMargin ( new Insets ( 2, 4, 2, 4 ) );
        setRolloverEnabled ( true );
        setFocusPainted ( false );
        getModel ().addChangeListener ( new ChangeListener ()
        {
            public void stateChanged ( ChangeEvent e )
            {
                updateLook ();
            }
        } );
        updateLook ();
    }

    public void setButtonStyle ( int style )
    {
        buttonStyle = style;
        updateLook ();
    }

    private void updateLook ()
    {
        boolean raised = buttonStyle == TOOLBOX_STYLE || getModel ().isRollover () || getModel ().isPressed ();
        setContentAreaFilled ( raised );
        setBorderPainted ( raised );
    }
}
