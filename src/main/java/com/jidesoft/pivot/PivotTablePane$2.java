package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen for property changes that affect the visibility of the
 * field areas.  This listener calls a method of the pane that
 * reconfigures the UI.
 */
class PivotTablePane$2 implements PropertyChangeListener {
  final PivotTablePane pane;

  PivotTablePane$2(PivotTablePane pivotTablePane) {
    pane = pivotTablePane;
  }

  public void propertyChange(PropertyChangeEvent
     event) {
    // All four visibility properties lead to the same call with null, and any other property name
    // is ignored. Each match returns, so one event makes at most one call.
    if ("rowFieldAreaVisible".equals(event.getPropertyName())) {

      PivotTablePane.access$000(pane, null);
      return;
    }

    if ("columnFieldAreaVisible".equals(event.getPropertyName())) {

      PivotTablePane.access$000(pane, null);
      return;
    }

    if ("dataFieldAreaVisible".equals(event.getPropertyName())) {

      PivotTablePane.access$000(pane, null);
      return;
    }

    if ("filterFieldAreaVisible".equals(event.getPropertyName())) {

      PivotTablePane.access$000(pane, null);
    }
  }
}
