package com.alee.license;

public class LicenseException extends Exception
{
    /**
     * Constructs an exception with a reason.
     *
     * @param reason description of the license problem
     */
    public LicenseException ( String reason )
    {
        super ( reason );
    }
}
