package com.jidesoft.pivot;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * This listener is used to update the preferred width of the FieldArea.
 */
class PivotTablePane$15 implements TableColumnModelListener {
	final FieldArea fieldArea;
	final PivotTablePane pivotTablePane;
	PivotTablePane$15(PivotTablePane pivotTablePane, FieldArea fieldArea) {
		this.pivotTablePane = pivotTablePane;
		this.fieldArea = fieldArea;
	}
	public void columnAdded(TableColumnModelEvent e) {
	}
	public void columnRemoved(TableColumnModelEvent e) {
	}
	public void columnMoved(TableColumnModelEvent e) {
	}
	public void columnMarginChanged(ChangeEvent e) {
		int flag = PivotField.A;
		// The area is laid out first so the width saved below reflects the new column margins.
		fieldArea.invalidate();
		fieldArea.doLayout();
		// With flag zero and r() false, the width is saved only for area type 0 with a positive
		// width; otherwise it is saved unconditionally.
		if (flag == 0) {
			if (!pivotTablePane.r()) {
				if (fieldArea.getAreaType() == 0) {
					if (fieldArea.getWidth() > 0) {
						fieldArea.savePreferredWidth();
					}
				}
				return;
			}
		}
		fieldArea.savePreferredWidth();
	}
	public void columnSelectionChanged(ListSelectionEvent e) {
	}
}
