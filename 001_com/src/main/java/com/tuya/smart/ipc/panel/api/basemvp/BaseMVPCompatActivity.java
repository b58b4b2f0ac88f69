package com.tuya.smart.ipc.panel.api.basemvp;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseMVPCompatActivity<T0 extends com.tuya.smart.ipc.panel.api.basemvp.IBasePresenter> extends BaseActivity {
    public Activity mContext;
    public T0 mPresenter;
    public Object mTimeView;
    public Toolbar mToolBar;
    public BaseMVPCompatActivity() {
    }
    public void hideLoading() {
    }
    public void initSystemBarColor() {
    }
    protected void initView(Bundle arg0) {
    }
    protected boolean isAdaptTheme() {
        return false;
    }
    protected void setContentViewBefore(Bundle arg0) {
    }
    public void showLoading() {
    }
}
