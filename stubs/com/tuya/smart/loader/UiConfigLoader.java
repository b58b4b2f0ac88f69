package com.tuya.smart.loader;

import android.app.Application;
import com.alibaba.fastjson.JSONObject;
import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class UiConfigLoader {
    public UiConfigLoader() {
    }
    public static void coverConfigJson(Map<String, JSONObject> map) {
    }
    public static void init(Application application) {
    }
}
