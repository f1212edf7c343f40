/*
 * Expects constructing UltraProStandardKey to throw LicenseException wherever no hardware key is
 * present.
 */
package com.alee.license.sentinel;

import com.alee.license.LicenseException;

import org.junit.Test;

public class UltraProStandardKeyTest
{
    @Test ( expected = LicenseException.class )
    public void noHardwareKeyRefusesTheLicence () throws Exception
    {
        new UltraProStandardKey ();
    }
}
