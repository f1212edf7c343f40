package com.jidesoft.dashboard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A column of gadget components: each child is laid out at its preferred height and the full
 * width, top to bottom, 6 pixels apart (the gap the drag controller adds to each gadget's
 * bounds).
 */
public class GadgetContainer extends JPanel {
    static final int GAP = 6;

    /**
     * Creates a column and registers it with the manager, whose showGadget may fill it.
     */
    public GadgetContainer(GadgetManager gadgetManager) {
        super(null);
        gadgetManager.addGadgetContainer(this);
    }

    @Override
    public void doLayout() {
        Insets insets = getInsets();
        int y = insets.top;
        int width = getWidth() - insets.left - insets.right;
        for (Component component : getComponents()) {
            int height = component.getPreferredSize().height;
            component.setBounds(insets.left, y, width, height);
            y += height + GAP;
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        Dimension size = new Dimension(0, 0);
        for (Component component : getComponents()) {
            Dimension preferred = component.getPreferredSize();
            size.width = Math.max(size.width, preferred.width);
            size.height += preferred.height + GAP;
        }
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }
}
