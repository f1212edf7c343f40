package com.jidesoft.pivot;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One column of the source table, used as a pivot field. Put it into an area with
 * {@link #setAreaType(int)}; within an area, fields keep the order in which they were put there.
 */
public class PivotField {
    public static final int AREA_NONE = -1;
    public static final int AREA_ROW = 0;
    public static final int AREA_COLUMN = 1;
    public static final int AREA_DATA = 2;
    public static final int AREA_FILTER = 3;

    // Flags read by the listeners and PivotValueTable; zero and false select the plain paths.
    static int listenerPathFlag;
    static boolean valueTablePathFlag;

    private final PivotDataModel _model;
    private final int _modelIndex;
    private final String _name;
    private final String _title;
    private int _areaType = AREA_NONE;
    private int _areaIndex;
    private Set<Object> _filterValues;

    PivotField(PivotDataModel model, int modelIndex, String name) {
        _model = model;
        _modelIndex = modelIndex;
        _name = name;
        _title = name;
    }

    /**
     * The column name of the source table.
     */
    public String getName() {
        return _name;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * The column of the source table model.
     */
    public int getModelIndex() {
        return _modelIndex;
    }

    public int getAreaType() {
        return _areaType;
    }

    /**
     * Moves the field to the end of an area (AREA_ROW, AREA_COLUMN, AREA_DATA, AREA_FILTER, or
     * AREA_NONE for the unassigned fields); the panes showing the model are recomputed.
     */
    public void setAreaType(int areaType) {
        _areaType = areaType;
        _areaIndex = _model.nextAreaIndex();
        _model.fieldsChanged();
    }

    int getAreaIndex() {
        return _areaIndex;
    }

    /**
     * While the field is in the filter area, only source rows whose value is one of these count.
     * Null (the default) lets every row count.
     */
    public void setFilterValues(Object... values) {
        _filterValues = values == null ? null : new HashSet<Object>(Arrays.asList(values));
        _model.filterChanged();
    }

    boolean accepts(Object value) {
        return _areaType != AREA_FILTER || _filterValues == null || _filterValues.contains(value);
    }

    @Override
    public String toString() {
        return _title;
    }
}
