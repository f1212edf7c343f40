/*
 * Stand-in (stubs/) for the library's scroll pane: only the constructor this project calls.
 */
package com.jidesoft.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JideScrollPane extends JScrollPane
{
    public JideScrollPane ( Component view )
    {
        super ( view );
    }
}
