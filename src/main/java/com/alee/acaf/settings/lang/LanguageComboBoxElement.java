/*
 * Holds one language choice for the combo-box: the name, code and icon are set once in the
 * constructor and only read back afterwards, since there are no setters.
 */
package com.alee.acaf.settings.lang;

import javax.swing.ImageIcon;

/**
 * Item of the language combo-box: language name, language code and flag icon.
 */

public class LanguageComboBoxElement
{
    private String langName;
    private String langCode;
    private ImageIcon icon;

    public LanguageComboBoxElement ( String langName, String langCode, ImageIcon icon )
    {
        this.langName = langName;
        this.langCode = langCode;
        this.icon = icon;
    }

    public String getLangName ()
    {
        return langName;
    }

    public String getLangCode ()
    {
        return langCode;
    }

    public ImageIcon getIcon ()
    {
        return icon;
    }
}
