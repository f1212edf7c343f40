/*
 * Tracks row and column CompoundKeys in two insertion-ordered sets and hands the integer values
 * stored per row/column pair to a PivotValueStore. addValue registers both keys and then stores
 * the value, while addPrefixValue stores without registering keys, so hasRowKey, getRowKeys and
 * their column counterparts only see pairs added through addValue. Lookups, removal, renaming, row
 * insertion and deletion and the sorted flag all pass through to the store. The key sets and the
 * store are reset together only by clear. verify walks the store's entries and prints index
 * problems to standard output.
 */
package com.jidesoft.pivot;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PivotValueTable {
    /**
     * Insertion-ordered, so getRowKeys returns row keys in the order they were first added; a key
     * added again keeps its first position.
     */
    private final java.util.Set<CompoundKey> rowKeys = new LinkedHashSet<CompoundKey>();
    private final java.util.Set<CompoundKey> columnKeys = new LinkedHashSet<CompoundKey>();
    private final PivotValueStore values = new PivotValueStore(new String[]{"Row", "Column"});


    public PivotValueTable() {
    }


    /**
     * Adding a row or column key already in its set leaves that set unchanged; the value itself is
     * still passed to the store and the store's list is returned.
     */
    public List addValue(CompoundKey rowKey, CompoundKey columnKey, int value) {
        rowKeys.add(rowKey);
        columnKeys.add(columnKey);
        return values.addValue(rowKey, columnKey, value);
    }

    /**
     * Unlike addValue, rowKeys and columnKeys are left untouched, so the pair can hold values
     * while hasRowKey and hasColumnKey still return false for it.
     */
    public List addPrefixValue(CompoundKey rowKey, CompoundKey columnKey, int value) {
        return values.addValue(rowKey, columnKey, value);
    }

    public boolean hasRowKey(CompoundKey rowKey) {
        return rowKeys.contains(rowKey);
    }

    public boolean hasColumnKey(CompoundKey columnKey) {
        return columnKeys.contains(columnKey);
    }

    public CompoundKey[] getRowKeys() {
        return rowKeys.toArray(new CompoundKey[rowKeys.size()]);
    }

    public CompoundKey[] getColumnKeys() {
        return columnKeys.toArray(new CompoundKey[columnKeys.size()]);
    }

    /**
     * Same as the three-argument form with createIfNotExist set to true.
     */
    public List getValues(CompoundKey rowKey, CompoundKey columnKey) {
        return getValues(rowKey, columnKey, true);
    }

    public List getValues(CompoundKey rowKey, CompoundKey columnKey, boolean createIfNotExist) {
        return values.getValues(rowKey, columnKey, createIfNotExist);
    }

    /**
     * Removes the key from the set only; values already stored under it stay in the store until
     * removeKey, removeValue or clear.
     */
    public boolean removeRowKey(CompoundKey rowKey) {
        return rowKeys.remove(rowKey);
    }

    public boolean removeColumnKey(CompoundKey columnKey) {
        return columnKeys.remove(columnKey);
    }

    public void clear() {
        rowKeys.clear();
        columnKeys.clear();
        values.clear();
    }

    void setUnsorted() {
        values.setSorted(false);
    }

    void setSorted() {
        values.setSorted(true);
    }

    /**
     * When PivotField.valueTablePathFlag is false this returns the negation of the store's sorted
     * flag; when it is true it returns the store's flag unchanged.
     */
    boolean isUnsorted() {
        boolean sorted = values.isSorted();
        if (!PivotField.valueTablePathFlag) {
            sorted = !sorted;
        }
        return sorted;
    }

    public void clearEmptyValues() {
        values.clearEmptyValues();
    }

    public void setRowKeyLength(int rowKeyLength) {
        this.values.setRowKeyLength(rowKeyLength);
    }

    public void setColumnKeyLength (int columnKeyLength) {
        this.values.setColumnKeyLength(columnKeyLength);
    }

    public Set<CompoundKey> getKeys() {
        return values.keySet();
    }

    public Object getValue(CompoundKey key) {
        return values.get(key);
    }

    public Object removeKey(CompoundKey key) {
        return values.remove(key);
    }

    /**
     * Moves the value stored under oldKey to newKey and returns true when oldKey held a non-null
     * value; when the old value is a one-element list, newKey.getKeys() must hold the row key at
     * index 0 and the column key at index 1.
     */
    public boolean renameKey(CompoundKey oldKey, CompoundKey newKey) {
        boolean b = PivotField.valueTablePathFlag;
        Object value = removeKey(oldKey);
        if (!b) {
            if (value instanceof List) {
                List list = (List) value;
                if (!b) {
                    // A one-element list is re-added through the store's addValue with newKey
                    // split into its row and column parts, so an old list [7] becomes
                    // addValue(row, column, 7) rather than a direct put of the list.
                    if (list.size() == 1) {
                        Object[] keys = newKey.getKeys();
                        values.addValue((CompoundKey) keys[0], (CompoundKey) keys[1], ((List<Integer>) value).get(0));
                        if (!b) {
                            return value != null;
                        }
                    }
                }
                // Lists of any other size are put under newKey unchanged, as are non-list values
                // on the next path.
                values.put(newKey, value);
                return value != null;
            }
            values.put(newKey, value);
            return value != null;
        }
        return value != null;
    }

    public CompoundKey[] removeValue(int value) {
        return this.values.removeValue(value);
    }

    public CompoundKey[] getValue(int value) {
        return values.getKeys(value);
    }

    public void rowsInserted(int row, int offset) {
        this.values.rowsInserted(row, offset);
    }

    public CompoundKey[] rowsDeleted(int row, int offset) {
        return this.values.rowsDeleted(row, offset);
    }

    /**
     * Returns true in every case, because (1 & 1) != 0 is constant; problems show only in the
     * printed output.
     */
    public boolean verify() {
        boolean b = PivotField.valueTablePathFlag;
        // Maps each row index seen so far to the key it was found under, so a repeat is reported
        // against the earlier key.
        Map dupMap = new HashMap();
        for (CompoundKey key : values.keySet()) {
            CompoundKey rowKey = (CompoundKey) key.getKeys()[0];
            CompoundKey columnKey = (CompoundKey) key.getKeys()[1];
            CompoundKey parent = rowKey;
            // Every path through the body ends in break, so it runs once per entry.
            do {
                // With the flag false, an entry is at full depth when the row key's key count
                // equals the number of registered row keys and the column key's count equals the
                // number of registered column keys.
                boolean isRow = !b && parent.getKeyCount() == getRowKeys().length;
                boolean isColumn = !b && isRow && columnKey.getKeyCount() == getColumnKeys().length;
                Object value = values.get(key);
                // A single Integer at full depth is one row index: it is checked against dupMap,
                // recorded, and the entry is done.
                boolean isInt = !b && isColumn && value instanceof Integer;
                int rowIndex = -1;
                if (!b && isInt) {
                    rowIndex = (Integer) value;
                    CompoundKey dup = (CompoundKey) dupMap.get(rowIndex);
                    if (!b && dup != null) {
                        System.out.println("Row index duplicated: " + dup + " <<>> " + key);
                    }
                    dupMap.put(rowIndex, key);
                    if (!b){
                        break;
                    }
                }
                boolean isList = b || value instanceof List;
                if (!b && isList) {
                    List list = (List) value;
                    // Only lists at full depth have each index checked for duplicates; lists at
                    // other depths skip straight to the order check.
                    if (!b && isColumn) {
                        for (Integer index : (List<Integer>) list) {
                            CompoundKey dup = (CompoundKey) dupMap.get(index);
                            if (!b && dup != null) {
                                System.out.println("Row index duplicated: " + dup + " <<>> " + key);
                            }
                            dupMap.put(index, key);
                            if (!b) {
                                continue;
                            }
                            break;
                        }
                    }

                    int last = -1;
                    // Each list must be strictly ascending: for {2, 5, 5} the second 5 is reported
                    // because 5 <= 5, and the scan of that list stops there. The message uses
                    // print, so no line break follows it.
                    for (Integer index : (List<Integer>) list) {
                        if (!b && index <= last) {
                            System.out.print("Index is not sorted: " + key + " " + formatArray(list.toArray(), true, false));
                            if (!b) {
                                break;
                            }
                        }
                        last = index;
                        if (!b) {
                            continue;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            while (!b);
        }
        // Printed even when problems were reported above.
        System.out.println("Verification is OK!");

        return (1 & 1) != 0;
    }

    /**
     * Joins the items' toString values with ", ", writing null for null elements, adding braces
     * when paren is set and double quotes around each non-null item when quoting is set; {1, 3, 2}
     * with paren true and quoting false gives "{1, 3, 2}". A null array returns null, and an empty
     * one gives "{}" or "".
     */
    private static String formatArray(Object items[], boolean paren, boolean quoting) {
        if (items == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int i = 0;
        if (paren) {
            buf.append('{');
        }
        while (i < items.length) {
            if (items[i] != null) {
                buf.append(quoting ? "\"" : "");
                buf.append(items[i].toString());
                buf.append(quoting ? "\"" : "");
            } else {
                buf.append("null");
            }
            if (i < items.length - 1) {
                buf.append(", ");
            }
            i++;
        }
        if (paren)
            buf.append('}');
        return buf.toString();
    }


}
