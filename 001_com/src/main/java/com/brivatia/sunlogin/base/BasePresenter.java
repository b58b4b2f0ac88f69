package com.brivatia.sunlogin.base;

import com.brivatia.sunlogin.rxjava.DisposableCollection;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a destroyed screen is not kept alive by its presenter.
 */
public class BasePresenter<T> {
    private DisposableCollection mDisposableList;

    private WeakReference<T> mViewRefer;

    void attachView(T view) {
        mViewRefer = new WeakReference<>(view);
    }

    void detachView() {
        if (mViewRefer != null) {
            mViewRefer.clear();
            mViewRefer = null;
        }
    }

    /**
     * Created lazily on first use.
     */
    public DisposableCollection getDisposableList() {
        if (null == mDisposableList) {
            mDisposableList = new DisposableCollection();
        }
        return mDisposableList;
    }

    /**
     * Returns null before attachView, after detachView, or once the view is collected, so callers
     * must check.
     */
    protected T getView() {
        return null != mViewRefer ? mViewRefer.get() : null;
    }
}
