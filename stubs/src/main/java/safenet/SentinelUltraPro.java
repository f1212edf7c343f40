/*
 * Stand-in (stubs/) for the hardware key's driver binding: only the members this project calls.
 * No driver and no key are present here, so every call fails with a non-zero error code and
 * writes nothing into the given buffers.
 */
package safenet;

public class SentinelUltraPro
{
    /** Error code returned by every call: no key (and no driver) was found. */
    public static final int UNIT_NOT_FOUND = 3;

    public SentinelUltraPro ()
    {
    }

    public int SFNTsntlInitialize ( byte[] packet )
    {
        return UNIT_NOT_FOUND;
    }

    public int SFNTsntlSetContactServer ( byte[] packet, String serverName )
    {
        return UNIT_NOT_FOUND;
    }

    public int SFNTsntlGetLicense ( byte[] packet, int developerId, int designId, long licenseId )
    {
        return UNIT_NOT_FOUND;
    }

    public int SFNTsntlReadString ( byte[] packet, long address, StringBuffer string, int length )
    {
        return UNIT_NOT_FOUND;
    }
}
