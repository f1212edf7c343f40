/*
 * Stand-in (stubs/) for the library's page list: only the members this project calls. It is the
 * list model of the dialog's page index.
 */
package com.jidesoft.dialog;

import javax.swing.DefaultListModel;

public class PageList extends DefaultListModel<AbstractDialogPage>
{
    public PageList ()
    {
        super ();
    }

    public void append ( AbstractDialogPage page )
    {
        addElement ( page );
    }

    public AbstractDialogPage getPage ( int index )
    {
        return getElementAt ( index );
    }

    /**
     * @return index of the first page with this full title, or -1 if there is none
     */
    public int getPageIndexByFullTitle ( String fullTitle )
    {
        for ( int i = 0; i < getSize (); i++ )
        {
            if ( getPage ( i ).getFullTitle () != null && getPage ( i ).getFullTitle ().equals ( fullTitle ) )
            {
                return i;
            }
        }
        return -1;
    }
}
