package com.alee.ai18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class DictionaryTest
{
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
