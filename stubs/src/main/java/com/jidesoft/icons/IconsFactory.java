/*
 * Stand-in (stubs/) for the library's icon loader: only the members this project calls.
 */
package com.jidesoft.icons;

import java.net.URL;

import javax.swing.ImageIcon;

public class IconsFactory
{
    /**
     * Loads an image resource relative to the given class.
     *
     * @return the icon, or null if the resource is not there
     */
    public static ImageIcon getImageIcon ( Class clazz, String fileName )
    {
        URL url = clazz.getResource ( fileName );
        return url == null ? null : new ImageIcon ( url );
    }
}
