/*
 * Abstract base for a desktop application that builds its runtime in the constructor and then
 * starts plugins from startApplication. The constructor picks the home folder and calls init,
 * which sets the static current instance and then sets up configuration, Log4J, error handlers,
 * the saved local configuration, plugin search paths, dictionaries and GUI defaults, in that
 * order. startApplication creates the main window and splash, asks the plugin manager for plugins,
 * builds each plugin's GUI, starts each on its own thread, shows the window and blocks until it is
 * hidden. shutdown asks the registered listeners first, any of which can veto, then runs the
 * subclass hook, stops the plugins, saves the configuration and exits. Subclasses supply the three
 * abstract hooks, which are called at fixed points in these sequences.
 */
package com.alee.acaf;

import com.alee.acaf.app.AcafErrorHandler;
import com.alee.acaf.app.CommandLineParameters;
import com.alee.acaf.confmanager.ConfigurationManager;
import com.alee.acaf.gui.AcafGuiInitializer;
import com.alee.acaf.gui.AcafMainWindow;
import com.alee.acaf.gui.splashscreen.SplashWindow;
import com.alee.acaf.logging.AcafAppender;
import com.alee.acaf.pluginapi.AcafPluggable;
import com.alee.acaf.pluginapi.AcafPluginManager;
import com.alee.acaf.pluginapi.PluginInitializationError;
import com.alee.acaf.settings.AcafConfiguration;
import com.alee.acaf.settings.AcafSettingsManager;
import com.alee.acaf.settings.lang.AcafLanguageManager;
import com.alee.ai18n.Dictionary;
import com.alee.ai18n.DictionaryManager;
import com.alee.ai18n.InvalidDictionaryFileException;
import com.alee.ai18n.LanguageEventListener;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.commons.cli.ParseException;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * Default ACAF application class.
 */
public abstract class AcafApplication {

    /**
     * Only the initial value of applicationName; the constructor always overwrites it with the
     * appName argument.
     */
    public static final String DEFAULT_APPLICATION_NAME = "AcafApplication";

    public static final String DEFAULT_APPLICATION_TITLE = "AcafApplication";

    /**
     * Folder under the application home whose dictionaries are attached after the bundled standard
     * one.
     */
    public static final String LANG_FILES_DIRECTORY_NAME = "lang";

    /**
     * Created lazily by getLoggingThreadGroup and shared by every thread that startThread
     * launches.
     */
    private static ThreadGroup loggingThreadGroup;

    /**
     * Set by init, so it refers to the most recently constructed instance; shutdown and the thread
     * group's handler reach the application through it.
     */
    private static AcafApplication currentAcafApplication;

    private File applicationHome;

    private AcafPluginManager pluginManager;

    private AcafMainWindow applicationMainWindow;

    private CommandLineParameters applicationParameters;

    /**
     * Filled by setupPluginsSearchPaths in this order: home "plugins", home "plugin", the two Mac
     * folders, then command line folders; duplicates are not removed.
     */
    private ArrayList<File> pluginsSearchPath = new ArrayList<File>();

    // The plugins that getPlugin returned an instance for; the others are passed over after its warning
    private List<String> activePlugins = new ArrayList<String> ();

    /**
     * Stays null until startApplication, which is why each showMessage variant checks it before
     * hiding the splash.
     */
    private SplashWindow splashWindow;

    /**
     * Created only in startApplication, so showOptionsWindow and the language listener depend on
     * that call having run.
     */
    private AcafSettingsManager applicationSettingsManager;

    private DictionaryManager dictionaryManager;

    /**
     * Loaded during init, read for the start-up language and written back by
     * saveLocalAcafConfiguration.
     */
    private AcafConfiguration localAcafConfiguration;

    private ConfigurationManager configurationManager;

    /**
     * Changed only through the synchronized add and remove methods, which keep each listener at
     * most once.
     */
    private List<ApplicationShutdownListener> shutdownListeners = new ArrayList<ApplicationShutdownListener> (10);

    /**
     * The random value is replaced in the constructor by appId, even when that argument is null.
     */
    private String applicationId = UUID.randomUUID ().toString ();

    private String applicationName = DEFAULT_APPLICATION_NAME;

    /**
     * Created in initLogSubsystem; every showMessage call asks it for a snapshot first.
     */
    private AcafAppender applicationLog4jAppender;

    /**
     * Value "none" skips installing the handlers; "console" prints uncaught exceptions instead of
     * showing them.
     */
    public static final String ACAF_ERRHANDLER_PROPERTY = "com.alee.acaf.errhandler";

    public static final String ACAF_SKIPLAF_PROPERTY = "com.alee.acaf.skiplaf";

    public static final String ACAF_LAFCATCHER_PROPERTY = "com.alee.acaf.lafcatcher.disable";

    /**
     * Constructs new ACAF application.
     *
     * @param args     command line parameters
     * @param appId    application identifier
     * @param appName  application name
     */
    public AcafApplication ( final String[] args, final String appId, final String appName )
    {
        // 1. Get application home directory
        this ( args, appId, appName, new File ( System.getProperty ( "user.dir" ) ) );
    }

    /**
     * Constructs new ACAF application.
     * In case of incorrect appHome it will use parent folder instead.
     *
     * @param args     command line parameters
     * @param appId    application identifier
     * @param appName  application name
     * @param appHome  application home directory
     */
    public AcafApplication ( final String[] args, final String appId, final String appName, final File appHome )
    {
        // 0. get command line parameters
        setApplicationId ( appId );
        // Id and name are set before init so the ConfigurationManager is keyed by the given id.
        setApplicationName ( appName );
        try
        {
            // If parsing fails, the error is printed and the parameters stay null, so no option
            // is applied.
            applicationParameters = new CommandLineParameters ( args );
        }
        catch ( ParseException e )
        {
            e.printStackTrace ();
        }

        // A file or a missing path falls back to its parent; for example "/opt/app/app.jar" gives
        // home "/opt/app".
        if ( appHome.isDirectory () )
        {
            applicationHome = appHome;
        }
        else
        {
            applicationHome = appHome.getParentFile ();
        }

        // The plugin search paths and the lang folder are resolved against the home chosen above.
        init ();
    }

    /**
     * Returns application home directory.
     *
     * @return application home directory
     */
    public File getApplicationHome ()
    {
        return applicationHome;
    }

    /**
     * Returns application identifier.
     *
     * @return application identifier
     */
    public String getApplicationId ()
    {
        return applicationId;
    }

    /**
     * Sets application identifier.
     *
     * @param applicationId application identifier
     */
    public void setApplicationId ( final String applicationId )
    {
        this.applicationId = applicationId;
    }

    /**
     * Returns application name.
     *
     * @return application name
     */
    public String getApplicationName ()
    {
        return applicationName;
    }

    /**
     * Sets application name.
     *
     * @param applicationName application name
     */
    public void setApplicationName ( final String applicationName )
    {
        this.applicationName = applicationName;
    }

    /**
     * Returns application command line parameters.
     *
     * @return application command line parameters
     */
    public CommandLineParameters getApplicationParameters ()
    {
        return applicationParameters;
    }

    /**
     * Returns list of paths to search for plugins in.
     *
     * @return list of paths to search for plugins in
     */
    public ArrayList<File> getPluginsSearchPath ()
    {
        // Returns the live list, so additions made here are used by the later loadPlugins call.
        return pluginsSearchPath;
    }

    /**
     * Starts application.
     */
    public void startApplication ()
    {
        // With no image, a splash image is used only if the command line option supplies one.
        startApplication ( null );
    }

    /**
     * Starts application.
     *
     * @param image splash screen image
     */
    public void startApplication ( final ImageIcon image )
    {
        // Startup plugins and initialize gui
        System.out.println ( "Starting plugins..." );
        // Created first because it owns the splash window and is the target of every showMessage
        // call.
        applicationMainWindow = new AcafMainWindow ();
        ImageIcon splashImage;
        // The option value is prefixed with "file:", so "img/s.png" becomes "file:img/s.png"; a
        // malformed URL is reported and the image argument is used instead.
        if ( applicationParameters != null && applicationParameters.hasOption ( CommandLineParameters.OPTION_SPLASH_IMAGE ) )
        {
            try
            {
                URL splashImageURL = new URL ( "file:" + applicationParameters.getOptionValue ( CommandLineParameters.OPTION_SPLASH_IMAGE ) );
                splashImage = new ImageIcon ( splashImageURL );
            }
            catch ( MalformedURLException e )
            {
                showMessage ( e );
                splashImage = image;
            }
        }
        else
        {
            splashImage = image;
        }
        splashWindow = new SplashWindow ( applicationMainWindow, splashImage );
        splashWindow.showSplash ();
        // The dictionary is already usable here because init ran inside the constructor.
        splashWindow.updateSplash ( 0, getDictionaryManager ().get ( "label.splashscreen.loadinglocalsettings" ) );

        // Local configuration
        applicationSettingsManager = new AcafSettingsManager ();
        // The settings manager exists before the hook, so a subclass can use it; plugins are not
        // yet loaded.
        baseApplicationReady ();

        // Loading plugins
        loadPlugins ();
        // Each plugin adds 100/count to the progress; with 4 plugins the bar reads 25, 50, 75 and
        // 100, and with none the loop does not run.
        int pluginsCount = pluginManager.getPluginsList ().size ();
        float progress = 0;
        for ( final String plugin : pluginManager.getPluginsList () )
        {
            // A null instance still advances the bar but is skipped and never added to
            // activePlugins, so it is neither started nor shut down.
            final AcafPluggable pluginInstance = pluginManager.getPlugin ( plugin );
            progress += 100f / pluginsCount;
            splashWindow.updateSplash ( new Float ( progress ).intValue (),
                    getDictionaryManager ().get ( "label.splashscreen.loadingplugin" ) + ( pluginInstance != null ? pluginInstance.getPluginInfo () : plugin ) );
            if ( pluginInstance == null )
            {
                continue;
            }
            activePlugins.add ( plugin );
            System.out.println ( "Initializing plugin " + plugin );
            try
            {
                pluginInstance.initializeGui ();
            }
            catch ( PluginInitializationError pluginInitializationError )
            {
                // A plugin whose GUI setup throws stays in activePlugins, so it is still started
                // and later shut down.
                System.err.println ( "Failed to initialize plugin " + plugin + " : " + pluginInitializationError.getMessage () );
            }
        }

        applicationMainWindow.postInitialization ();

        // Finishing loading and showing main ACAF gui
        splashWindow.hideSplash ();

        // Plugins startup
        for ( final String plugin : activePlugins )
        {
            // Each plugin's startup runs on a plain thread outside the logging thread group, so
            // its exceptions reach the default handler; the instance is fetched again by name.
            new Thread ( new Runnable ()
            {
                public void run ()
                {
                    AcafPluggable pluginInstance = pluginManager.getPlugin ( plugin );
                    pluginInstance.startup ();
                }
            } ).start ();
            try
            {
                // Starts are staggered by 150 ms, so 4 plugins delay showing the window by about
                // 600 ms; an interrupt only shortens the wait.
                Thread.sleep ( 150 );
            }
            catch ( InterruptedException e )
            {
                /* nothing */
            }
        }

        applicationMainWindow.setVisible ( true );
        applicationMainWindow.toFront ();
        applicationMainWindow.setStatusBarText ( dictionaryManager.get ( "label.statusbar.ready" ) );

        // Runs once the window is visible and the startup threads are launched, not necessarily
        // finished.
        applicationReady ();

        // Blocks the caller, checking every 3 seconds, until the window is hidden; any throwable
        // during the wait is shown and ends the loop.
        while ( applicationMainWindow.isVisible () )
        {
            try
            {
                Thread.yield ();
                Thread.sleep ( 3000 );
            }
            catch ( Throwable e )
            {
                showMessage ( e );
                break;
            }
        }
    }

    /**
     * This method gets called once the base application is set up, before plugins are loaded.
     */
    public abstract void baseApplicationReady ();

    /**
     * This method gets called at the end of the startApplication method.
     */
    public abstract void applicationReady ();

    /**
     * This method gets called on application shutdown.
     */
    public abstract void applicationShutdown ();

    /**
     * Shuts down application.
     */
    public void shutdown ()
    {
        try
        {
            // Listeners come first so that a veto returns before the subclass hook, plugin
            // shutdown or saving runs.
            notifyOnApplicationBeingClosed ();
            applicationShutdown ();
            shutdownPlugins ();
            // Saving goes through the static current instance, the one init last registered.
            getCurrentApplication ().saveLocalAcafConfiguration ();
        }
        catch ( ApplicationCloseVetoException closeVeto )
        {
            return;
        }
        // Reached only without a veto; any other exception from the steps above propagates and
        // skips the exit.
        System.exit ( 0 );
    }

    /**
     * Notifies every shutdown listener on application close request.
     *
     * @throws com.alee.acaf.ApplicationCloseVetoException if any of listeners veto application close
     */
    private void notifyOnApplicationBeingClosed () throws ApplicationCloseVetoException
    {
        // The unmodifiable view wraps the same list; the first listener that throws a veto ends
        // the loop and later listeners are not asked.
        final Collection<ApplicationShutdownListener> hooks = Collections.unmodifiableCollection ( shutdownListeners );
        for ( final ApplicationShutdownListener hook : hooks )
        {
            hook.applicationGoingToClose ();
        }
    }

    /**
     * Shuts down all plugins.
     */
    public void shutdownPlugins ()
    {
        // Only plugins that returned an instance at start-up, in the same order they were started.
        for ( final String plugin : activePlugins )
        {
            AcafPluggable pluginInstance = pluginManager.getPlugin ( plugin );
            pluginInstance.shutdown ();
        }
    }

    /**
     * Needs the appender from init and the main window from startApplication.
     */
    public void showMessage ( final Throwable err )
    {
        // Takes a log snapshot before showing the error, and hides the splash, if it is already
        // made, so the dialog is not covered by it.
        applicationLog4jAppender.createSnapshot ();
        if ( splashWindow != null && splashWindow.isVisible () )
        {
            splashWindow.hideSplash ();
        }
        applicationMainWindow.showMessage ( err );
    }

    /**
     * Same sequence as the other variants, passing the error object on to the window's dialog.
     */
    public void showMessage ( final String title, final String message, final Throwable error, final int type )
    {
        applicationLog4jAppender.createSnapshot ();
        if ( splashWindow != null && splashWindow.isVisible () )
        {
            splashWindow.hideSplash ();
        }
        applicationMainWindow.showMessage ( title, message, error, type );
    }

    /**
     * Same sequence, but passes the details as text instead of an exception.
     */
    public void showMessage ( final String title, final String message, final String details, final int type )
    {
        applicationLog4jAppender.createSnapshot ();
        if ( splashWindow != null && splashWindow.isVisible () )
        {
            splashWindow.hideSplash ();
        }
        applicationMainWindow.showMessage ( title, message, details, type );
    }

    /**
     * The order matters: the current instance is set before the error handlers can use it,
     * configuration precedes the local config load, the local config supplies the language for
     * i18n, and the home folder is set before search paths are built.
     */
    protected void init ()
    {
        currentAcafApplication = this;

        applyCmdLineParameters ();

        // Initializing configuration and log subsystems
        initConfigurationSubsystem ();
        initLogSubsystem ();

        // Enabling error handlers
        initErrorHandlers ();

        // Load local ACAF configuration
        loadLocalAcafConfiguration ();

        // Setup plugins search paths
        setupPluginsSearchPaths ();

        // Initialize internationalization subsystem
        initI18NSubsystem ();

        // Initialize GUI subsystem
        initGuiSubsystem ();
    }

    private void applyCmdLineParameters ()
    {
        // no default action
    }

    /**
     * The manager is keyed by the application id set in the constructor.
     */
    private void initConfigurationSubsystem ()
    {
        // Loading up configuration manager
        configurationManager = new ConfigurationManager ( getApplicationId () );
    }

    /**
     * The default path is relative to the working directory unless the acaf.log4j.file system
     * property names another file.
     */
    private void initLogSubsystem ()
    {
        // Loading up Log4J configuration
        String logfile = "conf/log4j.properties";
        if ( System.getProperty ( "acaf.log4j.file" ) != null )
        {
            logfile = System.getProperty ( "acaf.log4j.file" );
        }
        File log4jProperties = new File ( logfile );

        Properties properties = new Properties ();
        try ( InputStream in = new FileInputStream ( log4jProperties ) )
        {
            properties.load ( in );
            PropertyConfigurator.configure ( properties );
        }
        catch ( Exception e )
        {
            // Any failure to read the file falls back to basic console logging; the application
            // appender is still created below.
            BasicConfigurator.configure ();
            // Printed for any failure while reading or applying the file, not only for a missing
            // one.
            System.err.println ( "WARNING: Logging configuration file was not found: " + logfile );
        }

        // Creating application messages log appender
        applicationLog4jAppender = new AcafAppender ();
        // Attached to the root logger so all log output reaches the appender used for snapshots.
        org.apache.log4j.Logger.getRootLogger ().addAppender ( applicationLog4jAppender );
    }

    private void initI18NSubsystem ()
    {
        File langFolder = new File ( applicationHome.getAbsolutePath () + File.separator + LANG_FILES_DIRECTORY_NAME );

        // Dictionary manager
        dictionaryManager = new DictionaryManager ();

        // The bundled standard dictionary is read from the classpath next to AcafLanguageManager;
        // an invalid file is only printed and the lang folder is still attached.
        InputStream is = AcafLanguageManager.class.getResourceAsStream ( "acaf-standard.ai18n" );
        try
        {
            com.alee.ai18n.Dictionary acafStandardDictionary = com.alee.ai18n.Dictionary.loadDictionary ( is );
            dictionaryManager.addDictionary ( acafStandardDictionary );
        }
        catch ( InvalidDictionaryFileException e )
        {
            e.printStackTrace ();
            // non panic, non critical
        }
        dictionaryManager.attachDictionariesFromDirectory ( langFolder );

        // Current language initialization
        String currentLanguageCode = localAcafConfiguration.getCurrentLanguage ();
        // The JVM default locale follows the saved language code, and missing keys are set not to
        // raise errors afterwards.
        Locale.setDefault ( new Locale ( currentLanguageCode ) );
        dictionaryManager.setCurrentLanguage ( currentLanguageCode );
        dictionaryManager.setRaiseErrors ( false );

        // handling language changes
        getDictionaryManager ().addLanguageEventListener ( new LanguageEventListener ()
        {
            public void globalUpdateMessageReceived ( String messageId )
            {
            }

            // Refreshes titles in the main window and settings manager, both of which are created
            // in startApplication.
            public void currentLanguageChanged ( String language )
            {
                applicationMainWindow.updateComponentsTitles ();
                applicationSettingsManager.updateComponentsTitles ();
            }

            public void dictionaryAdded ( Dictionary dict )
            {
            }

            public void dictionaryRemoved ( Dictionary dict )
            {
            }
        } );
    }

    protected void initErrorHandlers ()
    {
        // Disabling error handlers if needed or using console
        if ( "none".equalsIgnoreCase ( System.getProperty ( ACAF_ERRHANDLER_PROPERTY ) ) )
        {
            return;
        }
        // Gives the static handler a reference to this instance so it can report errors through
        // it.
        AcafErrorHandler.defaultApp = this;

        // Names AcafErrorHandler through the legacy AWT system property for exceptions thrown on
        // the event dispatch thread.
        System.setProperty ( "sun.awt.exception.handler", AcafErrorHandler.class.getName () );
        Thread.setDefaultUncaughtExceptionHandler ( new Thread.UncaughtExceptionHandler ()
        {
            public void uncaughtException ( Thread t, Throwable e )
            {
                // ThreadDeath is ignored; the property is read at each exception, so switching to
                // "console" at runtime takes effect.
                if ( !( e instanceof ThreadDeath ) )
                {
                    if ( "console".equalsIgnoreCase ( System.getProperty ( ACAF_ERRHANDLER_PROPERTY ) ) )
                    {
                        e.printStackTrace ();
                    }
                    else
                    {
                        // Only exceptions that AcafErrorHandler does not classify as hidden reach
                        // a dialog.
                        if ( AcafErrorHandler.isNonHiddenException ( e ) )
                        {
                            showMessage ( e );
                        }
                    }
                }
            }
        } );
    }

    protected void loadLocalAcafConfiguration ()
    {
        localAcafConfiguration = new AcafConfiguration ();
        // The first instance only supplies the class to load; a null result falls back to defaults
        // below.
        localAcafConfiguration = ( AcafConfiguration ) configurationManager.loadLocalConfiguration ( localAcafConfiguration.getClass () );
        if ( localAcafConfiguration == null )
        {
            // Default configuration in case loading process failed for some reason
            localAcafConfiguration = new AcafConfiguration ();
        }
    }

    public void saveLocalAcafConfiguration ()
    {
        if ( localAcafConfiguration == null )
        {
            localAcafConfiguration = new AcafConfiguration ();
        }
        // Stores the dictionary's current language, so a language changed at runtime is used on
        // the next start.
        localAcafConfiguration.setCurrentLanguage ( getDictionaryManager ().getCurrentLanguage () );
        configurationManager.saveLocalConfiguration ( localAcafConfiguration );
    }

    protected void setupPluginsSearchPaths ()
    {
        if ( applicationHome != null )
        {
            // Both "plugins" and "plugin" are accepted; folders that are missing or are not
            // directories are skipped.
            File pluginsFolder = new File ( applicationHome, "plugins" );
            File pluginFolder = new File ( applicationHome, "plugin" );

            if ( pluginsFolder.exists () && pluginsFolder.isDirectory () )
            {
                pluginsSearchPath.add ( pluginsFolder );
            }

            if ( pluginFolder.exists () && pluginFolder.isDirectory () )
            {
                pluginsSearchPath.add ( pluginFolder );
            }
        }

        // The mrj.version property is present only on Mac Java runtimes, where user and system
        // "Plug-ins" folders are also searched.
        if ( System.getProperty ( "mrj.version" ) != null )
        {
            File userFolder = new File ( System.getProperty ( "user.home" ) + File.separator + "Plug-ins" );
            File globalFolder = new File ( File.separator + "Library" + File.separator + "Plug-ins" );

            if ( userFolder.exists () && userFolder.isDirectory () )
            {
                pluginsSearchPath.add ( userFolder );
            }

            if ( globalFolder.exists () && globalFolder.isDirectory () )
            {
                pluginsSearchPath.add ( globalFolder );
            }
        }

        if ( applicationParameters != null && applicationParameters.hasOption ( CommandLineParameters.OPTION_PLUGINS_PATH ) )
        {
            // The option holds colon-separated folders; "/a::/b/c" yields "/a" and "/b/c", and
            // folders that do not exist are dropped.
            StringTokenizer tok = new StringTokenizer ( applicationParameters.getOptionValue ( CommandLineParameters.OPTION_PLUGINS_PATH ), ":" );
            while ( tok.hasMoreTokens () )
            {
                String folder = tok.nextToken ();
                if ( folder != null )
                {
                    File folderHandle = new File ( folder );
                    if ( folderHandle.exists () && folderHandle.isDirectory () )
                    {
                        pluginsSearchPath.add ( folderHandle );
                    }
                }
            }
        }
    }

    protected void initGuiSubsystem ()
    {
        // The constructor does the setup; the instance itself is not kept.
        new AcafGuiInitializer ();
    }

    protected void loadPlugins ()
    {
        // A new manager is made on each call, replacing any earlier one.
        pluginManager = new AcafPluginManager ();
        pluginManager.loadPlugins ( pluginsSearchPath );
    }

    public AcafPluginManager getPluginManager ()
    {
        return pluginManager;
    }

    public AcafMainWindow getApplicationMainWindow ()
    {
        return applicationMainWindow;
    }

    /**
     * Created on first use without locking; uncaught exceptions in its threads, except
     * ThreadDeath, are shown through the current application.
     */
    public static ThreadGroup getLoggingThreadGroup ()
    {
        if ( loggingThreadGroup == null )
        {
            loggingThreadGroup = new ThreadGroup ( "acaf-plugin-threads" )
            {
                public void uncaughtException ( Thread t, Throwable e )
                {
                    if ( !( e instanceof ThreadDeath ) )
                    {
                        getCurrentApplication ().showMessage ( e );
                    }
                }
            };
        }
        return loggingThreadGroup;
    }

    /**
     * The thread gets a random UUID as its name.
     */
    public void startThread ( final Runnable process )
    {
        startThread ( UUID.randomUUID ().toString (), process );
    }

    public void startThread ( final String threadName, final Runnable process )
    {
        // Minimum priority and daemon, so these threads never keep the JVM running after the last
        // non-daemon thread ends.
        Thread t = new Thread ( getLoggingThreadGroup (), process, threadName );
        t.setPriority ( Thread.MIN_PRIORITY );
        t.setDaemon ( true );
        t.start ();
    }

    public static AcafApplication getCurrentApplication ()
    {
        return currentAcafApplication;
    }

    public AcafSettingsManager getApplicationSettingsManager ()
    {
        return applicationSettingsManager;
    }

    public DictionaryManager getDictionaryManager ()
    {
        return dictionaryManager;
    }

    /**
     * Requires the settings manager that startApplication creates.
     */
    public void showOptionsWindow ()
    {
        applicationSettingsManager.showSettingsWindow ();
    }

    public void showOptionsWindow ( Frame owner )
    {
        applicationSettingsManager.showSettingsWindow ( owner );
    }

    public Window getParentWindowForDialog ()
    {
        return getApplicationMainWindow ();
    }

    public AcafConfiguration getLocalAcafConfiguration ( )
    {
        return localAcafConfiguration;
    }

    public ConfigurationManager getConfigurationManager ()
    {
        return configurationManager;
    }

    public AcafAppender getApplicationLog4jAppender ()
    {
        return applicationLog4jAppender;
    }

    /**
     * Synchronized, and a listener already present by equals is ignored rather than added twice.
     */
    public synchronized void addApplicationShutdownListener ( final ApplicationShutdownListener l )
    {
        if ( !shutdownListeners.contains ( l ) )
        {
            shutdownListeners.add ( l );
        }
    }

    /**
     * Removes the listener once if present; absent listeners are ignored.
     */
    public synchronized void removeApplicationShutdownListener ( final ApplicationShutdownListener l )
    {
        if ( shutdownListeners.contains ( l ) )
        {
            shutdownListeners.remove ( l );
        }
    }
}
