/*
 * Builds session-bound requests to four remote endpoints, for geofence lists, a geofence switch
 * and a device unlock check value, and hands each to the inherited asynchronous helpers, which
 * return the result through the caller's ResultListener. Every method follows the same steps:
 * create ApiParams with an endpoint constant and version "1.0", require a session, add post
 * fields, then dispatch. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.tuya.smart.nearunlock.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.nearunlockapi.bean.DpValueBean;
import com.tuya.smart.nearunlockapi.bean.LocationInfoBean;

import java.util.ArrayList;

/**
 * @Description 负责请求Api
 */
public class NearUnlockBusiness extends Business {

    public static final String GEOFENCE_LIST_BY_UID = "tuya.m.device.geofence.list.by.uid";
    public static final String GEOFENCE_LIST_BY_DEVID = "tuya.m.device.geofence.list.by.devid";
    public static final String GEOFENCE_STATUS_SWITCH = "tuya.m.device.geofence.status.switch";
    public static final String DP_ISSUE_VALUE_GET = "tuya.m.device.dp.issue.value.get";

    /**
     * Sends no post fields, unlike getDevGeoFenceInfo, so the request carries only the session.
     */
    public void getCurUserGeoFenceInfo(ResultListener<ArrayList<LocationInfoBean>> listener) {
        ApiParams apiParams = new ApiParams(GEOFENCE_LIST_BY_UID, "1.0");
        apiParams.setSessionRequire(true);
        // The reply is parsed as a list, one LocationInfoBean per element.
        asyncArrayList(apiParams, LocationInfoBean.class, listener);
    }

    public void getDevGeoFenceInfo(String devId, ResultListener<ArrayList<LocationInfoBean>> listener) {
        ApiParams apiParams = new ApiParams(GEOFENCE_LIST_BY_DEVID, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncArrayList(apiParams, LocationInfoBean.class, listener);
    }

    public void changeGeoFenceSwitch(String id, boolean targetStatus, ResultListener<Boolean> result) {
        ApiParams apiParams = new ApiParams(GEOFENCE_STATUS_SWITCH, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("id", id);
        apiParams.putPostData("targetStatus", targetStatus);
        asyncRequestBoolean(apiParams, result);
    }

    public void getUnlockPassKey(String devId, ResultListener<DpValueBean> result) {
        ApiParams apiParams = new ApiParams(DP_ISSUE_VALUE_GET, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The dp code is fixed, so this call always asks for the ble_unlock_check value of the
        // given device.
        apiParams.putPostData("dpCode", "ble_unlock_check");
        asyncRequest(apiParams, DpValueBean.class, result);
    }
}
