package com.tuya.smart.ipc.panel.api.basemvp;

import android.app.Activity;
import android.os.Bundle;

import com.syteno.stencil.base.activity.BaseActivity;

/**
 * The camera panels' MVP activity: onCreate runs setContentViewBefore, sets the layout of
 * getLayoutId, makes the presenter (initPresenter), gives it this page as its view and starts it,
 * then initView, initToolbar and initData. The presenter follows the page's resume, pause and
 * destroy.
 */
public abstract class BaseMVPCompatActivity<P extends IBasePresenter> extends BaseActivity {

    protected Activity mContext;
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentViewBefore(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = (P) initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.onStart();
        }
        initView(savedInstanceState);
        initToolbar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public abstract int getLayoutId();

    public abstract IBasePresenter initPresenter();

    protected void setContentViewBefore(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected boolean isAdaptTheme() {
        return false;
    }

    public void initSystemBarColor() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
