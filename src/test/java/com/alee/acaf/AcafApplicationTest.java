/*
 * Runs the application once, from its own thread, in a temporary home with a generated plugin
 * folder, then checks each user-visible feature through its Swing components. The tests share the
 * static state that start sets (home, window, plugin) and rely on name-ascending order: test4
 * switches the language to English, test6 exits and saves it, and test7 reads it back. Actions are
 * posted to the event dispatch thread, and every expected effect is polled with waitFor rather
 * than assumed after a fixed delay. The find helpers walk component trees by type, exact text,
 * tool tip or a text fragment.
 */
package com.alee.acaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alee.acaf.app.AcafDefaultApplication;
import com.alee.acaf.gui.AcafMainWindow;
import com.alee.acaf.gui.reportsender.ReportSenderWindow;
import com.alee.acaf.gui.taskmanager.AcafTaskManagerDockableFrame;
import com.alee.acaf.gui.taskmanager.TaskInformationWindow;
import com.alee.acaf.gui.taskmanager.TaskManagerTable;
import com.alee.acaf.gui.taskmanager.TaskManagerTableModel;
import com.alee.acaf.logging.AcafAppender;
import com.alee.acaf.settings.AcafSettingsWindow;
import com.alee.acaf.settings.lang.AcafLanguageManager;
import com.alee.acaf.settings.lang.LanguageComboBox;
import com.alee.acaf.settings.lang.LanguageComboBoxElement;
import com.alee.acaf.settings.lang.LanguageFilesTable;
import com.alee.ai18n.Dictionary;
import com.alee.utils.crypto.filescrambler.FileScrambler;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Starts the application once, with a test plugin, and walks its features as a user would, in order:
 * start, plugin, task manager, settings, error report, exit.
 */
@FixMethodOrder ( MethodSorters.NAME_ASCENDING )
public class AcafApplicationTest
{
    // A class rule, so the folder exists before start runs and is deleted after restore; the home,
    // plugin, download and report folders all live inside it for the whole class.
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder ();

    // Captured when the class loads, before start redirects these properties, so restore can put
    // the real values back.
    private static final String USER_HOME = System.getProperty ( "user.home" );
    private static final String USER_DIR = System.getProperty ( "user.dir" );
    private static File home;
    private static AcafMainWindow window;
    private static AcafTestPlugin plugin;
    // Written by the installed security manager's checkExit on whichever thread calls System.exit
    // and read by the test thread while polling, hence volatile; null means no exit has been
    // attempted.
    private static volatile Integer exitStatus;

    @BeforeClass
    public static void start () throws Exception
    {
        home = tmp.getRoot ();
        // Pointing user.home and user.dir at the temporary folder makes the application write its
        // lang folder and layout files there, where test4 and test6 look for them.
        System.setProperty ( "user.home", home.getAbsolutePath () );
        System.setProperty ( "user.dir", home.getAbsolutePath () );
        // The log configuration comes from the test resources; going through toURI gives a usable
        // file path even when the resource URL holds escaped characters.
        System.setProperty ( "acaf.log4j.file", new File ( AcafApplicationTest.class.getResource ( "/conf/log4j.properties" ).toURI () ).getPath () );

        // Both plugin folders are made under one parent, myplugins, and that parent is what
        // --plugins-path names, so both manifests are scanned.
        File pluginFolder = new File ( tmp.newFolder ( "myplugins" ), "test-plugin" );
        pluginFolder.mkdir ();
        // The manifest names AcafTestPlugin as the plugin class; the test later reads the instance
        // the application created through AcafTestPlugin.instance.
        Files.write ( new File ( pluginFolder, "plugin.xml" ).toPath (), ( "<?xml version=\"1.0\" ?>\n" +
                "<!DOCTYPE plugin PUBLIC \"-//JPF//Java Plug-in Manifest 1.0\" \"http://jpf.sourceforge.net/plugin_1_0.dtd\">\n" +
                "<plugin id=\"acaf.test\" version=\"1.0.0\" class=\"" + AcafTestPlugin.class.getName () + "\"/>\n" ).getBytes () );

        File brokenFolder = new File ( pluginFolder.getParentFile (), "broken-plugin" );
        brokenFolder.mkdir ();
        // This manifest names a class that is not on the class path; start-up still has to reach
        // the main window with it present.
        Files.write ( new File ( brokenFolder, "plugin.xml" ).toPath (), ( "<?xml version=\"1.0\" ?>\n" +
                "<!DOCTYPE plugin PUBLIC \"-//JPF//Java Plug-in Manifest 1.0\" \"http://jpf.sourceforge.net/plugin_1_0.dtd\">\n" +
                "<plugin id=\"acaf.broken\" version=\"1.0.0\" class=\"acaf.broken.Missing\"/>\n" ).getBytes () );

        final String[] args = { "--plugins-path=" + pluginFolder.getParent (), "--splash-image=//h:x/splash.png" };
        // main runs on a separate thread so the test thread stays free to find and answer the
        // dialogs that appear during start-up.
        new Thread ( new Runnable ()
        {
            public void run ()
            {
                AcafDefaultApplication.main ( args );
            }
        } ).start ();
        // The splash image path is no URL: that error is shown before the splash exists, and the start goes on
        JideOptionPane error = findInWindows ( JideOptionPane.class, null );
        // The error pane's details carry the exception text, so the class name of the exception is
        // enough to tell this is the splash path failure.
        assertTrue ( String.valueOf ( error.getDetails () ).contains ( "MalformedURLException" ) );
        // The second option closes the pane; test5 uses the first option of the same kind of pane
        // to open the report sender.
        clickLater ( ( JButton ) error.getOptions ()[ 1 ] );
        waitFor ( gone ( SwingUtilities.getWindowAncestor ( error ) ) );
        // A second pane, titled Warning, follows the error and is also dismissed with its second
        // option before start-up can go on.
        JideOptionPane warning = findInWindows ( JideOptionPane.class, null );
        assertEquals ( "Warning", ( ( java.awt.Dialog ) SwingUtilities.getWindowAncestor ( warning ) ).getTitle () );
        clickLater ( ( JButton ) warning.getOptions ()[ 1 ] );
        // Start-up counts as done only when the main window shows and the status bar reads the
        // dictionary's ready text, so the check holds whatever language is active.
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                AcafApplication app = AcafApplication.getCurrentApplication ();
                return app != null && app.getApplicationMainWindow () != null && app.getApplicationMainWindow ().isShowing () &&
                        statusText ().equals ( app.getDictionaryManager ().get ( "label.statusbar.ready" ) );
            }
        } );
        window = AcafApplication.getCurrentApplication ().getApplicationMainWindow ();
        plugin = AcafTestPlugin.instance;
    }

    @AfterClass
    public static void restore ()
    {
        // The application sends thread failures to its error dialog (as test5 shows); clearing the
        // default handler keeps that from reaching code run after this class.
        Thread.setDefaultUncaughtExceptionHandler ( null );
        window.dispose ();
        System.setProperty ( "user.home", USER_HOME );
        System.setProperty ( "user.dir", USER_DIR );
        System.clearProperty ( "acaf.log4j.file" );
    }

    @Test
    public void test1StartShowsRussianMainWindow () throws Exception
    {
        // With a fresh home and no saved language, the first start comes up with Russian menu and
        // status texts; the window title stays the same in both languages.
        assertTrue ( plugin.splashShown );
        assertEquals ( "Application Collective Framework", window.getTitle () );
        assertEquals ( "[Файл, Вид, Настройки, Окно, Справка]", menuTexts ( window.getJMenuBar () ).toString () );
        assertEquals ( "Готово", statusText () );
        // Tab 0 belongs to the application itself; the plugin's own tab is expected at index 1 in
        // test2.
        JideTabbedPane tabs = find ( window.getContentPane (), JideTabbedPane.class, null );
        assertEquals ( "Application Collective Framework", tabs.getTitleAt ( 0 ) );
    }

    @Test
    public void test2PluginIsLoadedAndRegistersItsParts () throws Exception
    {
        // The two init flags are checked directly, while started is polled because it may be set
        // after the main window is ready.
        assertTrue ( plugin.initialized && plugin.guiInitialized );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                return plugin.started;
            }
        } );
        JideTabbedPane tabs = find ( window.getContentPane (), JideTabbedPane.class, null );
        assertEquals ( "Test tab", tabs.getTitleAt ( 1 ) );
        assertTrue ( AcafApplication.getCurrentApplication ().getApplicationSettingsManager ().getSettingsPages ().contains ( plugin.settingsPage ) );
        assertTrue ( taskModel ().getData ().contains ( plugin.task ) );

        // The Window menu's first item is a submenu holding the tool window toggles, found by
        // their text.
        final AbstractButton toolItem = find ( window.getWindowMenu ().getItem ( 0 ), AbstractButton.class, "Test tool" );
        assertTrue ( plugin.toolWindow.isVisible () );
        // onEdt clicks on the event thread and waits for the follow-up events, so the visibility
        // asserts see the finished change.
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                toolItem.doClick ();
            }
        } );
        assertFalse ( plugin.toolWindow.isVisible () );
        assertFalse ( toolItem.isSelected () );

        final AbstractButton toolbarItem = find ( window.getToolbarsMenu (), AbstractButton.class, "Test toolbar" );
        assertTrue ( window.getToolbarsMenu ().isVisible () );
        assertTrue ( plugin.toolbar.isShowing () );
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                toolbarItem.doClick ();
            }
        } );
        assertFalse ( plugin.toolbar.isShowing () );
        // Both toggles are clicked back in one event-thread run, leaving the toolbar and tool
        // window shown as test2b expects.
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                toolbarItem.doClick ();
                toolItem.doClick ();
            }
        } );
        assertTrue ( plugin.toolbar.isShowing () && plugin.toolWindow.isVisible () );
    }

    @Test
    public void test2bToolWindowsOnOneSideAreEachShownAndHiddenFromTheWindowMenu () throws Exception
    {
        // The two tool windows sit on the same side: opening the second hides the first from view
        // (not showing) without closing it, and closing the second shows the first again.
        AbstractButton first = find ( window.getWindowMenu ().getItem ( 0 ), AbstractButton.class, "Test tool" );
        AbstractButton second = find ( window.getWindowMenu ().getItem ( 0 ), AbstractButton.class, "Second tool" );
        assertTrue ( plugin.toolWindow.isVisible () && !plugin.secondToolWindow.isVisible () );

        clickOnEdt ( second );
        assertTrue ( second.isSelected () && plugin.secondToolWindow.isVisible () && plugin.secondToolWindow.isShowing () );
        assertFalse ( plugin.toolWindow.isShowing () );

        clickOnEdt ( second );
        assertFalse ( second.isSelected () || plugin.secondToolWindow.isVisible () );
        assertTrue ( plugin.toolWindow.isShowing () );

        clickOnEdt ( first );
        // After the second is closed, closing the first leaves no tool window open on that side.
        assertFalse ( first.isSelected () || plugin.toolWindow.isVisible () || plugin.secondToolWindow.isVisible () );

        // Opening the second and then the first leaves both open with the first on top, so only
        // the first is showing; the task manager frame stays shown throughout.
        clickOnEdt ( second );
        clickOnEdt ( first );
        assertTrue ( first.isSelected () && plugin.toolWindow.isShowing () && !plugin.secondToolWindow.isShowing () );
        assertTrue ( window.getAcafTaskManagerDockableFrame ().isShowing () );
    }

    @Test
    public void test3TaskManagerShowsKillsLogsAndClears () throws Exception
    {
        final AcafTaskManagerDockableFrame frame = window.getAcafTaskManagerDockableFrame ();
        final TaskManagerTableModel model = taskModel ();
        final int row = model.getData ().indexOf ( plugin.task );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                // Polls until the plugin's task row reads running (the Russian status text) in
                // column 1 and holds 30 in column 2.
                return "Выполняется".equals ( model.getValueAt ( row, 1 ) ) && Integer.valueOf ( 30 ).equals ( model.getValueAt ( row, 2 ) );
            }
        } );

        // The task's row is selected first, so killTask acts on that task.
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                find ( frame, TaskManagerTable.class, null ).setRowSelectionInterval ( row, row );
            }
        } );
        // killTask is posted with later because it opens a confirmation pane that would hold up a
        // waiting event-thread call; answer confirms it with Yes from the test thread.
        later ( new Runnable ()
        {
            public void run ()
            {
                frame.killTask ();
            }
        } );
        answer ( JOptionPane.YES_OPTION );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                // The killed task's status turns to the Russian interrupted text.
                return "Прервана".equals ( model.getValueAt ( row, 1 ) );
            }
        } );

        // Posted for the same reason as killTask; showing then waits for the information window to
        // appear.
        later ( new Runnable ()
        {
            public void run ()
            {
                frame.showTaskInformationWindow ( plugin.task );
            }
        } );
        TaskInformationWindow info = showing ( TaskInformationWindow.class );
        assertEquals ( "Test task", info.getTitle () );
        assertNotNull ( find ( info, JLabel.class, "Прервана" ) );
        clickLater ( find ( info, AbstractButton.class, "Закрыть" ) );
        waitFor ( gone ( info ) );

        onEdt ( new Runnable ()
        {
            public void run ()
            {
                frame.showTaskLogs ( plugin.task );
            }
        } );
        // The log popup is expected to show exactly the text the task logged, one line reading
        // working.
        assertNotNull ( findInWindows ( JTextComponent.class, "working\n" ) );
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                frame.hideTaskLogsPopup ();
            }
        } );

        // This button has no text, so it is found by its tool tip alone; the killed task counts as
        // finished, so clearing leaves an empty model.
        clickLater ( find ( frame, AbstractButton.class, null, "Убрать завершённые задачи" ) );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                return model.getRowCount () == 0;
            }
        } );
    }

    @Test
    public void test4SettingsSwitchLanguageAndManageDictionaries () throws Exception
    {
        // The Settings menu's first item opens the settings window, in Russian at this point.
        clickLater ( window.getSettingsMenu ().getItem ( 0 ) );
        AcafSettingsWindow settings = showing ( AcafSettingsWindow.class );
        assertEquals ( "Настройки", settings.getTitle () );
        final AcafLanguageManager languagePage = AcafApplication.getCurrentApplication ().getApplicationSettingsManager ().getAcafLanguageManager ();
        assertTrue ( languagePage.isShowing () );
        final JList<?> index = find ( settings, JList.class, null );
        // Choosing English and then switching to the plugin's page in one event-thread run checks
        // that a pending change survives leaving its page, shown by Apply staying enabled.
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                select ( languagePage.getLanguageComboBox (), "en" );
                // OK then saves the language page, though another page is open
                index.setSelectedValue ( plugin.settingsPage, false );
            }
        } );
        assertTrue ( plugin.settingsPage.isShowing () );
        assertTrue ( find ( settings, AbstractButton.class, "Применить" ).isEnabled () );
        // After OK the menus, status text and task manager title change to English while the
        // window keeps running.
        clickLater ( find ( settings, AbstractButton.class, "ОК" ) );
        waitFor ( gone ( settings ) );
        assertEquals ( "[File, View, Settings, Window, Help]", menuTexts ( window.getJMenuBar () ).toString () );
        assertEquals ( "Ready", statusText () );
        assertEquals ( "Task manager", window.getAcafTaskManagerDockableFrame ().getTitle () );

        clickLater ( window.getSettingsMenu ().getItem ( 0 ) );
        settings = showing ( AcafSettingsWindow.class );
        assertEquals ( "Settings", settings.getTitle () );

        // A dictionary with a single German entry is written to a downloads folder and added
        // through the Add button and file chooser; the page is expected to copy it to lang under
        // home and grow the language list from 2 to 3.
        File german = new File ( tmp.newFolder ( "downloads" ), "german.ai18n" );
        Dictionary dictionary = new Dictionary ( "German" );
        dictionary.addTranslation ( "menu.file", "de", "Datei" );
        dictionary.saveDictionary ( new FileOutputStream ( german ) );
        clickLater ( find ( languagePage, AbstractButton.class, "Add" ) );
        final JFileChooser chooser = findInWindows ( JFileChooser.class, null );
        chooseLater ( chooser, german );
        final File copy = new File ( home, "lang/german.ai18n" );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                return copy.isFile () && languagePage.getLanguageComboBox ().getItemCount () == 3;
            }
        } );

        final LanguageFilesTable files = find ( languagePage, LanguageFilesTable.class, null );
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                for ( int i = 0; i < files.getRowCount (); i++ )
                {
                    if ( "german.ai18n".equals ( files.getValueAt ( i, 0 ) ) )
                    {
                        files.setRowSelectionInterval ( i, i );
                    }
                }
            }
        } );
        // Posted with later because removing asks for confirmation, which answer then gives.
        later ( new Runnable ()
        {
            public void run ()
            {
                languagePage.removeDictionary ();
            }
        } );
        // After Yes the copied file is gone, the language list is back to 2 entries and the
        // reloaded table has no selected row.
        answer ( JOptionPane.YES_OPTION );
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                // The reloaded table keeps no selection past its rows
                return !copy.exists () && languagePage.getLanguageComboBox ().getItemCount () == 2 && files.getSelectedRow () == -1;
            }
        } );
        // Cancel closes the window without saving; the English choice from the earlier OK stays in
        // effect.
        clickLater ( find ( settings, AbstractButton.class, "Cancel" ) );
        waitFor ( gone ( settings ) );
    }

    @Test
    public void test5PluginThreadFailureOpensErrorDialogAndReportIsSaved () throws Exception
    {
        // The plugin throws an IllegalStateException on a thread of its own; the application is
        // expected to show it in a dialog titled Error.
        plugin.failInThread ();
        JideOptionPane pane = findInWindows ( JideOptionPane.class, null );
        Window errorDialog = SwingUtilities.getWindowAncestor ( pane );
        assertEquals ( "Error", ( ( java.awt.Dialog ) errorDialog ).getTitle () );
        assertTrue ( String.valueOf ( pane.getDetails () ).contains ( "IllegalStateException: plugin failure" ) );

        // The first option opens the report sender, whose text must hold the line the plugin
        // logged just before failing.
        clickLater ( ( JButton ) pane.getOptions ()[ 0 ] );
        ReportSenderWindow report = showing ( ReportSenderWindow.class );
        assertNotNull ( find ( report, JTextComponent.class, null, null, "plugin is about to fail" ) );

        File folder = tmp.newFolder ( "reports" );
        // Save asks for a folder through a file chooser; exactly one package file ending in .br is
        // expected in it afterwards.
        clickLater ( find ( report, AbstractButton.class, "Save" ) );
        chooseLater ( findInWindows ( JFileChooser.class, null ), folder );
        waitFor ( gone ( report ) );
        File[] packages = folder.listFiles ();
        assertEquals ( 1, packages.length );
        assertTrue ( packages[ 0 ].getName ().endsWith ( ".br" ) );

        // The package is passed through a FileScrambler to get a zip whose first entry holds the
        // report XML, with a debugInfo element and the plugin's log line.
        FileScrambler scrambler = new FileScrambler ();
        scrambler.init ( new int[ 8 ] );
        File zip = scrambler.processOutFile ( packages[ 0 ], tmp.newFile () );
        ZipInputStream zis = new ZipInputStream ( Files.newInputStream ( zip.toPath () ) );
        assertNotNull ( zis.getNextEntry () );
        String xml = new String ( zis.readAllBytes (), StandardCharsets.UTF_8 );
        assertTrue ( xml.contains ( "<debugInfo>" ) && xml.contains ( "plugin is about to fail" ) );

        // The error dialog stays open behind the report sender and is dismissed here with its
        // second option.
        clickLater ( ( JButton ) pane.getOptions ()[ 1 ] );
        waitFor ( gone ( errorDialog ) );
    }

    @Test
    public void test5bLogTakesANullMessageAndASnapshotWhileAThreadLogs () throws Exception
    {
        final AcafAppender appender = AcafApplication.getCurrentApplication ().getApplicationLog4jAppender ();
        // A null message must still be recorded: the snapshot ends with the text null and a
        // newline instead of failing.
        Logger.getLogger ( AcafApplicationTest.class ).info ( null );
        appender.createSnapshot ();
        assertTrue ( appender.getSnapshot ().toString ().endsWith ( "null\n" ) );

        // One event is appended 300000 times from another thread while the test thread keeps
        // taking snapshots; the test passes when neither side throws before the logging thread
        // ends.
        final LoggingEvent event = new LoggingEvent ( null, Logger.getRootLogger (), Level.INFO, "busy", null );
        Thread logging = new Thread ( new Runnable ()
        {
            public void run ()
            {
                for ( int i = 0; i < 300000; i++ )
                {
                    appender.doAppend ( event );
                }
            }
        } );
        logging.start ();
        while ( logging.isAlive () )
        {
            appender.createSnapshot ();
        }
    }

    @Test
    public void test6ExitAsksAndSavesLanguageForTheNextStart () throws Exception
    {
        // System.exit is turned into a SecurityException that records the status, so the test JVM
        // keeps running; the empty checkPermission lets every other action through.
        System.setSecurityManager ( new SecurityManager ()
        {
            public void checkPermission ( Permission perm )
            {
            }

            public void checkExit ( int status )
            {
                exitStatus = status;
                throw new SecurityException ( "exit " + status );
            }
        } );
        try
        {
            // The File menu's first item asks before exiting; after No, the half-second pause
            // gives any exit time to happen before checking that none did.
            clickLater ( window.getFileMenu ().getItem ( 0 ) );
            answer ( JOptionPane.NO_OPTION );
            Thread.sleep ( 500 );
            assertTrue ( window.isShowing () );
            assertEquals ( null, exitStatus );

            // After Yes the status must be 0, the plugin must have been shut down and the layout
            // file must exist under the temporary home.
            clickLater ( window.getFileMenu ().getItem ( 0 ) );
            answer ( JOptionPane.YES_OPTION );
            waitFor ( new Callable<Boolean> ()
            {
                public Boolean call ()
                {
                    return exitStatus != null;
                }
            } );
        }
        finally
        {
            // The security manager is removed in finally, so later code can exit normally even
            // when an assert above fails.
            System.setSecurityManager ( null );
        }
        assertEquals ( Integer.valueOf ( 0 ), exitStatus );
        assertTrue ( plugin.shutDown );
        assertTrue ( new File ( home, "acaf/layout_prefs" ).exists () );

        // A new application built in the same home has to read back the English language saved at
        // exit.
        AcafApplication next = new AcafDefaultApplication ( new String[ 0 ] );
        assertEquals ( "en", next.getDictionaryManager ().getCurrentLanguage () );
    }

    @Test
    public void test7ConstructionWithAnOwnHomeAnUnknownOptionOrNoLogConfiguration () throws Exception
    {
        // The language saved at exit is found under the application's id
        assertEquals ( "en", new AcafDefaultApplication ( new String[]{ "--unknown" } ).getDictionaryManager ().getCurrentLanguage () );

        File other = tmp.newFolder ( "other" );
        new File ( other, "plugins" ).mkdir ();
        new File ( home, "plugins" ).mkdir ();
        // An application given its own home folder searches only that folder's plugins directory,
        // though a plugins folder also exists under the test home; the lifecycle hooks are left
        // empty.
        AcafApplication homed = new AcafApplication ( new String[ 0 ], "acaf", "Homed", other )
        {
            public void baseApplicationReady () { }

            public void applicationReady () { }

            public void applicationShutdown () { }
        };
        assertEquals ( "[" + new File ( other, "plugins" ) + "]", homed.getPluginsSearchPath ().toString () );

        // Without a logging configuration the log is still kept for error reports
        System.setProperty ( "acaf.log4j.file", new File ( home, "missing.properties" ).getPath () );
        // The property now names a file that does not exist, yet the appender still keeps logged
        // lines for its snapshots.
        AcafAppender appender = new AcafDefaultApplication ( new String[ 0 ] ).getApplicationLog4jAppender ();
        Logger.getLogger ( AcafApplicationTest.class ).info ( "logged without a configuration" );
        appender.createSnapshot ();
        assertTrue ( appender.getSnapshot ().toString ().contains ( "logged without a configuration" ) );
    }

    // Helpers

    private static String statusText ()
    {
        // The status bar item named Status is a ProgressStatusBarItem; its first JLabel holds the
        // status text the tests compare.
        ProgressStatusBarItem item = ( ProgressStatusBarItem ) AcafApplication.getCurrentApplication ().getApplicationMainWindow ().getStatusBar ().getItemByName ( "Status" );
        return find ( item, JLabel.class, null ).getText ();
    }

    private static TaskManagerTableModel taskModel ()
    {
        return find ( window.getAcafTaskManagerDockableFrame (), TaskManagerTable.class, null ).getTaskManagerTableModel ();
    }

    // The list's toString gives the bracketed, comma-separated form that the menu asserts compare,
    // for example [File, View, Settings, Window, Help].
    private static List<String> menuTexts ( JMenuBar bar )
    {
        List<String> texts = new ArrayList<String> ();
        for ( int i = 0; i < bar.getMenuCount (); i++ )
        {
            texts.add ( bar.getMenu ( i ).getText () );
        }
        return texts;
    }

    // Matches on the language code, not the shown name; with no match the selection is left as it
    // was.
    private static void select ( LanguageComboBox comboBox, String code )
    {
        for ( int i = 0; i < comboBox.getItemCount (); i++ )
        {
            if ( ( ( LanguageComboBoxElement ) comboBox.getItemAt ( i ) ).getLangCode ().equals ( code ) )
            {
                comboBox.setSelectedIndex ( i );
            }
        }
    }

    /**
     * Answers the option pane that is showing or about to show.
     */
    private static void answer ( final int option ) throws Exception
    {
        // The dialog is taken before the value is set, because once the pane closes it can no
        // longer be waited on; setting the pane's value is what closes its dialog.
        final JOptionPane pane = findInWindows ( JOptionPane.class, null );
        Window dialog = SwingUtilities.getWindowAncestor ( pane );
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                pane.setValue ( option );
            }
        } );
        waitFor ( gone ( dialog ) );
    }

    // Sets the file both as the multiple and the single selection, so the chooser returns it
    // whichever mode it is in, then approves.
    private static void chooseLater ( final JFileChooser chooser, final File file )
    {
        later ( new Runnable ()
        {
            public void run ()
            {
                chooser.setSelectedFiles ( new File[]{ file } );
                chooser.setSelectedFile ( file );
                chooser.approveSelection ();
            }
        } );
    }

    // Asserts first so a missing button fails here with a clear cause; the click is posted because
    // it may open a modal dialog that a waiting call could not get past.
    private static void clickLater ( final AbstractButton button )
    {
        assertNotNull ( button );
        later ( new Runnable ()
        {
            public void run ()
            {
                button.doClick ();
            }
        } );
    }

    private static void clickOnEdt ( final AbstractButton button ) throws Exception
    {
        onEdt ( new Runnable ()
        {
            public void run ()
            {
                button.doClick ();
            }
        } );
    }

    private static void later ( Runnable runnable )
    {
        SwingUtilities.invokeLater ( runnable );
    }

    // After the action, the pause and the empty waiting call let events the action posted in the
    // meantime run before the caller asserts.
    private static void onEdt ( Runnable runnable ) throws Exception
    {
        SwingUtilities.invokeAndWait ( runnable );
        Thread.sleep ( 200 );
        SwingUtilities.invokeAndWait ( new Runnable ()
        {
            public void run ()
            {
            }
        } );
    }

    // Checks the condition before each pause, so a condition already true returns at once; after
    // 200 tries of 100 ms, about 20 seconds, it fails with Timed out.
    private static void waitFor ( Callable<Boolean> condition ) throws Exception
    {
        for ( int i = 0; i < 200; i++ )
        {
            if ( Boolean.TRUE.equals ( condition.call () ) )
            {
                return;
            }
            Thread.sleep ( 100 );
        }
        throw new AssertionError ( "Timed out" );
    }

    private static Callable<Boolean> gone ( final Window window )
    {
        return new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                return !window.isShowing ();
            }
        };
    }

    // Returns the first showing window of the type; the list carries the result out of the
    // anonymous callable, which cannot assign a local.
    private static <T extends Window> T showing ( final Class<T> type ) throws Exception
    {
        final List<T> found = new ArrayList<T> ();
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                for ( Window w : Window.getWindows () )
                {
                    if ( type.isInstance ( w ) && w.isShowing () )
                    {
                        found.add ( type.cast ( w ) );
                        return true;
                    }
                }
                return false;
            }
        } );
        return found.get ( 0 );
    }

    // Searches only showing windows and accepts only a showing component, so panes left in closed
    // dialogs are skipped.
    private static <T extends Component> T findInWindows ( final Class<T> type, final String text ) throws Exception
    {
        final List<T> found = new ArrayList<T> ();
        waitFor ( new Callable<Boolean> ()
        {
            public Boolean call ()
            {
                for ( Window w : Window.getWindows () )
                {
                    T c = w.isShowing () ? find ( w, type, text ) : null;
                    if ( c != null && c.isShowing () )
                    {
                        found.add ( c );
                        return true;
                    }
                }
                return false;
            }
        } );
        return found.get ( 0 );
    }

    private static <T extends Component> T find ( Component root, Class<T> type, String text )
    {
        return find ( root, type, text, null, null );
    }

    private static <T extends Component> T find ( Component root, Class<T> type, String text, String toolTip )
    {
        return find ( root, type, text, toolTip, null );
    }

    /**
     * Depth-first search for a component of the type, with the exact text, tool tip or a text that
     * contains the fragment, where given.
     */
    private static <T extends Component> T find ( Component root, Class<T> type, String text, String toolTip, String fragment )
    {
        if ( type.isInstance ( root ) )
        {
            // Only buttons, labels and text components have a text here; for any other type own is
            // null, so a search by text or fragment never matches them.
            String own = root instanceof AbstractButton ? ( ( AbstractButton ) root ).getText () :
                    root instanceof JLabel ? ( ( JLabel ) root ).getText () :
                    root instanceof JTextComponent ? ( ( JTextComponent ) root ).getText () : null;
            String tip = root instanceof javax.swing.JComponent ? ( ( javax.swing.JComponent ) root ).getToolTipText () : null;
            // Each given criterion must hold and null ones are ignored; for example a null text
            // with a tool tip matches the first button carrying that tool tip.
            if ( ( text == null || text.equals ( own ) ) && ( toolTip == null || toolTip.equals ( tip ) ) &&
                    ( fragment == null || ( own != null && own.contains ( fragment ) ) ) )
            {
                return type.cast ( root );
            }
        }
        // A JMenu keeps its items in a popup, not as its own children, so getMenuComponents is
        // used to reach them.
        Component[] children = root instanceof JMenu ? ( ( JMenu ) root ).getMenuComponents () :
                root instanceof Container ? ( ( Container ) root ).getComponents () : new Component[ 0 ];
        for ( Component child : children )
        {
            T c = find ( child, type, text, toolTip, fragment );
            if ( c != null )
            {
                return c;
            }
        }
        return null;
    }
}
