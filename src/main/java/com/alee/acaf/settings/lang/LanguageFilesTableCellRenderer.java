package com.alee.acaf.settings.lang;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Custom renderer for languages files table.
 *
 */

public class LanguageFilesTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * returns JComponent cell renderer.
     *
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     * @return JComponent cell renderer.
     */
    public Component getTableCellRendererComponent (JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Alternating stripes: even rows are white and odd rows light grey.
        Color cellBackground = ( row % 2 == 0 ) ? java.awt.Color.WHITE : new Color(232, 232, 232);
        // Set on every call because one renderer instance paints all cells. setBackground also
        // sets the unselected colour that the superclass applies.
        setBackground ( ( isSelected && ! hasFocus ) ? table.getSelectionBackground () : cellBackground );

        return super.getTableCellRendererComponent ( table, value, isSelected, hasFocus, row, column );
    }
}
