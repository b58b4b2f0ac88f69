package com.tuya.device.base.info.view;

import com.syteno.stencil.bean.MenuBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDevBaseInfoView {
    String getDefaultUrl();
    void hideDeviceChangeMenu(Boolean arg0);
    void setFilter(Boolean arg0);
    void setList(List<MenuBean> arg0);
    void showIcon();
    void updateData();
    void updateDeviceImg(String arg0, String arg1);
    void updateDeviceLocation(String arg0);
}
