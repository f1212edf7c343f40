/*
 * Renders each language element in the combo box as the name of its language written in that
 * language, with the element's icon. The background is white unless the item is selected, and any
 * other value type uses the default look.
 */
package com.alee.acaf.settings.lang;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Custom renderer for languages combo-box.
 *
 */

public class LanguageComboBoxCellRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent (JList list, Object value, int index,
                                                   boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof LanguageComboBoxElement)
        {
            LanguageComboBoxElement languageComboBoxElement = (LanguageComboBoxElement) value;
            JLabel label = (JLabel) super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
            // Shows the language's name localized into itself; for example, code "fr" shows
            // "français" rather than the name in the default locale.
            label.setText (new Locale ( languageComboBoxElement.getLangCode () ).getDisplayLanguage (
                    new Locale ( languageComboBoxElement.getLangCode () )));
            label.setIcon (languageComboBoxElement.getIcon ());
            label.setBackground(isSelected ? list.getSelectionBackground () : java.awt.Color.WHITE );
            return label;
        }
        else
        {
            return super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
        }
    }
}
