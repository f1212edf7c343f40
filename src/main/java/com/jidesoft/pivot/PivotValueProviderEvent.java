package com.jidesoft.pivot;

import java.util.EventObject;

/**
 * Sent by a PivotDataModel to its panes. The type (0 to 8) tells PivotValueUpdater what to do:
 * 0, 1 save the selection; 2 refill the field areas (no object) or bring the values up to date
 * with the given change (an object), then rebuild both headers; 3 repaint the tables; 4 save the
 * selection and header widths; 5, 6, 7 rebuild the row, column or both headers; 8 repaint the pane.
 */
public class PivotValueProviderEvent extends EventObject {
    private final int _type;
    private final Object _object;

    public PivotValueProviderEvent(Object source, int type, Object object) {
        super(source);
        _type = type;
        _object = object;
    }

    public int getType() {
        return _type;
    }

    public Object getObject() {
        return _object;
    }
}
