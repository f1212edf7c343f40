/*
 * Stand-in (stubs/) for the library's theme painter: only the members this project calls, the
 * colours of the option pane's title banner.
 */
package com.jidesoft.plaf.basic;

import java.awt.Color;

public class ThemePainter
{
    public Color getOptionPaneBannerForeground ()
    {
        return Color.WHITE;
    }

    /** Dark end of the banner gradient. */
    public Color getOptionPaneBannerDk ()
    {
        return new Color ( 40, 70, 130 );
    }

    /** Light end of the banner gradient, still dark enough for the white title. */
    public Color getOptionPaneBannerLt ()
    {
        return new Color ( 120, 155, 205 );
    }
}
