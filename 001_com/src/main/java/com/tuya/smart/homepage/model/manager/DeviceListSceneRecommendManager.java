/*
 * Holds scene recommendations for devices on the home page and attaches them to UI beans.
 * requestDeviceListSceneRecommandData stores the caller's callback and asks the
 * SceneRecommendService found at construction. The shared listener then refills mRecommandList
 * with one entry per scene that has rules, reports to the callback and posts an update event.
 * addDeviceListSceneRecommandInfoPatch reads that list to set or clear each device bean's
 * recommendation, and deleteRecommendScene removes entries. onDestroy drops the callback and
 * destroys the service.
 */
package com.tuya.smart.homepage.model.manager;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.homepage.bean.DeviceSceneRecommendBean;
import com.tuya.smart.homepage.event.EventSender;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.SceneRecommendUIBean;
import com.tuya.smart.scene.business.interfaces.IRecommendWithDevicesResult;
import com.tuya.smart.scene.business.service.SceneRecommendService;
import com.tuya.smart.scene.model.recommend.RecommendPlainScene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListSceneRecommendManager {
    private static final String TAG = "DeviceListSceneRecommandManager";
    //单页设备最大推荐数量
    private int mMaxDevNumLimit = 20;


    /**
     * Only the latest request's callback is kept, so an earlier caller is not told about a later
     * response.
     */
    private ITuyaResultCallback<List<DeviceSceneRecommendBean>> mResultCallback;
    private IRecommendWithDevicesResult mListener = new IRecommendWithDevicesResult() {
        @Override
        public void onSuccess(ArrayList<RecommendPlainScene> recommendPlainScenes) {
            // Clearing first means the list holds only the latest response; a null or empty result
            // leaves it empty but still notifies.
            mRecommandList.clear();

            if ((recommendPlainScenes != null) && (recommendPlainScenes.size() > 0)) {
                //parse
                for (RecommendPlainScene scene : recommendPlainScenes) {
                    if ((scene.getRuleList() != null) && (scene.getRuleList().size() > 0)) {
                        // Only the first rule's id and name are kept for each scene; later rules
                        // are ignored.
                        DeviceSceneRecommendBean recommendBean = new DeviceSceneRecommendBean(scene.getDevId(), scene.getRuleList().get(0).getId(), scene.getRuleList().get(0).getName());
                        L.d(TAG, "onSuccess recommendBean:" + recommendBean.toString());
                        mRecommandList.add(recommendBean);
                    }
                }
            }
            if (mResultCallback != null) {
                mResultCallback.onSuccess(mRecommandList);
            }
            // notify homepage data change -- recommand view update
            EventSender.notifyDeviceListSceneRecommandDataUpdate();
        }

        @Override
        public void onError(String errorCode, String error) {
            L.d(TAG, "requestDeviceListSceneRecommandData err:" + errorCode + "," + error);
            // On error the callback is told before the list is cleared, and the event still fires
            // so views drop old recommendations.
            if (mResultCallback != null) {
                mResultCallback.onError(errorCode, error);
            }
            mRecommandList.clear();
            EventSender.notifyDeviceListSceneRecommandDataUpdate();
        }
    };

    /**
     * Copy-on-write lets lookups and patching iterate while callbacks clear, add or remove
     * entries.
     */
    private List<DeviceSceneRecommendBean> mRecommandList = new CopyOnWriteArrayList<>();


    private SceneRecommendService mSceneRecommendService = null;


    /**
     * The limit stays 20 when the service is not found; otherwise it comes from the service's
     * device count.
     */
    DeviceListSceneRecommendManager() {
        mSceneRecommendService = MicroServiceManager.getInstance().findServiceByInterface(SceneRecommendService.class.getName());
        if (mSceneRecommendService != null) {
            mMaxDevNumLimit = mSceneRecommendService.getRecommendDeviceCount();
        }
        L.d(TAG, "DeviceListSceneRecommendManager err:" + mMaxDevNumLimit);
    }
    public int getmMaxDevNumLimit() {
        return mMaxDevNumLimit;
    }

    /**
     * Returns the first entry whose devId matches, or null for an empty id or no match.
     */
    protected DeviceSceneRecommendBean findDeviceListSceneRecommandBean(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            for (DeviceSceneRecommendBean recommendBean : mRecommandList) {
                L.d(TAG, "findDeviceListSceneRecommandBean : " + recommendBean.toString());
                if (devId.equals(recommendBean.getDevId())) {
                    return recommendBean;
                }
            }
        }
        return null;
    }

    /**
     * The id string is passed on as given; with no service, nothing is requested and the callback
     * is never called.
     */
    public void requestDeviceListSceneRecommandData(String devIds, ITuyaResultCallback<List<DeviceSceneRecommendBean>> listener) {
        L.d(TAG, "requestDeviceListSceneRecommandData:" + devIds);
        mResultCallback = listener;

        if (mSceneRecommendService != null) {
            mSceneRecommendService.requestRecommendSceneWithDeviceIds(devIds, mListener);
        }
    }

    public void addDeviceListSceneRecommandInfoPatch(List<HomeItemUIBean> uiBeanList) {
        // Beans that are not devices are left untouched; a device with no match gets null, which
        // clears any earlier recommendation.
        for (HomeItemUIBean bean : uiBeanList) {
            if (ConfigUtil.isDevice(bean.getId())) {
                DeviceSceneRecommendBean recommendBean = findDeviceListSceneRecommandBean(ConfigUtil.parseDevIdFromUIBeanId(bean.getId()));
                if (recommendBean != null) {
                    L.d(TAG, "findDeviceListSceneRecommandBean:" + recommendBean.toString());
                    SceneRecommendUIBean sceneRecommendUIBean = new SceneRecommendUIBean();
                    sceneRecommendUIBean.setSceneId(recommendBean.getSceneId());
                    sceneRecommendUIBean.setName(recommendBean.getName());
                    bean.setmSceneRecommendUIBean(sceneRecommendUIBean);
                } else {
                    bean.setmSceneRecommendUIBean(null);
                }
            }
        }

    }

    /*删除推荐的数据*/
    public void deleteRecommendScene(String sceneId) {
        L.d(TAG, "deleteRecommendScene:" + sceneId);
        // Every entry with this scene id is removed; iterating the copy-on-write snapshot lets
        // removal inside the loop proceed without a ConcurrentModificationException.
        for(DeviceSceneRecommendBean bean:mRecommandList) {
            if (sceneId.equals(bean.getSceneId())) {
                mRecommandList.remove(bean);
            }
        }
        //刷新界面
        EventSender.notifyDeviceListSceneRecommandDataUpdate();
    }

    public void onDestroy() {
        // With the callback nulled, the listener's null checks skip it from then on.
        mResultCallback = null;
        if (mSceneRecommendService != null) {
            mSceneRecommendService.onDestroy();
        }
    }
}
