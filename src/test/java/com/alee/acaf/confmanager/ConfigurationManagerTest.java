/*
 * Checks that ConfigurationManager stores configurations under the user home directory. Home is
 * pointed at a temporary folder, and a fresh manager first finds nothing there. Then a default
 * save and a save named "second" are read back by another manager.
 */
package com.alee.acaf.confmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alee.acaf.settings.AcafConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder ();

    @Test
    public void savedConfigurationLoadsBack () throws Exception
    {
        String home = System.getProperty ( "user.home" );
        // Redirecting user.home keeps the test away from the real profile; the finally block
        // restores the old value even if an assertion fails.
        System.setProperty ( "user.home", tmp.getRoot ().getAbsolutePath () );
        try
        {
            ConfigurationManager manager = new ConfigurationManager ( "acaf-test" );
            assertNull ( manager.loadLocalConfiguration ( AcafConfiguration.class ) );

            AcafConfiguration configuration = new AcafConfiguration ();
            configuration.setCurrentLanguage ( "en" );
            manager.saveLocalConfiguration ( configuration );
            manager.saveLocalConfiguration ( configuration, "second" );

            // This is a new instance for the same name, so the loads below cannot rely on fields
            // held by the first manager.
            ConfigurationManager next = new ConfigurationManager ( "acaf-test" );
            assertEquals ( "en", ( ( AcafConfiguration ) next.loadLocalConfiguration ( AcafConfiguration.class ) ).getCurrentLanguage () );
            assertEquals ( "en", ( ( AcafConfiguration ) next.loadLocalConfiguration ( AcafConfiguration.class, "second" ) ).getCurrentLanguage () );
        }
        finally
        {
            System.setProperty ( "user.home", home );
        }
    }
}
