/*
 * Moves native data across the React Native bridge. sendEvent emits a named event with a map
 * payload through the device event emitter. The parse methods convert fastjson trees into
 * WritableMap and WritableArray: an Object is serialised to JSON text, the text is parsed into a
 * JSONObject, and that tree is walked recursively, with the map and array converters calling each
 * other for nested containers. getDeviceId reads the "devId" extra from the activity's launching
 * intent.
 */
package com.tuya.reactnativesweeper.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

public class RNComponentUtil {
    /**
     * JavaScript listeners subscribed to eventName receive params as the event payload.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public static String getDeviceId(final Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            // A missing "devId" extra gives null, while a null activity gives an empty string.
            return intent.getStringExtra("devId");
        }

        return "";
    }

    public static WritableMap parseToWritableMap(String jsonStr) {
        // Null or empty text returns an empty map instead of being parsed.
        if (TextUtils.isEmpty(jsonStr)) {
            return Arguments.createMap();
        }
        JSONObject obj = JSON.parseObject(jsonStr);
        return parseToWritableMap(obj);
    }

    public static WritableMap parseToWritableMap(Object data) {
        if (data == null) {
            return Arguments.createMap();
        }

        // The JSON text round-trip turns any bean or map into a JSONObject tree. Because result is
        // statically a String, the call below resolves to the String overload rather than
        // recursing into this one.
        String result = JSON.toJSONString(data);
        return parseToWritableMap(result);
    }

    /**
     * data must not be null. Each value is dispatched by runtime type, and nested objects and
     * arrays are converted recursively.
     */
    public static WritableMap parseToWritableMap(JSONObject data) {
        WritableMap map = Arguments.createMap();
        Set<Map.Entry<String, Object>> entries = data.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                WritableMap val = parseToWritableMap((JSONObject) value);
                map.putMap(key, val);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                map.putString(key, String.valueOf(value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                map.putDouble(key, (Float) value);
            } else if (value instanceof JSONArray) {
                WritableArray val = parseToWritableArray((JSONArray) value);
                map.putArray(key, val);
            } else if (value instanceof BigDecimal) {
                // Converting a BigDecimal to a double can round; long fractional values keep only
                // double precision.
                map.putDouble(key, ((BigDecimal) value).doubleValue());
            } else if (value instanceof Long) {
                // WritableMap has no long setter, so a Long is widened to double. Values above
                // 2^53 lose precision; for example, 9007199254740993 becomes 9007199254740992.
                map.putDouble(key, (Long) value);
            } else {
                // Any other unlisted type ends up here and is written as null.
                map.putNull(key);
            }
        }
        return map;
    }

    /**
     * Converts each element by the same type rules as the map version and keeps their order.
     * Unrecognised types are pushed as null, so element positions still match the source array.
     */
    public static WritableArray parseToWritableArray(JSONArray data) {
        WritableArray arr = Arguments.createArray();

        Object[] values = data.toArray();
        for (Object ele : values) {
            if (ele instanceof JSONObject) {
                WritableMap val = parseToWritableMap((JSONObject) ele);
                arr.pushMap(val);
            } else if (ele instanceof Integer) {
                arr.pushInt((Integer) ele);
            } else if (ele instanceof String) {
                arr.pushString(String.valueOf(ele));
            } else if (ele instanceof Boolean) {
                arr.pushBoolean((Boolean) ele);
            } else if (ele instanceof Double) {
                arr.pushDouble((Double) ele);
            } else if (ele instanceof Float) {
                arr.pushDouble((Float) ele);
            } else if (ele instanceof JSONArray) {
                arr.pushArray(parseToWritableArray((JSONArray) ele));
            } else if (ele instanceof BigDecimal) {
                arr.pushDouble(((BigDecimal) ele).doubleValue());
            } else if (ele instanceof Long) {
                arr.pushDouble((Long) ele);
            } else {
                arr.pushNull();
            }
        }
        return arr;
    }
}
