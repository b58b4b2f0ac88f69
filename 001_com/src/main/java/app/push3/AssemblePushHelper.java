/*
 * Forwards intents, registration and permission checks for the COS push channel to
 * KvmQueryManager, and re-registers that channel's service after network changes. setConnected
 * stores the connection flag, and onNetworkChanged reads it. lastRegisterTime, kept on the
 * elapsedRealtime clock, limits network-triggered re-registration to once per 300000 ms.
 */
package app.push3;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.logging.Logger;

/**
 * cos推送帮助类
 */
public class AssemblePushHelper {

    /**
     * Volatile, so isConnected sees the latest setConnected value without taking a lock.
     */
    public static volatile boolean connected;
    /**
     * Zero or less means no network-triggered registration has happened yet.
     */
    public static long lastRegisterTime;

    public static void handleIntent(Intent intent) {
        KvmQueryManager.dispatch(intent);
    }

    public static void registerCos(Context context,
                                   String encryptedAppKeyAppId) {
        KvmQueryManager.register(context, PushChannel.ASSEMBLE_PUSH_COS, encryptedAppKeyAppId);
    }

    public static void notifyTokenUpdate(Context context, String regId) {
    }

    public static void notifyTokenRemoved(Context context, String regId) {
    }

    /**
     * 判断COS推送是否被允许
     */
    public static boolean isPushAllowed(Context context) {
        return KvmQueryManager.isAllowed(context);
    }

    /**
     * 网络切换后重新注册COS
     */
    public static void reregisterCos(Context context){
        // No service for the channel means nothing is registered.
        PushService2 service = PushServiceManager.getInstance(context)
                .getService(PushChannel.ASSEMBLE_PUSH_COS);
        if (service!=null){
            Logger.info("ASSEMBLE_PUSH :  register cos when network change!");
            service.register();
        }
    }

    /**
     * 网络切换的时候触发
     */
    public static void onNetworkChanged(Context context) {
        long currentRealTime = SystemClock.elapsedRealtime();
        if (isConnected()){
            // Example: last 1000000, now 1200000 gives 1300000 > 1200000, so it is skipped; at
            // 1300000 it re-registers. The time is stored even when no service exists.
            if (lastRegisterTime<=0
                    || (lastRegisterTime+300000L<=currentRealTime)){
                //记录本次更新的时间
                lastRegisterTime = currentRealTime;
                //网络切换的时候，主动重新注册COS
                reregisterCos(context);
            }
        }
    }

    public synchronized static void setConnected(boolean b){
        connected = b;
    }

    public static boolean isConnected(){
        return connected;
    }

}
