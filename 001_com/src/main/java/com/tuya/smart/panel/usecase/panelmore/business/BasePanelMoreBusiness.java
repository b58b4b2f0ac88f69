/*
 * Builds server requests for a device's offline alert feature and for updating a device's name or
 * icon. Every method marks its request as needing a session and hands it to the inherited Business
 * async helpers with the type to parse. Each call returns at once; the listener later gets the
 * parsed bean, list or value. The status query and the switch call both send functionType 2, so
 * they address the same function.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import android.text.TextUtils;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.panel.usecase.panelmore.bean.IsSupportOffLineBean;
import com.tuya.smart.panel.usecase.panelmore.bean.OffLineStatusBean;
import com.tuya.smart.panel.usecase.panelmore.bean.OffLineWarnText;

import java.util.ArrayList;

public class BasePanelMoreBusiness extends Business {

    public static final String TAG = "PanelMoreBusiness";

    /**
     * 获取断网告警信息
     */
    public void getOffLineWarnStatus(String devId, ResultListener<ArrayList<OffLineStatusBean>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.linkage.quick.function.list", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // Must stay in step with uploadOffLineWarnStatus so the query reads the function that the
        // switch changes.
        apiParams.putPostData("functionType", 2);
        // asyncArrayList parses the response as a list of OffLineStatusBean.
        asyncArrayList(apiParams, OffLineStatusBean.class, listener);
    }

    public void getOffLineWarnText(ResultListener<OffLineWarnText> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.client.conf.get", "1.0");
        apiParams.setSessionRequire(true);
        // Sends no post data; the request carries only the session.
        asyncRequest(apiParams, OffLineWarnText.class, listener);
    }

    public void uploadOffLineWarnStatus(String devId, boolean isTurnOn, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.linkage.quick.function.switch", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("functionType", 2);
        // dpId is fixed at 0, while enable carries the requested on or off state.
        apiParams.putPostData("dpId", 0);
        apiParams.putPostData("enable", isTurnOn);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    @Deprecated
    public void uploadDevice(String devId, String name, String icon, final ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.update", "1.2");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // Null or empty name and icon are left out, so only the fields supplied are sent.
        if (!TextUtils.isEmpty(name)) {
            apiParams.putPostData("name", name);
        }
        if (!TextUtils.isEmpty(icon)) {
            apiParams.putPostData("icon", icon);
        }
        asyncRequest(apiParams, String.class, resultListener);

    }

    /**
     * 根据当前的设备ID是否支持断网告警的扩展子设备
     */
    public void getIsSupportOffLine(String devId, ResultListener<IsSupportOffLineBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.linkage.dynamic.configuration", "1.0");
        apiParams.setSessionRequire(true);
        // The device id goes under entityId, with entityType fixed at 1.
        apiParams.putPostData("entityId", devId);
        apiParams.putPostData("entityType", 1);
        asyncRequest(apiParams, IsSupportOffLineBean.class, resultListener);
    }
}
