package com.jidesoft.pivot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.hssf.CellValueConverter;

/**
 * The row or column header of a PivotTablePane. It is as wide and high as its cells, and shows
 * subtotal and total cells in bold.
 */
public class HeaderTable extends JTable {
    public HeaderTable(HeaderTableModel model) {
        super(model);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setCellSelectionEnabled(false);
        setFocusable(false);
        setBackground(UIManager.getColor("TableHeader.background"));
    }

    /**
     * The cell's text as shown: its value, passed through the converter when there is one.
     * Returns null for an empty cell.
     */
    public Object getValueAtInString(int row, int column, CellValueConverter converter) {
        Object value = getValueAt(row, column);
        if (converter != null) {
            value = converter.convert(this, value, row, column);
        }
        return value == null ? null : value.toString();
    }

    Object getColumnKey(int column) {
        return ((HeaderTableModel) getModel()).getColumnKey(convertColumnIndexToModel(column));
    }

    /**
     * New columns are made wide enough for their cells, and no narrower than usual.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        for (int column = 0; column < getColumnCount(); column++) {
            int width = 75;
            for (int row = 0; row < getRowCount(); row++) {
                width = Math.max(width, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width + 8);
            }
            getColumnModel().getColumn(column).setPreferredWidth(width);
            getColumnModel().getColumn(column).setWidth(width);
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        HeaderTableModel model = (HeaderTableModel) getModel();
        Values values = model.getValuesAt(model.isRowHeader() ? convertRowIndexToModel(row) : convertColumnIndexToModel(column));
        c.setFont(getFont().deriveFont(values.getClass() == Values.class ? Font.PLAIN : Font.BOLD));
        if (c instanceof JLabel) {
            Object text = getValueAtInString(row, column, null);
            ((JLabel) c).setText(text == null ? "" : text.toString());
        }
        return c;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }
}
