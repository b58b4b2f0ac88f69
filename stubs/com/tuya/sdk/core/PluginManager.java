package com.tuya.sdk.core;

import com.tuya.smart.home.sdk.SdkPlugins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the smart-home SDK's plugin registry, which can't be had here: one plugin per API, made once (SdkPlugins). */
public class PluginManager {

    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    public static <T> T service(Class<T> api) {
        return api.cast(PLUGINS.computeIfAbsent(api, SdkPlugins::plugin));
    }
}
