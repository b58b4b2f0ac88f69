/*
 * Base presenter that holds its view through a WeakReference, so getView returns null after
 * detachView or once the view has been collected. A DisposeBag is created on the first
 * getDisposables call and kept afterwards.
 */
package app.mvp;

import app.retry.DisposeBag;

import java.lang.ref.WeakReference;

public class Presenter<T> {

    public WeakReference<T> viewRef;
    public DisposeBag disposables;

    public void attachView(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public DisposeBag getDisposables() {
        if (disposables == null) {
            disposables = new DisposeBag();
        }
        return disposables;
    }

    public T getView() {
        if (viewRef != null)
            return viewRef.get();
        return null;
    }
}
