/*
 * Owns a CancelableTask, exposes it as a Task and forwards cancel to it.
 */
package tasks;

import taskimpl.CancelableTask;

public class TaskHolder {

    public CancelableTask source = new CancelableTask();

    public void cancel() {
        source.cancel();
    }

    public Task getTask() {
        return source;
    }

}
