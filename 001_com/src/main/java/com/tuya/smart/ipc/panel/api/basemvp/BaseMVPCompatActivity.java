package com.tuya.smart.ipc.panel.api.basemvp;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.syteno.stencil.base.activity.BaseActivity;

/**
 * The camera panels' MVP activity: onCreate runs setContentViewBefore, sets the layout of
 * getLayoutId, makes the presenter (initPresenter), then initView, initToolbar and initData.
 */
public abstract class BaseMVPCompatActivity<P extends IBasePresenter> extends BaseActivity {

    protected Activity mContext;
    protected P mPresenter;
    protected Toolbar mToolBar;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentViewBefore(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = (P) initPresenter();
        initView(savedInstanceState);
        initToolbar();
        initData();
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
