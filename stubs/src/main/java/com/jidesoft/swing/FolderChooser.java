/*
 * Stand-in (stubs/) for the library's folder chooser: a file chooser that shows and returns
 * folders only.
 */
package com.jidesoft.swing;

import javax.swing.JFileChooser;

public class FolderChooser extends JFileChooser
{
    public FolderChooser ()
    {
        super ();
        setFileSelectionMode ( DIRECTORIES_ONLY );
        setAcceptAllFileFilterUsed ( false );
    }
}
