/*
 * Holds the task list behind the task table and exposes each Task as four read-only columns: name,
 * localized status, integer progress and info text. Rows are Task references kept in insertion
 * order. addTask, removeTask and updateTask fire the matching row events so the view repaints.
 * updateComponentsTitles rebuilds the localized headers and fires a structure change. getData
 * returns the list itself, not a copy.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.taskmanager.Task;
import com.alee.ai18n.DictionaryManager;

import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

public class TaskManagerTableModel extends AbstractTableModel
{
    public static final int COLUMN_TASK_NAME = 0;
    public static final int COLUMN_TASK_STATUS = 1;
    public static final int COLUMN_TASK_PROGRESS = 2;
    public static final int COLUMN_TASK_INFO = 3;

    /**
     * The column count comes from columnNames, so it is zero until updateComponentsTitles has run;
     * columnTypes holds four fixed entries in index order.
     */
    private ArrayList<String> columnNames;
    private ArrayList<Class> columnTypes;

    private ArrayList<Task> data;

    public TaskManagerTableModel ()
    {
        super ();

        columnNames = new ArrayList<String> ();
        columnTypes = new ArrayList<Class> ();
        data = new ArrayList<Task> ();

        // The types line up with the COLUMN_ constants; reporting JProgressBar for the progress
        // column is what routes it to the progress renderer registered in TaskManagerTable.
        columnTypes.add ( String.class );
        columnTypes.add ( String.class );
        columnTypes.add ( JProgressBar.class );
        columnTypes.add ( String.class );

        updateComponentsTitles ();
    }

    public void updateComponentsTitles ()
    {
        columnNames.clear ();
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        columnNames.add ( acafDictionaryManager.get ( "table.taskmanager.task" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.taskmanager.status" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.taskmanager.progress" ) );
        columnNames.add ( acafDictionaryManager.get ( "table.taskmanager.info" ) );
        // A structure change makes the table rebuild its columns, so the new header names appear.
        fireTableStructureChanged ();
    }

    public int getColumnCount ()
    {
        return columnNames.size ();
    }

    public int getRowCount ()
    {
        return data.size ();
    }

    @Override
    public Class getColumnClass ( int columnIndex )
    {
        return columnTypes.get ( columnIndex );
    }

    @Override
    public String getColumnName ( int columnIndex )
    {
        return columnNames.get ( columnIndex );
    }

    public Object getValueAt ( int rowIndex, int columnIndex )
    {
        // Rows past the end yield null instead of throwing, e.g. asking for row 5 of a 5-row list.
        if ( rowIndex > data.size () - 1 )
        {
            return null;
        }

        Task task = data.get ( rowIndex );
        if ( task == null )
        {
            return null;
        }

        switch ( columnIndex )
        {
            case COLUMN_TASK_NAME:
                return task.getTaskName ();
            case COLUMN_TASK_STATUS:
                DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
                return acafDictionaryManager.get ( "text.taskmanager.task.status." + task.getTaskStatus () );
            case COLUMN_TASK_PROGRESS:
                // Progress is returned as an autoboxed Integer; the progress renderer draws any
                // non-Integer value as 0.
                return task.getTaskProgress ();
            case COLUMN_TASK_INFO:
                return task.getTaskInfo ();
        }
        return null;
    }

    @Override
    public void setValueAt ( Object value, int rowIndex, int columnIndex )
    {
        // Replaces the whole Task at the row whatever column is given; the value must be a Task,
        // or the cast throws ClassCastException.
        data.set ( rowIndex, ( Task ) value );
    }

    @Override
    public boolean isCellEditable ( int rowIndex, int vColIndex )
    {
        return false;
    }

    public void addTask ( Task task )
    {
        data.add ( task );
        fireTableRowsInserted ( data.size () - 1, data.size () - 1 );
    }

    public void removeTask ( String taskId )
    {
        // Iterating over a copy since matching tasks are removed from data
        for ( Task task : new ArrayList<Task> ( data ) )
        {
            // taskId must not be null, since equals is called on it; every task with a matching id
            // is removed, not just the first.
            if ( taskId.equals ( task.getTaskId () ) )
            {
                removeTask ( task );
            }
        }
    }

    public void removeTask ( Task task )
    {
        // The index is taken before removal so the deleted-row event names the row the task
        // occupied; lookup uses equals and affects only the first equal element.
        if ( data.contains ( task ) )
        {
            int taskIndex = data.indexOf ( task );
            data.remove ( task );
            fireTableRowsDeleted ( taskIndex, taskIndex );
        }
    }

    public void removeAllTasks ()
    {
        data.clear ();
    }

    public void updateTask ( Task task )
    {
        // Matches by reference (==), not equals, and fires an update for every row holding that
        // same instance.
        for ( int i = 0; i < data.size (); i++ )
        {
            if ( task == data.get ( i ) )
            {
                fireTableRowsUpdated ( i, i );
            }
        }
    }

    public Task getTask ( int index )
    {
        // Follows the same out-of-range rule as getValueAt: an index past the end returns null.
        if ( index > data.size () - 1 )
        {
            return null;
        }
        return data.get ( index );
    }

    public ArrayList<Task> getData ()
    {
        return data;
    }
}
