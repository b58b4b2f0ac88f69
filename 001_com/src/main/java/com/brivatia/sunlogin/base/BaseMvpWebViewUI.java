/*
 * Web view screen that creates its presenter in onCreate and attaches itself as the presenter's
 * view. In onDestroy it detaches before the parent teardown, which drops the view reference and
 * disposes the presenter's subscriptions.
 */
package com.brivatia.sunlogin.base;

import android.os.Bundle;

public abstract class BaseMvpWebViewUI<V extends IBaseView, T extends BasePresenter<V>> extends BaseWebViewUI {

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
