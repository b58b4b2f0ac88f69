/*
 * Job-intent service that routes near-unlock work by the string "type" extra.
 * "cancelIBeaconNearUnlock" ends the unlock for a devId, "openDoor" opens the door for a devId on
 * the main thread, and any other value is treated as an iBeacon sighting identified by "uuid".
 */
package com.tuya.smart.nearunlock.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NearUnlockJobIntentService;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.nearunlock.manager.NearUnlockBusinessLogic;

/**
 * IBeacon广播处理Service
 */
public class BleNearUnlockService extends NearUnlockJobIntentService {
    private static final String TAG = "BleNearUnlockService";
    /**
     * Bound to the main looper, so the open-door call is moved off the thread that runs
     * onHandleWork.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Every enqueueWork call below uses this one job id for this service class.
     */
    private static final int JOB_ID = 9578;

    public static final String TYPE_OPEN_DOOR_DIRECTLY = "openDoor";
    public static final String TYPE_CANCEL_IBEACON_NEAR_UNLOCK = "cancelIBeaconNearUnlock";

    /**
     * Callers set "type" and, depending on it, either "devId" or "uuid".
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BleNearUnlockService.class, JOB_ID, work);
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
    protected void onHandleWork(@NonNull Intent intent) {
        String type = intent.getStringExtra("type");
        L.i(TAG, "onHandleWork, type: " + type);
        // TextUtils.equals accepts null, so an intent without "type" matches neither constant and
        // ends up in the iBeacon branch.
        if (TextUtils.equals(TYPE_CANCEL_IBEACON_NEAR_UNLOCK, type)) {
            L.e(TAG, "handle: cancelIBeaconNearUnlock.");
            String devId = intent.getStringExtra("devId");
            NearUnlockBusinessLogic.INSTANCE.terminateNearUnlock(devId);
        } else if (TextUtils.equals(TYPE_OPEN_DOOR_DIRECTLY, type)) {
            L.e(TAG, "handle: openDoorDirectly.");
            final String devId = intent.getStringExtra("devId");
            // Only this branch is posted; cancel and findDevice run directly in onHandleWork.
            // onHandleWork returns right after posting, before openDoorDirectly has run.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    NearUnlockBusinessLogic.INSTANCE.openDoorDirectly(devId);
                }
            });
        }
        else {
            // A null uuid is passed to findDevice unchanged.
            String uuid = intent.getStringExtra("uuid");
            L.e(TAG, "handle: receive iBeacon from device, uuid: " + uuid);
            NearUnlockBusinessLogic.INSTANCE.findDevice(uuid);
        }
    }
}
