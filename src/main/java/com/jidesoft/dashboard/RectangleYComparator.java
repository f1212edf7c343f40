/*
 * Sorts rectangles by top edge only, ascending, so findComponentAt can pick a column's topmost and
 * lowest gadgets.
 */
package com.jidesoft.dashboard;

import java.awt.Rectangle;
import java.util.Comparator;

final class RectangleYComparator implements Comparator<Rectangle> {
    public int compare(Rectangle r1, Rectangle r2) {
        if (r1.y < r2.y) {
            return -1;
        }
        else if (r1.y > r2.y) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
