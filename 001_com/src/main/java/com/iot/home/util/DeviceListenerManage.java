/*
 * Holds a process-wide list of IHomeDataListener callbacks and fans out data-changed and
 * device-deleted events to each one in registration order.
 */
package com.iot.home.util;

import com.iot.home.listener.IHomeDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设备引擎监听回调
 */
public class DeviceListenerManage {
    private static DeviceListenerManage mInstance;
    private final List<IHomeDataListener> mIHomeDataListeners = new ArrayList<>();

    private DeviceListenerManage() {
    }

    /**
     * Lazy singleton: the null check and creation run under the class lock, so concurrent first
     * calls create one instance.
     */
    public static DeviceListenerManage getmInstance() {
        synchronized (DeviceListenerManage.class) {
            if (mInstance == null) {
                mInstance = new DeviceListenerManage();
            }
        }
        return mInstance;
    }

    /**
     * 数据变更监听
     *
     * @param iHomeDataListener
     */
    public void addCallBack(IHomeDataListener iHomeDataListener) {
        if (null != mIHomeDataListeners && null != iHomeDataListener) {
            // No duplicate check, so adding the same listener twice makes it receive each event
            // twice; removeCallBack removes only one occurrence per call.
            mIHomeDataListeners.add(iHomeDataListener);
        }
    }

    public void removeCallBack(IHomeDataListener iHomeDataListener) {
        if (null != mIHomeDataListeners && null != iHomeDataListener) {
            mIHomeDataListeners.remove(iHomeDataListener);
        }
    }


    public void notifyDataChanged(boolean isScanning) {
        int infinite = 0;
        // The size is read on every pass, so a listener added during the loop is also called in
        // this round.
        while (null != mIHomeDataListeners && infinite < mIHomeDataListeners.size()) {
            IHomeDataListener iHomeDataListener = mIHomeDataListeners.get(infinite);
            if (null != iHomeDataListener) {
                iHomeDataListener.onDateChanged(isScanning);
            }
            infinite++;
        }
    }


    public void onDeviceDelete(String devId) {
        int infinite = 0;
        while (null != mIHomeDataListeners && infinite < mIHomeDataListeners.size()) {
            IHomeDataListener homeDataListener = mIHomeDataListeners.get(infinite);
            if (null != homeDataListener) {
                homeDataListener.onDeviceDelete(devId);
            }
            infinite++;
        }
    }

}
