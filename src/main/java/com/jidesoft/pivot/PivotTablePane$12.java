package com.jidesoft.pivot;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Lays out the field area again and stores its preferred width when the
 * column margins of the area change.
 */
class PivotTablePane$12 implements TableColumnModelListener {
  final PivotTablePane pane;

  PivotTablePane$12(PivotTablePane pivotTablePane,
                    FieldArea fieldArea) {
    pane = pivotTablePane;
    this.fieldArea = fieldArea;
  }

  public void columnAdded(TableColumnModelEvent event) {

  }

  public void columnRemoved(TableColumnModelEvent event) {
  }

  public void columnMoved(TableColumnModelEvent event) {
  }

  public void columnMarginChanged(ChangeEvent event) {
    // Invalidation and layout come first, so both branches below save the width only after the
    // area has been laid out with the new margins.
    fieldArea.invalidate();
    fieldArea.doLayout();
    // When l() returns true, the width is saved for every area, with no check of area type or
    // width.
    if (!pane.l()) {
      FieldArea layoutFieldArea;
      layoutFieldArea = null;
      // only an area of type 0 that already has a width stores it
      if (fieldArea.getAreaType() == 0 && fieldArea.getWidth() > 0) {
        layoutFieldArea = fieldArea;
      }

      if (layoutFieldArea == null) {
        return;
      }

      layoutFieldArea.savePreferredWidth();
    }
    else {
      fieldArea.savePreferredWidth();
    }
  }

  public void columnSelectionChanged(ListSelectionEvent
        event) {
  }

  final FieldArea fieldArea;
}
