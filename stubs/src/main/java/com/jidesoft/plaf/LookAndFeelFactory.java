/*
 * Stand-in (stubs/) for the library's look-and-feel factory: only the members this project calls.
 * Installing the extension puts a theme painter into the current UIDefaults.
 */
package com.jidesoft.plaf;

import com.jidesoft.plaf.basic.ThemePainter;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class LookAndFeelFactory
{
    /**
     * Callback that edits the UIDefaults.
     */
    public static interface UIDefaultsCustomizer
    {
        void customize ( UIDefaults defaults );
    }

    /**
     * Installs the extension over the current look and feel. The style only selects the painting
     * flavour in the library itself, so it is unused here.
     */
    public static void installJideExtension ( int style )
    {
        UIManager.getDefaults ().put ( "Theme.painter", new ThemePainter () );
    }
}
