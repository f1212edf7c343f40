package com.jidesoft.hssf;

import javax.swing.JTable;

/**
 * Writes each value as it is, with no data format.
 */
public class DefaultCellValueConverter implements CellValueConverter {
    public Object convert(JTable table, Object value, int row, int column) {
        return value;
    }

    public int getDataFormat(JTable table, Object value, int row, int column) {
        return -1;
    }
}
