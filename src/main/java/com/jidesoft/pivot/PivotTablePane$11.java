package com.jidesoft.pivot;

import java.util.Comparator;

/**
 * A comparator that sorts by title.
 */
class PivotTablePane$11 implements Comparator<PivotField> {
	final PivotTablePane pivotTablePane;
	PivotTablePane$11(PivotTablePane pivotTablePane) {
		this.pivotTablePane = pivotTablePane;
	}
	/**
	 * Titles are compared as they are, so a null title on either field throws
	 * NullPointerException.
	 */
	public int compare(PivotField o1, PivotField o2) {
		return o1.getTitle().compareTo(o2.getTitle());
	}
}
