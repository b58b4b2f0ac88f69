package com.tuya.reactnativesweeper.view.laserMap.util;

import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds parameter maps for sweeper statistic events and hands them to StatService. FAIL (0) and
 * SUCCESS (1) are the values passed as status.
 */
public class StatUtils {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;


    /**
     * build params
     *
     * @param devId  device_id
     * @param name   module name, ex: event page
     * @param status call result : '1' success '0' fail
     * @param code   error code, only added on fail
     * @return params
     */
    public static Map<String, Object> buildParamsWithErrorCode(String devId, String name, int status, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", devId);
        params.put("name", name);
        params.put("status", status);
        // error_code is added only when status equals FAIL. Any other status leaves the key out,
        // even if code is non-null.
        if (FAIL == status) {
            params.put("error_code", code);
        }
        return params;
    }

    /**
     * build params
     *
     * @param devId  device_id
     * @param name   module name
     * @param status call result : '1' success '0' fail
     * @return params
     */
    public static Map<String, Object> buildParams(String devId, String name, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", devId);
        params.put("name", name);
        params.put("status", status);
        return params;
    }

    /**
     * build params
     *
     * @param devId           device_id
     * @param name            module name
     * @param consumptionTime consumption time
     * @param status          call result : '1' success '0' fail
     * @return params
     */
    public static Map<String, Object> buildParams(String devId,
                                                  String name,
                                                  Long consumptionTime,
                                                  int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", devId);
        params.put("name", name);
        params.put("status", status);
        // HashMap accepts null values, so a null consumptionTime still creates the
        // consumption_time key, holding null.
        params.put("consumption_time", consumptionTime);
        return params;
    }

    /**
     * build params
     *
     * @param devId    device_id
     * @param name     module name
     * @param status   call result : '1' success '0' fail
     * @param errorMsg error message
     * @return params
     */
    public static Map<String, Object> buildParams(String devId,
                                                  String name,
                                                  int status,
                                                  String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", devId);
        params.put("name", name);
        params.put("status", status);
        // Here the message decides, not the status. A null or empty errorMsg leaves out
        // error_code, and a non-empty one is stored whatever the status is.
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("error_code", errorMsg);
        }
        return params;
    }

    /**
     * 埋点日志的统一处理
     *
     * @param statCode 埋点的事件id，比如statModeSelect
     * @param params   改方法最来源于buildParams方法组合成的参数集合
     */
    public static void pushSweeperLog(String statCode, Map<String, Object> params) {
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        // A null params map, an empty statCode or a missing StatService each drop the event
        // silently. Nothing is thrown or retried.
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(statCode)) {
            return;
        }
        if (statService != null) {
            statService.eventObjectMap(statCode, params);
        }
    }

}
