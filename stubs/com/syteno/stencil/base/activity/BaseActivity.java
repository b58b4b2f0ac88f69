package com.syteno.stencil.base.activity;

import android.view.View;
import android.widget.TextView;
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
    public void hideTitleBarLine() {
    }
    protected void initToolbar() {
    }
    protected void setDisplayHomeAsUpEnabled() {
    }
    protected void setDisplayHomeAsUpEnabled(View.OnClickListener arg0) {
    }
    protected void setDisplayHomeAsUpEnabled(int arg0, View.OnClickListener arg1) {
    }
    public TextView setDisplayRightRedSave(View.OnClickListener arg0) {
        return null;
    }
}
