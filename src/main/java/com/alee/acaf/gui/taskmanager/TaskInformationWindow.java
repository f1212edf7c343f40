/*
 * Shows one task's details in a modal, non-resizable dialog: its name, localized status, a
 * progress bar and an info text, plus three buttons. The constructor builds the layout and wires
 * the buttons. It then calls updateTaskInformation and updateDialogSize, so the dialog opens with
 * current values at a fixed width. Callers can pass fresh task data to updateTaskInformation at
 * any time to refresh the colours, progress, info, kill availability and the third button's label.
 * The logs button toggles an extra log panel at the bottom, and the kill and third buttons hand
 * their work to the owning AcafTaskManagerDockableFrame.
 */
package com.alee.acaf.gui.taskmanager;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.taskmanager.Task;
import com.alee.ai18n.DictionaryManager;
import com.alee.ui.gradientprogressbar.VistaProgressBar;
import com.alee.ui.layoututils.LayoutUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class TaskInformationWindow extends JDialog
{
    /**
     * Set only in the constructor; updateTaskInformation reads the task passed to it and never
     * replaces this field, so getTask returns the original task.
     */
    private Task task;

    private JLabel taskStatusValueLabel;
    private JProgressBar progressBar;
    private JTextArea informationTextArea;

    private JideButton logsButton;
    private JideButton killButton;
    private JideButton clbgButton;

    /**
     * True while logPanel is attached to mainPanel; each click on the logs button flips it and
     * either adds or removes the panel.
     */
    private boolean logShown = false;
    private JPanel logPanel;
    private JTextArea logTextArea;
    private JPanel mainPanel;

    public TaskInformationWindow ( final AcafTaskManagerDockableFrame acafTaskManagerDockableFrame,
            Frame owner, final Task task )
    {
        super ( owner );

        this.task = task;

        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();

        // Creating panel containing task name label
        JLabel taskNameTitleLabel = new JLabel ( acafDictionaryManager.get ( "label.taskmanager.taskname" ) );
        // The name is read once here; neither this label nor the window title is refreshed by
        // updateTaskInformation.
        JLabel taskNameValueLabel = new JLabel ( task.getTaskName () );
        JPanel taskNamePanel = new JPanel ();
        taskNamePanel.setLayout ( new JideBoxLayout ( taskNamePanel, JideBoxLayout.X_AXIS ) );
        taskNamePanel.add ( taskNameTitleLabel, JideBoxLayout.FIX );
        taskNamePanel.add ( taskNameValueLabel, JideBoxLayout.FIX );

        // Creating panel containing task status label
        JLabel taskStatusTitleLabel = new JLabel ( acafDictionaryManager.get ( "label.taskmanager.taskstatus" ) );
        // Left empty here; the updateTaskInformation call at the end of the constructor fills in
        // the localized status text and its colour.
        taskStatusValueLabel = new JLabel ();
        JPanel taskStatusPanel = new JPanel ();
        taskStatusPanel.setLayout ( new JideBoxLayout ( taskStatusPanel, JideBoxLayout.X_AXIS ) );
        taskStatusPanel.add ( taskStatusTitleLabel, JideBoxLayout.FIX );
        taskStatusPanel.add ( taskStatusValueLabel, JideBoxLayout.FIX );

        // Creating task progress progressBar
        progressBar = new JProgressBar ();
        progressBar.setUI ( new VistaProgressBar ( progressBar ) );
        progressBar.setOrientation ( SwingConstants.HORIZONTAL );
        progressBar.setOpaque ( false );
        progressBar.setStringPainted ( true );
        progressBar.setBorderPainted ( true );
        progressBar.setBorder ( new LineBorder ( Color.LIGHT_GRAY ) );
        progressBar.setForeground ( Color.BLACK );
        progressBar.setFont ( new JLabel ().getFont () );
        // Starts animated; the updateTaskInformation call at the end of construction decides
        // whether it stays indeterminate.
        progressBar.setIndeterminate ( true );

        JPanel taskProgressPanel = new JPanel ( new BorderLayout () );
        taskProgressPanel.add ( Box.createVerticalStrut ( 5 ), BorderLayout.NORTH );
        taskProgressPanel.add ( progressBar, BorderLayout.CENTER );
        taskProgressPanel.add ( Box.createVerticalStrut ( 5 ), BorderLayout.SOUTH );

        // Creating panel containing task information
        informationTextArea = new JTextArea ();
        informationTextArea.setRows ( 3 );
        informationTextArea.setBorder ( new LineBorder ( Color.LIGHT_GRAY ) );
        informationTextArea.setEditable ( false );
        JideScrollPane informationTextAreaPane = new JideScrollPane ( informationTextArea );
        JPanel informationTextAreaPanel = new JPanel ( new BorderLayout () );
        informationTextAreaPanel.add ( informationTextAreaPane, BorderLayout.CENTER );
        informationTextAreaPanel.add ( Box.createVerticalStrut ( 5 ), BorderLayout.SOUTH );

        logsButton = new JideButton ( acafDictionaryManager.get ( "button.taskmanager.logs.show" ) );
        logsButton.setButtonStyle ( JideButton.TOOLBOX_STYLE );
        killButton = new JideButton ( acafDictionaryManager.get ( "button.taskmanager.kill" ) );
        killButton.setButtonStyle ( JideButton.TOOLBOX_STYLE );
        clbgButton = new JideButton ( acafDictionaryManager.get ( "button.taskmanager.background" ) );
        clbgButton.setButtonStyle ( JideButton.TOOLBOX_STYLE );

        char mnemonic;

        // A mnemonic of '\0' is treated as none, so the button keeps its default instead of
        // getting the null character.
        mnemonic = acafDictionaryManager.getRecord ( "button.taskmanager.logs.show" ).getMnemonic ();
        if ( mnemonic != '\0' )
        {
            logsButton.setMnemonic ( mnemonic );
        }

        mnemonic = acafDictionaryManager.getRecord ( "button.taskmanager.kill" ).getMnemonic ();
        if ( mnemonic != '\0' )
        {
            killButton.setMnemonic ( mnemonic );
        }

        mnemonic = acafDictionaryManager.getRecord ( "button.taskmanager.background" ).getMnemonic ();
        if ( mnemonic != '\0' )
        {
            clbgButton.setMnemonic ( mnemonic );
        }

        logsButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // Showing copies the task log into logTextArea at the moment of the click, and the
                // text is not refreshed while the panel stays open. The panel is appended after
                // the bottom strut, so it sits below the buttons. updateDialogSize then re-packs
                // to grow or shrink the height.
                if ( !logShown )
                {
                    logShown = true;
                    logsButton.setText ( acafDictionaryManager.get ( "button.taskmanager.logs.hide" ) );
                    logTextArea.setText ( task.getTaskLog ().toString () );
                    mainPanel.add ( logPanel, JideBoxLayout.FIX );
                    updateDialogSize ();
                }
                else
                {
                    logShown = false;
                    logsButton.setText ( acafDictionaryManager.get ( "button.taskmanager.logs.show" ) );
                    mainPanel.remove ( logPanel );
                    updateDialogSize ();
                }
            }
        } );

        killButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // The kill itself is left to the frame; updateTaskInformation enables this button
                // only for waiting or running tasks.
                acafTaskManagerDockableFrame.killTask ( task );
            }
        } );

        clbgButton.addActionListener ( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                // Asks the frame to hide its task logs popup before hiding and disposing this
                // dialog; once the task has ended, updateTaskInformation relabels this button as a
                // close button.
                acafTaskManagerDockableFrame.hideTaskLogsPopup ();
                TaskInformationWindow.this.setVisible ( false );
                TaskInformationWindow.this.dispose ();
            }
        } );

        JPanel emptyPanel = new JPanel ();
        JPanel buttonsPanel = new JPanel ();
        buttonsPanel.setLayout ( new JideBoxLayout ( buttonsPanel, JideBoxLayout.X_AXIS ) );
        // The empty VARY panel absorbs all spare width, which pushes the three FIX buttons to the
        // right edge.
        buttonsPanel.add ( emptyPanel, JideBoxLayout.VARY );
        buttonsPanel.add ( logsButton, JideBoxLayout.FIX );
        buttonsPanel.add ( Box.createHorizontalStrut ( 5 ), JideBoxLayout.FIX );
        buttonsPanel.add ( killButton, JideBoxLayout.FIX );
        buttonsPanel.add ( Box.createHorizontalStrut ( 5 ), JideBoxLayout.FIX );
        buttonsPanel.add ( clbgButton, JideBoxLayout.FIX );

        // Built now but not added to mainPanel until the logs button is first pressed.
        logTextArea = new JTextArea ();
        logTextArea.setRows ( 10 );
        logTextArea.setBorder ( new LineBorder ( Color.LIGHT_GRAY ) );
        logTextArea.setEditable ( false );
        JideScrollPane logTextAreaPane = new JideScrollPane ( logTextArea );
        logPanel = new JPanel ( new BorderLayout () );
        logPanel.add ( logTextAreaPane, BorderLayout.CENTER );
        logPanel.add ( Box.createVerticalStrut ( 5 ), BorderLayout.SOUTH );

        mainPanel = new JPanel ();
        mainPanel.setLayout ( new JideBoxLayout ( mainPanel, JideBoxLayout.Y_AXIS ) );
        mainPanel.add ( Box.createVerticalStrut ( 5 ), JideBoxLayout.FIX );
        mainPanel.add ( taskNamePanel, JideBoxLayout.FIX );
        mainPanel.add ( taskStatusPanel, JideBoxLayout.FIX );
        mainPanel.add ( taskProgressPanel, JideBoxLayout.FIX );
        mainPanel.add ( informationTextAreaPanel, JideBoxLayout.FIX );
        mainPanel.add ( buttonsPanel, JideBoxLayout.FIX );
        mainPanel.add ( Box.createVerticalStrut ( 5 ), JideBoxLayout.FIX );

        // Title labels are sized alike so both value labels start at the same position; the empty
        // panel is sized together with the three buttons.
        LayoutUtils.makeSameComponentsSize ( new JComponent[]{ taskNameTitleLabel, taskStatusTitleLabel } );
        LayoutUtils.makeSameComponentsSize ( new JComponent[]{ emptyPanel, logsButton, killButton, clbgButton } );

        setLayout ( new BorderLayout () );
        add ( Box.createHorizontalStrut ( 5 ), BorderLayout.WEST );
        add ( mainPanel );
        add ( Box.createHorizontalStrut ( 5 ), BorderLayout.EAST );

        // Being modal, making this dialog visible blocks the calling code until the dialog is
        // hidden.
        setModal ( true );
        setResizable ( false );
        setTitle ( task.getTaskName () );

        // Values are filled in before the first pack so the packed height fits the real status and
        // info text.
        updateTaskInformation ( task );
        updateDialogSize ();
    }

    /**
     * pack computes the preferred height for the current content, with or without the log panel.
     * The width is then forced to 350 pixels, so toggling the logs changes only the height.
     */
    private void updateDialogSize ()
    {
        pack ();
        setSize ( 350, getSize ().height );
    }

    /**
     * Status codes other than done, aborted, failed or running keep the default finishing colour.
     */
    public void updateTaskInformation ( Task task )
    {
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

        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        // The key is built from the numeric code, e.g. a code of 3 reads
        // text.taskmanager.task.status.3.
        String status = acafDictionaryManager.get ( "text.taskmanager.task.status." + statusCode );
        taskStatusValueLabel.setText ( status );
        taskStatusValueLabel.setForeground ( foregroundColor );
        progressBar.setValue ( task.getTaskProgress () );
        // Animates only while the task runs with no reported progress: progress 0 and
        // STATUS_RUNNING give an indeterminate bar, while progress 40 when running shows a 40%
        // fill.
        progressBar.setIndeterminate (
                task.getTaskProgress () <= 0 && task.getTaskStatus () == Task.STATUS_RUNNING );
        progressBar.setBackground ( Color.WHITE );
        progressBar.setForeground ( foregroundColor );
        informationTextArea.setText ( task.getTaskInfo () );

        // Kill is offered only to waiting or running tasks; every other status disables it.
        killButton.setEnabled ( statusCode == Task.STATUS_WAITING || statusCode == Task.STATUS_RUNNING );

        String clbgButtonKey;

        // Any ended task (aborted, done or failed) turns the third button into a close button and
        // pins the bar at a static 100 whatever progress was reported, so a task failing at 30
        // still shows 100. This overrides the value and animation set just above.
        if ( statusCode == Task.STATUS_ABORTED || statusCode == Task.STATUS_DONE || statusCode == Task.STATUS_FAILED )
        {
            clbgButtonKey = "button.close";

            // In case it was animated previously
            progressBar.setIndeterminate ( false );
            progressBar.setValue ( 100 );
        }
        else
        {
            clbgButtonKey = "button.taskmanager.background";
        }

        clbgButton.setText ( acafDictionaryManager.get ( clbgButtonKey ) );

        // The mnemonic is read for whichever key was chosen; if that record gives '\0', the button
        // keeps its previous mnemonic.
        char mnemonic = acafDictionaryManager.getRecord ( clbgButtonKey ).getMnemonic ();
        if ( mnemonic != '\0' )
        {
            clbgButton.setMnemonic ( mnemonic );
        }
    }

    public Task getTask ()
    {
        return task;
    }

    public JButton getLogsButton ()
    {
        return logsButton;
    }
}
