package com.tuya.smart.scene.business.service;

import android.app.Activity;
import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.scene.business.interfaces.ILoadDataListener;
import com.tuya.smart.scene.business.interfaces.IRecommendWithDevicesResult;
import com.tuya.smart.scene.model.RecommendScene;

/**
 * The scene-recommendation service as its callers reach
 * it (MicroServiceUtil.getRecommendService, found by MicroContext). The tree holds no
 * implementation, so the lookup finds none and callers skip recommendations.
 */
public abstract class SceneRecommendService extends MicroService {
    public abstract int getRecommendDeviceCount();

    public abstract void requestRecommendSceneWithDeviceIds(String devIds, IRecommendWithDevicesResult result);

    /** Matches scenes to the devices just added. */
    public abstract void matchScene(Activity activity);

    /** Loads the recommendations for a device; the listener gets a dialog to show when there are some. */
    public abstract void loadRecommendData(Activity activity, String devId, ILoadDataListener listener);

    /** The activity on top of which the recommendation dialog may show. */
    public abstract String getRecommendDialogActivityName();

    public abstract void launchRecommendDetail(Activity activity, String id, RecommendScene scene, String from);

    public void onDestroy() {
    }
}
