package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The last electricity figures of each smart plug (by serial number), kept in memory so the
 * census page can show them at once while it asks for fresh ones. Cleared on logout.
 */
public class ElectricCacheData {
    private static final Map<String, PowerOnInfo> sCache = new HashMap<>();

    public static synchronized void cacheElectric(String sn, PowerOnInfo info) {
        if (sn != null && info != null) {
            sCache.put(sn, info);
        }
    }

    /** The cached figures, or null when none are kept for this plug. */
    public static synchronized PowerOnInfo getCacheElectric(String sn) {
        return sn == null ? null : sCache.get(sn);
    }

    public static synchronized void clearCacheData() {
        sCache.clear();
    }
}
