/*
 * Stand-in (stubs/) for the library's tabbed pane: only the members this project calls. The tab
 * shape has no effect here.
 */
package com.jidesoft.swing;

import javax.swing.JTabbedPane;

public class JideTabbedPane extends JTabbedPane
{
    public JideTabbedPane ()
    {
        super ();
    }

    public JideTabbedPane ( int tabPlacement )
    {
        super ( tabPlacement );
    }

    public void setTabShape ( int tabShape )
    {
    }
}
