/*
 * Stand-in (stubs/) for the library's own bundled icons: only the members this project calls. The
 * stand-in bundles no images, so a path that is not on the class path gives null.
 */
package com.jidesoft.icons;

import javax.swing.ImageIcon;

public class JideIconsFactory
{
    public static ImageIcon getImageIcon ( String path )
    {
        return IconsFactory.getImageIcon ( JideIconsFactory.class, path );
    }
}
