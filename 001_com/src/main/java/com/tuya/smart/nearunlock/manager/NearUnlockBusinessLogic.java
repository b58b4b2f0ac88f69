/*
 * Runs near-field lock opening for a device once its beacon handling has started. findDevice or
 * openDoorDirectly start a per-device CountDownTimer that either retries a direct BLE connection
 * or polls RSSI. A close enough reading fetches a pass key from the server and publishes it as a
 * data point. The single enum instance is also the device listener, so onStatusChanged swaps
 * timers as BLE comes and goes, and onDpUpdate ends the flow on confirmation. Concurrent maps
 * keyed by devId hold the polling timer, the publish retry count and the listened devices, and
 * every timer lasts only for the beacon window time LockGeoFenceUtil reports as left.
 */
package com.tuya.smart.nearunlock.manager;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.nearunlock.R;
import com.tuya.smart.nearunlock.business.NearUnlockBusiness;
import com.tuya.smart.nearunlock.service.GeoFenceService;
import com.tuya.smart.nearunlock.util.LockGeoFenceUtil;
import com.tuya.smart.nearunlock.util.SettingValues;
import com.tuya.smart.nearunlockapi.bean.DpValueBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum NearUnlockBusinessLogic implements IDevListener {

    INSTANCE;

    private static final String TAG = "NearUnlockBusinessLogic";

    private static final long SECOND = 1000L;

    private final NearUnlockBusiness mNearUnlockBusiness = new NearUnlockBusiness();

    /**
     * cancelTimer, terminateNearUnlock and tryCancelQueryRSSITimerIfExist remove and cancel timers
     * through this map. DoorOpenStatusCountdownTimer is never stored here, so those calls do not
     * stop it.
     */
    private final Map<String, CountDownTimer> mCountDownTimerMap = new ConcurrentHashMap<>();

    /**
     * 已下发开门指令的次数
     */
    private final Map<String, Integer> mLockOpenCountMap = new ConcurrentHashMap<>();

    /**
     * Device handles this listener is registered on. The pass-key publish reuses them, and
     * onDpUpdate, DoorOpenStatusCountdownTimer and removeDeviceAndListener drop them.
     */
    private final Map<String, ITuyaDevice> mTuyaDeviceMap = new ConcurrentHashMap<>();

    /**
     * Removes and cancels whatever timer is stored for devId. A null devId or a missing entry does
     * nothing.
     */
    public void cancelTimer(String devId) {
        if (devId != null) {
            CountDownTimer countDownTimer = mCountDownTimerMap.remove(devId);
            if (countDownTimer != null) {
                L.e(TAG, "cancelTimer: ");
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Entry point for a beacon uuid. It maps the uuid to the stored devId and gives up with a
     * timeout notice if the beacon window has already passed. Otherwise it looks the device up in
     * the current home's local cache and hands the matching DeviceBean to connectDevice. A missing
     * devId, a device absent from the cache or a failed home lookup is only logged, and
     * getLocalHomeDetail may never call back at all.
     */
    public void findDevice(final String uuid) {

        String localDevId = LockGeoFenceUtil.getLocalDevId(uuid);
        if (TextUtils.isEmpty(localDevId)) {
            L.e(TAG, "findDevice-- not found device1: " + localDevId + ", because not enter geofence, unbelievable. maybe user clear the data.");
            return;
        }
        final String devId = localDevId;

        boolean beaconStartDealOverTime = LockGeoFenceUtil.beaconStartDealOverTime(devId);
        if (beaconStartDealOverTime) {
            cancelBeaconScanFilter(devId);
            //蓝牙点亮已超时，近场开锁结束
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_timeout));
            return;
        }

        getLocalHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                boolean isContained = false;
                List<DeviceBean> deviceList = bean.getDeviceList();
                for (DeviceBean deviceBean : deviceList) {
                    if (TextUtils.equals(deviceBean.getDevId(), devId)) {
                        isContained = true;
                        connectDevice(devId, deviceBean);
                        break;
                    }
                }
                if (!isContained) {
                    L.e(TAG, "findDevice-- not found device2: " + devId + ", because dev is not in local cache.");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.e(TAG, "findDevice-- not found device3: " + devId + ", errCode: " + errorCode + ", errMsg: " + errorMsg);
            }
        });
    }

    /**
     * Skips the connection step and starts RSSI polling at once, every 2000 ms, whatever the
     * device's BLE online state; any earlier timer for the lock is cancelled first. With no window
     * time left, it stops the beacon scan and shows the RSSI-mismatch notice instead.
     */
    public void openDoorDirectly(final String devId) {
        cancelTimer(devId);
        ITuyaDevice device = DeviceManager.INSTANCE.getDevice(devId);
        if (device != null) {
            device.registerDevListener(this);
            mTuyaDeviceMap.put(devId, device);
        }

        long beaconStartDealLeftTime = LockGeoFenceUtil.beaconStartDealLeftTime(devId);
        if (beaconStartDealLeftTime <= 0) {
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_rssi_mismatch));
            return;
        }

        // The timer runs for the window's remaining milliseconds. For example, 9000 ms left with a
        // 2000 ms interval gives a few RSSI reads before onFinish reports a mismatch.
        QueryRSSILevelCountdownTimer queryRSSIListener = new QueryRSSILevelCountdownTimer(beaconStartDealLeftTime, 2000L, devId);
        mCountDownTimerMap.put(devId, queryRSSIListener.start());
    }

    /**
     * Unregisters through DeviceManager and destroys both the handle kept here and the one
     * DeviceManager returned. It acts only for a non-null devId when at least one of the two
     * exists.
     */
    public void removeDeviceAndListener(String devId) {
        ITuyaDevice device = DeviceManager.INSTANCE.unregisterDevListener(devId);
        if (devId != null && (device != null || mTuyaDeviceMap.containsKey(devId))) {
            L.i(TAG, "removeDeviceAndListener with devId: " + devId);
            ITuyaDevice iTuyaDevice = mTuyaDeviceMap.remove(devId);
            if (iTuyaDevice != null) {
                iTuyaDevice.onDestroy();
            }
            if (device != null) {
                device.onDestroy();
            }
        }
    }

    /**
     * Cancels the stored timer if there is one, then always requests the beacon scan stop, even
     * for a null devId or when no timer was running.
     */
    public void terminateNearUnlock(String devId) {
        if (devId != null && mCountDownTimerMap.containsKey(devId)) {
            CountDownTimer countDownTimer = mCountDownTimerMap.remove(devId);
            if (countDownTimer != null) {
                L.e(TAG, "terminateNearUnlock.");
                countDownTimer.cancel();
            }
        }
        cancelBeaconScanFilter(devId);
    }

    /**
     * Resolves the current home through the family service and reads its local cache. The caller's
     * callback runs only when the service exists, the home id is non-zero and the cached bean has
     * a non-zero home id; otherwise neither onSuccess nor onError is called.
     */
    private void getLocalHomeDetail(final ITuyaHomeResultCallback iTuyaHomeResultCallback) {
        AbsFamilyService service = ((AbsFamilyService) MicroContext.findServiceByInterface(AbsFamilyService.class.getName()));
        if (service != null) {
            long homeId = service.getCurrentHomeId();
            if (homeId != 0) {
                TuyaHomeSdk.newHomeInstance(homeId).getHomeLocalCache(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        if (bean == null || bean.getHomeId() == 0) {
                            return;
                        }
                        iTuyaHomeResultCallback.onSuccess(bean);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        iTuyaHomeResultCallback.onError(errorCode, errorMsg);
                    }
                });
            } else {
                L.e(TAG, "current homeId is not ready.");
            }
        }
    }

    /**
     * Chooses the next step from the device's state. If the device is online and its BLE channel
     * is online, RSSI is polled every 2000 ms; otherwise a direct BLE reconnect is retried every
     * 5000 ms. Either timer lasts for the time left in the beacon window, and onStatusChanged
     * replaces it with an RSSI timer once BLE comes online. activeTime is only logged.
     */
    private void connectDevice(final String devId, DeviceBean deviceBean) {
        ITuyaDevice device = DeviceManager.INSTANCE.getDevice(devId);
        if (device != null) {
            device.registerDevListener(this);
            mTuyaDeviceMap.put(devId, device);
        }
        SettingValues values = SettingValues.newInstance(devId);
        int activeTime = values.getActiveTime();
        // getIsOnline alone does not tell which channel is up, so the BLE channel is checked too,
        // since only BLE lets RSSI be read.
        boolean isBleOnline = deviceBean.getIsOnline() && deviceBean.getCommunicationOnline(CommunicationEnum.BLE);

        L.e(TAG, "connectDevice: isOnline: " + isBleOnline + ", disconnectGateway: " + values.isDisconnectGateway() + ", activeTime: " + (activeTime));

        long beaconStartDealLeftTime = LockGeoFenceUtil.beaconStartDealLeftTime(devId);
        if (beaconStartDealLeftTime <= 0) {
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_timeout));
            return;
        }
        CountDownTimer timer;
        if (isBleOnline) {
            //蓝牙在线就查询RSSI信号是否满足开门条件
            timer = new QueryRSSILevelCountdownTimer(beaconStartDealLeftTime, 2000L, devId);
        } else {
            timer = new ConnectDeviceCountdownTimer(beaconStartDealLeftTime, 5000L, devId);
        }
        mCountDownTimerMap.put(devId, timer.start());
    }

    /**
     * Cancels the polling timer first, so later RSSI reads cannot start a second unlock. It
     * returns early if the allow flag is already cleared, which onDpUpdate does after a confirmed
     * open. Otherwise it fetches the pass key data point from the server and publishes it to the
     * device. A successful publish starts a 5000 ms watch that retries if the open is not
     * confirmed.
     */
    private void getPassKeyToUnlock(final String devId) {
        cancelTimer(devId);
        if (!SettingValues.newInstance(devId).isDoorAllowedOpen()) {
            return;
        }

        L.e(TAG, "openDoor");
        mNearUnlockBusiness.getUnlockPassKey(devId, new Business.ResultListener<DpValueBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, DpValueBean bean, String apiName) {
                L.e(TAG, "getUnlockPassKey-- error：" + businessResponse.getErrorMsg());

                // A server failure inside the window sets the uuid's near-unlock handling status
                // to false. After the window nothing is changed.
                boolean beaconStartDealOverTime = LockGeoFenceUtil.beaconStartDealOverTime(devId);
                if (!beaconStartDealOverTime) {
                    String uuid = LockGeoFenceUtil.getLocalDevUuid(devId);
                    LockGeoFenceUtil.setDevInGeoFenceNearUnlockDealStatus(uuid, false);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, DpValueBean dpValueBean, String apiName) {
                String dpid = dpValueBean.getDpId();
                String dpValue = dpValueBean.getDpValue();

                Map<String, String> map = new HashMap<>();
                // The server value is Base64 text and is sent as hex. For example, "AQI=" decodes
                // to the bytes 01 02 and is published as "0102" under the returned dpId.
                map.put(dpid, HexUtil.bytesToHexString(Base64.decodeBase64(dpValue.getBytes())));
                L.e(TAG, "getUnlockPassKey-- result" + JSONObject.toJSONString(map));

                // Prefers the handle already registered here and falls back to DeviceManager. If
                // neither exists, nothing is published and no watch timer starts.
                ITuyaDevice device = mTuyaDeviceMap.get(devId);
                if (device == null) {
                    device = DeviceManager.INSTANCE.getDevice(devId);
                }
                if (device != null) {
                    device.registerDevListener(NearUnlockBusinessLogic.this);
                    mTuyaDeviceMap.put(devId, device);
                    device.publishDps(JSONObject.toJSONString(map), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            L.e(TAG, "publishDps-- error：" + error);
                        }

                        @Override
                        public void onSuccess() {
                            L.e(TAG, "publishDps-- success");
                            new DoorOpenStatusCountdownTimer(5000L, 1000L, devId).start();
                        }
                    });
                }
            }
        });

    }

    /**
     * Unlike cancelTimer, this removes the entry only when it is an RSSI-polling timer, so a
     * running reconnect timer keeps retrying after a disconnect.
     */
    private void tryCancelQueryRSSITimerIfExist(String devId) {
        if (devId != null && mCountDownTimerMap.containsKey(devId)) {
            CountDownTimer countDownTimer = mCountDownTimerMap.get(devId);
            if (countDownTimer instanceof QueryRSSILevelCountdownTimer) {
                L.e(TAG, "cancelQueryRSSITimer: ");
                countDownTimer.cancel();
                mCountDownTimerMap.remove(devId);
            }
        }
    }

    /**
     * Reads the current RSSI and compares magnitudes: any minus sign is stripped from the
     * configured goal, and unlock proceeds when |curRSSI| <= goal. For example, goal "-70" becomes
     * 70, so a reading of -65 passes (65 <= 70) and -80 fails (80 > 70). A goal that parses to 0,
     * or fails to parse and stays 0, lets any reading through. A failed read is only logged, and
     * the next tick reads again.
     */
    private void queryRSSILevel(final String devId) {
        TuyaHomeSdk.getBleManager().readBleRssi(devId, new BleRssiListener() {
            @Override
            public void onResult(boolean isSuccess, int curRSSI) {
                if (!isSuccess) {
                    L.e(TAG, "readBleRssi: error");
                    return;
                }
                String goal = SettingValues.newInstance(devId).getRssi();
                if (goal.contains("-")) {
                    goal = goal.replace("-", "");
                }

                int goalRSSI = 0;
                try {
                    goalRSSI = Integer.parseInt(goal);
                } catch (NumberFormatException e) {
                    L.e(TAG, e.getMessage(), e);
                }
                L.e(TAG, "queryRSSILevel: curRSSI is: " + curRSSI + ", goal: " + goalRSSI);
                if (goalRSSI == 0 || Math.abs(curRSSI) <= goalRSSI) {
                    getPassKeyToUnlock(devId);
                } else {
                    L.e(TAG, "queryRSSILevel-- RSSI unFit");
                }
            }
        });
    }

    /**
     * Requests a direct BLE connection with a scan timeout of 180000, and each reconnect tick
     * calls this again. No result is handled here; the connection is noticed only when
     * onStatusChanged reports BLE online.
     */
    private void reConnectDevice(String devId) {
        L.e(TAG, "reConnectDevice-- devId: " + devId);
        List<BleConnectBuilder> builders = new ArrayList<>();
        BleConnectBuilder builder = new BleConnectBuilder().setDevId(devId)
                .setDirectConnect(true)
                .setScanTimeout(180000);
        builders.add(builder);
        TuyaHomeSdk.getBleManager().connectBleDevice(builders);
    }

    /**
     * Stops the beacon scan by queuing an intent with the cancelIBeaconScan action and the devId
     * extra to GeoFenceService. The timeout paths, the retry give-up and the confirmed-open path
     * all end with this call.
     */
    private static void cancelBeaconScanFilter(String devId) {
        L.e(TAG, "cancelBeaconScanFilter: 2, devId: " + devId);
        final Intent intent = new Intent("cancelIBeaconScan");
        intent.putExtra("devId", devId);
        GeoFenceService.enqueueWork(TuyaSdk.getApplication().getApplicationContext(), intent);
    }


    /**
     * Checks the raw data point text with plain substring matches. Text containing "69" or "64"
     * anywhere, even inside a value, is ignored. If opening is still allowed and the text contains
     * "71", the open counts as confirmed: the allow flag is cleared so
     * DoorOpenStatusCountdownTimer stops retrying, the listener and handle are dropped, and the
     * beacon scan is stopped.
     */
    @Override
    public void onDpUpdate(final String devId, String s) {
        L.e(TAG, "onDpUpdate-- devId: " + devId + ", dpStr: " + s);
        if (s.contains("69") || s.contains("64")) {
            return;
        }

        SettingValues devSettings = SettingValues.newInstance(devId);
        if (!devSettings.isDoorAllowedOpen()) {
            return;
        }

        if (s.contains("71")) {
            L.e(TAG, "open response ok");
            devSettings.setAllowDoorOpenFlag(false);
            DeviceManager.INSTANCE.unregisterDevListener(devId);
            mTuyaDeviceMap.remove(devId);
            cancelBeaconScanFilter(devId);
        }
    }

    /**
     * Acts only when a cached DeviceBean exists. When the device and its BLE channel are both
     * online, the stored timer is cancelled and, if opening is still allowed and window time
     * remains, RSSI polling starts for the time left. Otherwise, inside the window, only an
     * RSSI-polling timer is cancelled, so reconnect attempts go on.
     */
    @Override
    public void onStatusChanged(final String devId, boolean isOnline) {
        L.e(TAG, "onStatusChanged, devId: " + devId + ", online: " + isOnline);

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null) {
            boolean isBleOnline = deviceBean.getCommunicationOnline(CommunicationEnum.BLE);
            L.e(TAG, "onStatusChanged ble online: " + isBleOnline);
            if (isOnline && isBleOnline) {
                //连接成功则取消重连倒计时
                cancelTimer(devId);

                SettingValues devSettings = SettingValues.newInstance(devId);
                if (!devSettings.isDoorAllowedOpen()) {
                    L.e(TAG, "door has open once.");
                    return;
                }

                long beaconStartDealLeftTime = LockGeoFenceUtil.beaconStartDealLeftTime(devId);
                if (beaconStartDealLeftTime <= 0) {
                    cancelBeaconScanFilter(devId);
                    FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_rssi_mismatch));
                    return;
                }

                CountDownTimer countDownTimer = devId != null ? mCountDownTimerMap.get(devId) : null;
                boolean isQueryRSSILevel = countDownTimer instanceof QueryRSSILevelCountdownTimer;

                if (!isQueryRSSILevel) {
                    L.e(TAG, "onStatusChanged-- queryRSSI");
                    CountDownTimer timer = new QueryRSSILevelCountdownTimer(beaconStartDealLeftTime, 2000L, devId);
                    mCountDownTimerMap.put(devId, timer.start());
                }
            } else {
                // Past the window nothing is cancelled here; the timers' own ticks and onFinish
                // end the flow.
                boolean beaconStartDealOverTime = LockGeoFenceUtil.beaconStartDealOverTime(devId);
                if (beaconStartDealOverTime) {
                    return;
                }
                //设备断开连接，取消RSSI查询倒计时
                tryCancelQueryRSSITimerIfExist(devId);
            }
        }
    }

    @Override
    public void onDevInfoUpdate(String s) {

    }

    @Override
    public void onNetworkStatusChanged(String s, boolean b) {

    }

    @Override
    public void onRemoved(String s) {

    }

    //# for reConnect BLE device.
    private class ConnectDeviceCountdownTimer extends CountDownTimer {
        private final String devId;

        /**
         * Reconnect timer used while BLE is offline. Each tick inside the window calls
         * reConnectDevice. After the window, a tick cancels the timer, stops the scan and shows
         * the not-connected notice, and onFinish does the same when the full time runs out.
         */
        ConnectDeviceCountdownTimer(long millisInFuture, long countDownInterval, String devId) {
            super(millisInFuture, countDownInterval);
            this.devId = devId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.d(TAG, "onTick, reConnectDevice");
            boolean beaconStartDealOverTime = LockGeoFenceUtil.beaconStartDealOverTime(devId);
            if (!beaconStartDealOverTime) {
                reConnectDevice(devId);
                return;
            }
            cancel();
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_not_connect));
        }

        @Override
        public void onFinish() {
            L.d(TAG, "reConnectDevice onFinish");
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_not_connect));
        }
    }

    //# for connected BLE device
    private class QueryRSSILevelCountdownTimer extends CountDownTimer {
        private final String devId;

        /**
         * RSSI polling timer. Ticks inside the window read RSSI only on API level O and later, so
         * on older versions polling does nothing until onFinish reports a mismatch. A tick past
         * the window cancels the timer, which keeps onFinish from running, then stops the scan and
         * shows the same notice.
         */
        QueryRSSILevelCountdownTimer(long millisInFuture, long countDownInterval, String devId) {
            super(millisInFuture, countDownInterval);
            this.devId = devId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.d(TAG, "onTick, queryRSSILevel");
            boolean beaconStartDealOverTime = LockGeoFenceUtil.beaconStartDealOverTime(devId);
            if (!beaconStartDealOverTime) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    queryRSSILevel(devId);
                }
                return;
            }

            cancel();
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_rssi_mismatch));

        }

        @Override
        public void onFinish() {
            L.d(TAG, "queryRSSILevel onFinish");
            cancelBeaconScanFilter(devId);
            FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_rssi_mismatch));
        }
    }

    /**
     * Watches for the open confirmation after a publish, checking the allow flag every 1000 ms for
     * 5000 ms.
     */
    private class DoorOpenStatusCountdownTimer extends CountDownTimer {
        private static final String TAG = "DoorOpenStatusListener";
        private final String devId;
        private final SettingValues devSettings;

        public DoorOpenStatusCountdownTimer(long millisInFuture, long countDownInterval, String devId) {
            super(millisInFuture, countDownInterval);
            this.devId = devId;
            devSettings = SettingValues.newInstance(this.devId);
        }

        /**
         * A cleared flag means onDpUpdate saw the confirmation, so the watch stops and the retry
         * count resets.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            L.d(TAG, "onTick, doorOpenStatusListener");
            if (!devSettings.isDoorAllowedOpen()) {
                cancel();
                mLockOpenCountMap.remove(devId);
            }
        }

        /**
         * If the open is still unconfirmed, the count decides the next step: no count becomes 1
         * and republishes, 1 becomes 2 and republishes, and 2 gives up. Counting the first
         * publish, that allows three in total before the listener, handle and scan are released
         * and the no-response notice is shown. Each republish goes through getPassKeyToUnlock,
         * which fetches a fresh key and starts a new watch only if its publish succeeds.
         */
        @Override
        public void onFinish() {
            L.d(TAG, "onFinish, doorOpenStatusListener");
            if (!devSettings.isDoorAllowedOpen()) {
                mLockOpenCountMap.remove(devId);
                return;
            }
            Integer openCounts = mLockOpenCountMap.get(devId);
            L.d(TAG, "devId: " + devId + " openCounts: " + openCounts);
            if (null == openCounts) {
                mLockOpenCountMap.put(devId, 1);
                getPassKeyToUnlock(devId);
            } else if (openCounts < 2) {
                mLockOpenCountMap.put(devId, openCounts + 1);
                getPassKeyToUnlock(devId);
            } else {
                mLockOpenCountMap.remove(devId);
                DeviceManager.INSTANCE.unregisterDevListener(devId);
                mTuyaDeviceMap.remove(devId);
                cancelBeaconScanFilter(devId);
                FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_publish_dps_not_response));
            }
        }
    }
}
