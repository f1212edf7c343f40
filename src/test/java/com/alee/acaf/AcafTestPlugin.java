/*
 * Records the plugin lifecycle that the host drives, setting a volatile flag as each callback
 * runs. It keeps every GUI object it registers in fields so that a test can find them later. The
 * constructor publishes the newest instance through a static field, which is how outside code
 * reaches the object the host built. initializeGui reads the current application and its main
 * window, so both must exist before the host calls it. failInThread lets a test raise an uncaught
 * exception inside a thread that the application starts.
 */
package com.alee.acaf;

import com.alee.acaf.gui.AcafMainWindow;
import com.alee.acaf.gui.splashscreen.SplashWindow;
import com.alee.acaf.pluginapi.AcafAbstractPlugin;
import com.alee.acaf.settings.AcafAbstractSettingsPage;
import com.alee.acaf.taskmanager.Task;
import com.jidesoft.action.DockableBar;
import com.jidesoft.docking.DockableFrame;

import java.awt.Window;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * JPF plugin used by AcafApplicationTest: from initializeGui it registers two tool windows on one side, a toolbar,
 * a settings page, a master tab and a task.
 */
public class AcafTestPlugin extends AcafAbstractPlugin
{
    /**
     * Overwritten by each construction, so it refers to the most recently built plugin and stays
     * null until one is built.
     */
    static AcafTestPlugin instance;
    /**
     * Volatile, so a flag set on the thread running a callback is visible to a test reading it
     * from another thread.
     */
    volatile boolean initialized, splashShown, guiInitialized, started, shutDown;
    DockableFrame toolWindow, secondToolWindow;
    DockableBar toolbar;
    AcafAbstractSettingsPage settingsPage;
    Task task;

    public AcafTestPlugin ()
    {
        instance = this;
    }

    public void initialize ()
    {
        initialized = true;
    }

    public void initializeGui ()
    {
        for ( Window window : Window.getWindows () )
        {
            // True if any window is a SplashWindow that is showing at this moment; the |= keeps a
            // true found earlier in the loop from being reset by later windows.
            splashShown |= window instanceof SplashWindow && window.isShowing ();
        }
        AcafApplication application = AcafApplication.getCurrentApplication ();
        AcafMainWindow mainWindow = application.getApplicationMainWindow ();
        toolWindow = new DockableFrame ( "Test tool", null );
        toolWindow.setTitle ( "Test tool" );
        mainWindow.registerDockableWindow ( toolWindow );
        secondToolWindow = new DockableFrame ( "Second tool", null );
        secondToolWindow.setTitle ( "Second tool" );
        mainWindow.registerDockableWindow ( secondToolWindow );
        toolbar = new DockableBar ( "Test toolbar" );
        mainWindow.registerDockableBar ( toolbar );
        // The overrides are empty because the page only has to exist in the settings manager, so
        // lazy initialization, saving and title updates do nothing.
        settingsPage = new AcafAbstractSettingsPage ( "Test page", null )
        {
            public void lazyInitialize ()
            {
            }

            public void saveSettings ()
            {
            }

            public void updateComponentsTitles ()
            {
            }
        };
        application.getApplicationSettingsManager ().addOptionsPage ( settingsPage );
        mainWindow.addMasterTab ( null, "Test tab", new JLabel ( "Test" ), "test.tab" );
        task = new Task ( "test.task", "Test task" )
        {
            protected void runTask () throws Exception
            {
                setTaskProgress ( 30 );
                log ( "working" );
                // After setting progress to 30, the task sleeps for 600000 ms, ten minutes, so it
                // stays running while a test reads its progress and log.
                Thread.sleep ( 600000 );
            }
        };
        mainWindow.getAcafTaskManagerDockableFrame ().addTask ( task );
        // Set last, so it becomes true only if every registration above returned without throwing.
        guiInitialized = true;
    }

    /**
     * Logs a line, then fails in a plugin thread.
     */
    void failInThread ()
    {
        Logger.getLogger ( AcafTestPlugin.class ).info ( "plugin is about to fail" );
        AcafApplication.getCurrentApplication ().startThread ( new Runnable ()
        {
            public void run ()
            {
                // Thrown inside run on the started thread, so it never reaches the caller of
                // failInThread.
                throw new IllegalStateException ( "plugin failure" );
            }
        } );
    }

    public void startup ()
    {
        started = true;
    }

    public boolean willShutdown ()
    {
        // Always agrees, so this plugin never vetoes application shutdown.
        return true;
    }

    public void shutdown ()
    {
        shutDown = true;
    }

    public void autosave ()
    {
    }

    public boolean providesService ()
    {
        // The plugin offers no services: both service flags are false and the interface and
        // implementation getters return null.
        return false;
    }

    public boolean providesServiceForWAN ()
    {
        return false;
    }

    public Class getServicesInterface ()
    {
        return null;
    }

    public Class getServicesImplementationClass ()
    {
        return null;
    }

    public String getPluginInfo ()
    {
        return "Test plugin";
    }
}
