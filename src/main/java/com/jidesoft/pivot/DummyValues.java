package com.jidesoft.pivot;

/**
 * The one column shown when there is no column field: it covers every source row and is titled
 * by its data field.
 */
public class DummyValues extends Values {
    public DummyValues(PivotField dataField) {
        super(new CompoundKey(), dataField);
    }

    @Override
    String getText(int level) {
        return level == 0 && getDataField() != null ? getDataField().getTitle() : null;
    }
}
