/*
 * Stand-in (stubs/) for the library's command bar factory: only the static builders this
 * project calls.
 */
package com.jidesoft.action;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleSplitButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static builders that wrap a text, icon or mnemonic in plain buttons, split buttons, menus and
 * combo boxes, plus a look and feel menu and command bar whose items install the chosen look and
 * feel and then refresh the window around the given container.
 */
public class CommandBarFactory
{
    public static JideButton createButton ( String text )
    {
        return new JideButton ( text );
    }

    public static JideButton createButton ( Icon icon )
    {
        return new JideButton ( "", icon );
    }

    public static JideButton createButton ( String text, Icon icon )
    {
        return new JideButton ( text, icon );
    }

    public static JideSplitButton createSplitButton ( Icon icon )
    {
        return new JideSplitButton ( "", icon );
    }

    public static JideSplitButton createSplitButton ( String text )
    {
        return new JideSplitButton ( text, null );
    }

    public static JideSplitButton createSplitButton ( String text, Icon icon )
    {
        return new JideSplitButton ( text, icon );
    }

    public static JideToggleSplitButton createToggleSplitButton ( String text, Icon icon )
    {
        return new JideToggleSplitButton ( text, icon );
    }

    public static JideMenu createMenu ( Icon icon )
    {
        JideMenu menu = new JideMenu ();
        menu.setIcon ( icon );
        return menu;
    }

    public static JideMenu createMenu ( String text, char mnemonic )
    {
        return createMenu ( text, mnemonic, null );
    }

    public static JideMenu createMenu ( String text, char mnemonic, Icon icon )
    {
        JideMenu menu = new JideMenu ( text );
        menu.setMnemonic ( mnemonic );
        menu.setIcon ( icon );
        return menu;
    }

    /**
     * @param text the name and tooltip of the combo box
     */
    public static JComboBox createComboBox ( String text )
    {
        JComboBox comboBox = new JComboBox ();
        comboBox.setName ( text );
        comboBox.setToolTipText ( text );
        comboBox.setMaximumSize ( comboBox.getPreferredSize () );
        return comboBox;
    }

    /**
     * A menu listing the installed look and feels; choosing one installs it and updates the
     * ancestor's window.
     */
    public static JMenu createLookAndFeelMenu ( final Container ancestor )
    {
        JMenu menu = new JMenu ( "Look and Feel" );
        ButtonGroup group = new ButtonGroup ();
        for ( final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels () )
        {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem ( info.getName () );
            item.setSelected ( info.getClassName ().equals ( UIManager.getLookAndFeel ().getClass ().getName () ) );
            item.addActionListener ( new ActionListener ()
            {
                public void actionPerformed ( ActionEvent e )
                {
                    switchLookAndFeel ( info.getClassName (), ancestor );
                }
            } );
            group.add ( item );
            menu.add ( item );
        }
        return menu;
    }

    /**
     * A command bar with a combo box of the installed look and feels; choosing one installs it
     * and updates the ancestor's window.
     */
    public static CommandBar createLookAndFeelCommandBar ( final Container ancestor )
    {
        CommandBar bar = new CommandBar ( "Look and Feel" );
        final UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels ();
        final JComboBox comboBox = createComboBox ( "Look and Feel" );
        for ( UIManager.LookAndFeelInfo info : infos )
        {
            comboBox.addItem ( info.getName () );
            if ( info.getClassName ().equals ( UIManager.getLookAndFeel ().getClass ().getName () ) )
            {
                comboBox.setSelectedItem ( info.getName () );
            }
        }
        comboBox.setMaximumSize ( comboBox.getPreferredSize () );
        comboBox.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                switchLookAndFeel ( infos[ comboBox.getSelectedIndex () ].getClassName (), ancestor );
            }
        } );
        bar.add ( comboBox );
        return bar;
    }

    private static void switchLookAndFeel ( String className, Container ancestor )
    {
        try
        {
            UIManager.setLookAndFeel ( className );
        }
        catch ( Exception e )
        {
            throw new IllegalStateException ( "Cannot install look and feel " + className, e );
        }
        Window window = SwingUtilities.getWindowAncestor ( ancestor );
        Component top = ancestor instanceof Window || window == null ? ancestor : window;
        SwingUtilities.updateComponentTreeUI ( top );
    }
}
