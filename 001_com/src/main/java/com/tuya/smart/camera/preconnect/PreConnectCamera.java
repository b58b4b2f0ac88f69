/*
 * Wraps one camera device id for pre-connection. isSupportPreConnect filters out low-power and
 * offline devices, startPreConnect opens a P2P pre-link and maps its integer result to success or
 * error, and closePreConnect tears the link down. setRemovedListener registers a device listener
 * that forwards only removal events. closePreConnect clears and unregisters that listener, so the
 * two methods bracket a link's life.
 */
package com.tuya.smart.camera.preconnect;

import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.p2p.TuyaP2PSdk;
import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

public class PreConnectCamera  {
    private static final int CONNECTED = -26;
    private String devId;
    private static final String TAG = "PreConnectCamera";


    public PreConnectCamera(String devId) {
        this.devId = devId;
    }

    private OnRemovedListener onRemovedListener;
    private ITuyaDevice iTuyaDevice;

    /**
     * Creates a fresh device instance on each call and registers iDevListener on it; until this
     * runs, iTuyaDevice stays null and closePreConnect has nothing to unregister.
     */
    public void setRemovedListener(OnRemovedListener listener) {
        iTuyaDevice = TuyaIPCSdk.getHomeProxy().newDeviceInstance(devId);
        iTuyaDevice.registerDevListener(iDevListener);
        onRemovedListener = listener;
    }

    /**
     * Only onRemoved acts. It reads onRemovedListener when the event arrives, so removal events
     * that come after closePreConnect has nulled the listener are dropped.
     */
    IDevListener iDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {

        }

        @Override
        public void onRemoved(String devId) {
            if (onRemovedListener != null) {
                onRemovedListener.onRemoved(devId);
            }
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {

        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {

        }

        @Override
        public void onDevInfoUpdate(String devId) {

        }
    };

    /**
     * Low-power devices are rejected first; otherwise the cached online flag decides, and any
     * exception thrown along the way falls through to false.
     */
    public boolean isSupportPreConnect() {
        try {
            ITuyaIPCCore ipc = TuyaIPCSdk.getCameraInstance();
            if (ipc != null && ipc.isLowPowerDevice(devId)) {
                L.i(TAG, "low power device: " + devId);
                return false;
            }
            return TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId).getIsOnline();

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * The P2P call returns its result directly, so the callback fires on the calling thread before
     * this method returns.
     */
    public void startPreConnect( final ITuyaResultCallback<Integer> callback) {
        final ITuyaP2P p2P = TuyaP2PSdk.getP2P();
        if (p2P != null) {
            DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
            if (deviceBean == null) {
                callback.onError("device bean is null", "startPreConnect error");
                return;
            }
            L.i(TAG, "startPreConnect begin, thread: " + Thread.currentThread().getName()
                    + ", devId:" + devId + ", " + deviceBean.getName());
            int result = p2P.startPreConnect(devId, devId);
            L.i(TAG, "startPreConnect result:" + result + ", " + devId);
            // Non-negative results and -26 count as success and are passed on as they are; for
            // example -3 is reported as error code "-3", while -26 reaches onSuccess(-26).
            if (result < 0 && result != -26) {
                callback.onError(String.valueOf(result), "startPreConnect error");
            } else {
                callback.onSuccess(result);
            }
        } else {
            callback.onError("get ITuyaP2P error", "startPreConnect error");
        }
    }

    public String getDevId() {
        return devId;
    }


    /**
     * The manager calls this when a camera leaves its cache and when a link finishes after the
     * home has changed; the link is closed only if the P2P instance is available.
     */
    public void closePreConnect() {
        final ITuyaP2P p2P = TuyaP2PSdk.getP2P();
        if (p2P != null) {
            L.e(TAG, "closePreConnect, devId:" + devId);
            p2P.closePreConnect(devId, 0);
        }
        onRemovedListener = null;
        if (iTuyaDevice != null) {
            iTuyaDevice.unRegisterDevListener();
        }
    }

    interface OnRemovedListener {
        void onRemoved(String devId);
    }

}
