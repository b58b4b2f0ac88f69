/*
 * Asks the server whether a gateway is enabled for transfer, logging the id and sending it as
 * gwId; asyncRequestBoolean delivers the reply to the listener as a Boolean.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;

public class MigrationBusiness extends Business {

    private static final String TAG = "MigrationBusiness";

    /**
     * Public, so the API name can be referred to outside this class.
     */
    public static final String API_QUERY_GW_ENABLE = "tuya.m.transfer.gw.enable";

    public void queryGatewayEnable(String devId, ResultListener<Boolean> resultListener) {
        L.d(TAG, "--devId--" + devId);
        ApiParams apiParams = new ApiParams(API_QUERY_GW_ENABLE, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", devId);
        asyncRequestBoolean(apiParams, resultListener);
    }
}
