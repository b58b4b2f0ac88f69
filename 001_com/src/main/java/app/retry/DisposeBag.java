package app.retry;

import java.util.ArrayList;
import java.util.List;

import pk.f_2;

import qk.c_2;

/**
 * Collects subscriptions so they can be disposed together. The list is not cleared after
 * disposeAll.
 */
public class DisposeBag {

    public List<c_2> disposables = new ArrayList<>();

    /**
     * Null is ignored and reported as false. Duplicates are kept.
     */
    public boolean add(@f_2 c_2 disposable) {
        if (disposable != null) {
            return disposables.add(disposable);
        }
        return false;
    }

    public void disposeAll() {
        if (disposables != null) {
            for (c_2 disposable : disposables) {
                // Entries whose h() returns true are skipped.
                if (disposable != null && !disposable.h()) {
                    disposable.dispose();
                }
            }
        }
    }

}
