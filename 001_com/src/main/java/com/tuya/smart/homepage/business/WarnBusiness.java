/*
 * Wraps two asynchronous cloud API calls about product warnings for a home. One marks a single
 * warning as read, the other fetches the warning list. Each request is sent at API version 1.0
 * with the home id set as gid, and its parsed result goes to the caller's ResultListener.
 */
package com.tuya.smart.homepage.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.homepage.bean.WarnBean;

import java.util.ArrayList;

public class WarnBusiness extends Business {
    private final static String API_WARN_READ = "tuya.m.device.latest.product.warn.read";
    private final static String API_WARN_LIST = "tuya.m.device.latest.product.warn.info";

    /**
     * 告警已读
     *
     * @param gid              家庭id
     * @param devId            设备id
     * @param latestProdWarnId 告警信息id
     * @param uid              用户id
     */
    public void warnRead(long gid, String devId, long latestProdWarnId, String uid, ResultListener<Boolean> listener) {
        // Device id, warning id and user id go in the POST body, while the home id is set
        // separately as the request's gid.
        ApiParams apiParams = new ApiParams(API_WARN_READ, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("latestProdWarnId", latestProdWarnId);
        apiParams.putPostData("uid", uid);
        apiParams.setGid(gid);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 告警查询
     *
     * @param gid              家庭id
     */
    public void warnList(long gid, ResultListener<ArrayList<WarnBean>> listener) {
        ApiParams apiParams = new ApiParams(API_WARN_LIST, "1.0");
        apiParams.setGid(gid);
        // asyncArrayList parses the response as a list of WarnBean rather than a single object.
        asyncArrayList(apiParams, WarnBean.class, listener);
    }
}
