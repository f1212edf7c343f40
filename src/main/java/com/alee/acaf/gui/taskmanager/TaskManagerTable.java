/*
 * A single-selection task table with a fixed column order, backed by its own
 * TaskManagerTableModel. Renderers are registered by column class. The model reports String for
 * the name, status and info columns and JProgressBar for progress, so those cells go to the cells
 * renderer and the progress renderer respectively.
 */
package com.alee.acaf.gui.taskmanager;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class TaskManagerTable extends JTable
{
    private TaskManagerTableModel taskManagerTableModel;

    public TaskManagerTable ()
    {
        super ();

        taskManagerTableModel = new TaskManagerTableModel ();

        setModel ( taskManagerTableModel );
        setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        getTableHeader ().setReorderingAllowed ( false );

        try
        {
            setDefaultRenderer ( Class.forName ( "java.lang.String" ), new TaskManagerTableCellsRenderer () );
            setDefaultRenderer ( Class.forName ( "javax.swing.JProgressBar" ), new TaskManagerTableProgressRenderer () );
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace ();
        }
    }

    /**
     * The model rebuilds its localized headers and fires a structure change.
     */
    public void updateComponentsTitles ()
    {
        taskManagerTableModel.updateComponentsTitles ();
    }

    public TaskManagerTableModel getTaskManagerTableModel ()
    {
        return taskManagerTableModel;
    }
}
