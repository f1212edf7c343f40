package com.jidesoft.dashboard;

import javax.swing.JButton;

/**
 * A button that stands for a gadget: dragged into a GadgetContainer it adds a new component of
 * the gadget there, double clicked it shows the gadget.
 */
public class GadgetPaletteButton extends JButton {
    private final Gadget gadget;

    public GadgetPaletteButton(Gadget gadget) {
        super(gadget.getKey());
        this.gadget = gadget;
        gadget.getGadgetManager().installListeners(this);
    }

    public Gadget getGadget() {
        return gadget;
    }
}
