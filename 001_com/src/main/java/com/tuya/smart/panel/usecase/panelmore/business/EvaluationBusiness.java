/*
 * Asks the server whether the evaluation feature is enabled for a resource and product, parsing
 * the reply into IsSupportEvaluateBean through the inherited session-bound async request.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.panel.usecase.panelmore.bean.IsSupportEvaluateBean;

public class EvaluationBusiness extends Business {
    private static final String evaluationEnableApi = "tuya.m.app.dev.config.get";

    /*
     * 查询是否支持评价功能
     * */
    public void queryEvaluationEnable(String resId, String productId, ResultListener<IsSupportEvaluateBean> resultListener) {
        ApiParams apiParams = new ApiParams(evaluationEnableApi, "1.0");
        apiParams.setSessionRequire(true);
        // The resId argument is sent under the "devId" key.
        apiParams.putPostData("devId", resId);
        apiParams.putPostData("productId", productId);
        asyncRequest(apiParams, IsSupportEvaluateBean.class, resultListener);
    }

}
