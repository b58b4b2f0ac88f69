package com.tuya.smart.android.network;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Business {
    public Business() {
    }
    public void asyncArrayList(ApiParams arg0, Object arg1, Object arg2) {
    }
    public void asyncHashMap(ApiParams arg0, Class<Object> arg1, Object arg2) {
    }
    public void asyncRequest(ApiParams arg0, Object arg1) {
    }
    public void asyncRequest(ApiParams arg0, Class arg1, Object arg2) {
    }
    public void asyncRequest(ApiParams arg0, Class<Object> arg1, Object arg2, com.tuya.smart.android.network.Business.ResultListener<Object> arg3) {
    }
    public void asyncRequestBoolean(ApiParams arg0, Object arg1) {
    }
    public void onDestroy() {
    }

    public interface ResultListener<T0> {
        void onFailure(BusinessResponse arg0, T0 arg1, String arg2);
        void onSuccess(BusinessResponse arg0, T0 arg1, String arg2);
    }
}
