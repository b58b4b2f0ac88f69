package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device cloud SDK's scene manager (the vendor's code can't be had here): a home's scenes,
 * conditions, tasks and devices; CloudUnreachable fails each.
 */
public interface ITuyaSceneManager {
    SceneTask createDpTask(String actionExecutor, HashMap<String, Object> entities);
    void createScene(long homeId, String name, boolean enabled, String background, List<SceneCondition> conditions, List<SceneTask> tasks, Object options, int matchType, Object callback);
    void getCityListByCountryCode(String countryCode, Object callback);
    void getConditionDevList(long homeId, Object callback);
    void getConditionList(boolean isNear, Object callback);
    void getDeviceConditionOperationList(String devId, Object callback);
    void getDeviceTaskOperationList(String devId, Object callback);
    void getSceneDetail(long homeId, String sceneId, Object callback);
    void getSceneList(long homeId, Object callback);
    void getTaskDevList(long homeId, Object callback);
}
