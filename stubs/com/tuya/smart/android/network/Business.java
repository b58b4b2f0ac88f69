package com.tuya.smart.android.network;

import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-home SDK's cloud API client, which can't be had here: the vendor's cloud
 * is not reachable, so every request answers its listener's onFailure with an UNREACHABLE
 * response.
 */
public class Business {

    public static final String UNREACHABLE = "UNREACHABLE";

    public void asyncRequest(TuyaApiParams params) {
    }

    public <T> void asyncRequest(TuyaApiParams params, ResultListener<T> listener) {
        fail(params, listener);
    }

    public <T> void asyncRequest(TuyaApiParams params, Class<T> clazz, ResultListener<T> listener) {
        fail(params, listener);
    }

    public <T> void asyncRequest(TuyaApiParams params, Class<T> clazz, String dataKey, ResultListener<T> listener) {
        fail(params, listener);
    }

    public void asyncRequestBoolean(TuyaApiParams params, ResultListener<Boolean> listener) {
        fail(params, listener);
    }

    public <T> void asyncArrayList(TuyaApiParams params, Class<T> clazz, ResultListener<? extends List<T>> listener) {
        fail(params, listener);
    }

    public <T> void asyncHashMap(TuyaApiParams params, Class<T> clazz, ResultListener<? extends Map<String, T>> listener) {
        fail(params, listener);
    }

    private static void fail(TuyaApiParams params, ResultListener<?> listener) {
        if (listener != null) {
            String api = params == null ? null : params.getApiName();
            listener.onFailure(new BusinessResponse(UNREACHABLE, "the vendor's cloud is not reachable"), null, api);
        }
    }

    /** Cancels the requests still pending: every request here is answered at once, so none is. */
    public void cancelAll() {
    }

    public void onDestroy() {
    }

    /** Told the result of a cloud request, with the API's name. */
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }
}
