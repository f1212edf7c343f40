package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The pivot of a source TableModel whose columns are the fields. Rows are grouped by the row
 * fields and columns by the column fields; a data cell sums a data field over the source rows
 * under its row and column. Outer row fields get subtotal rows, and there is a grand-total row and
 * column. Changing a field or the source sends PivotValueProviderEvents to the panes.
 */
public class PivotDataModel {
    private final TableModel _source;
    private final PivotField[] _fields;
    private final List<Consumer<PivotValueProviderEvent>> _listeners = new ArrayList<Consumer<PivotValueProviderEvent>>();
    private final PivotValueTable _valueTable = new PivotValueTable();
    private final Set<Values> _hiddenValues = new HashSet<Values>();
    private final Set<Values> _hiddenColumns = new HashSet<Values>();
    private final HeaderTableModel _rowHeaderTableModel = new HeaderTableModel(true);
    private final HeaderTableModel _columnHeaderTableModel = new HeaderTableModel(false);
    private final DataTableModel _dataTableModel = new DataTableModel();
    private TableModel _cornerTableModel = new DefaultTableModel();
    private List<Values> _rowValues = new ArrayList<Values>();
    private List<Values> _columnValues = new ArrayList<Values>();
    private boolean _stale = true;
    private int _areaIndex;

    public PivotDataModel(TableModel source) {
        _source = source;
        _fields = new PivotField[source.getColumnCount()];
        for (int i = 0; i < _fields.length; i++) {
            _fields[i] = new PivotField(this, i, source.getColumnName(i));
        }
        source.addTableModelListener(event -> {
            if (event.getType() == TableModelEvent.UPDATE && event.getFirstRow() >= 0
                    && event.getColumn() != TableModelEvent.ALL_COLUMNS && !isKeyField(_fields[event.getColumn()])) {
                // Only values that are summed changed; the sums are read afresh when painted.
                fire(3, null);
            }
            else {
                fire(0, null);
                fire(2, event);
            }
        });
    }

    /**
     * The field of the source column with this name, or null.
     */
    public PivotField getField(String name) {
        for (PivotField field : _fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public PivotField[] getRowFields() {
        return getFields(PivotField.AREA_ROW);
    }

    public PivotField[] getColumnFields() {
        return getFields(PivotField.AREA_COLUMN);
    }

    public PivotField[] getDataFields() {
        return getFields(PivotField.AREA_DATA);
    }

    /**
     * The fields of one area, in the order they were put there.
     */
    PivotField[] getFields(int areaType) {
        List<PivotField> fields = new ArrayList<PivotField>();
        for (PivotField field : _fields) {
            if (field.getAreaType() == areaType) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparingInt(PivotField::getAreaIndex));
        return fields.toArray(new PivotField[0]);
    }

    int nextAreaIndex() {
        return _areaIndex++;
    }

    void addPivotValueProviderListener(Consumer<PivotValueProviderEvent> listener) {
        _listeners.add(listener);
    }

    private void fire(int type, Object object) {
        PivotValueProviderEvent event = new PivotValueProviderEvent(this, type, object);
        for (Consumer<PivotValueProviderEvent> listener : _listeners) {
            listener.accept(event);
        }
    }

    /**
     * A field moved or changed: the selection is saved, then the panes refill their field areas
     * and rebuild their headers from new values.
     */
    void fieldsChanged() {
        _stale = true;
        fire(0, null);
        fire(2, null);
    }

    /**
     * The filter of a field changed: the selection and header widths are saved, and the headers
     * are rebuilt from new values.
     */
    void filterChanged() {
        fire(4, null);
        _stale = true;
        fire(7, null);
    }

    private static boolean isKeyField(PivotField field) {
        int area = field.getAreaType();
        return area == PivotField.AREA_ROW || area == PivotField.AREA_COLUMN || area == PivotField.AREA_FILTER;
    }

    /**
     * Given the change of the source that an update is for, the values are worked out again when
     * the headers are next rebuilt; null ends the update.
     */
    void setSourceChange(Object change) {
        if (change != null) {
            _stale = true;
        }
    }

    void clearHiddenValues() {
        _hiddenValues.clear();
    }

    void clearHiddenColumns() {
        _hiddenColumns.clear();
    }

    /**
     * Files every source row that passes the filters under its row and column key, and under the
     * subtotal and grand-total keys that cover it.
     */
    private void calculate() {
        _stale = false;
        _valueTable.clear();
        PivotField[] rowFields = getRowFields();
        PivotField[] columnFields = getColumnFields();
        int m = rowFields.length;
        int n = columnFields.length;
        _valueTable.setRowKeyLength(m);
        _valueTable.setColumnKeyLength(n);
        rows:
        for (int row = 0; row < _source.getRowCount(); row++) {
            for (PivotField field : _fields) {
                if (!field.accepts(_source.getValueAt(row, field.getModelIndex()))) {
                    continue rows;
                }
            }
            CompoundKey rowKey = key(rowFields, row);
            CompoundKey columnKey = key(columnFields, row);
            _valueTable.addValue(rowKey, columnKey, row);
            for (int level = m; level >= 0; level--) {
                if (level < m) {
                    _valueTable.addPrefixValue(rowKey.getPrefix(level), columnKey, row);
                }
                if (n > 0) {
                    _valueTable.addPrefixValue(rowKey.getPrefix(level), columnKey.getPrefix(0), row);
                }
            }
        }
    }

    private CompoundKey key(PivotField[] fields, int row) {
        Object[] keys = new Object[fields.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = _source.getValueAt(row, fields[i].getModelIndex());
        }
        return new CompoundKey(keys);
    }

    private static CompoundKey[] sort(CompoundKey[] keys) {
        Arrays.sort(keys, (k1, k2) -> {
            Object[] a = k1.getKeys();
            Object[] b = k2.getKeys();
            for (int i = 0; i < Math.min(a.length, b.length); i++) {
                int c = compareValues(a[i], b[i]);
                if (c != 0) {
                    return c;
                }
            }
            return a.length - b.length;
        });
        return keys;
    }

    /**
     * Orders nulls first, values of one comparable class naturally, others by their text.
     */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }

    /**
     * Rebuilds the row header: the sorted row keys, a subtotal row after each group of an outer
     * field, then the grand total.
     */
    void invalidateRowHeaderTableModel() {
        if (_stale) {
            calculate();
        }
        PivotField[] rowFields = getRowFields();
        int m = rowFields.length;
        List<Values> rows = new ArrayList<Values>();
        CompoundKey[] keys = sort(_valueTable.getRowKeys());
        for (int k = 0; k < keys.length && m > 0; k++) {
            rows.add(new Values(keys[k], null));
            for (int level = m - 1; level >= 1; level--) {
                CompoundKey prefix = keys[k].getPrefix(level);
                if (k + 1 == keys.length || !keys[k + 1].getPrefix(level).equals(prefix)) {
                    rows.add(new SummaryValues(prefix, null));
                }
            }
        }
        rows.add(new GrandTotalValues(null));
        rows.removeAll(_hiddenValues);
        _rowValues = rows;
        _rowHeaderTableModel.setValues(rows, rowFields, Math.max(m, 1), -1);
        _dataTableModel.fireTableDataChanged();
    }

    /**
     * Rebuilds the column header: the sorted column keys then the grand total, each once per data
     * field; with no column field, one column per data field titled by it.
     */
    void invalidateColumnHeaderTableModel() {
        if (_stale) {
            calculate();
        }
        PivotField[] columnFields = getColumnFields();
        PivotField[] dataFields = getDataFields();
        PivotField[] perColumn = dataFields.length == 0 ? new PivotField[]{null} : dataFields;
        int n = columnFields.length;
        List<Values> columns = new ArrayList<Values>();
        for (CompoundKey key : n == 0 ? new CompoundKey[0] : sort(_valueTable.getColumnKeys())) {
            for (PivotField dataField : perColumn) {
                columns.add(new Values(key, dataField));
            }
        }
        for (PivotField dataField : perColumn) {
            columns.add(n == 0 ? new DummyValues(dataField) : new GrandTotalValues(dataField));
        }
        columns.removeAll(_hiddenColumns);
        _columnValues = columns;
        boolean titleRow = n > 0 && dataFields.length > 1;
        _columnHeaderTableModel.setValues(columns, columnFields, Math.max(n, 1) + (titleRow ? 1 : 0), titleRow ? n : -1);
        _dataTableModel.fireTableStructureChanged();
    }

    void invalidateCornerTableModel() {
        PivotField[] rowFields = getRowFields();
        _cornerTableModel = new DefaultTableModel(rowFields, 0);
    }

    TableModel getCornerTableModel() {
        return _cornerTableModel;
    }

    HeaderTableModel getRowHeaderTableModel() {
        return _rowHeaderTableModel;
    }

    HeaderTableModel getColumnHeaderTableModel() {
        return _columnHeaderTableModel;
    }

    TableModel getDataTableModel() {
        return _dataTableModel;
    }

    /**
     * The sum of the column's data field over the source rows under the row and column, or null
     * when no row there has a number.
     */
    Object getDataValueAt(int row, int column) {
        Values columnValues = _columnValues.get(column);
        PivotField dataField = columnValues.getDataField();
        List<Integer> rows = dataField == null ? null
                : _valueTable.getValues(_rowValues.get(row).getKey(), columnValues.getKey(), false);
        if (rows == null) {
            return null;
        }
        long longSum = 0;
        double doubleSum = 0;
        boolean integral = true;
        boolean any = false;
        for (int index : rows) {
            Object value = _source.getValueAt(index, dataField.getModelIndex());
            if (value instanceof Number) {
                any = true;
                longSum += ((Number) value).longValue();
                doubleSum += ((Number) value).doubleValue();
                integral &= value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
            }
        }
        return !any ? null : integral ? (Object) longSum : (Object) doubleSum;
    }

    /**
     * The data cells: one row per row header row, one column per column header column.
     */
    private class DataTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return _rowValues.size();
        }

        @Override
        public int getColumnCount() {
            return _columnValues.size();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return Number.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return getDataValueAt(row, column);
        }
    }
}
