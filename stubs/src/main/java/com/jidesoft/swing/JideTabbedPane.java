/*
 * Stand-in (stubs/) for the library's tabbed pane: only the members this project calls. The tab
 * shape has no visible effect here; its value is kept.
 */
package com.jidesoft.swing;

import javax.swing.JTabbedPane;

public class JideTabbedPane extends JTabbedPane
{
    private int tabShape;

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
        this.tabShape = tabShape;
    }
}
