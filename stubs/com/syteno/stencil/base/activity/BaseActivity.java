package com.syteno.stencil.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.syteno.stencil.bean.MenuBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import java.util.List;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
    }
    public String getDefaultUrl() {
        return null;
    }
    protected String getPageName() {
        return null;
    }
    public void hideDeviceChangeMenu(Boolean arg0) {
    }
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    }
    protected void onCreate(Bundle arg0) {
    }
    protected void onDestroy() {
    }
    public void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
    }
    public void setFilter(Boolean arg0) {
    }
    public void setList(List<MenuBean> arg0) {
    }
    public void showIcon() {
    }
    public void updateData() {
    }
    public void updateDeviceImg(String arg0, String arg1) {
    }
    public void updateDeviceLocation(String arg0) {
    }
    public void updateRoomList(List<RoomBean> arg0) {
    }
    public View findViewById(Object arg0) {
        return null;
    }
    public void finish() {
    }
    public Object getIntent() {
        return null;
    }
    public Resources getResources() {
        return null;
    }
    public Object getString(Object arg0) {
        return null;
    }
    public void hideTitleBarLine() {
    }
    public void initToolbar() {
    }
    public void setContentView(Object arg0) {
    }
    public void setDisplayHomeAsUpEnabled() {
    }
    public Object setDisplayRightRedSave(Object arg0) {
        return null;
    }
    public void setTitle(Object arg0) {
    }
}
