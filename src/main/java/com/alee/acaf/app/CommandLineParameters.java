package com.alee.acaf.app;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * This class describes a set of available command line parameters and provides methods that simplifies access to them.
 */
public class CommandLineParameters {
    /**
     * Application home directory
     */
    public static final String OPTION_APPLICATION_HOME = "application-home";
    /**
     * Application name
     */
    public static final String OPTION_APPLICATION_NAME = "application-name";
    /**
     * Path to the plugin directory
     */
    public static final String OPTION_PLUGINS_PATH = "plugins-path";
    /**
     * Splash screen image path
     */
    public static final String OPTION_SPLASH_IMAGE = "splash-image";
    /**
     * Log file
     */
    public static final String OPTION_LOG_FILE = "log-file";
    /**
     * Debug option short name
     */
    public static final String OPTION_DEBUG_SHORT = "d";
    /**
     * Debug option long name
     */
    public static final String OPTION_DEBUG_LONG = "debug";
    /**
     * Shared value separator for every option that takes a value.
     */
    private static final char LONG_OPTION_SEPARATOR = '=';
    private CommandLine commandLine;

    /**
     * Constructor.
     *
     * @param args command line parameters passed to the main method
     * @throws ParseException if there are any problems encountered while parsing the command line tokens.
     */
    public CommandLineParameters(String[] args) throws ParseException {
        CommandLineParser commandLineParser = new PosixParser();
        Options options = initOptions();

        // An unknown option, or a valued option given without its value, makes parse throw, so
        // construction fails instead of skipping the token.
        commandLine = commandLineParser.parse(options, args);
    }

    /**
     * OptionBuilder keeps its settings in static state that create() consumes and resets, so each
     * option's calls must stay together and end with create() before the next option begins.
     */
    private Options initOptions() {
        Options applicationOptions = new Options();

        // Application home directory
        OptionBuilder.withLongOpt(OPTION_APPLICATION_HOME);
        OptionBuilder.withDescription("application-home description");
        // Each of the five named options below takes exactly one value.
        OptionBuilder.withValueSeparator(LONG_OPTION_SEPARATOR);
        OptionBuilder.hasArg();
        applicationOptions.addOption(OptionBuilder.create());
        // Application name option
        OptionBuilder.withLongOpt(OPTION_APPLICATION_NAME);
        OptionBuilder.withDescription("name description");
        OptionBuilder.withValueSeparator(LONG_OPTION_SEPARATOR);
        OptionBuilder.hasArg();
        applicationOptions.addOption(OptionBuilder.create());
        // Plugins path option
        OptionBuilder.withLongOpt(OPTION_PLUGINS_PATH);
        OptionBuilder.withDescription("plugins-path description");
        OptionBuilder.withValueSeparator(LONG_OPTION_SEPARATOR);
        OptionBuilder.hasArg();
        applicationOptions.addOption(OptionBuilder.create());
        // Splash screen path option
        OptionBuilder.withLongOpt(OPTION_SPLASH_IMAGE);
        OptionBuilder.withDescription("splash-image description");
        OptionBuilder.withValueSeparator(LONG_OPTION_SEPARATOR);
        OptionBuilder.hasArg();
        applicationOptions.addOption(OptionBuilder.create());

        // Log file path option
        OptionBuilder.withLongOpt(OPTION_LOG_FILE);
        OptionBuilder.withDescription("log-file description");
        OptionBuilder.withValueSeparator(LONG_OPTION_SEPARATOR);
        OptionBuilder.hasArg();
        applicationOptions.addOption(OptionBuilder.create());

        // The debug option takes no value; "-d" and "--debug" are the same option, and only its
        // presence is seen through hasOption.
        applicationOptions.addOption(OPTION_DEBUG_SHORT, OPTION_DEBUG_LONG, false, "debug description");
        return applicationOptions;
    }

    /**
     * Returns received command line parameters container.
     *
     * @return command line parameters container
     */
    public CommandLine getCommandLine() {
        return commandLine;
    }

    /**
     * Returns count of the remaining (non-option) command line arguments.
     *
     * @return count of the remaining command line arguments
     */
    public int getOptionsCount() {
        // Counts leftover arguments that matched no option, not the options themselves; "--debug a
        // b" gives 2.
        return commandLine.getArgList().size();
    }

    /**
     * Retrieves value for the specified command line parameter.
     *
     * @param optionName name of desired command line parameter
     * @return value specified for chosen command line parameter
     */
    public String getOptionValue(String optionName) {
        // Gives null when the option was not given.
        return commandLine.getOptionValue(optionName);
    }

    /**
     * Checks if there is a specified command line parameter.
     *
     * @param optionName name of desired command line parameter
     * @return true if specified command line parameter is present and false otherwise
     */
    public boolean hasOption(String optionName) {
        return commandLine.hasOption(optionName);
    }

}
