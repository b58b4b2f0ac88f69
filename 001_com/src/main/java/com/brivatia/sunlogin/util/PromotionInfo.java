/*
 * Fetches the promotion list over HTTP and parses it. The list is stored with SPUtils under
 * "promotion_info", and the optional handler is sent a message with what PROMOTION_INFO_SUCCESS
 * and the list in obj. On failure nothing is stored or sent.
 */
package com.brivatia.sunlogin.util;

import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.bean.PromotionListBean;
import com.brivatia.sunlogin.function.Promotion2List;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 获取推广信息的工具类
 *
 */

public class PromotionInfo {

    /**
     * Message what value that tells the handler a promotion list has arrived.
     */
    public final static int PROMOTION_INFO_SUCCESS = 20;

    public static void getPromotionListInfo(final Handler handler) {
        String url = "https://api.example/adver/promotion-info";
        NoHttpRequestUtils.NoHttpRequest(url, 123, RequestMethod.GET, new NoHttpRequestUtils.OnHttpResultListener() {

            @Override
            public void onSucceedResult(Response<String> response) {
                String dates = response.get();
                PromotionListBean promotionList = Promotion2List.getPromotionList(dates);
                // Stored before the handler is told, so the handler can also read the saved copy.
                SPUtils.putObject("promotion_info", promotionList, UIUtils.getContext());
                if (handler != null) {
                    Message message = Message.obtain(handler);
                    message.what = PROMOTION_INFO_SUCCESS;
                    message.obj = promotionList;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailResult(Response<String> response) {}
        });
    }
}
