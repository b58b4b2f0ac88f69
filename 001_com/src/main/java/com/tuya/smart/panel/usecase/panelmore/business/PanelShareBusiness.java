/*
 * Finds who shared a device or a device group, and removes a shared group. Each request tells
 * resources apart by a resType string, "device" or "device_group". The two lookups use the same
 * API constant and differ only in the id type and the resType.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean;

public class PanelShareBusiness extends Business {

    public static final String TAG = "PanelShareBusiness";

    public static final String API_SHARE_DEV_FROM = "tuya.m.sharing.sharer.resowner.find";

    /**
     * 获取共享设备来源
     * @param devId mDevId
     */
    public void getShareDevFromInfo(String devId, ResultListener<ShareInfoBean> listener) {
        L.d(TAG, "--devId--" + devId);
        ApiParams apiParams = new ApiParams(API_SHARE_DEV_FROM, "1.0");
        apiParams.putPostData("resId", devId);
        apiParams.putPostData("resType", "device");
        asyncRequest(apiParams, ShareInfoBean.class, listener);
    }

    /**
     * 获取共享群组来源
     * @param devId 群组ID
     */
    public void getShareGroupFromInfo(long devId, ResultListener<ShareInfoBean> listener) {
        L.d(TAG, "--devId--" + devId);
        ApiParams apiParams = new ApiParams(API_SHARE_DEV_FROM, "1.0");
        // The group id is sent as a long under resId; resType "device_group" marks it as a group.
        apiParams.putPostData("resId", devId);
        apiParams.putPostData("resType", "device_group");
        asyncRequest(apiParams, ShareInfoBean.class, listener);
    }

    /**
     * 解除共享群组
     *
     */
    public void removeShareGroup(long groupId, ResultListener<Boolean> listener) {
        L.d("Business", "--groupId--" + groupId);
        ApiParams apiParams = new ApiParams("tuya.m.sharing.sharer.remove.res", "1.0");
        apiParams.putPostData("resId", groupId);
        apiParams.putPostData("resType", "device_group");
        // asyncRequestBoolean delivers the server's reply to the listener as a Boolean.
        asyncRequestBoolean(apiParams, listener);
    }
}
