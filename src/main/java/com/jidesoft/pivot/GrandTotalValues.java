package com.jidesoft.pivot;

/**
 * The grand-total row or column: its key is empty, so it covers every source row.
 */
public class GrandTotalValues extends Values {
    public GrandTotalValues(PivotField dataField) {
        super(new CompoundKey(), dataField);
    }

    @Override
    String getText(int level) {
        return level == 0 ? "Grand Total" : null;
    }
}
