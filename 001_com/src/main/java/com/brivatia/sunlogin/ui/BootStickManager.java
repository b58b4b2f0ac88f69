/*
 * Shows a device information web page for the deviceId passed in the arguments, adding the
 * language query from WebViewUtils. onCreate sets the first URL, or only toasts when the id is
 * missing or empty; a sensor event is sent either way. onLoadData builds a new URL, sends the
 * event again and rebuilds the web view, but only when a new bundle carries a different id.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.WebViewUtils;

public class BootStickManager extends BaseWebView {

    /**
     * Bundle key read both from the fragment arguments in onCreate and from the data bundle in
     * onLoadData.
     */
    public static final String DEVICE_ID = "deviceId";
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceId = arguments.getString(DEVICE_ID);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            setUrl(String.format("%s?deviceid=%s&%s", "https://portal.example/mc/device/info", deviceId, WebViewUtils.getLangInfo()));
        } else {
            ToastUtils.showSingleToast(R.string.deviceId_empty, getActivity());
        }
        StatisticUtil.sendSensorEvent("开机设备_开机棒", "开机棒_主机管理");
    }

    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);
        // An id equal to the current one is ignored, so delivering the same device again does not
        // rebuild the page.
        if (data != null && !TextUtils.equals(deviceId, data.getString(DEVICE_ID))) {
            deviceId = data.getString(DEVICE_ID);
            setUrl(String.format("%s?deviceid=%s&%s",
                    "https://portal.example/mc/device/info", data.getString(DEVICE_ID), WebViewUtils.getLangInfo()));
            StatisticUtil.sendSensorEvent("开机设备_开机棒","开机棒_主机管理");
            super.setWebView();
        }
    }
}
