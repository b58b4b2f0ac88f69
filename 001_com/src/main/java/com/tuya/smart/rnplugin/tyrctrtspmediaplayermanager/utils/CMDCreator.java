/*
 * Builds the fastjson command objects sent to a device over the LAN to set up and control its RTSP
 * stream: getCMD wraps a request type and optional payload, and the two other helpers build those
 * payloads.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils;

import com.alibaba.fastjson.JSONObject;

public class CMDCreator {

    public static final String LAN_STREAM_SET_NAME_PWD = "lan_stream_set_name_pwd";
    public static final String LAN_STREAM_START        = "lan_stream_start";
    public static final String LAN_STREAM_STOP         = "lan_stream_stop";

    /**
     * Returns {reqType, data}; when data is null the data key is left out entirely rather than
     * stored as null.
     */
    public static JSONObject getCMD(String reqType, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("reqType", reqType);
        if (data != null) {
            object.put("data", data);
        }
        return object;
    }

    /**
     * The user name is fixed to "rtsp", the same user the player view puts in its stream URL, and
     * the password is the device local key.
     */
    public static JSONObject CMDNamePWD(String localKey) {
        JSONObject object = new JSONObject();
        object.put("userName", "rtsp");
        object.put("pwd", localKey);
        return object;
    }

    public static JSONObject CMDUrl(String url) {
        JSONObject object = new JSONObject();
        object.put("url", url);
        return object;
    }

}
