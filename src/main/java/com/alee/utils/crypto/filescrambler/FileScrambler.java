package com.alee.utils.crypto.filescrambler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Scrambles a file's bytes with a key stream drawn from an int[8] key. The same key applied to the
 * scrambled file gives the original bytes back.
 */
public class FileScrambler
{
    private int[] state = new int[ 8 ];
    private int counter;

    /**
     * Sets the key, eight ints. The key stream restarts from it.
     *
     * @param key scrambling key
     */
    public void init ( int[] key )
    {
        state = Arrays.copyOf ( key, 8 );
        counter = 0;
    }

    /**
     * Writes the scrambled bytes of the input file into the output file.
     *
     * @param in  file to scramble
     * @param out file that receives the scrambled bytes
     * @return the output file, or null if reading or writing failed
     * @throws FileNotFoundException if the input cannot be read or the output cannot be created
     */
    public File processOutFile ( File in, File out ) throws FileNotFoundException
    {
        InputStream is = new BufferedInputStream ( new FileInputStream ( in ) );
        OutputStream os = null;
        try
        {
            os = new BufferedOutputStream ( new FileOutputStream ( out ) );
            int b;
            while ( ( b = is.read () ) != -1 )
            {
                os.write ( b ^ nextKeyByte () );
            }
            return out;
        }
        catch ( FileNotFoundException e )
        {
            throw e;
        }
        catch ( IOException e )
        {
            return null;
        }
        finally
        {
            close ( is );
            close ( os );
        }
    }

    /**
     * Clears the key from memory.
     */
    public void cleanup ()
    {
        Arrays.fill ( state, 0 );
        counter = 0;
    }

    private int nextKeyByte ()
    {
        // Each step mixes one key word with its neighbours and the golden-ratio constant, so even
        // an all-zero key gives a non-zero stream.
        int i = counter++ & 7;
        state[ i ] += 0x9E3779B9 + ( ( state[ ( i + 1 ) & 7 ] << 4 ) ^ ( state[ ( i + 3 ) & 7 ] >>> 5 ) ) + counter;
        return ( state[ i ] >>> 13 ) & 0xFF;
    }

    private static void close ( java.io.Closeable c )
    {
        try
        {
            if ( c != null )
            {
                c.close ();
            }
        }
        catch ( IOException e )
        {
            // nothing to do
        }
    }
}
