// Stand-in for the Xiaomi MiPush SDK (com.xiaomi, not served here): the push client. No MiPush service is reachable: registering gives no regId (null), aliases are
// kept only locally, and no push arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    private static final List<String> ALIASES = new ArrayList<>();
    private static boolean sPushEnabled = true;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
        synchronized (ALIASES) {
            ALIASES.clear();
        }
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void enablePush(Context context) {
        sPushEnabled = true;
    }

    public static void disablePush(Context context) {
        sPushEnabled = false;
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (ALIASES) {
            if (alias != null && !ALIASES.contains(alias)) {
                ALIASES.add(alias);
            }
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (ALIASES) {
            ALIASES.remove(alias);
        }
    }

    public static List<String> getAllAlias(Context context) {
        synchronized (ALIASES) {
            return new ArrayList<>(ALIASES);
        }
    }
}
