/*
 * Collects Disposables so they can be disposed together. add rejects null with false. disposeAll
 * disposes those not yet disposed but keeps them in the list, so a later call visits them again.
 */
package app.retry;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.annotations.NonNull;

import io.reactivex.disposables.Disposable;

public class DisposeBag {

    public List<Disposable> disposables = new ArrayList<>();

    public boolean add(@NonNull Disposable disposable) {
        if (disposable != null) {
            return disposables.add(disposable);
        }
        return false;
    }

    public void disposeAll() {
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

}
