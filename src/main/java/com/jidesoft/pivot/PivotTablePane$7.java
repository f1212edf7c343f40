package com.jidesoft.pivot;

import com.jidesoft.grid.TableUtils;

import java.util.Map;

class PivotTablePane$7 implements Runnable {
	final Object[] selectedValues;
	final PivotTablePane pivotTablePane;
	PivotTablePane$7(PivotTablePane pivotTablePane, Object[] selectedValues) {
		this.pivotTablePane = pivotTablePane;
		this.selectedValues = selectedValues;
	}
	public void run() {
		int flag = PivotField.A;
		pivotTablePane.b(false);

		// Widths are read before the header models are invalidated and restored after the data
		// model is set, so rebuilding keeps the column widths.
		Map[] oldWidths = PivotTablePane.getTableColumnWidth((HeaderTable)pivotTablePane._columnHeaderTable);
		pivotTablePane.a_2.invalidateRowHeaderTableModel();
		if (flag == 0) {
			if (!pivotTablePane.r()) {
				PivotTablePane.access$700(pivotTablePane._rowHeaderTable, pivotTablePane._rowFieldsArea);
			}
			pivotTablePane.a_2.invalidateColumnHeaderTableModel();
		}
		if (flag == 0) {
			// The corner table is optional, and its model and widths are updated only when it
			// exists.
			if (pivotTablePane._cornerTable != null) {
				pivotTablePane.a_2.invalidateCornerTableModel();
				pivotTablePane.setCornerTableModel(pivotTablePane._cornerTable, pivotTablePane.a_2.getCornerTableModel());
				TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._rowHeaderTable, pivotTablePane._cornerTable);
			}
			pivotTablePane.setDataTableModel(pivotTablePane._dataTable, pivotTablePane.a_2.getDataTableModel());
		}
		PivotTablePane.setTableColumnWidth((HeaderTable)pivotTablePane._columnHeaderTable, oldWidths);

		if (flag == 0) {
			if (!pivotTablePane.r()) {
				TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._columnHeaderTable, pivotTablePane._dataTable);
			}
			pivotTablePane.b(true);
		}
		// The selection is reloaded last, after every model has been replaced.
		pivotTablePane.loadSelection(selectedValues);
	}
}
