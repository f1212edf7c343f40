/*
 * Collects drop targets for a gadget drag: GadgetDragController.collectDropTargets passes it to
 * JideSwingUtilities.setRecursively. condition accepts only showing GadgetContainer or
 * GadgetComponent instances. action stores each accepted one under its gap-extended screen bounds
 * in the controller's componentBounds or containerBounds map, which the controller searches while
 * the pointer moves.
 */
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Rectangle;

final class GadgetCollector implements JideSwingUtilities.Handler {
    final GadgetDragController controller;

    GadgetCollector(GadgetDragController controller) {
        this.controller = controller;
    }

    public boolean condition(Component component) {
        return (component instanceof GadgetContainer) || (component instanceof GadgetComponent)
                ? component.isShowing() : false;
    }

    public void action(Component component) {
        Rectangle rect = controller.getScreenBounds(component);
        if (component instanceof GadgetComponent) {
            controller.componentBounds.put(rect, (GadgetComponent) component);
        }
        else {
            controller.containerBounds.put(rect, (GadgetContainer) component);
        }
    }

    public void postAction(Component component) {
    }
}
