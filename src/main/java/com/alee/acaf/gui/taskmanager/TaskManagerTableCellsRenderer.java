/*
 * Renders the task table's String cells as striped labels and colours the status column by task
 * status. The default renderer supplies the text and selection colours. This class then overrides
 * the background of unselected rows and sets the foreground and alignment for every cell. For the
 * status column it casts the table to TaskManagerTable to fetch the row's Task, so that column
 * needs a TaskManagerTable.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.taskmanager.Task;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TaskManagerTableCellsRenderer extends DefaultTableCellRenderer
{
    private static final Color ODD_ROWS_BACKGROUND = new Color ( 255, 255, 255 );
    private static final Color EVEN_ROWS_BACKGROUND = new Color ( 250, 250, 250 );

    public TaskManagerTableCellsRenderer ()
    {
        super ();
    }

    @Override
    public Component getTableCellRendererComponent ( JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column )
    {
        JLabel cellLabel =
                ( JLabel ) super.getTableCellRendererComponent ( table, value, isSelected, hasFocus, row, column );

        // Row indexes 0, 2, 4… get pure white (ODD_ROWS_BACKGROUND) and 1, 3, 5… get the 250 grey;
        // selected rows keep the selection background set by the superclass.
        Color background = row % 2 == 0 ? ODD_ROWS_BACKGROUND : EVEN_ROWS_BACKGROUND;
        if ( !isSelected )
        {
            cellLabel.setBackground ( background );
        }

        if ( column == TaskManagerTableModel.COLUMN_TASK_STATUS )
        {
            // The status colour uses the same mapping as the progress renderer and the information
            // window. If no task is found, the label is returned with whatever colours were
            // already applied.
            Task task = ( ( TaskManagerTable ) table ).getTaskManagerTableModel ().getTask ( row );
            if ( task == null )
            {
                return this;
            }

            int statusCode = task.getTaskStatus ();

            Color foregroundColor = TaskManagerTableProgressRenderer.TASK_FINISHING_PROGRESS_COLOR;
            if ( statusCode == Task.STATUS_DONE )
            {
                foregroundColor = TaskManagerTableProgressRenderer.TASK_DONE_PROGRESS_COLOR;
            }
            else if ( statusCode == Task.STATUS_ABORTED || statusCode == Task.STATUS_FAILED )
            {
                foregroundColor = TaskManagerTableProgressRenderer.TASK_ABORTED_PROGRESS_COLOR;
            }
            else if ( statusCode == Task.STATUS_RUNNING )
            {
                foregroundColor = TaskManagerTableProgressRenderer.TASK_RUNNING_PROGRESS_COLOR;
            }

            cellLabel.setForeground ( foregroundColor );
            cellLabel.setHorizontalAlignment ( SwingConstants.CENTER );
            cellLabel.setVerticalAlignment ( SwingConstants.CENTER );
        }
        else
        {
            // Non-status cells reset the foreground and alignment explicitly. The one label
            // instance is reused for every cell, so otherwise it would keep a status cell's colour
            // and centring.
            cellLabel.setForeground ( isSelected ? table.getSelectionForeground () : table.getForeground () );
            cellLabel.setHorizontalAlignment ( SwingConstants.LEFT );
            cellLabel.setVerticalAlignment ( SwingConstants.CENTER );
        }

        return cellLabel;
    }
}
