package com.tuya.smart.map.ui;

import android.widget.EditText;
import com.syteno.stencil.base.activity.BaseActivity;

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
    public void showAddress(String arg0) {
    }
    public void showRadius(String arg0) {
    }
    public void closeKeyboard(MapActivity arg0) {
    }
    public void requestLocation() {
    }
    public void setToolBarColor(Object arg0) {
    }
    public void showGpsOpenTip() {
    }
    public void showSoftInput(MapActivity arg0, EditText arg1) {
    }
}
