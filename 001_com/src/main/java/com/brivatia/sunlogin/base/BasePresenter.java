/*
 * Holds a weak reference to its view and a lazily created CompositeDisposable. attachView and
 * detachView are package-private, so the base UI classes in this package drive the lifecycle.
 */
package com.brivatia.sunlogin.base;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {
    private CompositeDisposable mDisposableList;

    private WeakReference<T> mViewRefer;

    void attachView(T view) {
        mViewRefer = new WeakReference<>(view);
    }

    void detachView() {
        if (mViewRefer != null) {
            mViewRefer.clear();
            mViewRefer = null;
        }
        if (mDisposableList != null) {
            mDisposableList.dispose();
            // A disposed CompositeDisposable disposes anything added later, so nulling it lets
            // getDisposableList create a fresh one.
            mDisposableList = null;
        }
    }

    public CompositeDisposable getDisposableList() {
        if (null == mDisposableList) {
            mDisposableList = new CompositeDisposable();
        }
        return mDisposableList;
    }

    protected T getView() {
        // Returns null before attach, after detach, or once the view has been collected.
        return null != mViewRefer ? mViewRefer.get() : null;
    }
}
