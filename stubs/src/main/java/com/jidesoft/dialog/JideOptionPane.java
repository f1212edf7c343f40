/*
 * Stand-in (stubs/) for the library's option pane: a JOptionPane with a title line and details
 * text that the user can unfold. Only the members this project calls; the option pane UI of the
 * plaf.basic package draws the title and details.
 */
package com.jidesoft.dialog;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class JideOptionPane extends JOptionPane
{
    private String title;
    private String details;

    public JideOptionPane ( Object message, int messageType, int optionType, Icon icon, Object[] options )
    {
        super ( message, messageType, optionType, icon, options );
    }

    /**
     * Option types outside JOptionPane's own (the project passes 3 along with its own buttons)
     * show the default buttons, which the given options replace anyway.
     */
    public void setOptionType ( int optionType )
    {
        super.setOptionType ( optionType >= DEFAULT_OPTION && optionType <= OK_CANCEL_OPTION ? optionType : DEFAULT_OPTION );
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle ( String title )
    {
        String old = this.title;
        this.title = title;
        firePropertyChange ( "title", old, title );
    }

    public String getDetails ()
    {
        return details;
    }

    public void setDetails ( String details )
    {
        String old = this.details;
        this.details = details;
        firePropertyChange ( "details", old, details );
    }
}
