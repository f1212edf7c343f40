/*
 * Round-trips files through FileScrambler. The scramble helper initialises a scrambler with an int
 * key, writes the input into a fresh temporary file, and returns that file's bytes, calling
 * cleanup whether or not processing succeeds. The first test checks four things: scrambling keeps
 * the length, it changes the content, a different key gives different output, and scrambling the
 * output again with the same key restores the input. The second test expects a missing input file
 * to raise FileNotFoundException.
 */
package com.alee.utils.crypto.filescrambler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileScramblerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder ();

    private byte[] scramble ( File in, int[] key ) throws Exception
    {
        FileScrambler scrambler = new FileScrambler ();
        scrambler.init ( key );
        File out = tmp.newFile ();
        try
        {
            assertEquals ( out, scrambler.processOutFile ( in, out ) );
        }
        finally
        {
            scrambler.cleanup ();
        }
        return Files.readAllBytes ( out.toPath () );
    }

    @Test
    public void keyScramblesAndTheSameKeyRestores () throws Exception
    {
        byte[] plain = new byte[ 1000 ];
        File in = tmp.newFile ();
        Files.write ( in.toPath (), plain );
        int[] zero = new int[ 8 ];

        byte[] scrambled = scramble ( in, zero );
        assertEquals ( plain.length, scrambled.length );
        assertFalse ( Arrays.equals ( plain, scrambled ) );
        assertFalse ( Arrays.equals ( scrambled, scramble ( in, new int[]{ 1, 0, 0, 0, 0, 0, 0, 0 } ) ) );

        File back = tmp.newFile ();
        Files.write ( back.toPath (), scrambled );
        // Scrambling the scrambled bytes with the same key must give back the original 1000 zero
        // bytes, so for a given key the operation undoes itself.
        assertArrayEquals ( plain, scramble ( back, zero ) );
    }

    @Test ( expected = FileNotFoundException.class )
    public void missingInputThrows () throws Exception
    {
        FileScrambler scrambler = new FileScrambler ();
        scrambler.init ( new int[ 8 ] );
        scrambler.processOutFile ( new File ( tmp.getRoot (), "missing.zip" ), tmp.newFile () );
    }
}
