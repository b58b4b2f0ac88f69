package com.tuya.smart.sdk.api;

import java.util.Map;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IGroupListener {
    void onDpCodeUpdate(long id, Map<String, Object> map);
    void onDpUpdate(long id, String text);
    void onGroupInfoUpdate(long id);
    void onGroupRemoved(long id);
}
