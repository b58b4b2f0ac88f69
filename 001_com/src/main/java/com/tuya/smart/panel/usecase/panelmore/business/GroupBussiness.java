/*
 * Requests an Integer count for a device group; the entityType argument is sent under the "dpCode"
 * key, and the parsed value reaches the listener asynchronously.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

public class GroupBussiness extends Business {

    public void standardDpCount(long groupId, String entityType, ResultListener<Integer> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.group.standard.dp.count", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("groupId", groupId);
        apiParams.putPostData("dpCode", entityType);
        asyncRequest(apiParams, Integer.class, resultListener);

    }
}
