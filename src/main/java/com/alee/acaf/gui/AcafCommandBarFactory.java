/*
 * Re-exposes a set of JIDE CommandBarFactory factory methods under this class. Each is a static
 * method that forwards its arguments unchanged to the same-named superclass method and returns its
 * result. Static methods are hidden rather than overridden, so calls written against this class
 * resolve here, while calls written against CommandBarFactory bypass it. No state is kept.
 */
package com.alee.acaf.gui;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleSplitButton;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JMenu;

public class AcafCommandBarFactory extends CommandBarFactory {
    /**
     * Creates a button with text and Icon=null.
     *
     * @param text the text of button
     * @return JideButton
     */
    public static JideButton createButton(String text) {
        return CommandBarFactory.createButton(text);
    }

    /**
     * Creates a button with Icon and text="".
     *
     * @param icon the icon
     * @return JideButton
     */
    public static JideButton createButton(Icon icon) {
        return CommandBarFactory.createButton(icon);
    }

    /**
     * This overload puts text and an icon on one button; the single-argument overloads above cover
     * text-only and icon-only buttons.
     */
    public static JideButton createButton(String text, Icon icon) {
        return CommandBarFactory.createButton(text, icon);
    }

    /**
     * The three split-button overloads differ only in whether text, an icon or both are passed
     * through.
     */
    public static JideSplitButton createSplitButton(Icon icon) {
        return CommandBarFactory.createSplitButton(icon);
    }

    public static JideSplitButton createSplitButton(String text) {
        return CommandBarFactory.createSplitButton(text);
    }

    public static JideSplitButton createSplitButton(String text, Icon icon) {
        return CommandBarFactory.createSplitButton(text, icon);
    }

    public static JideToggleSplitButton createToggleSplitButton(String text, Icon icon) {
        return CommandBarFactory.createToggleSplitButton(text, icon);
    }

    public static JideMenu createMenu(Icon icon) {
        return CommandBarFactory.createMenu(icon);
    }

    /**
     * The mnemonic char is passed through as given, with no check that it occurs in the text.
     */
    public static JideMenu createMenu(String text, char mnemonic) {
        return CommandBarFactory.createMenu(text, mnemonic);
    }

    public static JideMenu createMenu(String text, char mnemonic, Icon icon) {
        return CommandBarFactory.createMenu(text, mnemonic, icon);
    }

    public static JComboBox createComboBox(String text) {
        return CommandBarFactory.createComboBox(text);
    }

    /**
     * The ancestor container is handed to the superclass as is; this class adds nothing to the
     * menu or command bar that comes back.
     */
    public static JMenu createLookAndFeelMenu(Container ancestor) {
        return CommandBarFactory.createLookAndFeelMenu(ancestor);
    }

    public static CommandBar createLookAndFeelCommandBar(Container ancestor) {
        return CommandBarFactory.createLookAndFeelCommandBar(ancestor);
    }
}
