package com.alee.acaf.app;

import com.alee.acaf.AcafApplication;

import java.io.File;

/**
 * The start: a plain ACAF application whose features all come from its plugins. The working folder
 * holds conf/log4j.properties (or -Dacaf.log4j.file names it) and the lang/ dictionaries folder.
 */
public class AcafDefaultApplication extends AcafApplication
{
    public AcafDefaultApplication ( String[] args )
    {
        super ( args, "acaf", "Application Collective Framework" );
    }

    public void baseApplicationReady ()
    {
    }

    public void applicationReady ()
    {
    }

    public void applicationShutdown ()
    {
    }

    public static void main ( String[] args )
    {
        // Dictionaries added in the settings are copied into this folder of the application home
        new File ( System.getProperty ( "user.dir" ), LANG_FILES_DIRECTORY_NAME ).mkdirs ();
        new AcafDefaultApplication ( args ).startApplication ();
    }
}
