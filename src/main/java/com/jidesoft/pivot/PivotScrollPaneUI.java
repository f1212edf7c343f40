package com.jidesoft.pivot;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Custom ScrollPaneUI used to keep the horizontal view position of the column header viewport
 * in sync with the main viewport.
 */
class PivotScrollPaneUI extends BasicScrollPaneUI {

    public PivotScrollPaneUI() {
    }

    /**
     * Creates the UI for the given component.
     *
     * @param c the JComponent.
     *
     * @return the ScrollPaneUI.
     */
    public static ComponentUI createUI(JComponent c) {
        return new PivotScrollPaneUI();
    }

    @Override
    protected void syncScrollPaneWithViewport() {
        JViewport colViewport = scrollpane.getColumnHeader();
        // detach the column header while the base class syncs the scroll pane
        scrollpane.setColumnHeader(null);
        // With the header detached, the base sync leaves its view position alone; the header is
        // repositioned below instead.
        super.syncScrollPaneWithViewport();
        JViewport vp = scrollpane.getViewport();
        // Reattach before any early return so the pane never stays without its column header.
        scrollpane.setColumnHeader(colViewport);
        if (vp == null || colViewport == null) {
            return;
        }
        Point cpos = colViewport.getViewPosition();
        Point pos = vp.getViewPosition();
        cpos.x = pos.x;
        // The header follows only horizontal scrolling and stays at its top row.
        cpos.y = 0;
        colViewport.setViewPosition(cpos);
    }

}
