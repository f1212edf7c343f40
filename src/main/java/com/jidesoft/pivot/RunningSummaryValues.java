package com.jidesoft.pivot;

/**
 * A running-summary header cell, exported as its displayed text.
 */
public class RunningSummaryValues extends Values {
    public RunningSummaryValues(CompoundKey key, PivotField dataField) {
        super(key, dataField);
    }
}
