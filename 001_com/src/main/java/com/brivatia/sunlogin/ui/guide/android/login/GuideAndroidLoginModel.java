/*
 * Builds the device stream for the Android login guide. When DeviceRefreshUtils.refreshDevice
 * emits, its value is ignored and the cached list is read from RemoteDeviceStore, then narrowed to
 * devices that are both online and mobile.
 */
package com.brivatia.sunlogin.ui.guide.android.login;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class GuideAndroidLoginModel implements GuideAndroidLoginUIContract.IGuideAndroidLoginModel {
    @Override
    public Flowable<List<RemoteDevice>> queryAndroidDevices() {
        return DeviceRefreshUtils.refreshDevice()
                .map(parentHandle -> RemoteDeviceStore.getRemoteDevices())
                .map(remoteDevices -> {
                    // A non-empty list is copied into a new filtered list, and an empty one is
                    // returned as is, so when nothing matches the result is empty either way.
                    if (remoteDevices.size() > 0) {
                        List<RemoteDevice> devices = new ArrayList<>(remoteDevices.size());
                        for (RemoteDevice remoteDevice : remoteDevices) {
                            if (RemoteDeviceUtils.isOnline(remoteDevice) && RemoteDeviceUtils.isMobileDevice(remoteDevice)) {
                                devices.add(remoteDevice);
                            }
                        }
                        return devices;
                    }
                    return remoteDevices;
                });
    }
}
