/*
 * Wraps a Task as a Runnable chained to the task it depends on; running the deepest task runs each
 * waiting task after it on the same thread, counting down each one's latch.
 */
package com.brivatia.sunlogin.util.task;

import java.util.concurrent.CountDownLatch;

public class TaskImpl implements Runnable {

    protected String tag;
    private final Task task;
    private TaskImpl dependence;
    private TaskImpl before;
    CountDownLatch countDownLatch = null;

    public TaskImpl(String tag, Task task) {
        this.tag = tag;
        this.task = task;
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public TaskImpl setDependence(TaskImpl dependence) {
        this.dependence = dependence;
        // Back-link so that, once the dependence finishes, its run starts this task.
        dependence.before = this;
        return this;
    }

    public TaskImpl getDependence() {
        return dependence;
    }

    @Override
    public void run() {
        boolean done = false;
        try {
            if (task != null) {
                task.init();
            }
            done = true;
        } finally {
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            // init threw, so the chain above is not run; counting down their latches keeps the
            // awaiting thread from blocking forever.
            if (!done) {
                releaseFollowers();
            }
        }
        // run the task that depends on this one
        if (before != null) {
            before.run();
        }
        before = null;
        dependence = null;
    }

    private void releaseFollowers() {
        for (TaskImpl t = before; t != null; t = t.before) {
            if (t.countDownLatch != null) {
                t.countDownLatch.countDown();
            }
        }
    }
}
