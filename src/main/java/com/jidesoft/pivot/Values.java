package com.jidesoft.pivot;

/**
 * The header values of one header row (row header) or header column (column header): the values
 * of the fields, outer first, and for a column the data field it sums.
 */
public class Values {
    private final CompoundKey _key;
    private final PivotField _dataField;

    public Values(CompoundKey key, PivotField dataField) {
        _key = key;
        _dataField = dataField;
    }

    public CompoundKey getKey() {
        return _key;
    }

    /**
     * The data field summed in this column, or null for a row or when there is no data field.
     */
    public PivotField getDataField() {
        return _dataField;
    }

    /**
     * The text shown for the field at the given level: its value, null when there is none.
     */
    String getText(int level) {
        Object[] keys = _key.getKeys();
        return level < keys.length && keys[level] != null ? keys[level].toString() : null;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && _key.equals(((Values) o)._key)
                && _dataField == ((Values) o)._dataField;
    }

    @Override
    public int hashCode() {
        return _key.hashCode() * 31 + getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + _key;
    }
}
