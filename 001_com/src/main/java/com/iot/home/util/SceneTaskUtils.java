/*
 * Builds a data-point scene task for actionExecutor from the entities map by delegating directly
 * to the scene manager, with no checks of its own.
 */
package com.iot.home.util;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.util.HashMap;

public class SceneTaskUtils {
    public static SceneTask createDpTask(String actionExecutor, HashMap<String, Object> entities){
        return TuyaHomeSdk.getSceneManagerInstance().createDpTask(actionExecutor,entities);
    }
}
