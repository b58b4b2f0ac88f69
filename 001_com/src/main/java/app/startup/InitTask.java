/*
 * Runnable node in a doubly linked chain of startup steps. then() links a successor. run() calls
 * its Initializable, counts down the latch if one is set, and then runs its predecessor on the
 * same thread, so a chain started from its last node runs back to its head. Links are cleared
 * after each run.
 */
package app.startup;

import java.util.concurrent.CountDownLatch;

public class InitTask implements Runnable {
    public final Initializable initializer;
    public InitTask next;
    public InitTask previous;
    public CountDownLatch latch = null;
    public String name;

    public InitTask(String name, Initializable initializer) {
        this.name = name;
        this.initializer = initializer;
    }

    public InitTask getNext() {
        return next;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    // Links the given task; when it finishes running it runs this task.
    public InitTask then(InitTask task) {
        this.next = task;
        task.previous = this;
        return this;
    }

    @Override
    public void run() {
        if (initializer != null) {
            initializer.init();
        }
        if (latch != null) {
            latch.countDown();
        }
        if (previous != null) {
            previous.run();
        }
        previous = null;
        next = null;
    }
}
