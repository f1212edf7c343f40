/*
 * Drags gadgets between gadget containers of one root pane and shows a palette button's gadget on
 * double click. mousePressed records the press point; the first drag more than 10 pixels away
 * starts a drag on either the pressed gadget or a new gadget built from a palette button. The
 * gadget leaves its parent and is painted into an image, which becomes a placeholder in the layout
 * and a half-transparent overlay that follows the pointer in the layered pane. Each move places
 * the placeholder next to the gadget or into the container under the pointer, found in
 * screen-bounds maps filled by GadgetCollector. Release swaps the placeholder for the gadget,
 * Escape returns the gadget to its old slot, and both end in reset, which clears all drag state.
 */
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * This class handles the process of dragging gadgets. It also handles mouse double click which brings up the gadget
 * of a palette button.
 */
class GadgetDragController implements MouseInputListener, KeyListener {
    /**
     * Press location in screen coordinates; null means no press is pending, and drags are ignored
     * until one is recorded.
     */
    private Point pressPoint;
    /**
     * Press location relative to the pressed component; subtracting it when placing the overlay
     * keeps the grabbed spot under the pointer.
     */
    private int offsetX;
    private int offsetY;
    private boolean dragging = false;
    private Component draggedComponent = null;
    private Container originalParent = null;
    /**
     * Slot the gadget held in originalParent, used by cancelDrag to put it back; -1 when no drag
     * holds one.
     */
    private int originalIndex = -1;
    /**
     * Copy of the gadget at alpha 0.5 that follows the pointer in the layered pane while the real
     * gadget is hidden.
     */
    private Component translucentOverlay = null;
    /**
     * Copy of the gadget at the default alpha of 0.3 that holds the would-be drop slot inside a
     * container's layout.
     */
    private JComponent placeholder = null;
    /**
     * Last gadget and side the placeholder was placed next to; moveDrag compares with them to skip
     * relayout while nothing changes.
     */
    private Component hoveredComponent;
    private JLayeredPane layeredPane;
    private RootPaneContainer rootPane;
    /**
     * Screen rectangles of showing gadgets and containers, rebuilt by collectDropTargets for each
     * drag, not refreshed as the placeholder moves, and set to null by reset.
     */
    Map<Rectangle, GadgetComponent> componentBounds;
    Map<Rectangle, GadgetContainer> containerBounds;
    private boolean insertBefore;

    /**
     * Returns the bounds of the component on screen, with the height extended by the gap below it.
     *
     * @param component the component
     * @return bounds of the component on screen
     */
    Rectangle getScreenBounds(Component component) {
        // Bounds are copied from getBounds and then moved to screen coordinates. For example, a
        // 150x80 gadget at screen (200, 50) yields (200, 50, 150, 80 + GAP), so a point in the gap
        // below a gadget still counts as over it.
        Rectangle bounds = component.getBounds();
        Point pt = component.getLocationOnScreen();
        bounds.x = pt.x;
        bounds.y = pt.y;
        bounds.height += GadgetContainer.GAP;
        return bounds;
    }

    /**
     * Widens each rectangle by GAP to take in the gap on its right, but returns the stored key so
     * the caller can look it up in containerBounds. If rectangles overlap, HashMap iteration order
     * decides which one is returned.
     */
    private Rectangle findContainerAt(Point p) {
        for (Rectangle rect : containerBounds.keySet()) {
            Rectangle r = new Rectangle(rect);
            r.width += GadgetContainer.GAP;
            if (r.contains(p)) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Picks the width for a gadget dragged out of a palette. It uses the width of the gadget whose
     * column, from x to x + width + GAP with both ends excluded, holds p.x; otherwise the first
     * gadget visited; otherwise 100 when no gadgets were collected.
     */
    private int gapWidthAt(Point p) {
        int gapWidth = 0;
        for (Rectangle rect : componentBounds.keySet()) {
            if (rect.x < p.x && rect.x + rect.width + GadgetContainer.GAP > p.x) {
                return rect.width;
            }
            if (gapWidth == 0) {
                gapWidth = rect.width;
            }
        }
        if (gapWidth <= 0) {
            gapWidth = 100;
        }
        return gapWidth;
    }

    /**
     * A rectangle widened by GAP that contains the point wins at once. Otherwise gadgets in the
     * pointer's column, ends included, are sorted by top edge. A point above the topmost returns
     * it, and a point below the lowest bottom edge returns the lowest. Any other miss returns
     * null, so moveDrag falls back to container hits.
     */
    private Rectangle findComponentAt(Point p) {
        java.util.List<Rectangle> componentsInRows = new ArrayList<Rectangle>();
        for (Rectangle rect : componentBounds.keySet()) {
            Rectangle r = new Rectangle(rect);
            r.width += GadgetContainer.GAP;
            if (r.contains(p)) {
                return rect;
            }
            // gadgets in the same column as the point
            if (rect.x <= p.x && rect.x + rect.width + GadgetContainer.GAP >= p.x) {
                componentsInRows.add(rect);
            }
        }
        if(componentsInRows.size() > 0) {
            Rectangle[] rectsInRows = componentsInRows.toArray(new Rectangle[componentsInRows.size()]);
            Arrays.sort(rectsInRows, new RectangleYComparator());
            if (p.y < rectsInRows[0].y) {
                return rectsInRows[0];
            }
            if (p.y > rectsInRows[rectsInRows.length - 1].y + rectsInRows[rectsInRows.length - 1].height) {
                return rectsInRows[rectsInRows.length - 1];
            }
        }
        return null;
    }

    /**
     * Returns the child count rather than -1 when the child is absent, e.g. 3 for a three-child
     * container.
     */
    private int indexOfChild(Container container, Component child) {
        int i = 0;
        for (Component c : container.getComponents()) {
            if (c == child) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * newChild is removed first so the index of originalChild is read from the remaining children.
     * For example, moving P after B in [A, P, B] leaves [A, B], finds B at 1 and inserts P at 2.
     * If originalChild is not found, newChild goes to index 0.
     */
    private void reinsertChild(Container parent, Component originalChild, Component newChild, boolean before) {
        parent.remove(newChild);
        int insertIndex = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (component == originalChild) {
                insertIndex = before ? i : i + 1;
                break;
            }
        }
        parent.add(newChild, insertIndex);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Escape aborts a running drag; cancelDrag does nothing when no drag is active.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelDrag();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // Only a left double click on a palette button shows its gadget; every other click is
        // ignored.
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        Component source = e.getComponent();
        if (!(source instanceof GadgetPaletteButton)) {
            return;
        }

        GadgetPaletteButton button = (GadgetPaletteButton) source;
        button.getGadget().getGadgetManager().showGadget(button.getGadget());
    }

    public void mousePressed(MouseEvent e) {
        // A drag still running from an earlier press is cancelled before a new press starts.
        if (dragging) {
            cancelDrag();
        }

        pressPoint = e.getPoint();
        // The offset is taken from the component-relative point before convertPointToScreen
        // rewrites pressPoint in place to screen coordinates.
        offsetX = pressPoint.x;
        offsetY = pressPoint.y;

        SwingUtilities.convertPointToScreen(pressPoint, (Component) e.getSource());
    }

    public void mouseReleased(MouseEvent e) {
        drop();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (pressPoint == null) {
            return;
        }
        // startDrag may return without setting dragging while the pointer is still within 10
        // pixels, so later drag events try it again.
        if (!dragging) {
            startDrag(e);
            return;
        }
        moveDrag(e);
    }

    public void mouseMoved(MouseEvent e) {
    }

    private void startDrag(MouseEvent e) {
        Point point = e.getPoint();
        Component source = e.getComponent();
        Component dragged;

        // The source's top-level ancestor is cast to RootPaneContainer; with no ancestor, no drag
        // starts.
        rootPane = (RootPaneContainer) ((JComponent) source).getTopLevelAncestor();
        if (rootPane == null) {
            return;
        }
        layeredPane = rootPane.getLayeredPane();
        SwingUtilities.convertPointToScreen(point, source);
        // The 10-pixel threshold is checked on each axis in screen coordinates, so small jitter
        // during a click does not start a drag.
        if (Math.abs(point.x - pressPoint.x) > 10 || Math.abs(point.y - pressPoint.y) > 10) {
            dragging = true;

            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gd = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gd.getDefaultConfiguration();

            if (source instanceof GadgetPaletteButton) {
                // Targets are collected here while the layout is whole, because the new gadget has
                // no parent and skips the collection below.
                collectDropTargets();

                GadgetPaletteButton button = (GadgetPaletteButton) source;
                draggedComponent = button.getGadget().createGadgetComponent();
                button.getGadget().getGadgetManager().installListeners(draggedComponent);
                GadgetEvent gadgetEvent = new GadgetEvent(button.getGadget(), GadgetEvent.GADGET_COMPONENT_CREATED, (GadgetComponent) draggedComponent);
                button.getGadget().getGadgetManager().fireGadgetEvent(gadgetEvent);

                Dimension size = draggedComponent.getPreferredSize();
                // The new gadget is at least as wide as the column under the pointer, so its image
                // fits the slot it will take.
                size.width = Math.max(size.width, gapWidthAt(point));
                draggedComponent.setSize(size.width, size.height);
                dragged = draggedComponent;
            }
            else {
                draggedComponent = source;
                dragged = source;
            }

            Container parent = dragged.getParent();
            if (parent != null) {
                originalParent = parent;
                originalIndex = indexOfChild(parent, dragged);
                parent.remove(dragged);
                // The parent is laid out again before collecting, so the recorded bounds no longer
                // include the gadget's old slot.
                parent.doLayout();

                collectDropTargets();
            }
            layeredPane.add(dragged);

            BufferedImage image = gc.createCompatibleImage(dragged.getWidth(), dragged.getHeight(), Transparency.TRANSLUCENT);
            // Double buffering is turned off so paint draws straight into the image, and the
            // finally block restores it even if painting throws.
            Map hints = JideSwingUtilities.disableDoubleBuffered(dragged);
            try {
                dragged.repaint();
                dragged.paint(image.getGraphics());
            }
            finally {
                JideSwingUtilities.restoreDoubleBuffered(dragged, hints);
            }
            placeholder = new TranslucentImagePanel(image);
            translucentOverlay = new TranslucentImagePanel(image, 0.5F);

            if (parent != null) {
                // The placeholder takes the gadget's old index, so the layout keeps its slot until
                // the pointer moves elsewhere.
                parent.add(placeholder, originalIndex);
                parent.invalidate();
                parent.doLayout();
            }

            // The real gadget stays in the layered pane but hidden; only the overlay shows while
            // dragging.
            dragged.setVisible(false);

            int width = dragged.getWidth();
            int height = dragged.getHeight();

            layeredPane.add(translucentOverlay);
            // The pointer is converted to layered-pane coordinates and moved back by the press
            // offset, so the overlay and the gadget start where the gadget was grabbed.
            SwingUtilities.convertPointFromScreen(point, layeredPane);
            translucentOverlay.setBounds(point.x - offsetX, point.y - offsetY, width, height);
            dragged.setBounds(point.x - offsetX, point.y - offsetY, width, height);
        }
    }

    private void collectDropTargets() {
        componentBounds = new HashMap<Rectangle, GadgetComponent>();
        containerBounds = new HashMap<Rectangle, GadgetContainer>();
        // Only the content pane is walked, so the dragged gadget, held directly in the layered
        // pane, is never recorded as a target.
        JideSwingUtilities.setRecursively(rootPane.getContentPane(), new GadgetCollector(this));
    }

    private void moveDrag(MouseEvent e) {
        // Moves are ignored until startDrag has crossed the threshold and built the overlay.
        if (layeredPane == null || translucentOverlay == null) {
            return;
        }
        Point pt = e.getPoint();
        Component source = (Component) e.getSource();
        SwingUtilities.convertPointToScreen(pt, source);
        Rectangle overBounds = findComponentAt(pt);
        if (overBounds != null) {
            // The placeholder goes before the target when the pointer is in its upper half; for a
            // rectangle at y = 100 with height 80, that means y < 140.
            boolean before = pt.y < overBounds.y + (overBounds.height / 2);
            Component target = componentBounds.get(overBounds);
            // Placement is redone only when the target gadget or the side changes, avoiding
            // relayout on every mouse move.
            if (hoveredComponent != target || insertBefore != before) {
                hoveredComponent = target;
                insertBefore = before;

                // The target's enclosing GadgetContainer is found by an ancestor walk, and the
                // placeholder is inserted beside the target in it.
                GadgetContainer parent = (GadgetContainer) SwingUtilities.getAncestorOfClass(GadgetContainer.class, hoveredComponent);
                if (parent != null) {
                    Container oldParent = this.placeholder.getParent();
                    reinsertChild(parent, hoveredComponent, this.placeholder, before);

                    // The container the placeholder left must lay out and paint again to close its gap.
                    if (oldParent != null && oldParent != parent) {
                        oldParent.invalidate();
                        oldParent.doLayout();
                        oldParent.repaint();
                    }

                    parent.doLayout();
                }
            }
            SwingUtilities.convertPointFromScreen(pt, layeredPane);
            translucentOverlay.setLocation(pt.x - offsetX, pt.y - offsetY);
            draggedComponent.setLocation(pt.x - offsetX, pt.y - offsetY);
        }
        else {
            // With no gadget under the pointer, a container hit puts the placeholder at index 0 of
            // that container. Adding it there also removes it from its old parent.
            Rectangle containerRect = findContainerAt(pt);
            if (containerRect != null) {
                final GadgetContainer gadgetContainer = containerBounds.get(containerRect);
                if (gadgetContainer != null) {
                    Container oldParent = this.placeholder.getParent();
                    gadgetContainer.add(this.placeholder, 0);
                    // Clearing the hovered gadget makes the next gadget hit place the placeholder
                    // again, even at the same gadget and side as before.
                    hoveredComponent = null;
                    if (oldParent != null && oldParent != gadgetContainer) {
                        oldParent.invalidate();
                        oldParent.doLayout();
                        oldParent.repaint();
                    }
                    gadgetContainer.doLayout();
                }

                SwingUtilities.convertPointFromScreen(pt, layeredPane);
                translucentOverlay.setLocation(pt.x - offsetX, pt.y - offsetY);
                draggedComponent.setLocation(pt.x - offsetX, pt.y - offsetY);
            }
            else {
                // Outside every target the placeholder keeps its last slot, and only the overlay
                // and the hidden gadget follow the pointer.
                SwingUtilities.convertPointFromScreen(pt, layeredPane);
                translucentOverlay.setLocation(pt.x - offsetX, pt.y - offsetY);
                draggedComponent.setLocation(pt.x - offsetX, pt.y - offsetY);
            }
        }
    }

    private void drop() {
        // A release that never started a drag does nothing.
        if (!dragging) {
            return;
        }
        rootPane.getLayeredPane().remove(draggedComponent);
        rootPane.getLayeredPane().remove(translucentOverlay);

        // Without a placeholder the gadget is hidden through its manager instead of being placed.
        if (this.placeholder == null) {
            ((GadgetComponent) draggedComponent).getGadget().getGadgetManager().hideGadget((GadgetComponent) draggedComponent);
        }
        else {
            // A placeholder with no parent is also treated as no drop. For example, a palette
            // gadget released before passing over any target has a placeholder that was never
            // added, so the gadget is hidden.
            Container parent = this.placeholder.getParent();
            if (parent != null) {
                // The gadget takes the placeholder's exact index, is shown again, and
                // GADGET_COMPONENT_DROPPED is fired only after the container has laid it out.
                int index = indexOfChild(parent, this.placeholder);
                parent.remove(index);
                draggedComponent.setVisible(true);
                parent.add(draggedComponent, index);
                parent.doLayout();
                Gadget gadget = ((GadgetComponent) draggedComponent).getGadget();
                GadgetEvent gadgetEvent = new GadgetEvent(gadget, GadgetEvent.GADGET_COMPONENT_DROPPED, (GadgetComponent) draggedComponent);
                gadget.getGadgetManager().fireGadgetEvent(gadgetEvent);
            }
            else {
                ((GadgetComponent) draggedComponent).getGadget().getGadgetManager().hideGadget((GadgetComponent) draggedComponent);
            }
        }

        if (rootPane != null) {
            rootPane.getLayeredPane().repaint();
        }
        reset();
    }

    private void cancelDrag() {
        // Escape undoes a drag: the overlay and placeholder are removed, and the gadget goes back
        // to originalParent at originalIndex. A palette-created gadget, which had no original
        // parent, is hidden through its manager.
        if (!dragging) {
            return;
        }
        if (draggedComponent != null) {
            draggedComponent.setVisible(false);
            rootPane.getLayeredPane().remove(draggedComponent);
        }
        rootPane.getLayeredPane().remove(translucentOverlay);

        if (placeholder != null && placeholder.getParent() != null) {
            Container parent = placeholder.getParent();
            parent.remove(indexOfChild(parent, placeholder));
        }
        if (originalParent != null) {
            originalParent.add(draggedComponent, originalIndex);
            draggedComponent.setVisible(true);
            originalParent.doLayout();
        }
        else {
            ((GadgetComponent) draggedComponent).getGadget().getGadgetManager().hideGadget((GadgetComponent) draggedComponent);
        }

        if (rootPane != null) {
            rootPane.getLayeredPane().repaint();
        }
        reset();
    }

    /**
     * Clears every drag field so the next press starts fresh; mouseDragged returns early until a
     * new press sets pressPoint.
     */
    private void reset() {
        rootPane = null;
        placeholder = null;
        translucentOverlay = null;
        hoveredComponent = null;
        draggedComponent = null;
        originalParent = null;
        originalIndex = -1;
        pressPoint = null;
        dragging = false;
        layeredPane = null;
        if (componentBounds != null) {
            componentBounds.clear();
            componentBounds = null;
        }
        if (containerBounds == null) {
            return;
        }
        containerBounds.clear();
        containerBounds = null;
    }
}
