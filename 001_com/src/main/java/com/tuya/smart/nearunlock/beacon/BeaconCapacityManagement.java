/*
 * Keeps one BLE scan filter per device id in a shared map and runs a single background scan over
 * all of them, with results sent to a broadcast receiver through one PendingIntent. Adding or
 * removing a device stops the current scan and starts a new one with the updated filter list. The
 * PendingIntent and the scan settings are created lazily inside the add and remove calls. A
 * process-wide singleton holds this state, created with double-checked locking.
 */
package com.tuya.smart.nearunlock.beacon;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.nearunlock.receiver.BleUnLockIBeaconScanReceiver;
import com.tuya.smart.nearunlock.util.ScanFilterUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeaconCapacityManagement {
    private static final String TAG = "BeaconCapacityManagement";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BeaconCapacityManagement sInstance;

    public static BeaconCapacityManagement getInstance(){
        if(sInstance == null){
            synchronized (BeaconCapacityManagement.class){
                if(sInstance == null){
                    sInstance = new BeaconCapacityManagement();
                }
            }
        }
        return sInstance;
    }

    /**
     * scan settings
     **/
    private ScanSettings mScanSettings;

    /**
     * scan filters map: key-devId, value-ScanFilter
     **/
    private final Map<String, ScanFilter> mScanFilterMap;

    /**
     * beacon scan result pending intent
     **/
    private PendingIntent mScanCallbackIntent;


    /**
     * A ConcurrentHashMap lets adds and removes from different threads share the map; keying by
     * device id allows at most one filter per device.
     */
    private BeaconCapacityManagement(){
        mScanFilterMap = new ConcurrentHashMap<>();
    }

    /**
     * Each object is created only once and then reused, so the context passed on the first call
     * decides the PendingIntent. Request code 1 with FLAG_UPDATE_CURRENT keeps the same
     * PendingIntent identity, which lets stopScan match the scan started with it.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private void initScanCallbackIntent(Context context){
        if(mScanCallbackIntent == null) {
            // From Android 12 on, a PendingIntent must declare its mutability; it is mutable so
            // the system can attach scan results as extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(context, BleUnLockIBeaconScanReceiver.class);
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast,context,1,intent,PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                mScanCallbackIntent = broadcast;
            }else{
                Intent intent = new Intent(context, BleUnLockIBeaconScanReceiver.class);
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast,context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                mScanCallbackIntent = broadcast;
            }
        }

        if(mScanSettings == null) {
            ScanSettings.Builder builder = new ScanSettings.Builder();
            // Balanced power use, aggressive matching and a report for every match;
            // setLegacy(true) restricts matching to legacy advertisements.
            builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
            builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setLegacy(true);
            mScanSettings = builder.build();
        }
    }

    /** 逻辑描述：删除DevId对应的扫描过滤项**/
    public void removeScanFilterLogic(Context context, String devId){
        // The scan restarts even when devId had no filter; if the map becomes empty, the scan
        // stays stopped because registerBeaconListener returns early.
        initScanCallbackIntent(context);
        L.i(TAG, "removeScanFilterLogic called with devId = " + devId);
        L.d(TAG, "device scanFilters size: " + mScanFilterMap.size());
        ScanFilter removedItem = mScanFilterMap.remove(devId);
        L.d(TAG, "removed ScanFilter: " + (removedItem != null ? removedItem.toString() : "null"));
        // 停止并重新注册Beacon扫描
        TuyaHomeSdk.getBleOperator().stopScan(mScanCallbackIntent);
        registerBeaconListener();
    }


    /**
     * For a devId already present, only the stored filter is replaced: the running scan is not
     * restarted with it and the listener is not called.
     */
    public void addScanFilterLogic(Context context, DeviceBean deviceBean, OnAddScanFilterListener listener){
        initScanCallbackIntent(context);
        String devId = deviceBean.getDevId();
        L.i(TAG, "addScanFilterLogic called with "
                + "devId = " + devId
                + ", uuid = " + deviceBean.uuid
                + ", category = " + deviceBean.getProductBean().getCategory()
        );
        /**判断设备是否已经添加**/
        if(mScanFilterMap.containsKey(devId)){
            L.d(TAG, "devId: " + devId + " is already add into scan filters.");
            // 更新ScanFilter
            assembleScanFilter(devId, deviceBean.uuid);
            return;
        }
        // 组装蓝牙广播过滤器
        assembleScanFilter(devId, deviceBean.uuid);
        // 停止并重新注册Beacon扫描
        TuyaHomeSdk.getBleOperator().stopScan(mScanCallbackIntent);

        // For a new device, the listener fires after the old scan stops and before the new one
        // starts.
        if (listener != null) {
            listener.onScanReady();
        }
        registerBeaconListener();
    }

    /**组装蓝牙广播过滤器**/
    private void assembleScanFilter(String devId, String uuid) {
        L.d(TAG, "assembleScanFilter called with devId = " + devId + ", uuid = " + uuid);
        ScanFilter scanFilter = ScanFilterUtil.getScanFilter(uuid);
        mScanFilterMap.put(devId, scanFilter);
    }

    /**注册Beacon扫描广播**/
    private void registerBeaconListener() {
        L.d(TAG, "registerBeaconListener called.");
        // An empty filter list starts no scan at all.
        if(mScanFilterMap.isEmpty()){
            return;
        }
        // Copies the map values into a new list, so the scan gets a snapshot; for example, filters
        // for two devices give a two-element list.
        List<ScanFilter> scanFilters = new ArrayList<>(mScanFilterMap.values());
        TuyaHomeSdk.getBleOperator().startScan(scanFilters, mScanSettings, mScanCallbackIntent);
    }


    /**
     * Callback for addScanFilterLogic, fired only when a new device id is added, between stopping
     * and restarting the scan.
     */
    public interface OnAddScanFilterListener{
        void onScanReady();
    }

}
