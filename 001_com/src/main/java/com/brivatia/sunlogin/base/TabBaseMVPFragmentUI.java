package com.brivatia.sunlogin.base;

import android.os.Bundle;

import com.brivatia.sunlogin.ui.hostlist.TabFragment;

/**
 * Tab fragment form of the presenter binding. It creates the presenter in onCreate, attaches this
 * fragment as its view, and detaches it in onDestroy before the parent's teardown runs.
 */
public abstract class TabBaseMVPFragmentUI<V extends IBaseView, T extends BasePresenter<V>> extends TabFragment {

    public T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public abstract T createPresenter();
}
