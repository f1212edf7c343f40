/*
 * Builds the application's main window on a JIDE docking holder: a localized menu bar, a status
 * bar, a task manager dockable frame, and a master tabbed pane whose first tab wraps the content
 * that was already in the content pane. Other code addresses master tabs by string id through a
 * map from id to current tab index, which adding and removing keep consistent. After construction,
 * callers run postInitialization, which loads the saved layout file and starts a background thread
 * that roughly every half second syncs menu check boxes with the frames and bars actually shown.
 * Closing goes through tryToClose, an optional confirmation, saving the layout back to the same
 * file and the application's own shutdown. Errors are shown in localized option-pane dialogs that
 * carry stack-trace details and a button that opens a report sender window.
 */
package com.alee.acaf.gui;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.AcafConstants;
import com.alee.acaf.gui.reportsender.ReportSenderWindow;
import com.alee.acaf.gui.taskmanager.AcafTaskManagerDockableFrame;
import com.alee.ai18n.DictionaryManager;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.action.DockableBar;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.status.StatusBarItem;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class is a standalone main window for an ACAF application.
 */
public class AcafMainWindow extends DefaultDockableBarDockableHolder
{
    /**
     * Profile key shared by the layout persistence and the dockable bar manager, both set in the
     * constructor.
     */
    private static final String PROFILE_NAME = "Acaf-Main-Window-Profile-Name";
    /**
     * Name under which the toggle-auto-hide-all action saves the layout before hiding every frame
     * and from which it restores that layout on the next toggle.
     */
    private static final String FULL_SCREEN_LAYOUT_PROFILE_NAME = "Acaf-Main-Window-Full-Screen-State";
    /**
     * Passed as the key to the task manager frame's constructor.
     */
    private static final String TASK_MANAGER_DOCKABLE_FRAME_KEY = "Task Manager";
    /**
     * Name under which updateStatusBar and setStatusBarText look up the status item, which they
     * cast to ProgressStatusBarItem before setting its text.
     */
    private static final String STATUS_ITEM_NAME = "Status";

    /**
     * Created in the constructor; cleanUp detaches it and sets it to null, and setStatusBarText
     * returns early in that case.
     */
    private StatusBar statusBar;

    private JMenuBar menuCommandBar;

    private JideMenu fileMenu;
    private JMenuItem exitItem;

    private JideMenu viewMenu;
    private JideMenu toolbarsMenu;
    private JCheckBoxMenuItem statusBarItem;

    private JideMenu settingsMenu;
    private JMenuItem settingsItem;

    private JideMenu windowMenu;
    private JideMenu toolWindowsMenu;
    private JCheckBoxMenuItem toggleAutoHideAllItem;
    private JCheckBoxMenuItem taskManagerItem;

    private JideMenu helpMenu;
    private JMenuItem helpTopicsItem;

    /**
     * Loop condition of the MenuObserver thread; cleanUp clears it so the loop stops once its
     * current pass ends.
     */
    private boolean needMenuUpdate = true;
    /**
     * Milliseconds the observer sleeps per pass and the minimum gap between two menu refreshes.
     */
    private static final long MENU_OBSERVER_UPDATE_INTERVAL = 500;
    /**
     * Value of the observer's time stamp at its last refresh; it starts at zero, so the first pass
     * always refreshes.
     */
    private long lastMenuUpdateTime;
    /**
     * Created and registered in the constructor; the Window menu item and the observer both read
     * its visibility.
     */
    private AcafTaskManagerDockableFrame acafTaskManagerDockableFrame;

    /**
     * Tracks whether the auto-hide-all toggle is in its hidden state; the toggle action flips it,
     * setAutohideAll sets it, and each observer refresh overwrites it with whether no frame is
     * showing.
     */
    private boolean autohideAll;
    /**
     * When true, tryToClose asks the user before shutting down; when false it shuts down at once.
     */
    private boolean confirmApplicationExit = true;
    /**
     * Resolved once when the class is initialized, so the current application and its
     * configuration manager must already exist before this class is first used; the layout file
     * lives in this directory.
     */
    private static final String LOCAL_CONF_PATH =
            AcafApplication.getCurrentApplication().getConfigurationManager().getLocalConfigurationDir().getAbsolutePath();
    /**
     * Maps each master tab id to that tab's current index in masterTabbedPane; addMasterTab,
     * removeMasterTab and shiftTabIndexes keep every stored index equal to the tab's real
     * position.
     */
    private Map<String, Integer> tabMap = new HashMap<String, Integer> ();
    /**
     * Replaces the original content in the content pane; its first tab holds that content under
     * the ID key.
     */
    private JideTabbedPane masterTabbedPane = new JideTabbedPane ();
    public static final String ID = "Alee Archive 3 Main Application tab";

    /**
     * Constructs main window.
     *
     * @throws java.awt.HeadlessException
     */
    public AcafMainWindow () throws HeadlessException
    {
        // The holder's constructor runs first, so getDockingManager and getLayoutPersistence are
        // usable in the steps below.
        super ();
        // Closing the window does nothing by itself; the window adapter routes the close to
        // tryToClose, so the user can cancel and the layout is saved before exit.
        setDefaultCloseOperation ( DO_NOTHING_ON_CLOSE );
        setTitle ( AcafApplication.getCurrentApplication ().getApplicationName () );

        // Uses the same profile key as the dockable bar manager set further down, so frames and
        // bars persist under one name.
        getLayoutPersistence ().setProfileKey ( PROFILE_NAME );

        // various settings
        getDockingManager ().setOutlineMode ( 0 );
        getDockingManager ().setAllowedDockSides ( 15 );
        getDockingManager ().getWorkspace ().setLayout ( new BorderLayout () );

        // Sets option-pane look defaults used by the error and confirmation dialogs built later in
        // this class.
        LookAndFeelFactory.UIDefaultsCustomizer uiDefaultsCustomizer = new LookAndFeelFactory.UIDefaultsCustomizer ()
        {
            public void customize ( UIDefaults defaults )
            {
                // The theme painter may be absent from the defaults; the banner foreground and
                // background colours are then stored as null.
                ThemePainter painter = ( ThemePainter ) defaults.get ( "Theme.painter" );
                defaults.put ( "OptionPaneUI", "com.jidesoft.plaf.basic.BasicJideOptionPaneUI" );
                defaults.put ( "OptionPane.showBanner", Boolean.TRUE );
                defaults.put ( "OptionPane.bannerIcon",
                        IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_MESSAGE_BANNER ) );
                defaults.put ( "OptionPane.bannerIcon", null );
                defaults.put ( "OptionPane.bannerFontSize", new Integer ( 13 ) );
                defaults.put ( "OptionPane.bannerFontStyle", new Integer ( Font.BOLD ) );
                defaults.put ( "OptionPane.bannerMaxCharsPerLine", new Integer ( 60 ) );
                defaults.put ( "OptionPane.bannerForeground", painter != null ? painter.getOptionPaneBannerForeground () : null );
                defaults.put ( "OptionPane.bannerBorder", null );
                defaults.put ( "OptionPane.bannerBackgroundDk", painter != null ? painter.getOptionPaneBannerDk () : null );
                defaults.put ( "OptionPane.bannerBackgroundLt", painter != null ? painter.getOptionPaneBannerLt () : null );
                defaults.put ( "OptionPane.bannerBackgroundDirection", Boolean.TRUE );
                defaults.put ( "OptionPane.bannerBackgroundPaint", null );
                defaults.put ( "OptionPane.buttonAreaBorder", BorderFactory.createEmptyBorder ( 6, 6, 6, 6 ) );
                defaults.put ( "OptionPane.buttonOrientation", new Integer ( SwingConstants.RIGHT ) );
            }
        };

        // Applied directly to the current UIManager defaults, so it affects option panes created
        // from now on.
        uiDefaultsCustomizer.customize ( UIManager.getDefaults () );

        // create task manager
        acafTaskManagerDockableFrame = new AcafTaskManagerDockableFrame ( TASK_MANAGER_DOCKABLE_FRAME_KEY,
                IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_FRAME ) );
        acafTaskManagerDockableFrame.setAvailableButtons ( -1 );
        // The frame is registered before the menu is built, because the Window menu's task manager
        // item and the observer both act on it.
        getDockingManager ().addFrame ( acafTaskManagerDockableFrame );

        // command bar
        menuCommandBar = createMenuCommandBar ();
        // The menu items are created without text here; updateComponentsTitles further down fills
        // in their localized texts.
        setJMenuBar ( menuCommandBar );

        // status bar
        statusBar = createStatusBar ();
        // Appended after whatever the content pane already holds, so attachMainTabbedPane still
        // finds that earlier component at index 0.
        getContentPane ().add ( statusBar, BorderLayout.AFTER_LAST_LINE );

        // other options
        getDockableBarManager ().setProfileKey ( PROFILE_NAME );
        getDockingManager ().setUndoLimit ( 10 );
        getDockingManager ().setAutohideShowingContentHidden ( false );
        // Starts a layout-loading phase that the layout file load in postInitialization completes,
        // so postInitialization must follow construction.
        getDockingManager ().beginLoadLayoutData ();
        getDockingManager ().setInitSplitPriority ( 1 );
        // With frame bounds and state not taken from layout data, loading a layout does not change
        // the main window's own size or state.
        getDockingManager ().setUseFrameBounds ( false );
        getDockingManager ().setUseFrameState ( false );

        // add listener
        addWindowListener ( new AcafMainWindowAdapter () );

        // register components
        updateComponentsTitles ();

        // Runs last so every component the holder and this constructor placed is already in the
        // content pane.
        attachMainTabbedPane ();
    }

    /**
     * Moves the component at index 0 of the content pane into a panel, puts the master tabbed pane
     * in its place, and registers that panel as the first master tab under the ID key and the
     * application name.
     */
    private void attachMainTabbedPane ()
    {
        masterTabbedPane.setTabPlacement ( SwingConstants.TOP );
        // Taken before removal; after removal it is no longer in the content pane and can be
        // reparented into mainTabPanel.
        Component mainComponent = getContentPane ().getComponent ( 0 );
        getContentPane ().remove ( 0 );
        getContentPane ().add ( masterTabbedPane );
        JPanel mainTabPanel = new JPanel ( new BorderLayout () );
        mainTabPanel.add ( mainComponent, BorderLayout.CENTER );
        // The null icon is stored as the tab icon; the returned component is not needed here.
        addMasterTab ( null, AcafApplication.getCurrentApplication ().getApplicationName (), mainTabPanel, AcafMainWindow.getId () );
    }

    /**
     * Adds a tab at the end and records its index under id; an id already in the map first loses
     * its old tab, so each id maps to exactly one tab. Example: with A=0, B=1, C=2, re-adding A
     * removes tab 0, shifts B to 0 and C to 1, and appends the new A at index 2.
     */
    public synchronized Component addMasterTab ( Icon icon, String tabName, Component content, String id )
    {
        if ( tabMap.containsKey ( id ) )
        {
            int index = tabMap.get ( id );
            // The old entry is removed from the map before shifting, so shiftTabIndexes does not
            // also move it.
            masterTabbedPane.removeTabAt ( index );
            tabMap.remove ( id );
            shiftTabIndexes ( index );
        }
        Component c = masterTabbedPane.add ( tabName, content );
        // The new tab is always the last one, so its index is the count minus one.
        masterTabbedPane.setIconAt ( masterTabbedPane.getTabCount () - 1, icon );
        tabMap.put ( id, masterTabbedPane.getTabCount () - 1 );
        return c;
    }

    /**
     * Removes the tab recorded under id and closes the gap in the stored indexes; returns false
     * and changes nothing for an unknown id.
     */
    public synchronized boolean removeMasterTab ( String id )
    {
        if ( tabMap.containsKey ( id ) )
        {
            int index = tabMap.get ( id );
            masterTabbedPane.removeTabAt ( index );
            tabMap.remove ( id );
            shiftTabIndexes ( index );
            return true;
        }
        return false;
    }

    /**
     * Moves stored indexes of tabs that followed a removed tab one position back.
     *
     * @param removedIndex index of the removed tab
     */
    private void shiftTabIndexes ( int removedIndex )
    {
        // Example: after removing index 1, entries at 2 and 3 become 1 and 2 while an entry at 0
        // stays; the removed id must already be out of the map.
        for ( Map.Entry<String, Integer> entry : tabMap.entrySet () )
        {
            if ( entry.getValue () > removedIndex )
            {
                entry.setValue ( entry.getValue () - 1 );
            }
        }
    }

    /**
     * Retitles the tab recorded under id; returns false and leaves the pane unchanged for an
     * unknown id.
     */
    public synchronized boolean setMasterTabTitle ( String id, String title )
    {
        if ( tabMap.containsKey ( id ) )
        {
            masterTabbedPane.setTitleAt ( tabMap.get ( id ), title );
            return true;
        }
        return false;
    }

    /**
     * Sets the icon of the tab recorded under id; returns false and leaves the pane unchanged for
     * an unknown id.
     */
    public synchronized boolean setMasterTabIcon ( String id, Icon icon )
    {
        if ( tabMap.containsKey ( id ) )
        {
            masterTabbedPane.setIconAt ( tabMap.get ( id ), icon );
            return true;
        }
        return false;
    }

    /**
     * Selects the tab recorded under id; returns false and keeps the current selection for an
     * unknown id.
     */
    public synchronized boolean setSelectedMasterTab ( String id )
    {
        if ( tabMap.containsKey ( id ) )
        {
            masterTabbedPane.setSelectedIndex ( tabMap.get ( id ) );
            return true;
        }
        return false;
    }

    public void setTabShape ( int shape )
    {
        masterTabbedPane.setTabShape ( shape );
    }

    /**
     * Second stage of setup: the docking state is restored from disk and the observer thread
     * starts, both after the window is built.
     */
    public void postInitialization ()
    {
        getDockingManager ().setShowGripper ( true );
        // Reads the same file that saveUserProperties writes, so a saved layout comes back on the
        // next start.
        getLayoutPersistence ().loadLayoutDataFromFile ( LOCAL_CONF_PATH + File.separator + "layout_prefs" );

        // The thread runs until cleanUp clears needMenuUpdate.
        AcafApplication.getCurrentApplication ().startThread ( "Acaf-Menu-Observer", new MenuObserver () );
    }

    /**
     * Stops the observer loop, detaches and drops the status bar, then disposes the window.
     */
    private void cleanUp ()
    {
        // Cleared first, so the observer thread ends its loop instead of reading menus of a
        // disposed window.
        needMenuUpdate = false;

        if ( statusBar != null && statusBar.getParent () != null )
        {
            statusBar.getParent ().remove ( statusBar );
            statusBar = null;
        }

        dispose ();

        Lm.setParent ( null );
    }

    /**
     * Creates and initializes menu bar.
     *
     * @return menu bar
     */
    protected JMenuBar createMenuCommandBar ()
    {
        // Builds the five top menus and their actions; texts and mnemonics are set later by
        // updateMenuCommandBar, so any item added here also needs a line there to get a label.
        JMenuBar commandBar = new JMenuBar ();

        // create and populate the menu items
        fileMenu = new JideMenu ();
        exitItem = new JMenuItem ();
        exitItem.setAccelerator ( KeyStroke.getKeyStroke ( KeyEvent.VK_F4, KeyEvent.ALT_MASK ) );
        exitItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // Same path as closing the window, including the optional confirmation.
                tryToClose ();
            }
        } );
        fileMenu.add ( exitItem );

        viewMenu = new JideMenu ();
        toolbarsMenu = new JideMenu ();
        // Hidden while empty; registerDockableBar makes it visible when the first bar is added.
        toolbarsMenu.setVisible ( false );
        statusBarItem = new JCheckBoxMenuItem ();
        // Starts checked because the status bar starts visible.
        statusBarItem.setSelected ( true );
        statusBarItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // Toggles from the status bar's real visibility rather than the check box state,
                // and setStatusBarVisible then resyncs the check box.
                setStatusBarVisible ( !isStatusBarVisible () );
            }
        } );
        viewMenu.add ( toolbarsMenu );
        viewMenu.add ( statusBarItem );

        settingsMenu = new JideMenu ();
        settingsItem = new JMenuItem ();
        settingsItem.setIcon ( IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_MAIN_MENU_SETTINGS ) );
        settingsItem.setAccelerator ( KeyStroke.getKeyStroke ( KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK ) );
        settingsItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                AcafApplication.getCurrentApplication ().showOptionsWindow ();
            }
        } );
        settingsMenu.add ( settingsItem );

        windowMenu = new JideMenu ();
        toolWindowsMenu = new JideMenu ();
        taskManagerItem = new JCheckBoxMenuItem ();
        taskManagerItem.setIcon ( IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_FRAME ) );
        taskManagerItem.setAccelerator ( KeyStroke.getKeyStroke ( KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK ) );
        taskManagerItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // Reads the frame's real visibility and sets the check box to the opposite, so the
                // item follows the frame even if it was out of step.
                boolean visible = acafTaskManagerDockableFrame.isVisible ();
                if ( visible )
                {
                    getDockingManager ().hideFrame ( acafTaskManagerDockableFrame.getKey () );
                }
                else
                {
                    getDockingManager ().showFrame ( acafTaskManagerDockableFrame.getKey () );
                }
                taskManagerItem.setSelected ( !visible );
            }
        } );
        toggleAutoHideAllItem = new JCheckBoxMenuItem ();
        toggleAutoHideAllItem.setIcon ( IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_MAIN_MENU_TOGGLE_AUTO_HIDE_ALL ) );
        toggleAutoHideAllItem.setAccelerator ( KeyStroke.getKeyStroke ( KeyEvent.VK_H, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK ) );
        toggleAutoHideAllItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // The first toggle saves the current layout and then hides every frame; the next
                // restores the saved layout instead of re-showing frames one by one.
                if ( !autohideAll )
                {
                    // Saved before autohideAll so the restore step returns to the arrangement from
                    // just before hiding.
                    getDockingManager ().saveLayoutDataAs ( FULL_SCREEN_LAYOUT_PROFILE_NAME );
                    getDockingManager ().autohideAll ();
                    autohideAll = true;
                }
                else
                {
                    // Turned off again before loading so the restored layout does not change the
                    // main window's own bounds or state.
                    getDockingManager ().setUseFrameBounds ( false );
                    getDockingManager ().setUseFrameState ( false );
                    getDockingManager ().loadLayoutDataFrom ( FULL_SCREEN_LAYOUT_PROFILE_NAME );
                    autohideAll = false;
                }
            }
        } );
        windowMenu.add ( toolWindowsMenu );
        windowMenu.add ( new JSeparator () );
        windowMenu.add ( taskManagerItem );
        windowMenu.add ( new JSeparator () );
        windowMenu.add ( toggleAutoHideAllItem );

        helpMenu = new JideMenu ();
        helpTopicsItem = new JMenuItem ();
        helpTopicsItem.setIcon ( IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_MAIN_MENU_HELP_TOPICS ) );
        helpTopicsItem.setAccelerator ( KeyStroke.getKeyStroke ( KeyEvent.VK_F1, 0 ) );
        helpTopicsItem.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                try
                {
                    // Starts an external process with this command line; a failure to launch
                    // surfaces as an IOException.
                    Runtime.getRuntime ().exec ( "hh.exe help/help.chm" );
                }
                catch ( IOException ex )
                {
                    // The launch error is reported through the application's message handling
                    // instead of being thrown out of the listener.
                    AcafApplication.getCurrentApplication ().showMessage ( ex );
                }
            }
        } );
        helpMenu.add ( helpTopicsItem );

        // The menus appear left to right in this order.
        commandBar.add ( fileMenu );
        commandBar.add ( viewMenu );
        commandBar.add ( settingsMenu );
        commandBar.add ( windowMenu );
        commandBar.add ( helpMenu );

        return commandBar;
    }

    /**
     * Calling this again re-reads every menu text, the task manager frame's titles and the status
     * text from the dictionary manager.
     */
    public void updateComponentsTitles ()
    {
        updateMenuCommandBar ();
        updateAcafTaskManagerDockableFrame ();
        updateStatusBar ();
    }

    /**
     * Each item's text and mnemonic come from one dictionary record key, so the record must exist
     * for every key listed.
     */
    private void updateMenuCommandBar ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        fileMenu.setText ( acafDictionaryManager.getRecord ( "menu.file" ).getText () );
        fileMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.file" ).getMnemonic () );
        exitItem.setText ( acafDictionaryManager.getRecord ( "menu.file.exit" ).getText () );
        exitItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.file.exit" ).getMnemonic () );
        viewMenu.setText ( acafDictionaryManager.getRecord ( "menu.view" ).getText () );
        viewMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.view" ).getMnemonic () );
        toolbarsMenu.setText ( acafDictionaryManager.getRecord ( "menu.view.toolbars" ).getText () );
        toolbarsMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.view.toolbars" ).getMnemonic () );
        statusBarItem.setText ( acafDictionaryManager.getRecord ( "menu.view.statusbar" ).getText () );
        statusBarItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.view.statusbar" ).getMnemonic () );
        settingsMenu.setText ( acafDictionaryManager.getRecord ( "menu.settings" ).getText () );
        settingsMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.settings" ).getMnemonic () );
        settingsItem.setText ( acafDictionaryManager.getRecord ( "menu.settings.settings" ).getText () );
        settingsItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.settings.settings" ).getMnemonic () );
        windowMenu.setText ( acafDictionaryManager.getRecord ( "menu.window" ).getText () );
        windowMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.window" ).getMnemonic () );
        toolWindowsMenu.setText ( acafDictionaryManager.getRecord ( "menu.window.toolwindows" ).getText () );
        toolWindowsMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.window.toolwindows" ).getMnemonic () );
        toggleAutoHideAllItem.setText ( acafDictionaryManager.getRecord ( "menu.window.toggleautohideall" ).getText () );
        toggleAutoHideAllItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.window.toggleautohideall" ).getMnemonic () );
        taskManagerItem.setText ( acafDictionaryManager.getRecord ( "menu.window.taskmanager" ).getText () );
        taskManagerItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.window.taskmanager" ).getMnemonic () );
        helpMenu.setText ( acafDictionaryManager.getRecord ( "menu.help" ).getText () );
        helpMenu.setMnemonic ( acafDictionaryManager.getRecord ( "menu.help" ).getMnemonic () );
        helpTopicsItem.setText ( acafDictionaryManager.getRecord ( "menu.help.helptopics" ).getText () );
        helpTopicsItem.setMnemonic ( acafDictionaryManager.getRecord ( "menu.help.helptopics" ).getMnemonic () );

        // Refreshes the bar's UI after its items' texts and mnemonics have changed.
        menuCommandBar.updateUI ();
    }

    private void updateAcafTaskManagerDockableFrame ()
    {
        acafTaskManagerDockableFrame.updateComponentsTitles ();
    }

    /**
     * Resets the status item to the dictionary's ready text, replacing any status text set before.
     */
    private void updateStatusBar ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();

        ( ( ProgressStatusBarItem ) statusBar.getItemByName ( STATUS_ITEM_NAME ) ).setStatus (
                acafDictionaryManager.get ( "label.statusbar.ready" ) );
    }

    /**
     * Creates and initializes statusbar with progress, memory and resize items.
     *
     * @return statusbar
     */
    protected StatusBar createStatusBar ()
    {
        // The progress item, added with VARY, is the one that takes the remaining width; the
        // memory and resize items are added with FLEXIBLE.
        StatusBar statusBar = new StatusBar ();
        ProgressStatusBarItem progressStatusBarItem = new ProgressStatusBarItem ();
        statusBar.add ( progressStatusBarItem, StatusBar.VARY );
        MemoryStatusBarItem memoryStatusBarItem = new MemoryStatusBarItem ();
        memoryStatusBarItem.setGcIcon ( IconsFactory.getImageIcon ( AcafConstants.class, AcafConstants.ICON_STATUSBAR_GC ) );
        memoryStatusBarItem.setFillColor ( new Color ( 120, 140, 220 ) );
        statusBar.add ( memoryStatusBarItem, StatusBar.FLEXIBLE );
        ResizeStatusBarItem resizeStatusBarItem = new ResizeStatusBarItem ();
        statusBar.add ( resizeStatusBarItem, StatusBar.FLEXIBLE );
        return statusBar;
    }

    /**
     * Reports an unexpected error: its stack trace becomes the dialog details, and the localized
     * message is followed by the error's string form.
     */
    public void showMessage ( Throwable error )
    {
        StringWriter sw = new StringWriter ();
        PrintWriter wr = new PrintWriter ( sw );
        error.printStackTrace ( wr );
        wr.flush ();
        sw.flush ();
        // The writers are flushed and closed before the buffer is read, so the details hold the
        // full stack trace.
        wr.close ();

        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        String title = acafDictionaryManager.get ( "title.error" );
        String message = acafDictionaryManager.get ( "text.unexpectederror" );
        showMessage ( title, message + " " + error, sw.getBuffer ().toString (), JideOptionPane.ERROR_MESSAGE );
    }

    /**
     * Same as the overload above but with caller-supplied title and message; the stack trace still
     * becomes the details text.
     */
    public void showMessage ( String title, String message, Throwable error, int type )
    {
        StringWriter sw = new StringWriter ();
        PrintWriter wr = new PrintWriter ( sw );
        error.printStackTrace ( wr );
        wr.flush ();
        sw.flush ();
        wr.close ();
        showMessage ( title, message, sw.getBuffer ().toString (), type );
    }

    /**
     * Builds the error dialog shared by both overloads; message becomes the pane's title, while
     * the dictionary's click-details hint is the body and details sit in the pane's details area.
     */
    public void showMessage ( String title, String message, String details, int type )
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        String additionalInfo = acafDictionaryManager.get ( "text.clickdetails" );

        JButton sendButton = new JButton ();
        JButton closeButton = new JButton ();
        // Button order sets their order in the dialog: send first, then close.
        Object[] buttons = new Object[]{ sendButton, closeButton };
        final JideOptionPane optionPane = new JideOptionPane ( additionalInfo, type, 3, null, buttons );
        optionPane.setTitle ( message );
        optionPane.setDetails ( details );
        // Parented to this window; the buttons get their actions after creation because the close
        // action needs this dialog reference.
        final JDialog dialog = optionPane.createDialog ( this, title );
        closeButton.setAction ( new AbstractAction ( acafDictionaryManager.getRecord ( "button.close" ).getText () )
        {
            public void actionPerformed ( ActionEvent actionEvent )
            {
                dialog.setVisible ( false );
                dialog.dispose ();
            }
        } );
        char mnemonic = acafDictionaryManager.getRecord ( "button.close" ).getMnemonic ();
        // A record whose mnemonic is zero leaves the button without one.
        if ( mnemonic != 0 )
        {
            closeButton.setMnemonic ( mnemonic );
        }

        sendButton.setAction ( new AbstractAction ( acafDictionaryManager.get ( "button.send" ) )
        {
            public void actionPerformed ( ActionEvent actionEvent )
            {
                // Opens the report sender while the error dialog stays open.
                showReportSenderWindow ();
            }
        } );
        mnemonic = acafDictionaryManager.getRecord ( "button.send" ).getMnemonic ();
        if ( mnemonic != 0 )
        {
            sendButton.setMnemonic ( mnemonic );
        }
        // Packed after both buttons have their actions and labels so the dialog is sized to them.
        dialog.setResizable ( true );
        dialog.pack ();
        dialog.setVisible ( true );
    }

    /**
     * Creates a new report sender window for this frame on every call, centred on screen.
     */
    public void showReportSenderWindow ()
    {
        ReportSenderWindow reportSenderWindow = new ReportSenderWindow ( this );
        JideSwingUtilities.centerWindow ( reportSenderWindow );
        reportSenderWindow.setVisible ( true );
    }

    /**
     * With confirmation enabled, only a YES answer shuts down; any other answer, including
     * dismissing the dialog, leaves the application running.
     */
    public void tryToClose ()
    {
        if ( confirmApplicationExit )
        {
            DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
            int result = JideOptionPane.showConfirmDialog ( this, acafDictionaryManager.get ( "text.mainwindow.confirmexit" ),
                    acafDictionaryManager.get ( "title.mainwnd.confirmexit" ), JideOptionPane.YES_NO_OPTION,
                    JideOptionPane.QUESTION_MESSAGE );

            if ( result == JideOptionPane.YES_OPTION )
            {
                shutdown ();
            }
        }
        else
        {
            shutdown ();
        }
    }

    public void shutdown ()
    {
        if ( getAcafTaskManagerDockableFrame ().haveUnfinishedTasks () )
        {
        }

        // The layout is written before the application shuts down, so the current window
        // arrangement is kept for the next start.
        saveUserProperties ();

        AcafApplication.getCurrentApplication ().shutdown ();
    }

    /**
     * Writes the docking layout to the file postInitialization reads; nothing is written when
     * there is no layout persistence.
     */
    public void saveUserProperties ()
    {
        if ( getLayoutPersistence () != null )
        {
            getLayoutPersistence ().saveLayoutDataToFile ( LOCAL_CONF_PATH + File.separator + "layout_prefs" );
        }
    }

    /**
     * Both managers stop using stored window bounds and state before resetting, so only frames and
     * bars go back to their defaults.
     */
    public void resetLayoutToDefault ()
    {
        getDockingManager ().setUseFrameBounds ( false );
        getDockingManager ().setUseFrameState ( false );
        getDockingManager ().resetToDefault ();
        getDockableBarManager ().setUseFrameBounds ( false );
        getDockableBarManager ().setUseFrameState ( false );
        getDockableBarManager ().resetToDefault ();
    }

    /**
     * Sets status bar text.
     *
     * @param text - status bar text
     */
    public void setStatusBarText ( String text )
    {
        // A null text or a status bar already removed by cleanUp makes this a no-op.
        if ( ( text == null ) || ( statusBar == null ) )
        {
            return;
        }
        ( ( ProgressStatusBarItem ) statusBar.getItemByName ( STATUS_ITEM_NAME ) ).setStatus ( text );
    }

    /**
     * Added with VARY, the same constraint as the progress item.
     */
    public void addStatusBarItem ( StatusBarItem statusBarItem )
    {
        statusBar.add ( statusBarItem, StatusBar.VARY );
    }

    public void addStatusBarSeparator ()
    {
        statusBar.addSeparator ();
    }

    /**
     * Adds the frame to the docking manager and gives it a check box in the Tool Windows menu
     * whose state the observer keeps in step with the frame.
     */
    public void registerDockableWindow ( DockableFrame dockableFrame )
    {
        dockableFrame.setAvailableButtons ( -1 );
        getDockingManager ().addFrame ( dockableFrame );
        final JCheckBoxMenuItem dockableFrameMenuItem = new JCheckBoxMenuItem ( dockableFrame.getTitle (),
                dockableFrame.getFrameIcon () );
        dockableFrameMenuItem.addActionListener ( new ShowDockableFrameListener ( dockableFrame ) );
        // The check box starts from the frame's visibility at the time of registration.
        dockableFrameMenuItem.setSelected ( dockableFrame.isVisible () );
        dockableFrame.addPropertyChangeListener ( new PropertyChangeListener ()
        {
            public void propertyChange ( PropertyChangeEvent evt )
            {
                // Only a title change whose old value was the empty string renames the item; the
                // observer matches items to frames by this text, so it has to equal the frame
                // title for syncing to work.
                if ( evt.getPropertyName ().equals ( "title" ) && evt.getOldValue ().equals ( "" ) )
                {
                    dockableFrameMenuItem.setText ( evt.getNewValue ().toString () );
                }
            }
        } );
        toolWindowsMenu.add ( dockableFrameMenuItem );
    }

    /**
     * Adds the bar and a check box for it to the Toolbars menu, which is made visible from the
     * first bar on.
     */
    public void registerDockableBar ( DockableBar dockableBar )
    {
        getDockableBarManager ().addDockableBar ( dockableBar );
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem ( dockableBar.getTitle () );
        menuItem.addActionListener ( new ShowDockableBarListener ( dockableBar ) );
        menuItem.setSelected ( dockableBar.isVisible () );
        toolbarsMenu.add ( menuItem );
        toolbarsMenu.setVisible ( true );
    }

    /**
     * Routes the window's close request to tryToClose, since the default close operation does
     * nothing.
     */
    private class AcafMainWindowAdapter extends WindowAdapter
    {
        public AcafMainWindowAdapter ()
        {
            super ();
        }

        @Override
        public void windowClosing ( WindowEvent e )
        {
            tryToClose ();
        }
    }

    /**
     * One instance per Tool Windows item; it hides or shows its frame by key and sets the clicked
     * check box, taken from the event source, to the new state.
     */
    private class ShowDockableFrameListener implements ActionListener
    {
        private DockableFrame dockableFrame;

        public ShowDockableFrameListener ( DockableFrame frame )
        {
            dockableFrame = frame;
        }

        public void actionPerformed ( ActionEvent e )
        {
            boolean visible = dockableFrame.isVisible ();
            if ( visible )
            {
                getDockingManager ().hideFrame ( dockableFrame.getKey () );
            }
            else
            {
                getDockingManager ().showFrame ( dockableFrame.getKey () );
            }
            ( ( JCheckBoxMenuItem ) e.getSource () ).setSelected ( !visible );
        }
    }

    /**
     * Same toggle as for frames, but for dockable bars; visibility is read with isShowing, and the
     * clicked item comes from the event source.
     */
    private class ShowDockableBarListener implements ActionListener
    {
        private DockableBar dockableBar;

        public ShowDockableBarListener ( DockableBar dockableBar )
        {
            this.dockableBar = dockableBar;
        }

        public void actionPerformed ( ActionEvent e )
        {
            boolean visible = dockableBar.isShowing ();
            if ( visible )
            {
                getDockableBarManager ().hideDockableBar ( dockableBar.getKey () );
            }
            else
            {
                getDockableBarManager ().showDockableBar ( dockableBar.getKey () );
            }
            ( ( JCheckBoxMenuItem ) e.getSource () ).setSelected ( !visible );
        }
    }

    /**
     * Background loop that keeps the Window and Toolbars menu check boxes and the auto-hide flag
     * in step with the docking state, which can change without going through these menus.
     */
    private class MenuObserver implements Runnable
    {
        public void run ()
        {
            while ( needMenuUpdate )
            {
                // Taken before the sleep, so each pass compares the start of this pass with the
                // start of the last refresh.
                long now = System.currentTimeMillis ();

                try
                {
                    Thread.sleep ( MENU_OBSERVER_UPDATE_INTERVAL );
                }
                catch ( InterruptedException e )
                {
                    // ignored
                }

                // Example: with the last refresh at 1000 and now at 1500, 500 is not greater than
                // the interval and the pass is skipped; at 1501 it refreshes.
                if ( ( now - lastMenuUpdateTime ) > MENU_OBSERVER_UPDATE_INTERVAL )
                {
                    try
                    {
                        // Holds the DockingManager class monitor while reading frames and bars, so
                        // it excludes any other code that locks that same monitor.
                        synchronized ( DockingManager.class )
                        {
                            boolean hasShowingFrames = false;
                            Collection dockableFramesNames = getDockingManager ().getAllFrames ();

                            for ( Object name : dockableFramesNames )
                            {
                                String frameName = ( String ) name;
                                DockableFrame dockableFrame = getDockingManager ().getFrame ( frameName );
                                // Items are matched to frames by comparing their text with the
                                // frame title; every item registerDockableWindow adds to this menu
                                // is a JCheckBoxMenuItem.
                                for ( int i = 0; i < toolWindowsMenu.getItemCount (); i++ )
                                {
                                    JCheckBoxMenuItem item = ( JCheckBoxMenuItem ) toolWindowsMenu.getItem ( i );
                                    if ( item.getText ().equals ( dockableFrame.getTitle () ) )
                                    {
                                        item.setSelected ( dockableFrame.isVisible () );
                                    }
                                }
                                // Any frame that is showing means auto-hide-all is not in effect.
                                if ( dockableFrame.isShowing () )
                                {
                                    hasShowingFrames = true;
                                }
                            }

                            Collection dockableBarsNames = getDockableBarManager ().getAllDockableBarNames ();

                            for ( Object name : dockableBarsNames )
                            {
                                String barName = ( String ) name;
                                DockableBar dockableBar = getDockableBarManager ().getDockableBar ( barName );
                                for ( int i = 0; i < toolbarsMenu.getItemCount (); i++ )
                                {
                                    JCheckBoxMenuItem item = ( JCheckBoxMenuItem ) toolbarsMenu.getItem ( i );
                                    // Bars are matched to Toolbars items by title in the same way
                                    // as frames.
                                    if ( item.getText ().equals ( dockableBar.getTitle () ) )
                                    {
                                        item.setSelected ( dockableBar.isShowing () );
                                    }
                                }
                            }

                            // The check box and the flag are both derived from whether no frame is
                            // showing, so an earlier setAutohideAll value is overwritten here.
                            toggleAutoHideAllItem.setSelected ( !hasShowingFrames );
                            autohideAll = !hasShowingFrames;

                            taskManagerItem.setSelected ( acafTaskManagerDockableFrame.isVisible () );
                        }
                    }
                    catch ( Exception ignored )
                    {
                    }

                    // Reached whether or not the refresh threw, since the catch swallows every
                    // exception; the time stamp is then advanced so the next refresh waits at
                    // least the interval.
                    Thread.yield ();

                    lastMenuUpdateTime = now;
                }
            }
        }
    }

    public JMenuBar getMenuCommandBar ()
    {
        return menuCommandBar;
    }

    public JideMenu getFileMenu ()
    {
        return fileMenu;
    }

    public JideMenu getViewMenu ()
    {
        return viewMenu;
    }

    /**
     * This menu stays hidden until registerDockableBar adds a bar to it.
     */
    public JideMenu getToolbarsMenu ()
    {
        return toolbarsMenu;
    }

    public JideMenu getSettingsMenu ()
    {
        return settingsMenu;
    }

    public JideMenu getWindowMenu ()
    {
        return windowMenu;
    }

    public JideMenu getHelpMenu ()
    {
        return helpMenu;
    }

    public StatusBar getStatusBar ()
    {
        return statusBar;
    }

    public AcafTaskManagerDockableFrame getAcafTaskManagerDockableFrame ()
    {
        return acafTaskManagerDockableFrame;
    }

    public boolean isAutohideAll ()
    {
        return autohideAll;
    }

    /**
     * Changes only the flag, not the layout; the observer's next refresh replaces it with whether
     * no frame is showing.
     */
    public void setAutohideAll ( boolean autohideAll )
    {
        this.autohideAll = autohideAll;
    }

    /**
     * Profile name the auto-hide toggle uses to save and restore the layout.
     */
    public String getFullScreenLayoutProfileName ()
    {
        return FULL_SCREEN_LAYOUT_PROFILE_NAME;
    }

    /**
     * The check box is set from the status bar's resulting visibility, so menu and bar stay in
     * step whichever one triggered the change.
     */
    public void setStatusBarVisible ( boolean visible )
    {
        statusBar.setVisible ( visible );
        statusBarItem.setSelected ( statusBar.isVisible () );
    }

    public boolean isStatusBarVisible ()
    {
        return statusBar.isVisible ();
    }

    public boolean isConfirmApplicationExit ()
    {
        return confirmApplicationExit;
    }

    /**
     * Read by tryToClose on each close request, so a change takes effect on the next close.
     */
    public void setConfirmApplicationExit ( boolean confirmApplicationExit )
    {
        this.confirmApplicationExit = confirmApplicationExit;
    }

    /**
     * attachMainTabbedPane registers the first master tab under this value, so other code can
     * select or retitle that tab through it.
     */
    public static String getId ()
    {
        // The main workspace tab is registered under this value.
        return ID;
    }
}
