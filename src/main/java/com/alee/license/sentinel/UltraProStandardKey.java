/*
 * Answers license queries by reading strings from an attached hardware key through a native driver
 * object, unless a directory with a fixed name exists in the working directory, in which case
 * checks pass without touching any driver. The constructor loads the native library, allocates the
 * shared driver buffer, initializes the driver, sets its contact mode and then runs checkLicense.
 * Each later key query first goes through checkHardwareKey, which depends on keyInitialized having
 * been set by that sequence. Product and feature lists are stored on the key as comma-separated
 * strings and split here. The counter, number, key and update methods return fixed values without
 * calling the driver.
 */
package com.alee.license.sentinel;

import com.alee.license.AleeLicense;
import com.alee.license.LicenseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import safenet.SentinelUltraPro;

public class UltraProStandardKey implements AleeLicense
{
    /**
     * Set only after driver initialization succeeds or the marker directory is found;
     * checkHardwareKey rejects every key query while it is false.
     */
    private boolean keyInitialized = false;
    /**
     * Driver state buffer passed to every driver call; being static, each newly constructed
     * instance replaces it for all instances.
     */
    private static byte[] keyapi = null;
    /**
     * Stays null in developer mode, because the constructor returns before creating it.
     */
    private SentinelUltraPro keydriver = null;

    /* Directory name whose presence marks a developer environment, in which hardware key checks are skipped */
    private static String ALEE_DEV_KEY = "e249cfad-9c89-490a-84fa-8bd139a4ed53";

    /**
     * Developer and design identifiers passed to SFNTsntlGetLicense by checkLicense.
     */
    private static int ALEE_DEVID = 0x743E;
    private static int ALEE_DESIGN = 0xA134;
    /**
     * Location arguments passed to SFNTsntlReadString, one for each string read below.
     */
    private static final long ALEE_CUSTOMERID = 0x24030010L;
    private static final long ALEE_PRODUCTS_LIST = 0x32030028L;
    private static final long ALEE_FEATURES_LIST = 0x32030041L;
    private static final long ALEE_COUNTER_1 = 0x00080022L;
    private static final long ALEE_COUNTER_2 = 0x00080023L;
    private static final long ALEE_COUNTER_3 = 0x00080024L;
    private static final long ALEE_NUMBER_1 = 0x00020025L;
    private static final long ALEE_NUMBER_2 = 0x0002005AL;
    private static final long ALEE_NUMBER_3 = 0x0002005CL;
    private static final long ALEE_PUBLIC_KEY = 0x3203005EL;
    private static final long ALEE_PRIVATE_KEY = 0x32030077L;

    public UltraProStandardKey () throws LicenseException
    {
        // Tested before any driver object is made, so a developer environment needs neither the
        // native library nor a key.
        if ( isDeveloperKeyPresent () )
        {
            keyInitialized = true;
            return;
        }

        this.keydriver = new SentinelUltraPro ();
        if ( !keyInitialized )
        {
            int err;

            // The native library has to load before the first driver call; a load failure surfaces
            // as LicenseException rather than a link error.
            loadLibrary ();
            keyapi = new byte[ 4112 ];
            // Any nonzero driver status aborts construction with the status in the message,
            // leaving keyInitialized false.
            err = keydriver.SFNTsntlInitialize ( keyapi );
            if ( err != 0 )
            {
                throw new LicenseException ( "UltraPro error: " + err );
            }
            err = keydriver.SFNTsntlSetContactServer ( keyapi, "SP_DRIVER_MODE" );
            if ( err != 0 )
            {
                throw new LicenseException ( "UltraPro error: " + err );
            }
            keyInitialized = true;
        }
        // A successfully constructed object has therefore passed SFNTsntlGetLicense once, except
        // in developer mode.
        checkLicense ();
    }

    public void checkLicense () throws LicenseException
    {
        if ( isDeveloperKeyPresent () )
        {
            return;
        }

        // A nonzero status from SFNTsntlGetLicense means the attached key does not carry this
        // developer and design pair.
        checkHardwareKey ();
        int err = keydriver.SFNTsntlGetLicense ( keyapi, ALEE_DEVID, ALEE_DESIGN, 0L );
        if ( err != 0 )
        {
            throw new LicenseException ( "Not an Alee standard key" );
        }
    }

    private void checkHardwareKey () throws LicenseException
    {
        if ( !keyInitialized )
        {
            throw new LicenseException ( "Key not present or initialized" );
        }
    }

    private void loadLibrary () throws LicenseException
    {
        try
        {
            if ( !isDeveloperKeyPresent () )
            {
                // System.loadLibrary maps the name to the platform file name and searches
                // java.library.path; catching Throwable also turns UnsatisfiedLinkError into
                // LicenseException.
                System.loadLibrary ( "Uxjdk" );
            }
        }
        catch ( Throwable err )
        {
            throw new LicenseException ( "uxjdk.dll cannot be loaded or not present" );
        }
    }

    private boolean isDeveloperKeyPresent ()
    {
        // A relative path, so it resolves against the working directory; a regular file with that
        // name does not count.
        File f = new File ( ALEE_DEV_KEY );
        return f.exists () && f.isDirectory ();
    }

    public String getCustomerId () throws LicenseException
    {
        if ( isDeveloperKeyPresent () )
        {
            return "ALEE DEVELOPER";
        }

        checkHardwareKey ();
        StringBuffer buffer = new StringBuffer ();
        // A nonzero status means the string could not be read; otherwise the text the driver
        // placed in the buffer is returned as is.
        int err = keydriver.SFNTsntlReadString ( keyapi, ALEE_CUSTOMERID, buffer, 50 );
        if ( err != 0 )
        {
            throw new LicenseException ( "Customer id not found, driver error: " + err );
        }
        return buffer.toString ();
    }

    public List<String> getProductsList () throws LicenseException
    {
        checkHardwareKey ();
        StringBuffer buffer = new StringBuffer ();
        int err = keydriver.SFNTsntlReadString ( keyapi, ALEE_PRODUCTS_LIST, buffer, 50 );
        if ( err != 0 )
        {
            throw new LicenseException ( "Products list not found, driver error: " + err );
        }
        // StringTokenizer skips empty entries, so "A,,B" gives [A, B] and an empty string gives an
        // empty list.
        StringTokenizer tok = new StringTokenizer ( buffer.toString (), "," );
        ArrayList<String> products = new ArrayList<String> ( 50 );
        while ( tok.hasMoreTokens () )
        {
            products.add ( tok.nextToken () );
        }
        return products;
    }

    public List<String> getFeaturesList () throws LicenseException
    {
        checkHardwareKey ();
        StringBuffer buffer = new StringBuffer ();
        int err = keydriver.SFNTsntlReadString ( keyapi, ALEE_FEATURES_LIST, buffer, 50 );
        if ( err != 0 )
        {
            throw new LicenseException ( "Features list not found, driver error: " + err );
        }
        // Split the same way as the products list.
        StringTokenizer tok = new StringTokenizer ( buffer.toString (), "," );
        ArrayList<String> features = new ArrayList<String> ( 50 );
        while ( tok.hasMoreTokens () )
        {
            features.add ( tok.nextToken () );
        }
        return features;
    }

    public boolean hasProduct ( final String productId ) throws LicenseException
    {
        checkHardwareKey ();
        // Developer mode answers true for any product without reading the list.
        if ( isDeveloperKeyPresent () )
        {
            return true;
        }
        List<String> products = getProductsList ();
        for ( String product : products )
        {
            // Case is ignored, so "Core" matches "CORE"; a null id matches no entry and the method
            // returns false.
            if ( product.equalsIgnoreCase ( productId ) )
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasFeature ( final String featureId ) throws LicenseException
    {
        checkHardwareKey ();
        // Developer mode answers true for any feature without reading the list.
        if ( isDeveloperKeyPresent () )
        {
            return true;
        }
        List<String> features = getFeaturesList ();
        for ( String product : features )
        {
            if ( product.equalsIgnoreCase ( featureId ) )
            {
                return true;
            }
        }
        return false;
    }

    public long getCounter1 ()
    {
        return 0L;
    }

    public long getCounter2 ()
    {
        return 0L;
    }

    public long getCounter3 ()
    {
        return 0L;
    }

    public long getNumber1 ()
    {
        return 0L;
    }

    public long getNumber2 ()
    {
        return 0L;
    }

    public long getNumber3 ()
    {
        return 0L;
    }

    public byte[] getPublicKey ()
    {
        return new byte[ 0 ];
    }

    public byte[] getPrivateKey ()
    {
        return new byte[ 0 ];
    }

    public String generateLicenseUpdateRequest () throws LicenseException
    {
        return null;
    }

    public void updateLicense ( final String licenseUpdateResponse ) throws LicenseException
    {

    }
}
