package com.alee.acaf.settings.lang;

import com.alee.acaf.AcafApplication;
import com.alee.ai18n.DictionaryManager;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Custom model for languages files table.
 * 
 */

public class LanguageFilesTableModel extends AbstractTableModel
{
    /**
     * Columns titles.
     */
    private ArrayList <String> columnNames = new ArrayList <String> ();

    /**
     * Columns classes.
     */
    private ArrayList <Class> columnTypes = new ArrayList <Class> ();

    /**
     * Cells contents.
     */
    private ArrayList <ArrayList <String>> data = new ArrayList <ArrayList <String>> ();

    /**
     * Languages files table model.
     */
    public LanguageFilesTableModel ()
    {
        // Five String columns, in the order addRow uses: file, name, author, creation date,
        // languages.
        columnTypes.add ( String.class );
        columnTypes.add ( String.class );
        columnTypes.add ( String.class );
        columnTypes.add ( String.class );
        columnTypes.add ( String.class );

        // Column titles come from the current application's dictionary manager, which must exist
        // before this model is created.
        updateComponentsTitles ();
    }

    /**
     * Returns table model data.
     *
     * @return table model data.
     */
    public ArrayList <ArrayList <String>> getData ()
    {
        // Returns the live list; changes made through it fire no table events.
        return data;
    }

    /**
     * Returns columns count.
     *
     * @return columns count.
     */
    public int getColumnCount ()
    {
        // The count follows the titles list, which updateComponentsTitles always fills with five
        // entries.
        return columnNames.size ();
    }

    /**
     * Returns rows count.
     *
     * @return rows count.
     */
    public int getRowCount ()
    {
        return data.size ();
    }

    /**
     * Returns column class.
     *
     * @param columnIndex.
     * @return column class.
     */
    public Class getColumnClass ( int columnIndex )
    {
        return columnTypes.get ( columnIndex );
    }

    /**
     * Returns column name.
     *
     * @param columnIndex.
     * @return column name.
     */
    public String getColumnName ( int columnIndex )
    {
        return columnNames.get ( columnIndex );
    }

    /**
     * Returns value at LanguageFilesTableModel.
     *
     * @param rowIndex
     * @param columnIndex
     * @return value at LanguageFilesTableModel.
     */
    public Object getValueAt ( int rowIndex, int columnIndex )
    {
        return data.get ( rowIndex ).get ( columnIndex );
    }

    /**
     * Sets value at model position.
     *
     * @param value
     * @param rowIndex
     * @param columnIndex
     */
    public void setValueAt ( Object value, int rowIndex, int columnIndex )
    {
        String text = ( String ) value;
        data.get ( rowIndex ).set( columnIndex, text );
    }

    /**
     * Returns whether cell is editable or not.
     *
     * @param rowIndex
     * @param vColIndex
     * @return whether cell is editable or not.
     */
    public boolean isCellEditable (int rowIndex, int vColIndex)
    {
        // No cell is editable, so the table itself never calls setValueAt.
        return false;
    }

    /**
     * Removes all rows from model.
     */
    public void removeAllRows ()
    {
        data.clear ();
        fireTableDataChanged ();
    }

    /**
     * Adds new row with specified values.
     *
     * @param file
     * @param name
     * @param author
     * @param creationDate
     * @param availableLangs
     */
    public void addRow ( String file, String name, String author, String creationDate, String availableLangs )
    {
        ArrayList <String> newRow = new ArrayList <String> ();
        newRow.add ( file );
        newRow.add ( name );
        newRow.add ( author );
        newRow.add ( creationDate );
        newRow.add ( availableLangs );
        data.add ( newRow );
        // The new row sits at the last index, e.g. the third row added is index 2.
        fireTableRowsInserted ( data.size () - 1, data.size () - 1 );
    }

    /**
     * Removes selected row.
     *
     * @param index - selected row index.
     */
    public void removeRow ( int index )
    {
        data.remove ( index );
        fireTableRowsDeleted ( index, index );
    }

    /**
     * Updates columns titles.
     */
    public void updateComponentsTitles ()
    {
        // Cleared first so repeated calls keep exactly five titles.
        columnNames.clear ();

        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();

        columnNames.add ( acafDictionaryManager.get ( "table.languagemanager.file" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.languagemanager.name" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.languagemanager.author" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.languagemanager.creationdate" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.languagemanager.languages" ) );

        // Makes the table rebuild its columns and headers from the new titles.
        fireTableStructureChanged();
    }
}
