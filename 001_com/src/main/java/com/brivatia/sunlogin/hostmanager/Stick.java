/*
 * Models a boot stick or wake-up box whose fields live in a string-keyed attribute set, with typed
 * getters and setters layered over a single lookup. A stick built by the native host manager
 * answers each read from native code and ignores writes, while one built with the public
 * constructor stores writes in a Java map and reads them back. A few derived values (unique id,
 * object type, online flag, bound-host count) add fallbacks or conversions on top of raw
 * attributes. Native resources are released in finalize, and only for sticks that were created
 * natively.
 */
package com.brivatia.sunlogin.hostmanager;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One boot stick. Its attributes are held either on the native side (a stick the native host
 * manager created) or, for a stick parsed from the server's device list, in this object; every
 * getter looks its value up by key through attribute().
 */
public class Stick {
    /**
     * Type codes stored under the "devicetype" attribute by setType and returned by getStickType;
     * isWackUpStick tests for SUN_LOGIN_BOOT_STICK.
     */
    public final static String PGY_BOOT_STICK = "1";

    public final static String SUN_LOGIN_BOOT_STICK = "0";

    public final static String PEANUT_BOOT_STICK = "2";

    /**
     * Object type values; getObjectType returns LAN_EVER_VERSION whenever "objecttype" is missing
     * or empty.
     */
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
     * Attributes of a stick built on the Java side; null for a native one.
     */
    private ArrayMap<String, String> mAttributes;
    /**
     * Starts empty so that getRemoteNum gives "0" before any call to setRemoteIds.
     */
    private List<String> mRemoteIds = new ArrayList<>();

    /**
     * A stick filled through its setters, from the server's device list.
     */
    public Stick() {
        mAttributes = new ArrayMap<>();
    }

    /**
     * Leaves mAttributes null, which routes every attribute read to nativeAttribute and turns
     * every setter into a no-op. The boolean result of nativeOnCreate is not checked.
     */
    Stick(HostManager manager, String deviceid) {
        Log.i("AndroidSunlogin", "create Stick " + deviceid);
        nativeOnCreate(manager, deviceid);
    }

    /**
     * The map decides the source, so a Java-built stick returns null for any key that no setter
     * has stored, rather than asking native code.
     */
    public String attribute(String attr) {
        if (mAttributes != null) {
            return mAttributes.get(attr);
        }
        return nativeAttribute(attr);
    }

    /**
     * Writes are dropped for a native stick, so setters there leave what the getters report
     * unchanged.
     */
    private void setAttribute(String attr, String value) {
        if (mAttributes != null) {
            mAttributes.put(attr, value);
        }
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

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only a natively created stick has a native counterpart to destroy, so the null map is
        // the test for which kind this is.
        if (mAttributes == null) {
            nativeOnDestroy();
        }
    }

    @SuppressWarnings("unused")
    public String getObjectType() {
        String objecttype = attribute("objecttype");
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
        // No setter here stores "id", so a Java-built stick always answers with its deviceid; a
        // native stick uses "id" when it is non-empty.
        String id = attribute("id");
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
        // Only the exact string "1" counts as online; null, empty or "0" all give false.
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

    /**
     * deviceId, getDeviceId and deviceid are interchangeable names for the same "deviceid"
     * attribute.
     */
    public String deviceId() {
        return deviceid();
    }

    public String getDeviceId() {
        return deviceid();
    }

    public void setDeviceId(String deviceId) {
        setAttribute("deviceid", deviceId);
    }

    public String getSn() {
        return sn();
    }

    public void setSN(String sn) {
        setAttribute("sn", sn);
    }

    public void setMac(String mac) {
        setAttribute("mac", mac);
    }

    public void setName(String name) {
        setAttribute("name", name);
    }

    /**
     * The kind of stick (SUN_LOGIN_BOOT_STICK, PGY_BOOT_STICK or PEANUT_BOOT_STICK).
     */
    public void setType(String type) {
        setAttribute("devicetype", type);
    }

    /**
     * A stick of this app's own kind, rather than another maker's.
     */
    public boolean isWackUpStick() {
        return SUN_LOGIN_BOOT_STICK.equals(getStickType());
    }

    public String getHardwareSn() {
        return attribute("hardware_sn");
    }

    public void setHardwareSn(String hardwareSn) {
        setAttribute("hardware_sn", hardwareSn);
    }

    public void setHardwareType(String hardwareType) {
        setAttribute("hardware_type", hardwareType);
    }

    /**
     * A wake-up box rather than a stick.
     */
    public boolean isWakeUpBox() {
        // Calling equalsIgnoreCase on the literal makes a missing attribute give false instead of
        // throwing, and "Box" or "BOX" also match.
        return "box".equalsIgnoreCase(attribute("hardware_type"));
    }

    public String getModel() {
        return attribute("model");
    }

    public void setModel(String model) {
        setAttribute("model", model);
    }

    public String getServiceType() {
        return servicetype();
    }

    public void setServiceType(String serviceType) {
        setAttribute("servicetype", serviceType);
    }

    public void setServiceId(String serviceId) {
        setAttribute("service_id", serviceId);
    }

    /**
     * How the stick may be used: EXCLUSIVE ("0") or shared.
     */
    public String getDesc() {
        // Returns the raw "device_limit" value; a stick is in exclusive mode when this equals
        // EXCLUSIVE.
        return attribute("device_limit");
    }

    public void setDeviceLimit(String deviceLimit) {
        setAttribute("device_limit", deviceLimit);
    }

    public String getServiceExpireTime() {
        return attribute("service_expire_time");
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        setAttribute("service_expire_time", serviceExpireTime);
    }

    public String getCreateTime() {
        return attribute("create_time");
    }

    public void setCreateTime(String createTime) {
        setAttribute("create_time", createTime);
    }

    public void setUpServiceUrl(String upServiceUrl) {
        setAttribute("upserviceurl", upServiceUrl);
    }

    public String getExpireDate() {
        return expiredate();
    }

    public void setExpireDate(String expireDate) {
        setAttribute("expiredate", expireDate);
    }

    public String getExpireDays() {
        return expiredays();
    }

    public void setExpireDays(String expireDays) {
        setAttribute("expiredays", expireDays);
    }

    public void setOnline(boolean online) {
        // Writes "1" or "0", so on a Java-built stick isOnline reads back the same flag that was
        // set.
        setAttribute("enable", online ? ENABLE : "0");
    }

    public void setRenewUrl(String renewUrl) {
        setAttribute("renewurl", renewUrl);
    }

    public void setUpgradeUrl(String upgradeUrl) {
        setAttribute("upgradeurl", upgradeUrl);
    }

    public String getEntUserId() {
        return attribute("ent_userid");
    }

    public void setEntUserId(String entUserId) {
        setAttribute("ent_userid", entUserId);
    }

    public String getOwnerId() {
        return attribute("owner_id");
    }

    public void setOwnerId(String ownerId) {
        setAttribute("owner_id", ownerId);
    }

    /**
     * The hosts bound to the stick.
     */
    public void setRemoteIds(List<String> remoteIds) {
        // Keeps the caller's list itself, so later changes to that list change getRemoteNum; null
        // is replaced by a fresh empty list so size() never fails.
        mRemoteIds = remoteIds == null ? new ArrayList<>() : remoteIds;
    }

    /**
     * How many hosts are bound to the stick, as text.
     */
    public String getRemoteNum() {
        // For example, three bound ids give "3", and an empty or never-set list gives "0".
        return String.valueOf(mRemoteIds.size());
    }

    /**
     * Backing calls into the native host manager; nativeAttribute serves reads only while
     * mAttributes is null.
     */
    private native String nativeAttribute(String attr);

    private native boolean nativeOnCreate(HostManager manager, String deviceid);

    private native boolean nativeOnDestroy();
}
