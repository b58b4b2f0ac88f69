package com.tuya.device.base.info.view;

import com.syteno.stencil.bean.MenuBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDevBaseInfoView {
    default String getDefaultUrl() {
        return null;
    }
    default void hideDeviceChangeMenu(Boolean arg0) {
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
