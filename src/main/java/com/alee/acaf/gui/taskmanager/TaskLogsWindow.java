/*
 * Shows a task's log in a resizable, movable, attachable popup built around a read-only text area
 * of 10 rows by 40 columns. The constructor fills the text through updateTaskLogs before
 * packPopup, so the popup is sized with content present. Calling updateTaskLogs again replaces the
 * whole text with a fresh copy of the log.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.taskmanager.Task;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TaskLogsWindow extends JidePopup
{
    private Task task;
    private JTextArea taskLogsTextArea;

    public TaskLogsWindow ( Task task )
    {
        super ();

        this.task = task;

        taskLogsTextArea = new JTextArea ();
        taskLogsTextArea.setRows ( 10 );
        taskLogsTextArea.setColumns ( 40 );
        taskLogsTextArea.setEditable ( false );
        getContentPane ().setLayout ( new BorderLayout () );
        getContentPane ().add ( new JScrollPane ( taskLogsTextArea ) );

        setResizable ( true );
        setMovable ( true );
        setAttachable ( true );
        setDefaultFocusComponent ( taskLogsTextArea );

        updateTaskLogs ( task );
        packPopup ();
    }

    public void updateTaskLogs ( Task task )
    {
        taskLogsTextArea.setText ( task.getTaskLog ().toString () );

        int logsLen = taskLogsTextArea.getText ().length ();
        // Moves the caret next to the end so the scroll pane shows the newest output: a
        // 120-character log puts it at 119, and an empty log puts it at 0.
        taskLogsTextArea.setCaretPosition ( logsLen == 0 ? 0 : logsLen - 1 );
    }

    public Task getTask ()
    {
        return task;
    }
}
