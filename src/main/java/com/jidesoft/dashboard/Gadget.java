package com.jidesoft.dashboard;

import java.awt.Component;
import java.util.function.Supplier;

/**
 * A gadget of a dashboard: it belongs to one GadgetManager and creates the components that show
 * it, each a titled frame around the content its factory makes.
 */
public class Gadget {
    private final GadgetManager gadgetManager;
    private final String key;
    private final Supplier<? extends Component> contentFactory;

    public Gadget(GadgetManager gadgetManager, String key, Supplier<? extends Component> contentFactory) {
        this.gadgetManager = gadgetManager;
        this.key = key;
        this.contentFactory = contentFactory;
    }

    public GadgetManager getGadgetManager() {
        return gadgetManager;
    }

    public String getKey() {
        return key;
    }

    public GadgetComponent createGadgetComponent() {
        return new GadgetComponent(this, contentFactory.get());
    }
}
