package com.jidesoft.hssf;

import javax.swing.JTable;

/**
 * Turns a table cell's value into the value written to the Excel cell, and gives the cell's
 * Excel data format.
 */
public interface CellValueConverter {
    /**
     * The value to write for the cell at row, column of the table, which holds value.
     */
    Object convert(JTable table, Object value, int row, int column);

    /**
     * The index of the Excel data format for the cell, or -1 to leave the cell's format alone.
     */
    int getDataFormat(JTable table, Object value, int row, int column);
}
