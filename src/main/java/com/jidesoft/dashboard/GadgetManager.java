package com.jidesoft.dashboard;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Owns the gadget containers of a dashboard: shows and hides gadget components in them, lets
 * gadget components and palette buttons be dragged, and tells its listeners of gadget events.
 */
public class GadgetManager {
    private final List<GadgetContainer> containers = new ArrayList<GadgetContainer>();
    private final List<Consumer<GadgetEvent>> listeners = new ArrayList<Consumer<GadgetEvent>>();
    /**
     * One controller serves every component of the manager, as only one drag runs at a time.
     */
    private final GadgetDragController dragController = new GadgetDragController();

    void addGadgetContainer(GadgetContainer container) {
        containers.add(container);
        // A column takes the focus on a press on one of its gadgets (see GadgetComponent).
        container.addKeyListener(dragController);
    }

    public void addGadgetListener(Consumer<GadgetEvent> listener) {
        listeners.add(listener);
    }

    /**
     * Creates a component of the gadget and puts it at the bottom of the manager's container that
     * holds the fewest components, the first one on a tie.
     */
    public GadgetComponent showGadget(Gadget gadget) {
        GadgetComponent gadgetComponent = gadget.createGadgetComponent();
        installListeners(gadgetComponent);
        GadgetContainer container = containers.get(0);
        for (GadgetContainer candidate : containers) {
            if (candidate.getComponentCount() < container.getComponentCount()) {
                container = candidate;
            }
        }
        container.add(gadgetComponent);
        container.revalidate();
        container.repaint();
        return gadgetComponent;
    }

    /**
     * Takes the gadget component out of its container, if it is in one.
     */
    public void hideGadget(GadgetComponent gadgetComponent) {
        Container parent = gadgetComponent.getParent();
        if (parent != null) {
            parent.remove(gadgetComponent);
            parent.revalidate();
            parent.repaint();
        }
    }

    /**
     * Makes the component draggable (and a palette button double clickable).
     */
    public void installListeners(Component component) {
        component.addMouseListener(dragController);
        component.addMouseMotionListener(dragController);
        component.addKeyListener(dragController);
    }

    public void fireGadgetEvent(GadgetEvent event) {
        for (Consumer<GadgetEvent> listener : new ArrayList<Consumer<GadgetEvent>>(listeners)) {
            listener.accept(event);
        }
    }
}
