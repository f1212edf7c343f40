package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The model of a row or column header table. Each row (row header) or column (column header)
 * shows one Values; the other direction runs over the field levels, outer first. A field value
 * equal to the one before it in the same group is left blank; subtotal, total and dummy cells
 * hold their displayed text.
 */
public class HeaderTableModel extends AbstractTableModel {
    private final boolean _rowHeader;
    private List<Values> _values = new ArrayList<Values>();
    private int _levelCount = 1;
    private int _dataTitleLevel = -1;
    private PivotField[] _fields = new PivotField[0];

    HeaderTableModel(boolean rowHeader) {
        _rowHeader = rowHeader;
    }

    /**
     * Replaces the header. fields are the fields of the levels; dataTitleLevel is the level that
     * shows the data field titles, or -1.
     */
    void setValues(List<Values> values, PivotField[] fields, int levelCount, int dataTitleLevel) {
        _values = values;
        _fields = fields;
        _levelCount = levelCount;
        _dataTitleLevel = dataTitleLevel;
        fireTableStructureChanged();
    }

    public boolean isRowHeader() {
        return _rowHeader;
    }

    /**
     * The Values of a row (row header) or column (column header).
     */
    public Values getValuesAt(int index) {
        return _values.get(index);
    }

    int getValuesCount() {
        return _values.size();
    }

    int indexOf(Object values) {
        return _values.indexOf(values);
    }

    /**
     * What a column's width is remembered by: its field in a row header, its Values in a column
     * header.
     */
    Object getColumnKey(int column) {
        return _rowHeader ? (column < _fields.length ? _fields[column] : (Object) column) : _values.get(column);
    }

    @Override
    public int getRowCount() {
        return _rowHeader ? _values.size() : _levelCount;
    }

    @Override
    public int getColumnCount() {
        return _rowHeader ? _levelCount : _values.size();
    }

    @Override
    public String getColumnName(int column) {
        return _rowHeader && column < _fields.length ? _fields[column].getTitle() : "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        int index = _rowHeader ? row : column;
        int level = _rowHeader ? column : row;
        Values values = _values.get(index);
        if (level == _dataTitleLevel) {
            return values.getDataField() == null ? null : values.getDataField().getTitle();
        }
        if (values.getClass() != Values.class) {
            return values.getText(level);
        }
        Object[] keys = values.getKey().getKeys();
        if (level >= keys.length) {
            return null;
        }
        if (index > 0) {
            Values previous = _values.get(index - 1);
            if (previous.getClass() == Values.class
                    && previous.getKey().getPrefix(level + 1).equals(values.getKey().getPrefix(level + 1))) {
                return null;
            }
        }
        return keys[level];
    }
}
