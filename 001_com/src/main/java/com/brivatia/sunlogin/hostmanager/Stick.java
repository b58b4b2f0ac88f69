package com.brivatia.sunlogin.hostmanager;

import android.text.TextUtils;
import android.util.Log;

/**
 * Java handle for one device whose attributes are held on the native side. Every getter looks up
 * its value through nativeAttribute by key.
 */
public class Stick {
    /**
     * The boot-stick constants, the version constants and ENABLE reuse the strings "0", "1" and
     * "2". Compare a value only against the constant meant for the attribute being read.
     */
    public final static String PGY_BOOT_STICK = "1";

    public final static String SUN_LOGIN_BOOT_STICK = "0";

    public final static String PEANUT_BOOT_STICK = "2";

    public final static String LAN_VERSION = "1";

    public final static String LAN_EVER_VERSION = "2";

    /**
     * 花生棒是否启用
     */
    public final static String ENABLE = "1";

    /**
     * 花生棒版本，判断该花生棒是否独占模式
     */
    public final static String EXCLUSIVE = "0";

    private long mJniObject = 0;

    /**
     * Logs the device id, then creates the native counterpart that all attribute lookups depend
     * on.
     */
    Stick(HostManager manager, String deviceid) {
        Log.i("AndroidSunlogin", "create Stick " + deviceid);
        nativeOnCreate(manager, deviceid);
    }

    public String attribute(String attr) {
        return nativeAttribute(attr);
    }

    public String deviceid() {
        return attribute("deviceid");
    }

    public String enable() {
        return attribute("enable");
    }

    public String expiredate() {
        return attribute("expiredate");
    }

    /**
     * jni过期天数
     */
    public String expiredays() {
        return attribute("expiredays");
    }

    /**
     * The native side is released only when the garbage collector finalizes this object, so the
     * time of release is not predictable.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nativeOnDestroy();
    }

    @SuppressWarnings("unused")
    public String getObjectType() {
        String objecttype = attribute("objecttype");
        // A null or empty objecttype is reported as LAN_EVER_VERSION ("2").
        if (TextUtils.isEmpty(objecttype)) {
            objecttype = Stick.LAN_EVER_VERSION;
        }
        return objecttype;
    }

    /**
     * 获得棒的类型
     */
    public String getStickType() {
        return attribute("devicetype");
    }

    /**
     * 获取棒的唯一标识id
     */
    public String getUniqueId() {
        String id = attribute("id");
        // Falls back to deviceid when the id attribute is null or empty.
        if (TextUtils.isEmpty(id)) {
            id = deviceid();
        }
        return id;
    }

    /**
     * 是否在线
     */
    public boolean isOnline() {
        String enable = enable();
        boolean isOnline = false;
        // Only the exact string "1" counts as online; null, empty or any other value means
        // offline.
        if (!TextUtils.isEmpty(enable) && enable.equals(ENABLE)) {
            isOnline = true;
        }
        return isOnline;
    }

    /**
     * jni活动时间
     */
    public String lastActiveTime() {
        return attribute("lastactivetime");
    }

    /**
     * jni
     * 获取mac地址
     */
    public String mac() {
        return attribute("mac");
    }

    /**
     * jni获取棒的名称
     */
    public String name() {
        return attribute("name");
    }

    public String servicetype() {
        return attribute("servicetype");
    }

    /**
     * jni获取棒的序列号
     */
    public String sn() {
        return attribute("sn");
    }

    /**
     * jni获取版本号
     */
    public String version() {
        return attribute("version");
    }

    private native String nativeAttribute(String attr);

    private native boolean nativeOnCreate(HostManager manager, String deviceid);

    private native boolean nativeOnDestroy();
}
