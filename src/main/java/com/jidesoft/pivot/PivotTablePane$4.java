package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PivotTablePane$4 implements PropertyChangeListener {
	final PivotTablePane pivotTablePane;
	PivotTablePane$4(PivotTablePane pivotTablePane) {
		this.pivotTablePane = pivotTablePane;
	}
	/**
	 * Each of the four field-area visibility properties leads to the same access$000 call with
	 * null. Any other property name is ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		int flag = PivotField.A;
		boolean matches = "rowFieldAreaVisible".equals(evt.getPropertyName());
		if (flag == 0) {
			if (matches) {
				PivotTablePane.access$000(pivotTablePane, null);
				return;
			}
			if ("columnFieldAreaVisible".equals(evt.getPropertyName())) {
				PivotTablePane.access$000(pivotTablePane, null);
				return;
			}
			if ("dataFieldAreaVisible".equals(evt.getPropertyName())) {
				PivotTablePane.access$000(pivotTablePane, null);
				return;
			}
			// matches is reused so that the shared call below also handles the filter area.
			matches = "filterFieldAreaVisible".equals(evt.getPropertyName());
		}
		if (!matches) {
			return;
		}
		PivotTablePane.access$000(pivotTablePane, null);
	}
}
