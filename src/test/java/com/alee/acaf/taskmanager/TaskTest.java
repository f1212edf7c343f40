/*
 * Exercises the Task lifecycle through three subclasses: one that finishes, one that throws and
 * one that blocks until aborted. The shared helper attaches a status listener before starting and
 * waits for a status at or above STATUS_DONE. It then checks the final status both on the task and
 * as the last notification. It also checks that every notification arrived on the Swing event
 * dispatch thread.
 */
package com.alee.acaf.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskTest
{
    /**
     * Runs the work given, records every status its listener sees, and waits for the final one.
     */
    private static void run ( Task task, int finalStatus, boolean abort ) throws Exception
    {
        final List<Integer> seen = new CopyOnWriteArrayList<Integer> ();
        final CountDownLatch end = new CountDownLatch ( 1 );
        task.addTaskStatusListener ( new TaskStatusListener ()
        {
            public void taskUpdated ( Task t )
            {
                // Records -1 for any notification not delivered on the event dispatch thread, so
                // the later check for -1 catches callbacks made on other threads.
                seen.add ( SwingUtilities.isEventDispatchThread () ? t.getTaskStatus () : -1 );
                // Any status numbered STATUS_DONE or higher releases the latch; failed and aborted
                // runs have to reach this as well, since their tests wait on the same latch.
                if ( t.getTaskStatus () >= Task.STATUS_DONE )
                {
                    end.countDown ();
                }
            }
        } );
        task.startTask ();
        if ( abort )
        {
            // The abort is requested right after the start, possibly before runTask begins, so the
            // aborted status has to hold wherever the abort lands.
            task.abortTask ();
        }
        assertTrue ( end.await ( 10, TimeUnit.SECONDS ) );
        // The extra 300 ms lets late notifications arrive, so the last recorded status is checked
        // after the task settles rather than at the first terminal update.
        Thread.sleep ( 300 );
        assertEquals ( finalStatus, task.getTaskStatus () );
        assertFalse ( seen.contains ( -1 ) );
        assertEquals ( Integer.valueOf ( finalStatus ), seen.get ( seen.size () - 1 ) );
    }

    @Test
    public void workDoneEndsDoneWithFullProgress () throws Exception
    {
        Task task = new Task ( "t1", "Counting" )
        {
            protected void runTask ()
            {
                setTaskProgress ( 50 );
                log ( "half way" );
            }
        };
        run ( task, Task.STATUS_DONE, false );
        // Progress ends at 100 even though runTask only set 50, and the log gains one newline for
        // each log call.
        assertEquals ( 100, task.getTaskProgress () );
        assertEquals ( "half way\n", task.getTaskLog ().toString () );
    }

    @Test
    public void failureEndsFailedWithStackTraceInLog () throws Exception
    {
        Task task = new Task ( "t2", "Failing" )
        {
            protected void runTask ()
            {
                throw new IllegalStateException ( "disk full" );
            }
        };
        run ( task, Task.STATUS_FAILED, false );
        // The exception message goes into the task info, and the stack trace, including the
        // exception class name, goes into the log.
        assertTrue ( task.getTaskInfo ().contains ( "disk full" ) );
        assertTrue ( task.getTaskLog ().toString ().contains ( "IllegalStateException" ) );
    }

    @Test
    public void abortStopsWorkAndKeepsStatusAborted () throws Exception
    {
        final CountDownLatch interrupted = new CountDownLatch ( 1 );
        Task task = new Task ( "t3", "Endless" )
        {
            protected void runTask () throws Exception
            {
                try
                {
                    Thread.sleep ( 60000 );
                }
                finally
                {
                    interrupted.countDown ();
                }
            }
        };
        run ( task, Task.STATUS_ABORTED, true );
        // The countdown in the finally block shows that runTask's sleep ended within 5 seconds
        // instead of running its full 60.
        assertTrue ( interrupted.await ( 5, TimeUnit.SECONDS ) );
        // A second abort after the task has ended must leave the status at STATUS_ABORTED.
        task.abortTask ();
        assertEquals ( Task.STATUS_ABORTED, task.getTaskStatus () );
    }
}
