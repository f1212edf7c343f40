package com.alee.acaf.taskmanager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Background task shown by the task manager. Subclasses put their work into {@link #runTask()} and
 * report through {@link #setTaskProgress(int)}, {@link #setTaskInfo(String)} and {@link #log(String)}.
 * Status codes: 0 waiting, 1 running, 2 finishing, 3 done, 4 aborted, 5 failed.
 */
public abstract class Task
{
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHING = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_ABORTED = 4;
    public static final int STATUS_FAILED = 5;

    private final String taskId;
    private final String taskName;
    private volatile int taskStatus = STATUS_WAITING;
    private volatile int taskProgress = 0;
    private volatile String taskInfo = "";
    private final StringBuffer taskLog = new StringBuffer ();
    private final List<TaskStatusListener> listeners = new CopyOnWriteArrayList<TaskStatusListener> ();
    private Thread worker;

    protected Task ( String taskId, String taskName )
    {
        this.taskId = taskId;
        this.taskName = taskName;
    }

    /**
     * The task's work, run off the event dispatch thread. An exception ends the task with status
     * 5; an interrupt means the task was aborted.
     *
     * @throws Exception any failure of the work
     */
    protected abstract void runTask () throws Exception;

    /**
     * Starts the work on its own daemon thread. A task starts only once.
     */
    public synchronized void startTask ()
    {
        if ( worker != null )
        {
            return;
        }
        setTaskStatus ( STATUS_RUNNING );
        worker = new Thread ( new Runnable ()
        {
            public void run ()
            {
                try
                {
                    runTask ();
                    finish ( STATUS_DONE, null );
                }
                catch ( Throwable e )
                {
                    finish ( STATUS_FAILED, e );
                }
            }
        }, "Task " + taskName );
        worker.setDaemon ( true );
        worker.start ();
    }

    /**
     * Stops a waiting or running task with status 4 and interrupts its work.
     */
    public synchronized void abortTask ()
    {
        if ( taskStatus == STATUS_WAITING || taskStatus == STATUS_RUNNING || taskStatus == STATUS_FINISHING )
        {
            setTaskStatus ( STATUS_ABORTED );
            if ( worker != null )
            {
                worker.interrupt ();
            }
        }
    }

    private synchronized void finish ( int status, Throwable error )
    {
        // An aborted task keeps status 4, whatever its work did after the interrupt.
        if ( taskStatus == STATUS_ABORTED )
        {
            return;
        }
        if ( error != null )
        {
            StringWriter sw = new StringWriter ();
            error.printStackTrace ( new PrintWriter ( sw ) );
            taskLog.append ( sw );
            taskInfo = error.toString ();
        }
        else
        {
            taskProgress = 100;
        }
        setTaskStatus ( status );
    }

    protected void setTaskStatus ( int taskStatus )
    {
        this.taskStatus = taskStatus;
        fireTaskUpdated ();
    }

    protected void setTaskProgress ( int taskProgress )
    {
        this.taskProgress = Math.max ( 0, Math.min ( 100, taskProgress ) );
        fireTaskUpdated ();
    }

    protected void setTaskInfo ( String taskInfo )
    {
        this.taskInfo = taskInfo;
        fireTaskUpdated ();
    }

    /**
     * Appends a line to the task's log.
     *
     * @param line log line
     */
    protected void log ( String line )
    {
        taskLog.append ( line ).append ( '\n' );
        fireTaskUpdated ();
    }

    public void addTaskStatusListener ( TaskStatusListener listener )
    {
        listeners.add ( listener );
    }

    private void fireTaskUpdated ()
    {
        SwingUtilities.invokeLater ( new Runnable ()
        {
            public void run ()
            {
                for ( TaskStatusListener listener : listeners )
                {
                    listener.taskUpdated ( Task.this );
                }
            }
        } );
    }

    public String getTaskId ()
    {
        return taskId;
    }

    public String getTaskName ()
    {
        return taskName;
    }

    public int getTaskStatus ()
    {
        return taskStatus;
    }

    public int getTaskProgress ()
    {
        return taskProgress;
    }

    public String getTaskInfo ()
    {
        return taskInfo;
    }

    public Object getTaskLog ()
    {
        return taskLog;
    }
}
