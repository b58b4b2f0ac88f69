package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import java.util.HashMap;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSceneManager {
    default SceneTask createDpTask(String arg0, HashMap<String, Object> arg1) {
        return null;
    }
    default void createScene(long arg0, String arg1, boolean arg2, String arg3, List<SceneCondition> arg4, List<SceneTask> arg5, Object arg6, int arg7, Object arg8) {
    }
    default void getCityListByCountryCode(String arg0, Object arg1) {
    }
    default void getConditionDevList(long arg0, Object arg1) {
    }
    default void getConditionList(boolean arg0, Object arg1) {
    }
    default void getDeviceConditionOperationList(String arg0, Object arg1) {
    }
    default void getDeviceTaskOperationList(String arg0, Object arg1) {
    }
    default void getSceneDetail(long arg0, String arg1, Object arg2) {
    }
    default void getSceneList(long arg0, Object arg1) {
    }
    default void getTaskDevList(long arg0, Object arg1) {
    }
}
