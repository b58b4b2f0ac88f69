/*
 * Filters a home's device list down to the devices that report BLE as online and a Wi-Fi enable
 * state of 1, behind one lazily created instance that wraps another IDeviceDataSource. Callers get
 * the instance through getInstance, which keeps the first data source it receives until
 * destoryInstance clears the instance. After that they call getHomeDeviceList.
 */
package com.tuya.smart.homepage.activationtip.repo;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.activationtip.api.IDeviceDataSource;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class UnActivationDeviceRepository implements IDeviceDataSource {
    private static final String TAG = "UnActivationDeviceRepository";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile UnActivationDeviceRepository mInstance;
    private IDeviceDataSource mDeviceDataSource;

    private UnActivationDeviceRepository(IDeviceDataSource deviceDataSource) {
        mDeviceDataSource = deviceDataSource;
    }

    /**
     * The argument is used only when the instance is first created; later calls return the
     * existing instance still bound to the original data source, whatever they pass.
     */
    public static UnActivationDeviceRepository getInstance(IDeviceDataSource deviceDataSource) {
        if (mInstance == null) {
            synchronized (UnActivationDeviceRepository.class) {
                if (mInstance == null) {
                    mInstance = new UnActivationDeviceRepository(deviceDataSource);
                }
            }
        }
        return mInstance;
    }

    /**
     * Clearing the reference lets the next getInstance call build a fresh instance around a new
     * data source.
     */
    public static void destoryInstance() {
        mInstance = null;
    }


    /**
     * Synchronized on the instance, so concurrent callers filter one at a time. The result is
     * always a new list and never null: it is empty when there is no data source or the source
     * returns null or nothing. For example, of three devices, one BLE-online with state 1, one
     * BLE-online with state 0 and one offline, only the first is kept.
     */
    @Override
    public synchronized List<DeviceBean> getHomeDeviceList(long homeId) {
        L.d(TAG, "getHomeDeviceList :");
        List<DeviceBean> unActivationDeviceBeans = new ArrayList<>();
        if (mDeviceDataSource != null) {
            List<DeviceBean> deviceBeans = mDeviceDataSource.getHomeDeviceList(homeId);
            if (null != deviceBeans && deviceBeans.size() > 0) {
                L.d(TAG, "getHomeDeviceList :" + deviceBeans.size());
                for (DeviceBean deviceBean : deviceBeans) {
                    boolean isOnline = deviceBean.getCommunicationOnline(CommunicationEnum.BLE);
                    L.d(TAG, "list deviceBean :" + deviceBean.name + "," + deviceBean.getWifiEnableState() + ",isOnline:" + isOnline);
                    //只保留蓝牙在线且 wifiEnableState 为 1 的设备
                    if (isOnline) {
                        if (deviceBean.getWifiEnableState() == 1) {
                            unActivationDeviceBeans.add(deviceBean);
                        }
                    }

                }
            }
        }
        return unActivationDeviceBeans;
    }


}
