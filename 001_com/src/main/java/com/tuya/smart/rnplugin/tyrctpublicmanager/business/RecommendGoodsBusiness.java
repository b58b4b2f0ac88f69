/*
 * Asks the backend, asynchronously, whether recommended goods are supported for a given site code
 * and product ID. The answer comes back as a RecommendGoodsBean through the caller's listener.
 */
package com.tuya.smart.rnplugin.tyrctpublicmanager.business;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.rnplugin.tyrctpublicmanager.bean.RecommendGoodsBean;

import java.util.HashMap;

public class RecommendGoodsBusiness extends Business {

    public static final String TAG = "PanelMoreBusiness";

    public RecommendGoodsBusiness() {
    }

    public void querySupportRecommendGoods(String producCode, String pid, ResultListener<RecommendGoodsBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.mall.public.app.site.access", "1.0");
        // The call is sent only with a logged-in session.
        apiParams.setSessionRequire(true);
        HashMap<String, Object> goodsParams = new HashMap<>();
        goodsParams.put("site", producCode);
        goodsParams.put("pid", pid);
        goodsParams.put("type", 1);
        // All three fields go as one JSON string under the single post key "input", not as
        // separate parameters.
        apiParams.putPostData("input", JSON.toJSONString(goodsParams));
        asyncRequest(apiParams, RecommendGoodsBean.class, resultListener);
    }
}
