/*
 * Keeps one current home for the app, caches its detail, and passes the SDK's home and device
 * events on to registered IDeviceListener objects. queryAndSetHome or setCurrentHomeId sets
 * currentHomeId and then rebuilds the SDK listeners on a home instance for that id.
 * queryHomeDetail stores each fetched detail in mHomeBean. getDeviceList reads that cache and
 * setDevice patches it. logout clears the listeners, the home id and the cache, so the next
 * setCurrentHomeId starts from nothing.
 */
package com.iot.home.util;

import android.util.Log;

import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.listener.IBaseDataListener;
import com.iot.home.listener.IDeviceListener;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceStatusListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 家庭相关帮助类
 */
class HomeHelper {

    private static final String TAG = HomeHelper.class.getSimpleName();
    private ITuyaHome mITuyaHome;
    private ITuyaHomeStatusListener mHomeStatusListener;
    private ITuyaHomeDeviceStatusListener mHomeDeviceStatusListener;
    /**
     * Last detail stored by queryHomeDetail; getDeviceList(true) reads it and setDevice patches
     * its device list in place.
     */
    private HomeBean mHomeBean;
    /**
     * Listeners added by addHomeListener; the SDK callbacks registered in setHomeStatusListener
     * and setHomeDeviceListener call each of them in order.
     */
    private final List<IDeviceListener> mListeners = new ArrayList<>();

    /**
     * Zero means no home is selected; getITuyaHome returns null while it is zero.
     */
    private long currentHomeId = 0;

    /**
     * *  查询家庭列表，并将第一个家庭设为当前家庭
     *
     * @param listener         结果回调
     */
    public void queryAndSetHome(final IBaseDataListener<Long> listener) {
        // Only the first home in the returned list becomes current, even when the account has
        // several.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeens) {
                // With an empty or null list, or a null first entry, neither onSuccess nor onError
                // reaches the listener.
                if (null != homeBeens && homeBeens.size() > 0) {
                    HomeBean bean = homeBeens.get(0);
                    if (bean != null) {
                        setCurrentHomeId(bean.getHomeId(), listener);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                if (listener != null) {
                    listener.onError(errorCode, error);
                }
            }

        });
    }

    /**
     * *  设置当前家庭id
     *
     * @param homeId           家庭id
     * @param iBaseDataListener 结果回调
     */
    public void setCurrentHomeId(long homeId, final IBaseDataListener<Long> iBaseDataListener) {
        //家庭ID有效时，设置为当前家庭并获取家庭详情
        if (0 != homeId) {
            // Must be set before setHomeListener, because getITuyaHome builds the new home
            // instance from currentHomeId after the old one is dropped.
            currentHomeId = homeId;
            //设置家庭信息变化监听
            setHomeListener();

            // 同步切换业务包中的当前家庭
            AbsBizBundleFamilyService bizBundleFamilyService = (AbsBizBundleFamilyService) MicroServiceManager.getInstance()
                    .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
            // Keeps the family business bundle on the same home as this helper.
            bizBundleFamilyService.shiftCurrentFamily(homeId, "");

            queryHomeDetail(currentHomeId, new IBaseDataListener<HomeBean>() {
                @Override
                public void onSuccess(HomeBean bean) {
                    // A successful fetch with a null bean is passed to the caller as 0L rather
                    // than as an error.
                    if (iBaseDataListener != null && bean != null) {
                        iBaseDataListener.onSuccess(bean.getHomeId());
                    } else if (iBaseDataListener != null) {
                        iBaseDataListener.onSuccess(0L);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (iBaseDataListener != null) {
                        iBaseDataListener.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * *  获取家庭实例
     *
     * @return getITuyaHome
     */
    private ITuyaHome getITuyaHome() {
        // The instance is created only after a nonzero home id is set, and again after
        // setHomeListener() drops the previous one. Until then this returns null.
        if (null == mITuyaHome && 0 != currentHomeId) {
            mITuyaHome = TuyaHomeSdk.newHomeInstance(currentHomeId);
        }
        return mITuyaHome;
    }

    /**
     * * 获取当前家庭ID
     *
     * @return 当前的家庭ID
     */
    public long getCurrentHomeId() {
        return currentHomeId;
    }

    /**
     * *  查看家庭详情
     *
     * @param homeId           家庭id
     * @param iBaseDataListener 结果回调
     */
    public void queryHomeDetail(long homeId, final IBaseDataListener<HomeBean> iBaseDataListener) {
        // Uses a fresh instance for the given id, not the cached mITuyaHome, so a home other than
        // the current one can be queried.
        ITuyaHome iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {

            @Override
            public void onSuccess(HomeBean bean) {
                // Stored even when homeId differs from currentHomeId, so the cache holds whichever
                // home was fetched last.
                mHomeBean = bean;
                if (iBaseDataListener != null) {
                    iBaseDataListener.onSuccess(bean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (iBaseDataListener != null) {
                    iBaseDataListener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * *  获取设备列表
     *
     * @param useCache                 是否优先使用已缓存的家庭数据
     * @param iQueryDeviceListListener 结果回调
     */
    public void getDeviceList(boolean useCache, final IBaseDataListener<List<HomeDeviceBean>> iQueryDeviceListListener) {
        // The cache path calls back synchronously, before this method returns; the network path
        // calls back later from the SDK.
        if (useCache && null != mHomeBean) {
            if (null != iQueryDeviceListListener) {
                iQueryDeviceListListener.onSuccess(parseHomeBean(mHomeBean));
            }
            return;
        }

        // Refreshes the cache as a side effect, because queryHomeDetail sets mHomeBean before this
        // callback runs.
        queryHomeDetail(currentHomeId, new IBaseDataListener<HomeBean>() {
            @Override
            public void onSuccess(HomeBean bean) {
                if (null != iQueryDeviceListListener) {
                    iQueryDeviceListListener.onSuccess(parseHomeBean(bean));
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (null != iQueryDeviceListListener) {
                    iQueryDeviceListListener.onError(code, msg);
                }
            }
        });
    }

    /**
     * *  将家庭中的群组和设备转换为列表，群组在前
     *
     */
    private static List<HomeDeviceBean> parseHomeBean(HomeBean bean) {
        List<DeviceBean> deviceBeans = bean.getDeviceList();
        List<GroupBean> groupBeans = bean.getGroupList();
        // Groups come first, then devices. For example, 2 groups and 3 devices give 5 entries:
        // indexes 0 and 1 wrap the groups, and 2 to 4 wrap the devices.
        List<HomeDeviceBean> deviceList = new ArrayList<>();
        if (groupBeans != null && groupBeans.size() > 0) {
            for (int i = 0; i < groupBeans.size(); i++) {
                HomeDeviceBean deviceData = new HomeDeviceBean();
                deviceData.setGroupBean(groupBeans.get(i));
                deviceList.add(deviceData);
            }
        }

        if (deviceBeans != null && deviceBeans.size() > 0) {
            for (int i = 0; i < deviceBeans.size(); i++) {
                HomeDeviceBean deviceData = new HomeDeviceBean();
                deviceData.setDeviceBean(deviceBeans.get(i));
                deviceList.add(deviceData);
            }
        }
        return deviceList;
    }

    public void setDevice(DeviceBean deviceBean) {
        if (deviceBean == null || mHomeBean == null) {
            return;
        }
        // Replaces only the first entry with the same devId. If no entry matches, the list stays
        // as it is.
        List<DeviceBean> beans = mHomeBean.getDeviceList();
        for (int i = 0; i < beans.size(); i++) {
            DeviceBean bean = beans.get(i);
            if (deviceBean.getDevId().equals(bean.getDevId())) {
                beans.set(i, deviceBean);
                break;
            }
        }
        // Writes the same list back after the in-place replacement.
        mHomeBean.setDeviceList(beans);
    }

    /**
     * *  添加家庭设备变化回调
     *
     * @param listener 结果回调
     */
    public void addHomeListener(IDeviceListener listener) {
        if (null != mListeners) {
            // No duplicate check, so a listener added twice receives each event twice.
            mListeners.add(listener);
        }
    }

    /**
     * *  移除指定的回调
     *
     * @param listener 结果回调
     */
    public void removeHomeListener(IDeviceListener listener) {
        if (null != mListeners) {
            // List.remove drops only the first matching occurrence.
            mListeners.remove(listener);
        }
    }

    /**
     * *  设置设备监听
     */
    public void setHomeListener() {
        // Unregisters from the previous home first, so the old home's events stop reaching
        // mListeners.
        unRegisterHomeListener();
        ITuyaHome tuyaHome = getITuyaHome();
        // When currentHomeId is zero, no listeners are registered.
        if (null == tuyaHome) {
            return;
        }
        setHomeStatusListener(tuyaHome);
        setHomeDeviceListener(tuyaHome);
    }

    /**
     * * 绑定家庭内设备变化监听
     *
     */
    private void setHomeDeviceListener(ITuyaHome tuyaHome) {

        //注册设备状态变化的监听
        tuyaHome.registerHomeDeviceStatusListener(mHomeDeviceStatusListener = new ITuyaHomeDeviceStatusListener() {

            @Override
            public void onDeviceDpUpdate(String devId, String dpStr) {
                //设备数据点变化
                Log.d(TAG, "onDeviceDpUpdate: " + dpStr);

            }

            @Override
            public void onDeviceInfoUpdate(String devId) {
                Log.d(TAG, "onDeviceDpUpdate: " + devId);
                //同步缓存中的设备信息并通知监听
                setDevice(TuyaHomeSdk.getDataInstance().getDeviceBean(devId));
                // Listeners run after the cache update, so a getDeviceList(true) call inside
                // onDeviceUpdate already sees the new bean.
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        IDeviceListener listener = mListeners.get(i);
                        if (listener != null) {
                            listener.onDeviceUpdate(devId);
                        }
                    }
                }
            }


            @Override
            public void onDeviceStatusChanged(String devId, boolean online) {

                Log.d(TAG, "onDeviceStatusChanged: " + devId + ":" + online);

            }

        });
    }

    /**
     * *  绑定监听
     */
    private void setHomeStatusListener(ITuyaHome tuyaHome) {
        tuyaHome.registerHomeStatusListener(mHomeStatusListener = new ITuyaHomeStatusListener() {
            @Override
            public void onDeviceAdded(String devId) {
                // Listeners only learn that a device was added, not which one; mHomeBean is left
                // unchanged.
                Log.d(TAG, "onDeviceAdded: ");
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        IDeviceListener listener = mListeners.get(i);
                        if (listener != null) {
                            listener.onDeviceAdd();
                        }
                    }
                }
            }

            @Override
            public void onDeviceRemoved(String devId) {
                // Listeners receive the removed id; the cached device list is not changed here.
                Log.d(TAG, "onDeviceRemoved: ");
                if (mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        IDeviceListener listener = mListeners.get(i);
                        if (listener != null) {
                            listener.onDeviceDelete(devId);
                        }
                    }
                }
            }

            // Group and mesh events are not passed on to listeners.
            @Override
            public void onGroupAdded(long groupId) {

            }

            @Override
            public void onGroupRemoved(long groupId) {
            }

            @Override
            public void onMeshAdded(String meshId) {
            }
        });
    }

    /**
     * * 反注册监听，并丢弃家庭实例
     */
    private void unRegisterHomeListener() {
        // Without a home instance there is nothing to unregister; the listener fields keep their
        // old references either way.
        if (null != mITuyaHome) {
            if (null != mHomeStatusListener) {
                mITuyaHome.unRegisterHomeStatusListener(mHomeStatusListener);
            }

            if (null != mHomeDeviceStatusListener) {
                mITuyaHome.unRegisterHomeDeviceStatusListener(mHomeDeviceStatusListener);
            }
            // Dropping the instance makes the next getITuyaHome call create one for the current
            // home id.
            mITuyaHome = null;
        }
    }

    /**
     * * 注销登录
     */
    public void logout() {

        if (mListeners != null) {
            mListeners.clear();
        }

        unRegisterHomeListener();
        // With the id at zero, getITuyaHome returns null, so setHomeListener registers nothing
        // until a new home is set.
        currentHomeId = 0;

        // Clearing the cache makes the next getDeviceList(true) fetch from the network.
        mHomeBean = null;

    }
}
