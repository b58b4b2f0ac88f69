package com.tuya.smart.sdk.api;

import java.util.Map;

/**
 * Stand-in for the device cloud SDK's listener of a group's data points, info and removal (the vendor's code can't
 * be had here).
 */
public interface IGroupListener {
    void onDpCodeUpdate(long groupId, Map<String, Object> dpCodeMap);
    void onDpUpdate(long groupId, String dpStr);
    void onGroupInfoUpdate(long groupId);
    void onGroupRemoved(long groupId);
}
