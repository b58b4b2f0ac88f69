/*
 * Wraps several backend API calls, each built as an ApiParams with an API name and version "1.0"
 * and sent asynchronously through the inherited Business request methods. Results go to the
 * caller's ResultListener. The config-host, host-whitelist and cache-host-list calls mark their
 * request as needing a session, and the other three do not. Those three use JSONObject listeners,
 * while the whitelist and cache-list calls pass a target class through the overload below.
 */
package com.tuya.smart.jsbridge.business;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.jsbridge.data.WhiteListData;

public class BrowserBusiness extends Business {
    private static final String API_DOMAIN_QUERY = "tuya.ia.app.domain.query";
    private static final String API_SERVICE_MOBILE_VOICE_TIMES_COUNT = "tuya.m.mobile.voice.times.count";
    private static final String API_TOKEN_GET = "tuya.m.token.get";
    private static final String API_GET_CONFIG_HOST = "tuya.m.client.conf.get";
    private static final String API_URL_GET_CONFIG_HOST = "tuya.m.client.url.conf.get";
    private static final String API_URL_GET_CACHE_HOST = "tuya.m.client.cache.config.list";
    private static final String API_STORAGE_UPLOAD_SIGN = "tuya.m.storage.upload.sign";

    public void getToken(ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams(API_TOKEN_GET, "1.0");
        asyncRequest(params, listener);

    }

    public void getTelServiceCount(ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams(API_SERVICE_MOBILE_VOICE_TIMES_COUNT, "1.0");
        asyncRequest(params, listener);
    }

    public void getBuyTelServiceQueue(ResultListener<JSONObject> listener) {
        ApiParams params = new ApiParams(API_DOMAIN_QUERY, "1.0");
        // This is the only call here that sends post data, scoping the domain query with bizCode
        // "mobile_alarm".
        params.putPostData("bizCode","mobile_alarm");
        asyncRequest(params, listener);


    }

    public void getConfigHost(ResultListener<JSONObject> mConfigListener) {
        ApiParams apiParams = new ApiParams(API_GET_CONFIG_HOST, "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, mConfigListener);
    }

    /**
     * 从远程获取白名单
     */
    public void getHostWhiteList( ResultListener<WhiteListData> delegate ) {
        ApiParams apiParams = new ApiParams(API_URL_GET_CONFIG_HOST, "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,WhiteListData.class,delegate);
    }

    public void getCacheHostList( ResultListener<String> delegate ) {
        ApiParams apiParams = new ApiParams(API_URL_GET_CACHE_HOST, "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,String.class,delegate);
    }

    /**
     * Forwards to the inherited four-argument asyncRequest with null as its third argument, so
     * callers here need only the params, the result class and the listener.
     */
    public <T> void asyncRequest(ApiParams apiParams, Class<T> clazz, ResultListener<T> delegate) {
        this.asyncRequest(apiParams,clazz,null,delegate);
    }

}
