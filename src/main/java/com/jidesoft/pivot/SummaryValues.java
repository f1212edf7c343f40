package com.jidesoft.pivot;

/**
 * A subtotal row: its key holds the values of the outer row fields it sums over.
 */
public class SummaryValues extends Values {
    public SummaryValues(CompoundKey key, PivotField dataField) {
        super(key, dataField);
    }

    @Override
    String getText(int level) {
        return level == getKey().getKeyCount() - 1 ? super.getText(level) + " Total" : null;
    }
}
