package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class MicroServiceUtil {
    public static Object constructService;
    public static Object deviceService;
    public static Object homeService;
    public static Object logService;
    public static Object rnRouterService;
    public static Object widgetService;
    public MicroServiceUtil() {
    }
    public static Object getActionService() {
        return null;
    }
    public static Object getConditionService() {
        return null;
    }
    public static Object getConstructService() {
        return null;
    }
    public static Object getDeviceService() {
        return null;
    }
    public static Object getHomeService() {
        return null;
    }
    /** The scene-recommendation service, or null when none is registered (the tree holds none). */
    public static com.tuya.smart.scene.business.service.SceneRecommendService getRecommendService() {
        return com.tuya.smart.api.MicroContext.findServiceByInterface(
                com.tuya.smart.scene.business.service.SceneRecommendService.class.getName());
    }
}
