package com.jidesoft.dashboard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
        // A press on the frame focuses the column, which stays showing while this is dragged, so
        // the column's key listener hears Escape whatever had the focus.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                getParent().requestFocusInWindow();
            }
        });
    }

    public Gadget getGadget() {
        return gadget;
    }
}
