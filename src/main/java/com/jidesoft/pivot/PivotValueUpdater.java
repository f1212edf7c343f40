/*
 * Applies one PivotValueProviderEvent to a PivotTablePane as a Runnable, choosing the work by the
 * event's integer type: saving the selection, rebuilding field areas or headers, restoring saved
 * header column widths, or repainting. The branches share state kept on the pane. savedSelection
 * is written by types 0, 1 and 4 and read by types 2, 5, 6 and 7. savedRowHeaderWidth and
 * savedColumnHeaderWidth are written only by type 4 and are applied and cleared by types 5, 6 and
 * 7, so a width is restored only when a type 4 event ran earlier with isKeepHeaderWidths() true.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.TableUtils;

class PivotValueUpdater implements Runnable {
    /**
     * Read only in run(): getType selects the branch, getObject refines types 2, 5 and 6, and
     * getSource refines type 4.
     */
    final PivotValueProviderEvent event;
    final PivotTablePane pivotTablePane;

    PivotValueUpdater(PivotTablePane pivotTablePane, PivotValueProviderEvent event) {
        this.pivotTablePane = pivotTablePane;
        this.event = event;
    }

     /**
      * Types outside 0 to 8 reach default and change nothing.
      */
     public void run() {
        switch (event.getType()) {
            case 0:
            case 1:
                pivotTablePane.savedSelection = pivotTablePane.saveSelection();
                break;
            case 2:
                if (event.getObject() == null) { // reinit without passing in the arg
                    // Each of the five areas is emptied before its fill method runs, so refilling
                    // does not add to components already there.
                    pivotTablePane._filterFieldsArea.removeAll();
                    pivotTablePane._rowFieldsArea.removeAll();
                    pivotTablePane._columnFieldsArea.removeAll();
                    pivotTablePane._dataFieldsArea.removeAll();
                    pivotTablePane._unassignedFieldsArea.removeAll();

                    pivotTablePane.fillFilterFieldsArea();
                    pivotTablePane.fillRowFieldsArea();
                    pivotTablePane.fillColumnFieldsArea();
                    pivotTablePane.fillDataFieldsArea();
                    pivotTablePane.fillUnassignedFieldsArea();
                }
                else if (pivotTablePane.getPivotDataModel() instanceof PivotDataModel) {
                    pivotTablePane.getPivotDataModel().setSourceChange(event.getObject());
                }
                pivotTablePane.getPivotDataModel().clearHiddenValues();
                pivotTablePane.getPivotDataModel().clearHiddenColumns();
                pivotTablePane.bothHeadersUpdated();

                // Reset to null after bothHeadersUpdated(), so the source change is set only while
                // hidden values are cleared and the headers are rebuilt.
                if (pivotTablePane.getPivotDataModel() instanceof PivotDataModel) {
                    pivotTablePane.getPivotDataModel().setSourceChange(null);
                }
                // Reapplies the selection saved by an earlier type 0, 1 or 4 event after the
                // headers are rebuilt; savedSelection is not cleared, so later events can reapply
                // it.
                pivotTablePane.loadSelection(pivotTablePane.savedSelection, pivotTablePane.isScrollSelectionToVisible());
                pivotTablePane.revalidateRowSide();
                pivotTablePane.revalidate();
                pivotTablePane.repaint();
                break;
            case 3:
                // repaint the header and data tables
                if (pivotTablePane.getRowHeaderTable() != null) {
                    pivotTablePane.getRowHeaderTable().invalidate();
                    pivotTablePane.getRowHeaderTable().repaint();
                }
                if (pivotTablePane.getColumnHeaderTable() != null) {
                    pivotTablePane.getColumnHeaderTable().invalidate();
                    pivotTablePane.getColumnHeaderTable().repaint();
                }
                if (pivotTablePane.getDataTable() != null) {
                    pivotTablePane.getDataTable().invalidate();
                    pivotTablePane.getDataTable().repaint();
                }
                break;
            case 4:
                // remember the selection and the header column widths
                pivotTablePane.savedSelection = pivotTablePane.saveSelection();
                // The selection is saved before this check, so it is kept even when
                // isKeepHeaderWidths() is false and no widths are recorded.
                if (!pivotTablePane.isKeepHeaderWidths()) {
                    return;
                }
                // A HeaderTableModel source records only the width of the header it belongs to;
                // any other source records both headers.
                if (event.getSource() instanceof HeaderTableModel) {
                    if (((HeaderTableModel) event.getSource()).isRowHeader()) {
                        // The header tables are cast to HeaderTable here, so they must be
                        // HeaderTable instances whenever widths are kept.
                        pivotTablePane.savedRowHeaderWidth = PivotTablePane.getTableColumnWidth((HeaderTable) pivotTablePane.getRowHeaderTable());
                    }
                    else {
                        pivotTablePane.savedColumnHeaderWidth = PivotTablePane.getTableColumnWidth((HeaderTable) pivotTablePane.getColumnHeaderTable());
                    }
                }
                else {
                    pivotTablePane.savedRowHeaderWidth = PivotTablePane.getTableColumnWidth((HeaderTable) pivotTablePane.getRowHeaderTable());
                    pivotTablePane.savedColumnHeaderWidth = PivotTablePane.getTableColumnWidth((HeaderTable) pivotTablePane.getColumnHeaderTable());
                }
                break;
            case 5:
                // With a non-null object this type does nothing: the selection is not restored and
                // the saved row width is not cleared.
                if (event.getObject() != null) {
                    return;  // there should be no argument
                }
                // The header is rebuilt, the selection reapplied and the row side revalidated
                // before any saved width is set, and the row side is revalidated again after the
                // width changes.
                pivotTablePane.rowHeaderUpdated();
                pivotTablePane.loadSelection(pivotTablePane.savedSelection, pivotTablePane.isScrollSelectionToVisible());
                pivotTablePane.revalidateRowSide();
                if (pivotTablePane.isKeepHeaderWidths()) {
                    if (pivotTablePane.savedRowHeaderWidth != null) {
                        PivotTablePane.setTableColumnWidth((HeaderTable) pivotTablePane.getRowHeaderTable(), pivotTablePane.savedRowHeaderWidth);
                        pivotTablePane.revalidateRowSide();
                    }
                }
                // A saved width is used at most once and is cleared even when isKeepHeaderWidths() is
                // false, so a later event never applies it.
                pivotTablePane.savedRowHeaderWidth = null;
                break;
            case 6:
                if (event.getObject() != null) {
                    return;  // there should be no argument
                }
                // Unlike type 5 this branch never calls revalidateRowSide(); the saved width goes
                // only to the column header and, through synchronization, to the data table.
                pivotTablePane.columnHeaderUpdated();
                pivotTablePane.loadSelection(pivotTablePane.savedSelection, pivotTablePane.isScrollSelectionToVisible());

                if (pivotTablePane.isKeepHeaderWidths()) {
                    if (pivotTablePane.savedColumnHeaderWidth != null) {
                        PivotTablePane.setTableColumnWidth((HeaderTable) pivotTablePane.getColumnHeaderTable(), pivotTablePane.savedColumnHeaderWidth);
                        if (!pivotTablePane.isIndependentDataTableWidths()) { // sync the width of the column header with the data table
                            // Runs only right after a saved width was applied, so the data table
                            // is synchronized with the header widths just restored.
                            TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._columnHeaderTable, pivotTablePane._dataTable);
                        }
                    }
                }
                // Cleared whether or not a width was applied.
                pivotTablePane.savedColumnHeaderWidth = null;
                break;
            // Type 7 does the work of types 5 and 6 for both headers. revalidateRowSide() runs
            // whether or not isKeepHeaderWidths() holds, and both saved widths are always cleared.
            case 7:
                // One call rebuilds both headers, where types 5 and 6 each rebuild one.
                pivotTablePane.bothHeadersUpdated();
                pivotTablePane.loadSelection(pivotTablePane.savedSelection, pivotTablePane.isScrollSelectionToVisible());


                if (pivotTablePane.isKeepHeaderWidths()) {
                    // The row width is set before revalidateRowSide(), so that revalidation
                    // already sees the restored width.
                    if (pivotTablePane.savedRowHeaderWidth != null) {
                        PivotTablePane.setTableColumnWidth((HeaderTable) pivotTablePane.getRowHeaderTable(), pivotTablePane.savedRowHeaderWidth);
                    }
                    pivotTablePane.savedRowHeaderWidth = null;
                    pivotTablePane.revalidateRowSide();
                }
                else {
                    pivotTablePane.savedRowHeaderWidth = null;
                    pivotTablePane.revalidateRowSide();
                }

                if (pivotTablePane.isKeepHeaderWidths()) {
                    if (pivotTablePane.savedColumnHeaderWidth != null) {
                        PivotTablePane.setTableColumnWidth((HeaderTable) pivotTablePane.getColumnHeaderTable(), pivotTablePane.savedColumnHeaderWidth);
                        // sync the width of the column header with the data table
                        if (!pivotTablePane.isIndependentDataTableWidths()) {
                            TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._columnHeaderTable, pivotTablePane._dataTable);
                        }
                    }
                }
                pivotTablePane.savedColumnHeaderWidth = null;
                break;
            case 8:
                // Unlike type 3, only the pane itself is invalidated and repainted, not each
                // table.
                pivotTablePane.invalidate();
                pivotTablePane.repaint();
                break;
            default:
                break;
        }
    }
}
