package com.tuya.device.base.info.view;

import android.content.Intent;
import android.os.Bundle;
import com.syteno.stencil.bean.MenuBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDevBaseInfoView {
    default String getDefaultUrl() {
        return null;
    }
    default String getPageName() {
        return null;
    }
    default void hideDeviceChangeMenu(Boolean arg0) {
    }
    default void onActivityResult(int arg0, int arg1, Intent arg2) {
    }
    default void onCreate(Bundle arg0) {
    }
    default void onDestroy() {
    }
    default void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
    }
    default void setFilter(Boolean arg0) {
    }
    default void setList(List<MenuBean> arg0) {
    }
    default void showIcon() {
    }
    default void updateData() {
    }
    default void updateDeviceImg(String arg0, String arg1) {
    }
    default void updateDeviceLocation(String arg0) {
    }
}
