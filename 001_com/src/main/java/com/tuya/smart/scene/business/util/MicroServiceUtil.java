package com.tuya.smart.scene.business.util;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.scene.business.service.SceneRecommendService;

/** The scene module's services as its callers find them. */
public class MicroServiceUtil {

    /** The scene-recommendation service, or null when none is registered (the tree holds none). */
    public static SceneRecommendService getRecommendService() {
        return MicroContext.findServiceByInterface(SceneRecommendService.class.getName());
    }
}
