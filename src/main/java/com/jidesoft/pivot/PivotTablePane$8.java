package com.jidesoft.pivot;

import java.util.Comparator;

/**
 * A comparator which considers the title of the fields being compared to
 * determine sort order.
 */
class PivotTablePane$8 implements Comparator<PivotField> {
  final PivotTablePane pane;

  PivotTablePane$8(PivotTablePane pivotTablePane) {
    pane = pivotTablePane;
  }

  public int compare(PivotField field1, PivotField field2) {
    String s1 = field1.getTitle();
    String s2 = field2.getTitle();
    // String.compareTo orders titles case-sensitively by character value, and a null title on
    // either side throws NullPointerException.
    return s1.compareTo(s2);
  }
}
