package com.tuya.smart.android.network;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the smart-home SDK's cloud request, which can't be had here: API name, version, post data and whether it needs the session. */
public class TuyaApiParams {

    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new LinkedHashMap<>();
    private long gid;
    private boolean sessionRequire;

    public TuyaApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }
}
