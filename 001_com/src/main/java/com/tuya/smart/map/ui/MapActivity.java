package com.tuya.smart.map.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import com.syteno.stencil.base.activity.BaseActivity;
import com.tuya.smart.map.geofence.ui.GeoFenceActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapActivity extends BaseActivity {
    public Object mContentLayout;
    public Object mMapPresenter;
    public MapActivity() {
    }
    protected boolean hasPermission() {
        return false;
    }
    public boolean isAutoPositioning() {
        return false;
    }
    public void mapViewReady() {
    }
    public void nextStatus(boolean arg0) {
    }
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    }
    protected void onCreate(Bundle arg0) {
    }
    protected void onDestroy() {
    }
    public void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
    }
    public void showAddress(String arg0) {
    }
    public void showRadius(String arg0) {
    }
    public void closeKeyboard(GeoFenceActivity arg0) {
    }
    public EditText findViewById(Object arg0) {
        return null;
    }
    public void finish() {
    }
    public Intent getIntent() {
        return null;
    }
    public CharSequence getString(Object arg0) {
        return null;
    }
    public void hideTitleBarLine() {
    }
    public void initToolbar() {
    }
    public void requestLocation() {
    }
    public void setDisplayHomeAsUpEnabled() {
    }
    public TextView setDisplayRightRedSave(Object arg0) {
        return null;
    }
    public void setResult(int arg0, Intent arg1) {
    }
    public void setTitle(Object arg0) {
    }
    public void setToolBarColor(Object arg0) {
    }
    public void showGpsOpenTip() {
    }
    public void showSoftInput(GeoFenceActivity arg0, EditText arg1) {
    }
}
