/*
 * Builds flat parameter maps for analytics events and passes them to the StatService found through
 * the service manager. Every builder sets device_id, name and status; the other variants add
 * consumption_time, data_length or error_code. buildParamsWithErrorCode treats a status of 0, the
 * value of FAIL, as the case that gets an error code.
 */
package com.tuya.reactnativesweeper.util;

import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class StatUtils {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;

    /**
     * The service is looked up by its interface's fully qualified name before any check runs. The
     * event is dropped without notice when the map is null, the key is null or empty, or no
     * service is registered.
     */
    public static void pushSweeperLog(String key, Map<String, Object> object) {
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (object == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (statService != null) {
            statService.eventObjectMap(key, object);
        }
    }

    /**
     * error_code is added only when time is 0, even if errorCode is null or empty; a status of
     * SUCCESS or any other value leaves it out.
     */
    public static Map<String, Object> buildParamsWithErrorCode(String deviceId, String eventKey, int time, String errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", eventKey);
        params.put("status", time);
        if (time == 0) {
            params.put("error_code", errorCode);
        }
        return params;
    }

    public static Map<String, Object> buildParams(String deviceId, String eventKey, int time) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", eventKey);
        params.put("status", time);
        return params;
    }

    /**
     * deltaTime is a boxed Long and may be null; HashMap stores the null as is.
     */
    public static Map<String, Object> buildParams(String deviceId, String eventKey, Long deltaTime, int time) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", eventKey);
        params.put("status", time);
        params.put("consumption_time", deltaTime);
        return params;
    }

    /**
     * length and deltaTime are stored as given, including null.
     */
    public static Map<String, Object> buildParams(String deviceId, String eventKey, Long length, Long deltaTime, int time) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", eventKey);
        params.put("status", time);
        params.put("consumption_time", deltaTime);
        params.put("data_length", length);
        return params;
    }

    /**
     * Unlike buildParamsWithErrorCode, this adds error_code whenever the code is non-empty,
     * whatever the status.
     */
    public static Map<String, Object> buildParams(String deviceId, String eventKey, int time, String errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", eventKey);
        params.put("status", time);
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("error_code", errorCode);
        }
        return params;
    }
}
