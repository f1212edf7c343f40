/*
 * Sets up the Swing look and feel and a set of JIDE option pane defaults when an instance is
 * constructed. The constructor runs initLaf and then initCustomizer, so the customizer writes its
 * entries after the look and feel and the JIDE extension are installed. Both steps are protected,
 * so a subclass can override either one while the constructor keeps the order.
 */
package com.alee.acaf.gui;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.SystemInfo;

import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Standard initializer for application GUI (Graphical User Interface).
 */
public class AcafGuiInitializer {
    /**
     * Constructor.
     */
    public AcafGuiInitializer() {
        super();

        initLaf();
        initCustomizer();
    }

    /**
     * Initializing LookAndFeel.
     */
    protected void initLaf() {
        // Below JDK 1.5 the user gets a beep and a warning dialog, then the process exits with
        // status 0, so nothing after this check runs on such a runtime.
        if (!SystemInfo.isJdk15Above()) {
            Toolkit.getDefaultToolkit().beep();

            JideOptionPane
                    .showMessageDialog(null,
                            "<HTML><P><FONT COLOR=RED><B>JDK 1.5 or above</FONT><FONT COLOR=BLACK> is required for this application.</FONT></B>",
                            "Acaf Warning", JideOptionPane.WARNING_MESSAGE);

            System.exit(0);
        }

        // These Mac OS X system properties are set before any look and feel is installed; the
        // first moves menu bars into the screen menu bar.
        if (SystemInfo.isMacOSX()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("apple.awt.brushMetalLook", "true");
        }

        // Failures are ignored and the current look and feel stays in use
        try {
            if (SystemInfo.isWindows()) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                // The JIDE extension is installed only after the matching Swing look and feel
                // succeeds. If setLookAndFeel throws, the extension call is skipped as well.
                LookAndFeelFactory.installJideExtension(3);
            } else {
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                LookAndFeelFactory.installJideExtension(4);
            }
        }catch (ClassNotFoundException e) {}
        catch (InstantiationException e) {}
        catch (IllegalAccessException e) {}
        catch (UnsupportedLookAndFeelException e) {}
    }

    /**
     * Initializing components customizer.
     */
    protected void initCustomizer() {
        LookAndFeelFactory.UIDefaultsCustomizer uiDefaultsCustomizer = new LookAndFeelFactory.UIDefaultsCustomizer() {
            public void customize(UIDefaults defaults) {
                defaults.put("OptionPaneUI", "com.jidesoft.plaf.basic.BasicJideOptionPaneUI");
                defaults.put("OptionPane.bannerIcon", JideIconsFactory.getImageIcon("jide/jide50.png"));
                defaults.put("OptionPane.bannerFontSize", 13);
                defaults.put("OptionPane.bannerMaxCharsPerLine", 60);
                defaults.put("OptionPane.buttonAreaBorder", BorderFactory.createEmptyBorder(6, 6, 6, 6));
                defaults.put("OptionPane.buttonOrientation", SwingConstants.RIGHT);
            }
        };
        // The anonymous customizer is invoked directly on the current UIManager defaults instead
        // of being handed to LookAndFeelFactory, so it runs once, here.
        uiDefaultsCustomizer.customize(UIManager.getDefaults());

        // Disabling lightweight popups makes JPopupMenus created later use heavyweight windows.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }
}
