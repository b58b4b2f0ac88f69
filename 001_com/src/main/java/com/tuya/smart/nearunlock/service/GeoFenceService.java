/*
 * Handles geofence transition work for BLE locks, queued as intents through enqueueWork and
 * processed one at a time in onHandleWork. On entering a fence it checks the signed-in user, the
 * cached current home, admin rights and the lock's data points. It then queues an immediate unlock
 * with BleNearUnlockService, or starts iBeacon scanning, asking an online gateway to release the
 * lock's BLE link where there is one. On exit it stops scanning, cancels the near-unlock timer,
 * drops the status listener and resets per-device flags. The iMqttServer field is written by
 * registerMqttStatusListener and read by disConnectGateway, so on entry the first must run before
 * the second.
 */
package com.tuya.smart.nearunlock.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NearUnlockJobIntentService;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.mqtt.IMqttServer;
import com.tuya.smart.interior.mqtt.IMqttServerStatusCallback;
import com.tuya.smart.nearunlock.R;
import com.tuya.smart.nearunlock.beacon.BeaconCapacityManagement;
import com.tuya.smart.nearunlock.manager.DeviceManager;
import com.tuya.smart.nearunlock.manager.FindNotifyInstance;
import com.tuya.smart.nearunlock.util.LockGeoFenceUtil;
import com.tuya.smart.nearunlock.util.PermissionUtil;
import com.tuya.smart.nearunlock.util.SettingValues;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.singleble.gw.api.BleGatewayService;
import com.tuya.smart.uispecs.component.toast.TYToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeoFenceService extends NearUnlockJobIntentService {
    private static final String TAG = "Geofence";
    public static final String ACTION_STOP_IBEACON_SCAN = "cancelIBeaconScan";
    /**
     * Fixed job id passed on every enqueue, since JobIntentService expects one id per service
     * class.
     */
    private static final int JOB_ID = 9577;
    /**
     * onHandleWork runs on a worker thread, so toasts and notifications are posted through this
     * main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in registerMqttStatusListener and used by disConnectGateway; it stays null until the
     * first gateway-connected entry event reaches that method.
     */
    private IMqttServer iMqttServer;
    /**
     * A single static listener is registered with every device passed to
     * registerDevStatusListener; being static, it can only reach static helpers such as
     * openDoorNow.
     */
    private static final InnerDevListener sListener = new InnerDevListener();

    private static class InnerDevListener implements IDevListener {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
        }

        @Override
        public void onRemoved(String devId) {
        }

        /**
         * Reacts only to a device coming online: the unlock is queued when the device is known,
         * its BLE channel is online, the status is online and the per-device open flag allows it.
         * A status change to offline does nothing.
         */
        @Override
        public void onStatusChanged(String devId, boolean online) {
            L.i(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (deviceBean != null) {
                SettingValues settingValues = SettingValues.newInstance(devId);
                if (deviceBean.getCommunicationOnline(CommunicationEnum.BLE)) {
                    if (online) {
                        // The allow-open flag is set back to true on geofence exit, so a new entry
                        // event can open the door again.
                        if (settingValues.isDoorAllowedOpen()) {
                            L.e(TAG, "onStatusChanged ble online: openDoorNow");
                            openDoorNow(devId);
                        } else {
                            L.w(TAG, "devId: " + devId + " is not allowed to open multiple times on enter geofence once. can't open door directly.");
                        }
                    }
                } else {
                    L.e(TAG, "onStatusChanged ble offline.");
                }
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
        }

        @Override
        public void onDevInfoUpdate(String devId) {
        }
    }

    /**
     * Callers pass either a transition intent with an int "type" extra (1 enter, 2 exit) and a
     * "requestId", or an intent with action ACTION_STOP_IBEACON_SCAN and a "devId" extra.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeoFenceService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG, "onCreate: " + this.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy: " + this.toString());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String requestId = intent.getStringExtra("requestId");
        // A missing "type" defaults to 0, which matches neither branch, so such intents are
        // dropped unless they carry the stop-scan action.
        int transitionType = intent.getIntExtra("type", 0);
        String action = intent.getAction();
        if (ACTION_STOP_IBEACON_SCAN.equals(action)) {
            // Beacon scan filters are handled only on API 26 and above; on older systems this
            // request is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String devId = intent.getStringExtra("devId");
                BeaconCapacityManagement.getInstance().removeScanFilterLogic(this, devId);
            }
        } else {
            // 1: geofence enter, 2: geofence exit
            if (transitionType == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    L.e(TAG, "GeoFenceService: enter " + requestId);
                    //获取系统通知栏展示的内容
                    final String tips = TuyaSdk.getApplication().getString(R.string.ty_blelock_enter_geofence);
                    // The toast and notification are queued to the main thread and not awaited;
                    // request analysis continues at once on the worker thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TYToast.show(GeoFenceService.this, tips, Toast.LENGTH_LONG);
                            FindNotifyInstance.getInstance().showNotify(tips);
                        }
                    });
                    analysisGeoFenceRequestIdOnEnter(requestId);
                }
            } else if (transitionType == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    L.e(TAG, "GeoFenceService: exit " + requestId);
                    final String tips = TuyaSdk.getApplication().getString(R.string.ty_blelock_exit_geofence);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TYToast.show(GeoFenceService.this, tips, Toast.LENGTH_LONG);
                            FindNotifyInstance.getInstance().showNotify(tips);
                        }
                    });
                    analysisGeoFenceRequestIdOnExit(requestId);
                }
            }
        }


    }

    /**
     * Caches the MQTT server in iMqttServer. If MQTT is already connected, no callback is added,
     * because disConnectGateway will then disconnect the gateway directly. Otherwise a one-shot
     * callback is registered that removes itself on success or error, and on success asks the
     * gateway to drop the lock.
     */
    private void registerMqttStatusListener(final DeviceBean deviceBean) {
        ITuyaMqttPlugin service = PluginManager.service(ITuyaMqttPlugin.class);
        if (service != null) {
            iMqttServer = service.getMqttServerInstance();
            if (iMqttServer != null && iMqttServer.isRealConnect()) {
                L.e(TAG, "registerMqttCallback skipped, mqtt already connected for devId: " + deviceBean.getDevId());
            } else if (iMqttServer != null) {
                L.e(TAG, "registerMqttCallback for devId: " + deviceBean.getDevId());
                iMqttServer.registerMqttCallback(new IMqttServerStatusCallback() {
                    @Override
                    public void onConnectSuccess() {
                        L.e(TAG, "registerMqttCallback onConnectSuccess");
                        // Unregistering inside the callback stops a later reconnect from sending
                        // another gateway disconnect for the same device.
                        iMqttServer.unRegisterMqttCallback(this);
                        realDisConnectGateWay(deviceBean);
                    }

                    @Override
                    public void onConnectError(String s, String s1) {
                        L.e(TAG, "registerMqttCallback onConnectError: " + s + ", msg: " + s1);
                        iMqttServer.unRegisterMqttCallback(this);
                    }
                });
            } else {
                L.e(TAG, "registerMqttStatus-IMqttServer is null: ");
            }
        } else {
            L.e(TAG, "registerMqttStatus-ITuyaMqttPlugin is null: ");
        }
    }

    /**
     * Linear search of the home's device list, skipping null entries; returns null when the list
     * is null or no id matches.
     */
    private static DeviceBean findDeviceBeanInLocalCurHome(final String devId, HomeBean detailBean) {
        List<DeviceBean> deviceList = detailBean.getDeviceList();
        if (deviceList != null) {
            for (DeviceBean deviceBean : deviceList) {
                if (deviceBean != null) {
                    if (TextUtils.equals(deviceBean.getDevId(), devId)) {
                        return deviceBean;
                    }
                }
            }
        }
        return null;
    }

    private void analysisGeoFenceRequestIdOnEnter(String requestId) {
        // The request id carries the fence type, home id, device id and owner uid, decoded into a
        // map by LockGeoFenceUtil.splitRequestId.
        Map<String, String> map = LockGeoFenceUtil.splitRequestId(requestId);
        final String type = map.get("type");
        final String homeId = map.get("homeId");
        final String devId = map.get("DEV_ID_KEY");
        final String uid = map.get("uid");
        // Only fences registered for BLE locks are handled; any other type is ignored.
        if (!TextUtils.equals(type, "blelock"))
            return;
        // With no signed-in user nothing happens, and a uid mismatch means the fence belongs to
        // another account, so it is ignored as well.
        if (TuyaHomeSdk.getUserInstance().getUser() != null) {
            String currentUid = TuyaHomeSdk.getUserInstance().getUser().getUid();
            if (!TextUtils.equals(currentUid, uid)) {
                return;
            }
            // Reads the current home from local cache only; if the cache has no valid home the
            // callback never fires and the entry event is dropped silently.
            getCurLocalHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean detailBean) {
                    // Only an administrator of the current home, whose id matches the fence's
                    // homeId, triggers any lock action.
                    if (PermissionUtil.checkIsAdministrator(detailBean)) {
                        if (TextUtils.equals(String.valueOf(detailBean.getHomeId()), homeId)) {
                            DeviceBean dev = findDeviceBeanInLocalCurHome(devId, detailBean);
                            if (dev != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (checkContainsUnlockDpCode(dev)) {
                                        // Three cases: the gateway is online and the lock is
                                        // cloud-online, so scanning starts and the gateway is
                                        // asked to release the lock; otherwise, if the lock is
                                        // online over BLE, the door opens now; otherwise scanning
                                        // starts and onStatusChanged opens the door once the lock
                                        // shows up.
                                        if (checkIsConnectedGateWay(dev, detailBean)) {
                                            L.e(TAG, "getCurLocalHomeDetail: " + devId + " gateway online");
                                            addScanFilterLogic(dev);
                                            // Must precede disConnectGateway, which reads the
                                            // iMqttServer set here; when MQTT is not yet
                                            // connected, the callback registered here performs the
                                            // disconnect after rawConnect succeeds.
                                            registerMqttStatusListener(dev);
                                            disConnectGateway(dev);
                                        } else if (dev.getIsOnline() && dev.getCommunicationOnline(CommunicationEnum.BLE)) {
                                            L.e(TAG, "openDoor: " + devId + " online");
                                            openDoorNow(dev.getDevId());
                                        } else {
                                            L.e(TAG, "getCurLocalHomeDetail: " + devId + " offline");
                                            addScanFilterLogic(dev);
                                        }
                                    } else {
                                        L.e(TAG, "getCurLocalHomeDetail-- not contains dpcode");
                                    }
                                }
                            } else {
                                L.e(TAG, "getCurLocalHomeDetail-- dev is null");
                            }
                        } else {
                            L.e(TAG, "getCurLocalHomeDetail-- not fit current homeid");
                        }
                    } else {
                        L.e(TAG, "getCurLocalHomeDetail-- not administrator");
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    L.e(TAG, "getCurLocalHomeDetail-- fail");
                }
            });
        }
    }

    /**
     * Applies the same type and uid checks as entry, then tears down scanning and resets
     * per-device state; nothing is changed when no user is signed in.
     */
    private void analysisGeoFenceRequestIdOnExit(String requestId) {
        Map<String, String> map = LockGeoFenceUtil.splitRequestId(requestId);
        final String type = map.get("type");
        final String homeId = map.get("homeId");
        final String devId = map.get("DEV_ID_KEY");
        final String uid = map.get("uid");
        if (!TextUtils.equals(type, "blelock"))
            return;
        if (TuyaHomeSdk.getUserInstance().getUser() != null) {
            String currentUid = TuyaHomeSdk.getUserInstance().getUser().getUid();
            if (!TextUtils.equals(currentUid, uid)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopCurDeviceIBeaconNearUnlockAndClearListener(devId, homeId);
            }
            SettingValues settingValues = SettingValues.newInstance(devId);
            // Re-enables the one-open-per-entry flag and clears the gateway-disconnected mark set
            // by realDisConnectGateWay, so the next entry starts fresh.
            settingValues.setAllowDoorOpenFlag(true);
            settingValues.setDisGatewayStatus(false);
            // Stored near-unlock info is cleared only when a uuid was saved for this device, which
            // addScanFilterLogic does through initDealDeviceBeanInfo.
            if (!TextUtils.isEmpty(LockGeoFenceUtil.getLocalDevUuid(devId))) {
                LockGeoFenceUtil.clearDevNearUnlockInfo(devId);
            }
        }
    }

    /**
     * The timer cancel and listener removal run unconditionally. Removing the beacon scan filter
     * waits on the cached home and needs the same admin and home-id match as entry.
     */
    private void stopCurDeviceIBeaconNearUnlockAndClearListener(final String devId, final String homeId) {
        //停止监听gps离线保守定时器
        cancelBleNearUnlockServiceTimer(devId);
        //注销重新监听设备gatt状态
        unregisterDevStatusListener(devId);
        getCurLocalHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean detailBean) {
                if (PermissionUtil.checkIsAdministrator(detailBean)) {
                    if (TextUtils.equals(String.valueOf(detailBean.getHomeId()), homeId)) {
                        //删除ibeacon扫描的设备
                        DeviceBean deviceBean = findDeviceBeanInLocalCurHome(devId, detailBean);
                        if (deviceBean != null) {
                            BeaconCapacityManagement.getInstance().removeScanFilterLogic(GeoFenceService.this, deviceBean.getDevId());
                        } else {
                            L.e(TAG, "getCurHomeDetail-- dev is null");
                        }
                    } else {
                        L.e(TAG, "requestId-homeId: " + homeId + " is not in current home: " + detailBean.getHomeId());
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.e(TAG, "getCurHomeDetail OnError, code: " + errorCode + ", errorMsg: " + errorMsg);
            }
        });
    }

    /**
     * Sent as a string "type" extra to BleNearUnlockService, which owns the timer.
     */
    private static void cancelBleNearUnlockServiceTimer(String devId) {
        Intent intent = new Intent();
        intent.putExtra("devId", devId);
        intent.putExtra("type", "cancelIBeaconNearUnlock");
        BleNearUnlockService.enqueueWork(TuyaSdk.getApplication().getApplicationContext(), intent);
    }

    /**
     * The unlock itself is done by BleNearUnlockService; this only queues an "openDoor" request
     * for the device.
     */
    private static void openDoorNow(String devId) {
        Intent intent = new Intent();
        intent.putExtra("devId", devId);
        intent.putExtra("type", "openDoor");
        BleNearUnlockService.enqueueWork(TuyaSdk.getApplication().getApplicationContext(), intent);
    }

    /**
     * Starts watching the lock three ways: status changes through the shared listener, a reset
     * deal status plus uuid-to-device mapping, and an iBeacon scan filter whose readiness is
     * recorded as the monitoring start time.
     */
    private void addScanFilterLogic(final DeviceBean devBean) {
        registerDevStatusListener(devBean.getDevId());
        initDealDeviceBeanInfo(devBean);
        BeaconCapacityManagement.getInstance().addScanFilterLogic(this, devBean, new BeaconCapacityManagement.OnAddScanFilterListener() {
            @Override
            public void onScanReady() {
                LockGeoFenceUtil.updateBeaconMonitorStartTime(devBean.getDevId(), System.currentTimeMillis());
            }
        });
    }

    /**
     * When DeviceManager has no device object for this id, no listener is registered and
     * onStatusChanged will never fire for it.
     */
    private void registerDevStatusListener(String devId) {
        ITuyaDevice device = DeviceManager.INSTANCE.getDevice(devId);
        if (device != null) {
            device.registerDevListener(sListener);
        }
    }

    private void unregisterDevStatusListener(String devId) {
        DeviceManager.INSTANCE.unregisterDevListener(devId);
    }

    /**
     * Marks the device as not yet handled in this fence visit and saves its uuid against the
     * device id, keyed by uuid so beacon results can be mapped back to the device.
     */
    private void initDealDeviceBeanInfo(DeviceBean devBean) {
        LockGeoFenceUtil.setDevInGeoFenceNearUnlockDealStatus(devBean.getUuid(), false);
        LockGeoFenceUtil.saveDevInfo(devBean.getUuid(), devBean.getDevId());
    }

    // 获取当前家庭数据
    private void getCurHomeDetail(final ITuyaHomeResultCallback iTuyaHomeResultCallback) {
        // Tries the network home detail first and falls back to the local cache on error. A cached
        // home that is null or has id 0 is reported as the original network error.
        AbsFamilyService familyService = (AbsFamilyService) MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            long currentHomeId = familyService.getCurrentHomeId();
            if (currentHomeId != 0) {
                final ITuyaHome iTuyaHome = TuyaHomeSdk.newHomeInstance(currentHomeId);
                iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean detailBean) {
                        iTuyaHomeResultCallback.onSuccess(detailBean);
                    }

                    @Override
                    public void onError(final String errorCode, final String errorMsg) {
                        //降级本地缓存
                        iTuyaHome.getHomeLocalCache(new ITuyaHomeResultCallback() {
                            @Override
                            public void onSuccess(HomeBean detailBean) {
                                if (detailBean == null || detailBean.getHomeId() == 0) {
                                    iTuyaHomeResultCallback.onError(errorCode, errorMsg);
                                } else {
                                    iTuyaHomeResultCallback.onSuccess(detailBean);
                                }
                            }

                            @Override
                            public void onError(String s, String s1) {
                                iTuyaHomeResultCallback.onError(s, s1);
                            }
                        });
                    }
                });
            } else {
                // When no family service is found or the home id is 0, the caller's callback is
                // never invoked.
                L.e(TAG, "currentHomeId is not ready.");
            }
        }
    }

    /**
     * Cache-only lookup of the current home. A null cached home, or one with id 0, produces
     * neither success nor error, so callers get no callback at all.
     */
    private void getCurLocalHomeDetail(final ITuyaHomeResultCallback iTuyaHomeResultCallback) {
        AbsFamilyService familyService = (AbsFamilyService) MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            long currentHomeId = familyService.getCurrentHomeId();
            if (currentHomeId != 0) {
                final ITuyaHome iTuyaHome = TuyaHomeSdk.newHomeInstance(currentHomeId);
                iTuyaHome.getHomeLocalCache(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        if (homeBean != null && homeBean.getHomeId() != 0) {
                            iTuyaHomeResultCallback.onSuccess(homeBean);
                        }
                    }

                    @Override
                    public void onError(String s, String s1) {
                        iTuyaHomeResultCallback.onError(s, s1);
                    }
                });
            } else {
                L.e(TAG, "currentHomeId is not ready.");
            }
        }
    }


    /**
     * If MQTT is connected the gateway is told at once; otherwise only rawConnect is called, and
     * the callback from registerMqttStatusListener carries out the disconnect after the connection
     * succeeds. With no server cached, nothing is sent.
     */
    private void disConnectGateway(DeviceBean deviceBean) {
        if (iMqttServer != null) {
            if (iMqttServer.isRealConnect()) {
                realDisConnectGateWay(deviceBean);
            } else {
                iMqttServer.rawConnect();
                L.e(TAG, "addScanFilterLogic: rawConnect");
            }
        } else {
            L.e(TAG, "iMqttServer is null");
        }
    }

    /**
     * True only when the lock has a parent id, that parent is found in the same home, the parent
     * is online and the lock is cloud-online. For example, an online gateway with a cloud-offline
     * lock gives false, so entry falls through to the BLE or scan branch.
     */
    private static boolean checkIsConnectedGateWay(DeviceBean deviceBean, HomeBean detailBean) {
        boolean isConnectedGateway = false;
        if (!TextUtils.isEmpty(deviceBean.getParentDevId())) {
            DeviceBean gateWayBean = findDeviceBeanInLocalCurHome(deviceBean.getParentDevId(), detailBean);
            if (gateWayBean != null) {
                isConnectedGateway = gateWayBean.getIsOnline() && deviceBean.isCloudOnline();
            }

        }
        return isConnectedGateway;
    }

    /**
     * Looks up the gateway through the global device cache rather than the home bean. It sends a
     * disconnect task whose data holds a JSON list with this lock's single node id. On success it
     * records the disconnected state, which exit later resets.
     */
    private static void realDisConnectGateWay(final DeviceBean deviceBean) {
        if (deviceBean == null) {
            L.e(TAG, "disConnectGateWay-deviceBean is null: ");
            return;
        }
        DeviceBean gateWayBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentDevId());
        if (gateWayBean != null) {
            List<String> nodeIds = new ArrayList<>();
            nodeIds.add(deviceBean.getNodeId());
            final HashMap<String, Object> data = new HashMap<>();
            data.put("key_nodeId_list", JSON.toJSONString(nodeIds));
            BleGatewayService bleGatewayService = (BleGatewayService) MicroContext.findServiceByInterface(BleGatewayService.class.getName());
            if (bleGatewayService != null) {
                bleGatewayService.sendGatewayDisconnectTask(gateWayBean.getDevId(), data, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.e(TAG, "sendGatewayDisconnectTask onError() called " + " code = [" + code + "], error = [" + error + "]");
                    }

                    @Override
                    public void onSuccess() {
                        SettingValues settingValues = SettingValues.newInstance(deviceBean.getDevId());
                        settingValues.setDisGatewayStatus(true);
                        L.e(TAG, "sendGatewayDisconnectTask onSuccess: ");
                    }
                });
            }
        } else {
            // No parent device bean was found, so no disconnect task is sent.
            L.i(TAG, "device: " + deviceBean.getName() + " has no parentId.");
        }
    }

    /**
     * Returns true only when the schema has "unlock_ble_ibeacon" and lacks "finddev". For example,
     * a schema with both codes gives false, and entry only logs that the code is missing.
     */
    private static boolean checkContainsUnlockDpCode(DeviceBean devBean) {
        Set<String> dpCode = devBean.getProductBean().getSchemaInfo().getDpCodeSchemaMap().keySet();
        boolean containsDpCode = false;
        boolean containsFindDpCode = false;
        for (String code : dpCode) {
            if (TextUtils.equals(code, "unlock_ble_ibeacon")) {
                containsDpCode = true;
            }
            if (TextUtils.equals(code, "finddev")) {
                containsFindDpCode = true;
            }
        }
        return containsDpCode && !containsFindDpCode;
    }
}
