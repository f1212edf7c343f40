/*
 * Builds a dockable panel that lists tasks in a table, with a toolbar and a right-click menu for
 * killing a task, showing its logs or details, and clearing finished tasks. addTask puts a task
 * into the table model, starts it and attaches a status listener. Each status update refreshes the
 * task's row, the toolbar buttons and any open information or logs window for that task, and
 * records aborted, done or failed tasks with a timestamp in the observer. A background observer
 * thread, started from the constructor, later removes those finished tasks from the table, while
 * the clear action removes all of them at once. Which actions are enabled is recomputed from the
 * selected row on mouse and key events, and the window fields are read both by the Swing code and
 * by the observer thread.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.AcafConstants;
import com.alee.acaf.taskmanager.Task;
import com.alee.acaf.taskmanager.TaskStatusListener;
import com.alee.ai18n.DictionaryManager;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameContext;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class AcafTaskManagerDockableFrame extends DockableFrame
{
    /**
     * One minute (1000 * 60 = 60000 ms): a finished task stays listed at least this long after it
     * was last recorded as finished before the observer may remove it.
     */
    private static final long DEFAULT_DEACTIVATED_TASK_VISIBLE_TIME = (long)1000*(long)60;
    /**
     * Preferred size applied at the end of the constructor; the table's column widths are set
     * separately in updateTaskManagerTableHeader.
     */
    private static final int DEFAULT_FRAME_WIDTH = 300;
    private static final int DEFAULT_FRAME_HEIGHT = 200;
    private JideButton killButton;
    private JideButton logsButton;
    private JideButton infoButton;
    private JideButton clearButton;
    private JPopupMenu popupMenu;
    private JMenuItem killMenuItem;
    private JMenuItem logsMenuItem;
    private JMenuItem infoMenuItem;
    private JMenuItem clearMenuItem;
    /**
     * Its model holds every listed task, and its selected row decides which task the kill, logs
     * and info actions apply to.
     */
    private TaskManagerTable taskManagerTable;
    /**
     * The most recently opened information window; showTaskInformationWindow replaces it each
     * time, and the observer thread reads it so that it never removes the task currently shown.
     */
    private TaskInformationWindow taskInformationWindow;
    /**
     * The current logs popup; showTaskLogs hides the previous one before creating a new one, so at
     * most one of them is shown at a time.
     */
    private TaskLogsWindow taskLogsPopup;
    private DeactivatedTasksObserver deactivatedTasksObserver;
    /**
     * Used both as the observer's sleep time and as the minimum gap between two sweeps.
     */
    private static final long TASK_OBSERVER_UPDATE_INTERVAL = 1000;
    /**
     * Start time of the previous sweep, written only by the observer thread; it starts at 0, so
     * the first check in run passes at once.
     */
    private long lastTasksUpdateTime;

    public AcafTaskManagerDockableFrame (String key, ImageIcon frameIcon)
    {
        super (key, frameIcon);
        
        // The observer only touches the table after a task has been recorded through addTask, so
        // starting it before the table is built does not reach a null table.
        initTasksObserver ();

        getContentPane ().setLayout (new BorderLayout ());

        // The same icon keys are used again for the popup menu items, so each toolbar button and
        // its menu item look alike.
        killButton = new JideButton (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_KILL_BTN));
        logsButton = new JideButton (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_LOGS_BTN));
        infoButton = new JideButton (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_INFO_BTN));
        clearButton = new JideButton (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_CLEAR_BTN));
        killButton.setMargin (new Insets (1, 1, 1, 1));
        logsButton.setMargin (new Insets (1, 1, 1, 1));
        infoButton.setMargin (new Insets (1, 1, 1, 1));
        clearButton.setMargin (new Insets (1, 1, 1, 1));
        // Buttons and menu items get separate listener instances, but each pair calls the same
        // frame method.
        killButton.addActionListener (new AcafTaskManagerDockableFrame.KillActionListener ());
        logsButton.addActionListener (new AcafTaskManagerDockableFrame.LogsActionListener ());
        infoButton.addActionListener (new AcafTaskManagerDockableFrame.InfoActionListener ());
        clearButton.addActionListener (new AcafTaskManagerDockableFrame.ClearActionListener ());
        JToolBar taskManagerToolbar = new JToolBar ();
        taskManagerToolbar.setBorder (BorderFactory.createEmptyBorder (2, 0, 0, 0));
        taskManagerToolbar.setFloatable (false);
        taskManagerToolbar.setRollover (true);
        taskManagerToolbar.add (killButton);
        taskManagerToolbar.add (logsButton);
        taskManagerToolbar.add (infoButton);
        taskManagerToolbar.addSeparator ();
        taskManagerToolbar.add (clearButton);

        taskManagerTable = new TaskManagerTable ();
        taskManagerTable.addMouseListener (new AcafTaskManagerDockableFrame.TaskManagerTableMouseListener ());
        taskManagerTable.addKeyListener (new AcafTaskManagerDockableFrame.TaskManagerTableKeyListener ());
        JScrollPane tableScrollPane = new JScrollPane (taskManagerTable);
        tableScrollPane.getViewport ().setBackground (Color.WHITE);
        
        // Text and mnemonic are left empty here and filled in by updatePopupMenuItemsTitles.
        killMenuItem = new JMenuItem ();
        killMenuItem.addActionListener (new AcafTaskManagerDockableFrame.KillActionListener ());
        killMenuItem.setIcon (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_KILL_BTN));
        logsMenuItem = new JMenuItem ();
        logsMenuItem.addActionListener (new AcafTaskManagerDockableFrame.LogsActionListener ());
        logsMenuItem.setIcon (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_LOGS_BTN));
        infoMenuItem = new JMenuItem ();
        infoMenuItem.addActionListener (new AcafTaskManagerDockableFrame.InfoActionListener ());
        infoMenuItem.setIcon (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_INFO_BTN));
        clearMenuItem = new JMenuItem ();
        clearMenuItem.addActionListener (new AcafTaskManagerDockableFrame.ClearActionListener ());
        clearMenuItem.setIcon (IconsFactory.getImageIcon (AcafConstants.class, AcafConstants.ICON_TASK_MANAGER_CLEAR_BTN));

        popupMenu = new JPopupMenu ();
        popupMenu.add (killMenuItem);
        popupMenu.add (logsMenuItem);
        popupMenu.add (infoMenuItem);
        popupMenu.add (new JSeparator ());
        popupMenu.add (clearMenuItem);

        getContentPane ().setLayout (new BorderLayout ());
        getContentPane ().add (taskManagerToolbar, BorderLayout.NORTH);
        getContentPane ().add (tableScrollPane, BorderLayout.CENTER);

        // On first display the frame docks on the south side at index 0.
        getContext ().setInitMode (DockableFrameContext.STATE_DOCKED);
        getContext ().setInitSide (DockableFrameContext.SIDE_SOUTH);
        getContext ().setInitIndex (0);
        
        // These calls reach the buttons, table and menu items, so they must come after all of them
        // are created. With no selection and no finished tasks yet, every toolbar button starts
        // disabled.
        updateComponentsTitles ();
        updateToolbarButtons ();

        setPreferredSize (new Dimension (DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
    }
    
    private void initTasksObserver ()
    {
        deactivatedTasksObserver = new DeactivatedTasksObserver ();
        AcafApplication.getCurrentApplication ().startThread ("Acaf-Deactivated-Tasks-Observer", deactivatedTasksObserver);
    }

    /**
     * Re-reads every localized text from the application's dictionary. Each step only sets texts
     * and widths, so a repeated call overwrites the earlier values.
     */
    public void updateComponentsTitles ()
    {
        updateFrameTitles ();
        updateButtonsToolTips ();
        updateTaskManagerTableHeader ();
        updatePopupMenuItemsTitles ();
    }

    private void updateFrameTitles ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        // One dictionary key feeds the side, main and tab titles and the tooltip, so they always
        // match.
        setSideTitle (acafDictionaryManager.get ("title.taskmanager.frame"));
        setTitle (acafDictionaryManager.get ("title.taskmanager.frame"));
        setTabTitle (acafDictionaryManager.get ("title.taskmanager.frame"));
        setToolTipText (acafDictionaryManager.get ("title.taskmanager.frame"));
    }

    private void updateTaskManagerTableHeader ()
    {
        // The table refreshes its own header texts first, and the preferred widths are then set
        // again: name 300, status 110, progress 110, info 400.
        taskManagerTable.updateComponentsTitles ();
        taskManagerTable.getColumnModel ().getColumn (TaskManagerTableModel.COLUMN_TASK_NAME).setPreferredWidth (300);
        taskManagerTable.getColumnModel ().getColumn (TaskManagerTableModel.COLUMN_TASK_STATUS).setPreferredWidth (110);
        taskManagerTable.getColumnModel ().getColumn (TaskManagerTableModel.COLUMN_TASK_PROGRESS).setPreferredWidth (110);
        taskManagerTable.getColumnModel ().getColumn (TaskManagerTableModel.COLUMN_TASK_INFO).setPreferredWidth (400);
    }

    private void updateButtonsToolTips ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        killButton.setToolTipText (acafDictionaryManager.get ("tooltip.taskmanager.kill"));
        logsButton.setToolTipText (acafDictionaryManager.get ("tooltip.taskmanager.logs"));
        infoButton.setToolTipText (acafDictionaryManager.get ("tooltip.taskmanager.info"));
        clearButton.setToolTipText (acafDictionaryManager.get ("tooltip.taskmanager.clear"));
    }

    private void updatePopupMenuItemsTitles ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        // getRecord supplies both the label and the mnemonic for a key, so each item's text and
        // shortcut come from the same dictionary entry.
        killMenuItem.setText (acafDictionaryManager.getRecord ("menu.taskmanager.kill").getText ());
        killMenuItem.setMnemonic (acafDictionaryManager.getRecord ("menu.taskmanager.kill").getMnemonic ());
        logsMenuItem.setText (acafDictionaryManager.getRecord ("menu.taskmanager.logs").getText ());
        logsMenuItem.setMnemonic (acafDictionaryManager.getRecord ("menu.taskmanager.logs").getMnemonic ());
        infoMenuItem.setText (acafDictionaryManager.getRecord ("menu.taskmanager.info").getText ());
        infoMenuItem.setMnemonic (acafDictionaryManager.getRecord ("menu.taskmanager.info").getMnemonic ());
        clearMenuItem.setText (acafDictionaryManager.getRecord ("menu.taskmanager.clear").getText ());
        clearMenuItem.setMnemonic (acafDictionaryManager.getRecord ("menu.taskmanager.clear").getMnemonic ());
    }

    /**
     * Kill is enabled only while the selected task is waiting or running; logs and info are
     * enabled for any selected task. Clear ignores the selection and is enabled whenever the
     * observer holds at least one finished task. For example, a selected done task with an empty
     * observer gives kill off, logs and info on, and clear off.
     */
    private void updatePopupMenuItems ()
    {
        int selectedRow = taskManagerTable.getSelectedRow();
        if (selectedRow != -1) 
        {
            Task task = taskManagerTable.getTaskManagerTableModel().getTask(selectedRow);
            killMenuItem.setEnabled(
                    (task.getTaskStatus() == Task.STATUS_WAITING) ||
                    (task.getTaskStatus() == Task.STATUS_RUNNING));
            logsMenuItem.setEnabled(true);
            infoMenuItem.setEnabled(true);
        } 
        else
        {
            killMenuItem.setEnabled(false);
            logsMenuItem.setEnabled(false);
            infoMenuItem.setEnabled(false);
        }
        clearMenuItem.setEnabled(deactivatedTasksObserver.hasDeactivatedTasks ());
    }

    private void updateTaskManagerTable (Task task)
    {
        taskManagerTable.getTaskManagerTableModel().updateTask(task);
    }

    /**
     * Applies the same enabling rules as updatePopupMenuItems, but to the toolbar buttons.
     */
    private void updateToolbarButtons ()
    {
        int selectedRow = taskManagerTable.getSelectedRow ();
        if (selectedRow != -1)
        {
            Task task = taskManagerTable.getTaskManagerTableModel ().getTask (selectedRow);
            killButton.setEnabled ((task.getTaskStatus () == Task.STATUS_WAITING) || (task.getTaskStatus () == Task.STATUS_RUNNING));
            logsButton.setEnabled (true);
            infoButton.setEnabled (true);
        }
        else
        {
            killButton.setEnabled (false);
            logsButton.setEnabled (false);
            infoButton.setEnabled (false);
        }
        clearButton.setEnabled (deactivatedTasksObserver.hasDeactivatedTasks ());
    }

    private void updateTaskInformationWindow (Task task)
    {
        // Refreshes only when the window is visible and shows this exact task instance, since the
        // tasks are compared with ==.
        if ((taskInformationWindow != null) && taskInformationWindow.isVisible ())
        {
            if (taskInformationWindow.getTask () == task)
            {
                taskInformationWindow.updateTaskInformation (task);
            }
        }
    }

    private void updateTaskLogsWindow (Task task)
    {
        // Same rule as for the information window: only a popup that is showing and bound to this
        // exact task is refreshed.
        if ((taskLogsPopup != null) && taskLogsPopup.isShowing())
        {
            if (taskLogsPopup.getTask () == task)
            {
                taskLogsPopup.updateTaskLogs (task);
            }
        }
    }

    public void addTask (Task task)
    {
        // Adds the task without opening its information window.
        addTask (task, false);
    }

    public void addTask (Task task, boolean showTaskInformationWindow)
    {
        // The task goes into the table model before it is started, then the status listener is
        // attached.
        taskManagerTable.getTaskManagerTableModel().addTask(task);
        task.startTask();
        task.addTaskStatusListener(new TaskStatusListener()
        {
            // Called on every status change. Aborted, done and failed tasks are handed to the
            // observer, and only a done task also closes its information window, so the window of
            // a failed or aborted task stays open.
            public void taskUpdated (Task task)
            {
                int taskStatus = task.getTaskStatus ();
                if ((taskStatus == Task.STATUS_ABORTED) ||
                        (taskStatus == Task.STATUS_DONE) ||
                        (taskStatus == Task.STATUS_FAILED))
                {
                    // Recording an already recorded task replaces its timestamp, so the one-minute
                    // delay counts from the latest finished update.
                    deactivatedTasksObserver.addDeactivatedTask (task);
                    if (taskStatus == Task.STATUS_DONE)
                    {
                        hideTaskInformationWindow (task);
                    }
                }
                // The row, the buttons and the two windows are refreshed for every update, whether
                // the task is finished or not.
                updateTaskManagerTable (task);
                updateToolbarButtons ();
                updateTaskInformationWindow (task);
                updateTaskLogsWindow (task);
            }
        });
        if (showTaskInformationWindow)
        {
            showTaskInformationWindow (task);
        }
    }

    /**
     * Asks for confirmation before looking at the selection, so if no row is selected when the
     * user answers yes, nothing happens.
     */
    public void killTask ()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        int action = JideOptionPane.showConfirmDialog(AcafApplication.getCurrentApplication().getApplicationMainWindow(),
                acafDictionaryManager.get("text.taskmanager.kill"),
                acafDictionaryManager.get("title.warning"),
                JideOptionPane.YES_NO_OPTION);
        if (action == JideOptionPane.YES_OPTION) 
        {
            int selectedRow = taskManagerTable.getSelectedRow();
            if (selectedRow != -1) 
            {
                Task task = taskManagerTable.getTaskManagerTableModel().getTask(selectedRow);
                int taskStatus = task.getTaskStatus ();
                // A task that is already aborted, done or failed gets a warning instead of a
                // second abort.
                if ((taskStatus == Task.STATUS_ABORTED) ||
                        (taskStatus == Task.STATUS_DONE) ||
                        (taskStatus == Task.STATUS_FAILED))
                {
                    JideOptionPane.showMessageDialog(AcafApplication.getCurrentApplication().getApplicationMainWindow(),
                            acafDictionaryManager.get("text.taskmanager.taskalreadynonactive"),
                            acafDictionaryManager.get("title.warning"),
                            JideOptionPane.WARNING_MESSAGE);
                } 
                else
                {
                    task.abortTask();
                }
            }
        }
    }

    /**
     * Same flow as killTask() but for a given task, so it works without any table selection.
     */
    public void killTask (Task task)
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();
        int action = JideOptionPane.showConfirmDialog(AcafApplication.getCurrentApplication().getApplicationMainWindow(),
                acafDictionaryManager.get("text.taskmanager.kill"),
                acafDictionaryManager.get("title.warning"),
                JideOptionPane.YES_NO_OPTION);
        if (action == JideOptionPane.YES_OPTION)
        {
            int taskStatus = task.getTaskStatus ();
            if ((taskStatus == Task.STATUS_ABORTED) ||
                    (taskStatus == Task.STATUS_DONE) ||
                    (taskStatus == Task.STATUS_FAILED))
            {
                JideOptionPane.showMessageDialog(AcafApplication.getCurrentApplication().getApplicationMainWindow(),
                        acafDictionaryManager.get("text.taskmanager.taskalreadynonactive"),
                        acafDictionaryManager.get("title.warning"),
                        JideOptionPane.WARNING_MESSAGE);
            }
            else
            {
                task.abortTask();
            }
        }
    }

    /**
     * Used by the info button, the info menu item and a double click; it does nothing when no row
     * is selected.
     */
    private void showTaskInformationWindow()
    {
        int selectedRow = taskManagerTable.getSelectedRow();
        if (selectedRow != -1) 
        {
            Task task = taskManagerTable.getTaskManagerTableModel().getTask(selectedRow);
            showTaskInformationWindow(task);
        }
    }

    /**
     * Creates a new window on every call. Only the newest one is kept in the field, so the update
     * and hide methods reach only that window.
     */
    public void showTaskInformationWindow (Task task)
    {
        taskInformationWindow = new TaskInformationWindow(this, AcafApplication.getCurrentApplication().getApplicationMainWindow(), task);
        JideSwingUtilities.centerWindow(taskInformationWindow);
        taskInformationWindow.setVisible(true);
    }

    /**
     * Hides the logs popup whenever the matching information window is closed, whatever task that
     * popup shows.
     */
    public void hideTaskInformationWindow (Task task)
    {
        if ((taskInformationWindow != null) && taskInformationWindow.isVisible ())
        {
            if (task == taskInformationWindow.getTask ())
            {
                hideTaskLogsPopup ();
                taskInformationWindow.setVisible (false);
            }
        }
    }

    /**
     * Hides the popup only if it exists and is showing; the field is kept for the next
     * showTaskLogs call.
     */
    public void hideTaskLogsPopup ()
    {
        if (taskLogsPopup != null)
        {
            if (taskLogsPopup.isShowing ())
            {
                taskLogsPopup.hidePopupImmediately();
            }
        } 
    }
    
    /**
     * Used by the logs button and menu item; does nothing when no row is selected.
     */
    public void showTaskLogs ()
    {
        int selectedRow = taskManagerTable.getSelectedRow ();
        if (selectedRow != -1)
        {
            Task task = taskManagerTable.getTaskManagerTableModel ().getTask (selectedRow);
            showTaskLogs (task);
        }
    }

    /**
     * Closes any open logs popup first, then anchors the new one to the logs button of the visible
     * information window if there is one, and to the toolbar logs button otherwise.
     */
    public void showTaskLogs (Task task)
    {
        if (taskLogsPopup != null)
        {
            if (taskLogsPopup.isShowing ())
            {
                taskLogsPopup.hidePopupImmediately ();
            }
        }
        taskLogsPopup = new TaskLogsWindow (task);
        if ((taskInformationWindow != null) && taskInformationWindow.isVisible ())
        {
            taskLogsPopup.setOwner (taskInformationWindow.getLogsButton ());
        }
        else
        {
            taskLogsPopup.setOwner (logsButton);
        }
        taskLogsPopup.showPopup ();
    }

    private void showPopupMenu (MouseEvent e)
    {
        // Opens the menu at the click point of the component that received the event.
        popupMenu.show (e.getComponent (), e.getX (), e.getY ());
    }

    /**
     * Only running tasks count, so a list that holds just waiting, done, failed or aborted tasks
     * returns false.
     */
    public boolean haveUnfinishedTasks ()
    {
        List<Task> tasks = taskManagerTable.getTaskManagerTableModel ().getData ();
        for (Task task : tasks)
        {
            if (task.getTaskStatus () == Task.STATUS_RUNNING)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the finished tasks and removes them from the table after a delay, either in the
     * background thread (run) or on demand (deleteDeactivatedTasks).
     */
    private class DeactivatedTasksObserver implements Runnable
    {
        /**
         * Maps each finished task to the time, in ms, when it was last recorded; the synchronized
         * blocks guard iteration and removal against addDeactivatedTask.
         */
        private final Hashtable<Task, Long> deactivatedTasks = new Hashtable<Task, Long> ();

        public DeactivatedTasksObserver ()
        {
        }

        public void run ()
        {
            // The thread never exits this loop; each pass sweeps at most once per interval.
            while (true)
            {
                long now = System.currentTimeMillis ();
                // lastTasksUpdateTime is set to the sweep's start time after a 1000 ms sleep, so
                // the next check usually passes at once; otherwise the loop checks again until
                // more than 1000 ms have gone by.
                if (now - lastTasksUpdateTime > TASK_OBSERVER_UPDATE_INTERVAL)
                {
                    synchronized (deactivatedTasks)
                    {
                        Set<Task> keySet = deactivatedTasks.keySet ();
                        // Tasks to remove are collected first and removed after the iteration, so
                        // the key set is not changed while it is being iterated.
                        Vector<Task> deletingTasks = new Vector<Task> ();
                        Task task;
                        for (Iterator<Task> iterator = keySet.iterator (); iterator.hasNext ();)
                        {
                            task = iterator.next ();
                            Long taskEndTime = deactivatedTasks.get (task);
                            Long currentTime = System.currentTimeMillis ();

                            // For example, a task recorded at t = 0 becomes eligible once the
                            // current time passes t = 60000.
                            if (currentTime - taskEndTime > DEFAULT_DEACTIVATED_TASK_VISIBLE_TIME)
                            {
                                // Removes an eligible task only if no visible information window
                                // shows it and it is not failed, so failed tasks stay until the
                                // clear action removes them.
                                if (((taskInformationWindow == null) ||
                                        ((!taskInformationWindow.isVisible ()) ||
                                                (taskInformationWindow.getTask () != task))) &&
                                        (task.getTaskStatus () != Task.STATUS_FAILED))
                                {
                                    deletingTasks.add (task);
                                }
                            }
                        }
                        if (deletingTasks.size () > 0)
                        {
                            for (Iterator<Task> iterator = deletingTasks.iterator (); iterator.hasNext ();)
                            {
                                Task deletingTask = iterator.next ();
                                deactivatedTasks.remove (deletingTask);
                                // The row is removed from the model on this thread, while the
                                // button refresh below is posted to the Swing event thread.
                                taskManagerTable.getTaskManagerTableModel ().removeTask (deletingTask);
                            }
                            SwingUtilities.invokeLater (new Runnable ()
                            {
                                public void run ()
                                {
                                    // Refreshes the buttons because clear may now need to be
                                    // disabled, or the selected row may have been removed.
                                    updateToolbarButtons ();
                                }
                            });
                        }
                    }
                    try
                    {
                        Thread.yield();
                        Thread.sleep(TASK_OBSERVER_UPDATE_INTERVAL);
                    }
                    catch (InterruptedException ignored) 
                    {
                    }
                    // Recorded only after the sleep, but with the time taken before the sweep
                    // started.
                    lastTasksUpdateTime = now;
                }
            }
        }

        /**
         * put replaces any earlier entry, so each task is recorded once, with its latest finished
         * time.
         */
        public void addDeactivatedTask (Task task)
        {
            synchronized (deactivatedTasks)
            {
                deactivatedTasks.put (task, System.currentTimeMillis ());
            }
        }

        /**
         * Removes every recorded task at once, including failed ones and the one shown in an
         * information window; waiting or running tasks are never recorded, so they stay listed.
         */
        public void deleteDeactivatedTasks ()
        {
            synchronized (deactivatedTasks)
            {
                Set<Task> keySet = deactivatedTasks.keySet ();
                Vector<Task> deletingTasks = new Vector<Task> ();
                Task task;
                for (Iterator<Task> iterator = keySet.iterator (); iterator.hasNext ();)
                {
                    task = iterator.next ();
                    deletingTasks.add (task);
                }
                if (deletingTasks.size () > 0)
                {
                    for (Iterator<Task> iterator = deletingTasks.iterator (); iterator.hasNext ();)
                    {
                        Task deletingTask = iterator.next ();
                        deactivatedTasks.remove (deletingTask);
                        taskManagerTable.getTaskManagerTableModel ().removeTask (deletingTask);
                    }
                    SwingUtilities.invokeLater (new Runnable ()
                    {
                        public void run ()
                        {
                            updateToolbarButtons ();
                        }
                    });
                }
            }
        }

        /**
         * Reads the size without the lock, which is enough for the enabling checks that call it.
         */
        public boolean hasDeactivatedTasks ()
        {
            return deactivatedTasks.size () > 0;
        }
    }

    private class TaskManagerTableMouseListener implements MouseListener
    {
        /**
         * A right click selects the row under the pointer before refreshing and opening the menu,
         * so the menu actions apply to the clicked row; a click outside the rows keeps the
         * previous selection.
         */
        public void mouseClicked(MouseEvent e)
        {
            if (SwingUtilities.isRightMouseButton(e))
            {
                int row = taskManagerTable.rowAtPoint(e.getPoint());
                if (row != -1)
                {
                    taskManagerTable.setRowSelectionInterval(row, row);
                }
                updateToolbarButtons();
                updatePopupMenuItems();
                showPopupMenu(e);
            }
            else
            {
                if (SwingUtilities.isLeftMouseButton(e))
                {
                    // A double left click opens the information window for the selected row.
                    if (e.getClickCount() == 2)
                    {
                        showTaskInformationWindow ();
                    }
                }
            }
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Both press and release refresh the enabled states, since the table may change its
         * selection on either event.
         */
        public void mousePressed(MouseEvent e)
        {
            updateToolbarButtons();
            updatePopupMenuItems();
        }

        public void mouseReleased(MouseEvent e)
        {
            updateToolbarButtons();
            updatePopupMenuItems();
        }
    }

    private class TaskManagerTableKeyListener implements KeyListener
    {
        /**
         * Keys such as the arrow keys move the selection, so the enabled states are refreshed on
         * press and on release.
         */
        public void keyPressed(KeyEvent e)
        {
            updateToolbarButtons();
            updatePopupMenuItems();
        }

        public void keyReleased(KeyEvent e)
        {
            updateToolbarButtons();
            updatePopupMenuItems();
        }

        public void keyTyped(KeyEvent e)
        {
        }
    }

    private class KillActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Every kill, whether from the toolbar or the menu, goes through the confirmation in
            // killTask().
            killTask();
        }
    }

    private class LogsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            showTaskLogs();
        }
    }

    private class InfoActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            showTaskInformationWindow();
        }
    }

    private class ClearActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Clears all finished tasks at once, without waiting for the observer's one-minute
            // delay.
            deactivatedTasksObserver.deleteDeactivatedTasks();
        }
    }
}
