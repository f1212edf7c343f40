/*
 * Draws the task table's progress column with one shared JProgressBar, configured once with a
 * gradient UI, painted percentage text and no border. For each cell it fetches the row's Task from
 * the TaskManagerTable's model and sets the bar's value from the cell value. It then picks a
 * striped background, unless the row is selected, and a foreground by task status. Its four colour
 * constants are also read by the cells renderer and the information window, so the status shades
 * match across them.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.taskmanager.Task;
import com.alee.ui.gradientprogressbar.VerticalGradientProgressBarUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TaskManagerTableProgressRenderer extends JProgressBar implements TableCellRenderer
{
    public static final Color TASK_DONE_PROGRESS_COLOR = new Color ( 0, 128, 0 );
    public static final Color TASK_ABORTED_PROGRESS_COLOR = new Color ( 128, 0, 0 );
    public static final Color TASK_RUNNING_PROGRESS_COLOR = new Color ( 0, 0, 128 );
    public static final Color TASK_FINISHING_PROGRESS_COLOR = new Color ( 80, 80, 80 );

    public TaskManagerTableProgressRenderer ()
    {
        super ();

        setUI ( new VerticalGradientProgressBarUI ( this ) );
        setOrientation ( SwingConstants.HORIZONTAL );
        setOpaque ( false );
        setStringPainted ( true );
        setBorderPainted ( false );
        setFont ( new JLabel ().getFont () );
    }

    public Component getTableCellRendererComponent ( JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus,
                                                     int row, int column )
    {
        Task task = ( ( TaskManagerTable ) table ).getTaskManagerTableModel ().getTask ( row );
        if ( task == null )
        {
            return this;
        }

        // Non-Integer values, including the null the model gives for rows past the end, draw as 0.
        int progress = 0;
        if ( value instanceof Integer )
        {
            progress = ( Integer ) value;
        }

        int statusCode = task.getTaskStatus ();

        // Even row indexes get white and odd ones a 232 grey; a selected row uses the table's
        // selection background instead.
        Color backgroundColor = row % 2 == 0 ? Color.WHITE : new Color ( 232, 232, 232 );
        // Any status code other than done, aborted, failed or running keeps this finishing colour.
        Color foregroundColor = TASK_FINISHING_PROGRESS_COLOR;
        if ( statusCode == Task.STATUS_DONE )
        {
            foregroundColor = TASK_DONE_PROGRESS_COLOR;
        }
        else if ( statusCode == Task.STATUS_ABORTED || statusCode == Task.STATUS_FAILED )
        {
            foregroundColor = TASK_ABORTED_PROGRESS_COLOR;
        }
        else if ( statusCode == Task.STATUS_RUNNING )
        {
            foregroundColor = TASK_RUNNING_PROGRESS_COLOR;
        }

        setValue ( progress );
        setBackground ( isSelected ? table.getSelectionBackground () : backgroundColor );
        setForeground ( foregroundColor );

        return this;
    }
}
