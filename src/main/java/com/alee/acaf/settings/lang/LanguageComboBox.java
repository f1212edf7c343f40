package com.alee.acaf.settings.lang;

import javax.swing.JComboBox;

/**
 * Custom JComboBox with some additional functions.
 *
 */

public class LanguageComboBox extends JComboBox
{
    /**
     * Adds array of elements to the JComboBox.
     *
     * @param languageComboBoxElements - array of elements.
     */
    public void addLanguages ( LanguageComboBoxElement[] languageComboBoxElements )
    {
        for ( LanguageComboBoxElement element : languageComboBoxElements )
        {
            addItem ( element );
        }
    }

    /**
     * Selects item with specified language name.
     *
     * @param itemName - language name.
     */
    public void setSelectedItem (String itemName)
    {
        // Matches getLangName exactly and selects the first match. With no match the selection
        // stays as it is. This overload is used only when the argument is typed as String.
        for ( int i = 0; i < this.getItemCount (); i++ )
        {
            LanguageComboBoxElement element = ( LanguageComboBoxElement ) this.getItemAt ( i );
            if ( element.getLangName ().equals ( itemName ) )
            {
                this.setSelectedIndex ( i );
                break;
            }
        }
    }
}
