/*
 * Read-only, single-selection table of dictionary files. addDictionaries clears its model and adds
 * one row per dictionary holding the file name, dictionary name, author, creation date and a
 * comma-separated list of language codes. updateComponentsTitles forwards to the model so column
 * titles follow the current language.
 */
package com.alee.acaf.settings.lang;

import com.alee.ai18n.Dictionary;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Custom table for languages files.
 *
 */

public class LanguageFilesTable extends JTable
{
    /**
     * LanguageFilesTableModel.
     */
    private LanguageFilesTableModel languageFilesTableModel = new LanguageFilesTableModel ();

    /**
     * Languages files table.
     */
    public LanguageFilesTable ()
    {
        setModel ( languageFilesTableModel );
        setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );

        try
        {
            // The model declares every column as String, so this renderer draws all cells.
            setDefaultRenderer ( Class.forName ( "java.lang.String" ), new LanguageFilesTableCellRenderer () );
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace ();
        }
    }

    /**
     * Adds new row.
     *
     * @param file
     * @param name
     * @param author
     * @param creationDate
     * @param availableLangs
     */
    public void addRow ( String file, String name, String author, String creationDate, String availableLangs )
    {
        languageFilesTableModel.addRow ( file, name, author, creationDate, availableLangs );
    }

    /**
     * Removes selected row.
     *
     * @param index - selected row index.
     */
    public void removeRow ( int index )
    {
        languageFilesTableModel.removeRow ( index );
    }

    /**
     * Adds dictionaries to the table.
     *
     * @param dictionaries - to add.
     */
    public void addDictionaries ( Collection <Dictionary> dictionaries )
    {
        // Clearing first makes each call a full rebuild, so callers pass the complete collection
        // of dictionaries.
        languageFilesTableModel.removeAllRows ();

        for ( Dictionary dictionary : dictionaries )
        {
            HashMap <String, String> availableLangs = dictionary.getAvailableLanguages ();
            String langs = "";
            int index = 0;
            for ( String langCode : availableLangs.keySet () )
            {
                langs += langCode;
                // Compares the index before incrementing it, so a comma follows every code except
                // the last. For codes a and b, the first pass compares 0 with 1 and appends ", ",
                // the second compares 1 with 1 and does not, giving "a, b". An empty map gives an
                // empty string.
                if ( index++ != availableLangs.size () - 1 )
                {
                    langs += ", ";
                }
            }
            addRow (
                    dictionary.getOriginalFileName (),
                    dictionary.getDictionaryName (),
                    dictionary.getDictionaryAuthor (),
                    dictionary.getDictionaryCreationDate (),
                    langs
            );
        }
    }

    /**
     * Updates table columns titles.
     */
    public void updateComponentsTitles ()
    {
        languageFilesTableModel.updateComponentsTitles ();
    }
}
