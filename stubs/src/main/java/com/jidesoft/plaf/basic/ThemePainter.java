/*
 * Stand-in (stubs/) for the library's theme painter: only the members this project calls, the
 * colours of the option pane's title banner.
 */
package com.jidesoft.plaf.basic;

import java.awt.Color;

import javax.swing.UIManager;

public class ThemePainter
{
    public Color getOptionPaneBannerForeground ()
    {
        return Color.WHITE;
    }

    /** Dark end of the banner gradient: the look and feel's active title colour. */
    public Color getOptionPaneBannerDk ()
    {
        Color color = UIManager.getColor ( "activeCaption" );
        return color != null ? color.darker () : new Color ( 40, 60, 110 );
    }

    /** Light end of the banner gradient. */
    public Color getOptionPaneBannerLt ()
    {
        Color color = UIManager.getColor ( "activeCaption" );
        return color != null ? color.brighter () : new Color ( 150, 170, 210 );
    }
}
