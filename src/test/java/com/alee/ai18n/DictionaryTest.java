package com.alee.ai18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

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
        File broken = folder.newFile ( "broken.ai18n" );
        new FileOutputStream ( broken ).close ();
        int open = new File ( "/proc/self/fd" ).list ().length;
        for ( int i = 0; i < 10; i++ )
        {
            dict.saveDictionary ( file );
            assertEquals ( "File", Dictionary.loadDictionary ( file ).getTranslation ( "menu.file", "en" ) );
            try
            {
                Dictionary.loadDictionary ( broken );
                fail ();
            }
            catch ( InvalidDictionaryFileException e )
            {
            }
        }
        assertEquals ( open, new File ( "/proc/self/fd" ).list ().length );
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
        assertEquals ( '\0', loaded.getTranslationRecord ( "menu.file", "en" ).getMnemonic () );
    }

    @Test
    public void standardDictionaryHoldsEveryStatusInRussianAndEnglish () throws Exception
    {
        InputStream is = getClass ().getResourceAsStream ( "/com/alee/acaf/settings/lang/acaf-standard.ai18n" );
        Dictionary dict = Dictionary.loadDictionary ( is );
        assertEquals ( 2, dict.getAvailableLanguages ().size () );
        for ( Object verb : dict.listVerbs () )
        {
            assertEquals ( verb.toString (), 2, dict.listTranslationsForVerb ( verb.toString () ).size () );
        }
        for ( int status = 0; status <= 5; status++ )
        {
            assertTrue ( dict.getTranslation ( "text.taskmanager.task.status." + status, "ru" ).length () > 0 );
        }
        assertEquals ( "Файл", dict.getTranslation ( "menu.file", "ru" ) );
        assertEquals ( 'F', dict.getTranslationRecord ( "menu.file", "en" ).getMnemonic () );
    }
}
