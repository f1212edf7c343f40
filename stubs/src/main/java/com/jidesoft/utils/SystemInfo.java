/*
 * Stand-in (stubs/) for the library's system information class: only the members this project
 * calls, read from the running JVM's system properties.
 */
package com.jidesoft.utils;

public class SystemInfo
{
    private static final String OS_NAME = System.getProperty ( "os.name", "" ).toLowerCase ();

    /**
     * True for Java 1.5 and above. "java.specification.version" is "1.x" up to Java 8 and a plain
     * number ("9", "17", ...) after that.
     */
    public static boolean isJdk15Above ()
    {
        String version = System.getProperty ( "java.specification.version", "0" );
        String[] parts = version.split ( "\\." );
        try
        {
            int major = Integer.parseInt ( parts[ 0 ] );
            int minor = parts.length > 1 ? Integer.parseInt ( parts[ 1 ] ) : 0;
            return major > 1 || minor >= 5;
        }
        catch ( NumberFormatException e )
        {
            return false;
        }
    }

    public static boolean isMacOSX ()
    {
        return OS_NAME.startsWith ( "mac" );
    }

    public static boolean isWindows ()
    {
        return OS_NAME.startsWith ( "windows" );
    }
}
