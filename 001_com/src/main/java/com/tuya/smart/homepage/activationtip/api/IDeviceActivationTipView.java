package com.tuya.smart.homepage.activationtip.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceActivationTipView {
    View getView(LayoutInflater arg0, ViewGroup arg1, boolean arg2);
    void onDestroy();
    void updateActivationTipView(List<DeviceBean> arg0);
}
