/*
 * Getui SDK push service subclass that writes a LogUtil debug line on create, start, bind and
 * destroy, then hands each callback to the SDK's own implementation and returns its result.
 */
package com.brivatia.sunlogin.service;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;
import com.brivatia.sunlogin.util.LogUtil;

public class OrayPushService extends PushService {
    /**
     * Fully qualified class name, so log lines carry the package as well as the class.
     */
    public static final String TAG = OrayPushService.class.getName();
    @Override
    public void onCreate() {
        LogUtil.d(TAG,TAG + " call -> onCreate -------");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG,TAG + " call -> onStartCommand -------");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG,"onBind -------");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG,"onDestroy -------");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
