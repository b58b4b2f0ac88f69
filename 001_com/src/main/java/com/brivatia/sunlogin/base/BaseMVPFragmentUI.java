/*
 * Fragment base that builds its presenter in onCreate and attaches itself as the view, then
 * detaches it in onDestroy before the superclass teardown.
 */
package com.brivatia.sunlogin.base;

import android.os.Bundle;

import com.brivatia.sunlogin.application.FragmentUI;

/**
 * MVP的Fragment基类
 */
public abstract class BaseMVPFragmentUI<V extends IBaseView, T extends BasePresenter<V>> extends FragmentUI {
    /**
     * Stays null when createPresenter returns null, so callers must check it.
     */
    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    /**
     * 子类实现该方法，返回Presenter
     */
    public abstract T createPresenter();

    @Override
    public void onDestroy() {
        // Null check matches onCreate, where attaching is skipped for a null presenter.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

}
