package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import java.util.HashMap;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSceneManager {
    SceneTask createDpTask(String id, HashMap<String, Object> hashMap);
    void createScene(long id, String id2, boolean enabled, String id3, List<SceneCondition> list, List<SceneTask> list2, Object value, int value2, Object value3);
    void getCityListByCountryCode(String id, Object value);
    void getConditionDevList(long id, Object value);
    void getConditionList(boolean enabled, Object value);
    void getDeviceConditionOperationList(String id, Object value);
    void getDeviceTaskOperationList(String id, Object value);
    void getSceneDetail(long id, String id2, Object value);
    void getSceneList(long id, Object value);
    void getTaskDevList(long id, Object value);
}
