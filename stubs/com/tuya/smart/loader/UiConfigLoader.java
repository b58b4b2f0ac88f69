package com.tuya.smart.loader;

import android.app.Application;
import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/**
 * Stand-in for the module framework's UI config loader (the vendor's code can't be had here): takes the base UI
 * config that ComponentConfigLoader builds.
 */
public class UiConfigLoader {
    public UiConfigLoader() {
    }
    public static void coverConfigJson(Map<String, JSONObject> baseUiConfig) {
    }
    public static void init(Application application) {
    }
}
