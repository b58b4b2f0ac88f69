package com.tuya.smart.sdk.api;

import java.util.Map;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IGroupListener {
    void onDpCodeUpdate(long arg0, Map<String, Object> arg1);
    void onDpUpdate(long arg0, String arg1);
    void onGroupInfoUpdate(long arg0);
    void onGroupRemoved(long arg0);
}
