/*
 * Tests the ai18n Dictionary in three ways. A file round trip must leave no file open, including
 * after loading an empty file fails. A second round trip goes through an in-memory stream. The
 * last test checks the bundled standard dictionary's coverage of its two languages.
 */
package com.alee.ai18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder ();

    @Test
    public void savingAndLoadingFilesLeavesNoFileOpen () throws Exception
    {
        Dictionary dict = new Dictionary ( "Test" );
        dict.addTranslation ( "menu.file", "en", "File" );
        File file = folder.newFile ( "test.ai18n" );
        dict.saveDictionary ( file );
        assertEquals ( "File", Dictionary.loadDictionary ( file ).getTranslation ( "menu.file", "en" ) );
        try
        {
            // newFile creates an empty file, which loading is expected to reject with
            // InvalidDictionaryFileException; fail() is reached only if nothing was thrown.
            Dictionary.loadDictionary ( folder.newFile ( "broken.ai18n" ) );
            fail ();
        }
        catch ( InvalidDictionaryFileException e )
        {
        }
        // On Linux, /proc/self/fd lists this process's open descriptors as symbolic links to their
        // targets, so any target under the temporary folder means the save or a load left a file
        // open.
        for ( File fd : new File ( "/proc/self/fd" ).listFiles () )
        {
            Path target = fd.toPath ();
            // A descriptor that is not a link, or that closes between listing and reading, keeps
            // its own /proc path, which never lies under the folder.
            try
            {
                target = Files.readSymbolicLink ( target );
            }
            catch ( IOException e )
            {
            }
            assertFalse ( target.toString (), target.startsWith ( folder.getRoot ().toPath () ) );
        }
    }

    @Test
    public void savedDictionaryLoadsBack () throws Exception
    {
        Dictionary dict = new Dictionary ( "Test" );
        dict.addTranslation ( "menu.file", "en", "File" );
        dict.addTranslation ( "menu.file", "de", "Datei" );
        ByteArrayOutputStream out = new ByteArrayOutputStream ();
        dict.saveDictionary ( out );

        Dictionary loaded = Dictionary.loadDictionary ( new ByteArrayInputStream ( out.toByteArray () ) );
        assertEquals ( "Test", loaded.getDictionaryName () );
        assertEquals ( "Datei", loaded.getTranslation ( "menu.file", "de" ) );
        // A translation added without a mnemonic comes back with the null character as its
        // mnemonic.
        assertEquals ( '\0', loaded.getTranslationRecord ( "menu.file", "en" ).getMnemonic () );
    }

    @Test
    public void standardDictionaryHoldsEveryStatusInRussianAndEnglish () throws Exception
    {
        InputStream is = getClass ().getResourceAsStream ( "/com/alee/acaf/settings/lang/acaf-standard.ai18n" );
        Dictionary dict = Dictionary.loadDictionary ( is );
        // There must be exactly two languages, and the per-verb loop below requires each verb to
        // have a translation in both.
        assertEquals ( 2, dict.getAvailableLanguages ().size () );
        for ( Object verb : dict.listVerbs () )
        {
            assertEquals ( verb.toString (), 2, dict.listTranslationsForVerb ( verb.toString () ).size () );
        }
        // Statuses 0 through 5 must each have non-empty Russian text under the key
        // text.taskmanager.task.status. followed by the number.
        for ( int status = 0; status <= 5; status++ )
        {
            assertTrue ( dict.getTranslation ( "text.taskmanager.task.status." + status, "ru" ).length () > 0 );
        }
        assertEquals ( "Файл", dict.getTranslation ( "menu.file", "ru" ) );
        // Unlike the record added in savedDictionaryLoadsBack, the standard English menu.file
        // entry carries the mnemonic F.
        assertEquals ( 'F', dict.getTranslationRecord ( "menu.file", "en" ).getMnemonic () );
    }
}
