package com.tuya.smart.android.network;

import com.tuya.smart.android.base.ApiParams;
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

    public void asyncRequest(ApiParams params) {
    }

    public <T> void asyncRequest(ApiParams params, ResultListener<T> listener) {
        fail(params, listener);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> clazz, ResultListener<T> listener) {
        fail(params, listener);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> clazz, String dataKey, ResultListener<T> listener) {
        fail(params, listener);
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        fail(params, listener);
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> clazz, ResultListener<? extends List<T>> listener) {
        fail(params, listener);
    }

    public <T> void asyncHashMap(ApiParams params, Class<T> clazz, ResultListener<? extends Map<String, T>> listener) {
        fail(params, listener);
    }

    private static void fail(ApiParams params, ResultListener<?> listener) {
        if (listener != null) {
            String api = params == null ? null : params.getApiName();
            listener.onFailure(new BusinessResponse(UNREACHABLE, "the vendor's cloud is not reachable"), null, api);
        }
    }

    public void onDestroy() {
    }

    /** Told the result of a cloud request, with the API's name. */
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }
}
