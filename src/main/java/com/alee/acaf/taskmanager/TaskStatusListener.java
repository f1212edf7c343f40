package com.alee.acaf.taskmanager;

/**
 * Listener told about every change of a task's status, progress, info or log.
 */
public interface TaskStatusListener
{
    /**
     * Called on the event dispatch thread after the task changed.
     *
     * @param task changed task
     */
    public void taskUpdated ( Task task );
}
