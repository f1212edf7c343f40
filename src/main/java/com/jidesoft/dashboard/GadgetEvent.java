package com.jidesoft.dashboard;

import java.awt.AWTEvent;

/**
 * Tells a GadgetManager's listeners what happened to a component of a gadget; the gadget is the
 * source.
 */
public class GadgetEvent extends AWTEvent {
    /**
     * A dragged gadget component was dropped into a container.
     */
    public static final int GADGET_COMPONENT_DROPPED = 8301;
    /**
     * A drag from a palette button created a new gadget component.
     */
    public static final int GADGET_COMPONENT_CREATED = 8303;

    private final GadgetComponent gadgetComponent;

    public GadgetEvent(Gadget gadget, int id, GadgetComponent gadgetComponent) {
        super(gadget, id);
        this.gadgetComponent = gadgetComponent;
    }

    public Gadget getGadget() {
        return (Gadget) getSource();
    }

    public GadgetComponent getGadgetComponent() {
        return gadgetComponent;
    }
}
