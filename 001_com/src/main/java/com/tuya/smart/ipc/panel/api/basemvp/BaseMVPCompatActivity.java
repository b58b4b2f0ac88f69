package com.tuya.smart.ipc.panel.api.basemvp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.View.OnClickListener;
import com.syteno.stencil.base.activity.BaseActivity;
import com.tuya.smart.camera.utils.broadcast.HeadsetPlugReceiver;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseMVPCompatActivity<T0 extends com.tuya.smart.ipc.panel.api.basemvp.IBasePresenter> extends BaseActivity {
    public Activity mContext;
    public T0 mPresenter;
    public Object mTimeView;
    public Object mToolBar;
    public BaseMVPCompatActivity() {
    }
    public void hideLoading() {
    }
    public void initSystemBarColor() {
    }
    protected void initToolbar() {
    }
    protected void initView(Bundle arg0) {
    }
    protected boolean isAdaptTheme() {
        return false;
    }
    protected void onCreate(Bundle arg0) {
    }
    protected void onDestroy() {
    }
    protected void onPause() {
    }
    protected void onResume() {
    }
    public void onSaveInstanceState(Bundle arg0, PersistableBundle arg1) {
    }
    protected void setContentViewBefore(Bundle arg0) {
    }
    protected void setDisplayHomeAsUpEnabled(OnClickListener arg0) {
    }
    public void showLoading() {
    }
    public View findViewById(int arg0) {
        return null;
    }
    public void finish() {
    }
    public Application getApplication() {
        return null;
    }
    public Object getClass() {
        return null;
    }
    public Intent getIntent() {
        return null;
    }
    public Object getResources() {
        return null;
    }
    public String getString(int arg0) {
        return null;
    }
    public Object getWindow() {
        return null;
    }
    public void onBackPressed() {
    }
    public void onConfigurationChanged(Configuration arg0) {
    }
    public void onStart() {
    }
    public void registerReceiver(HeadsetPlugReceiver arg0, IntentFilter arg1) {
    }
    public void setDisplayHomeAsUpEnabled(Object arg0, Object arg1) {
    }
    public void setRequestedOrientation(int arg0) {
    }
    public void setTheme(int arg0) {
    }
    public void unregisterReceiver(HeadsetPlugReceiver arg0) {
    }
}
