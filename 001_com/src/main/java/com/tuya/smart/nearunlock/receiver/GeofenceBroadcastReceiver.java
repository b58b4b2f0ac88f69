/*
 * Receives geofencing transition broadcasts from Play services location and turns each qualifying
 * fence into a queued job. If the event reports an error, it is logged and dropped as a whole.
 * Otherwise each triggering fence is checked in turn: the request id must pass filterRequestId,
 * must yield a device id, and that device must have geofencing switched on. Each fence that passes
 * becomes its own work item for GeoFenceService.
 */
package com.tuya.smart.nearunlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.nearunlock.service.GeoFenceService;
import com.tuya.smart.nearunlock.util.LockGeoFenceUtil;
import com.tuya.smart.nearunlock.util.SettingValues;

import java.util.List;
import java.util.Map;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "Geofence";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast is reported to the analytics helper before any parsing.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        L.d(TAG, "onReceive.");
        // 接收被触发的广播
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // 是否出错
        if (geofencingEvent.hasError()) {
            // 获取错误信息
            String errorMessage = GeofenceStatusCodes
                    .getStatusCodeString(geofencingEvent.getErrorCode());
            L.e(TAG, "GeofenceBroadcastReceiver-- " + errorMessage);
            return;
        }

        // 获取围栏触发类型
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // 获取触发的围栏
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        for (Geofence geofence : triggeringGeofences) {
            // 解析requestId
            String requestId = geofence.getRequestId();
            // A fence whose request id fails the filter is skipped alone; other fences in the same
            // event are still handled.
            boolean result = LockGeoFenceUtil.filterRequestId(requestId);
            if (!result) {
                L.e(TAG, "GeofenceBroadcastReceiver-- analysisRequestId error");
                continue;
            }

            Map<?, ?> geoFenceInfo = LockGeoFenceUtil.splitRequestId(requestId);

            // The device id is read under "DEV_ID_KEY" from the map that splitRequestId builds. A
            // missing or empty value skips the fence.
            String devId = (String) geoFenceInfo.get("DEV_ID_KEY");

            if (TextUtils.isEmpty(devId)) {
                L.e(TAG, "illegal requestId!!!");
                continue;
            }

            SettingValues settingValues = SettingValues.newInstance(devId);
            // A fence that fired for a device whose geofence setting is off is skipped.
            if (!settingValues.isOpenGeoFence()) {
                L.e(TAG, "devId: " + devId + " set requestId: " + requestId + " geofence is not open!!!");
                continue;
            }

            // 交给GeoFenceService处理相关逻辑
            Intent newIntent = new Intent();
            // The service gets the raw request id under "requestId" and the transition int under
            // "type".
            newIntent.putExtra("requestId", requestId);
            newIntent.putExtra("type", geofenceTransition);
            // Hands the work to the job service instead of doing it inside onReceive.
            GeoFenceService.enqueueWork(context, newIntent);
        }
    }
}
