package com.jidesoft.dashboard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The component that shows a gadget inside a GadgetContainer: the gadget's key as title above its
 * content.
 */
public class GadgetComponent extends JPanel {
    private final Gadget gadget;

    public GadgetComponent(Gadget gadget, Component content) {
        super(new BorderLayout());
        this.gadget = gadget;
        setBorder(BorderFactory.createTitledBorder(gadget.getKey()));
        add(content, BorderLayout.CENTER);
    }

    public Gadget getGadget() {
        return gadget;
    }
}
