package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The value store of PivotValueTable. A key is a CompoundKey of a row key and a column key; its
 * value is the source row index under both (an Integer) or, once there are several, the list of
 * them (ascending while the store is sorted).
 */
class PivotValueStore extends java.util.HashMap<CompoundKey, Object> {
    private final String[] _keyNames;
    private boolean _sorted = true;
    private int _rowKeyLength = -1;
    private int _columnKeyLength = -1;

    PivotValueStore(String[] keyNames) {
        _keyNames = keyNames;
    }

    List addValue(CompoundKey rowKey, CompoundKey columnKey, int value) {
        CompoundKey key = new CompoundKey(rowKey, columnKey);
        Object old = get(key);
        if (old == null) {
            put(key, value);
            return Collections.singletonList(value);
        }
        List<Integer> list = getValues(rowKey, columnKey, true);
        int i = _sorted ? Collections.binarySearch(list, value) : -list.size() - 1;
        if (i < 0) {
            list.add(-i - 1, value);
        }
        return list;
    }

    /**
     * The row indices under the row and column key, as a list stored in place of a single index.
     * Returns null when there are none and create is false.
     */
    List getValues(CompoundKey rowKey, CompoundKey columnKey, boolean create) {
        CompoundKey key = new CompoundKey(rowKey, columnKey);
        Object old = get(key);
        if (old instanceof List) {
            return (List) old;
        }
        if (old == null && !create) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        if (old != null) {
            list.add((Integer) old);
        }
        put(key, list);
        return list;
    }

    void setSorted(boolean sorted) {
        _sorted = sorted;
    }

    boolean isSorted() {
        return _sorted;
    }

    void clearEmptyValues() {
        values().removeIf(v -> v instanceof List && ((List) v).isEmpty());
    }

    void setRowKeyLength(int rowKeyLength) {
        _rowKeyLength = rowKeyLength;
    }

    void setColumnKeyLength(int columnKeyLength) {
        _columnKeyLength = columnKeyLength;
    }

    /**
     * Removes the row index everywhere and returns the keys that held it.
     */
    CompoundKey[] removeValue(int row) {
        Set<CompoundKey> keys = new LinkedHashSet<CompoundKey>();
        for (Iterator<Map.Entry<CompoundKey, Object>> it = entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<CompoundKey, Object> entry = it.next();
            Object v = entry.getValue();
            if (v instanceof List ? ((List) v).remove(Integer.valueOf(row)) : Integer.valueOf(row).equals(v)) {
                keys.add(entry.getKey());
                if (!(v instanceof List)) {
                    it.remove();
                }
            }
        }
        return keys.toArray(new CompoundKey[0]);
    }

    /**
     * The full-length keys (row and column keys of the lengths set) that hold the row index.
     */
    CompoundKey[] getKeys(int row) {
        List<CompoundKey> keys = new ArrayList<CompoundKey>();
        for (Map.Entry<CompoundKey, Object> entry : entrySet()) {
            Object[] parts = entry.getKey().getKeys();
            Object v = entry.getValue();
            if ((_rowKeyLength < 0 || ((CompoundKey) parts[0]).getKeyCount() == _rowKeyLength)
                    && (_columnKeyLength < 0 || ((CompoundKey) parts[1]).getKeyCount() == _columnKeyLength)
                    && (v instanceof List ? ((List) v).contains(row) : Integer.valueOf(row).equals(v))) {
                keys.add(entry.getKey());
            }
        }
        return keys.toArray(new CompoundKey[0]);
    }

    /**
     * Rows were inserted at row: every index from row on moves down by count.
     */
    void rowsInserted(int row, int count) {
        rowsDeleted(row, -count);
    }

    /**
     * Rows row to row + count - 1 were deleted: their indices are removed and the later ones move
     * up by count. A negative count shifts for inserted rows instead. Returns the keys that lost
     * an index.
     */
    CompoundKey[] rowsDeleted(int row, int count) {
        Set<CompoundKey> keys = new LinkedHashSet<CompoundKey>();
        for (Iterator<Map.Entry<CompoundKey, Object>> it = entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<CompoundKey, Object> entry = it.next();
            List<Integer> list = entry.getValue() instanceof List ? (List<Integer>) entry.getValue()
                    : new ArrayList<Integer>(Collections.singletonList((Integer) entry.getValue()));
            for (int k = list.size() - 1; k >= 0; k--) {
                int index = list.get(k);
                if (count > 0 && index >= row && index < row + count) {
                    list.remove(k);
                    keys.add(entry.getKey());
                }
                else if (index >= row) {
                    list.set(k, index - count);
                }
            }
            if (!(entry.getValue() instanceof List)) {
                if (list.isEmpty()) {
                    it.remove();
                }
                else {
                    entry.setValue(list.get(0));
                }
            }
        }
        return keys.toArray(new CompoundKey[0]);
    }
}
