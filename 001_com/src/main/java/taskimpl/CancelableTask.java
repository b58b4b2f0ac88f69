package taskimpl;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;

/**
 * A task that completes when cancelled. Actions posted before that run on cancel; actions posted
 * after it run at once.
 */
public class CancelableTask extends Task {

    private final List<Runnable> actions = new ArrayList<>();
    private boolean canceled;

    @Override
    public synchronized boolean isComplete() {
        return canceled;
    }

    @Override
    public Task post(final Runnable action) {
        synchronized (this) {
            if (!canceled) {
                actions.add(action);
                return this;
            }
        }
        action.run();
        return this;
    }

    public void cancel() {
        List<Runnable> pending;
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            pending = new ArrayList<>(actions);
            actions.clear();
        }
        for (Runnable action : pending) {
            action.run();
        }
    }
}
