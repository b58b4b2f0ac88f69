/*
 * Builds one device-list row model from a Host, a Stick or a MiteBexDevice. Each public setter
 * stores its source and calls the matching private initData overload. That overload copies names
 * and flags, turns the Unix-second last-active string into display text plus a raw long, and sets
 * isRemoteHost and miteBex to mark which kind of source filled the row. All three overloads write
 * into the same fields, and none of them resets fields it does not touch. The host path also reads
 * the application's package config and a shared preference, so the application and UI context must
 * be ready before setHost is called.
 */
package com.brivatia.sunlogin.bean;

import android.text.TextUtils;

import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 功能描述：共有控制器实体bean，实体类使用配置，看对应类
 **/
public class DeviceBean {
    /**
     * Only initData(Stick) writes this into platform. Host rows take their platform string from
     * Host.getPlatform(), and MiteBex rows leave platform unchanged.
     */
    public static final String PLATFORM_STICK = "stick";
    private String desc;
    private String platform;
    /**
     * Set by the host and stick paths only. A row filled from a MiteBexDevice keeps whatever value
     * it had before.
     */
    private boolean isOnline;
    private boolean isKvm;
    private boolean isSupprotWakeup;
    private boolean isLan;
    private boolean isOwner;
    private String name;
    private Host host;
    private Stick stick;
    /**
     * The stick path formats this as yyyy-MM-dd. When the raw value does not parse as seconds, it
     * is kept unchanged.
     */
    private String expiredate;
    /**
     * The stick path sets this when the remaining-days string parses to 30 or less.
     */
    private boolean isRedShow;
    private boolean isShowMessage;
    /**
     * Only the host path sets this. It depends on the wifi-module flag, a stored preference and
     * the KVM version.
     */
    private boolean isShowRedDot;
    /**
     * True only after setHost. The stick and MiteBex paths both set it false.
     */
    private boolean isRemoteHost;
    private boolean miteBex;
    private String stickType;
    private String uniqueId;
    /**
     * The unformatted last-active number, in seconds as the formatter reads it, or -1 when the
     * source string is empty or not numeric. lastActiveTime holds the display text for the same
     * value.
     */
    private long activeTime;
    private String lastActiveTime;
    /**
     * No initData overload touches this, so it changes only through setTop.
     */
    private boolean isTop;
    private MiteBexDevice miteBexDevice;
    private String imageUrl;
    private String objectType;
    private boolean showUUDevice;

    public boolean isShowUUDevice() {
        return showUUDevice;
    }

    public void setShowUUDevice(boolean showUUDevice) {
        this.showUUDevice = showUUDevice;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getStickType() {
        return stickType;
    }

    public void setStickType(String stickType) {
        this.stickType = stickType;
    }

    public boolean isRemoteHost() {
        return isRemoteHost;
    }

    public void setRemoteHost(boolean remoteHost) {
        isRemoteHost = remoteHost;
    }

    public boolean isMiteBex() {
        return miteBex;
    }

    public void setMiteBex(boolean isMiteBex) {
        this.miteBex = isMiteBex;
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }

    public boolean isShowMessage() {
        return isShowMessage;
    }

    public void setShowMessage(boolean showMessage) {
        isShowMessage = showMessage;
    }

    public boolean isRedShow() {
        return isRedShow;
    }

    public void setRedShow(boolean redShow) {
        isRedShow = redShow;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isKvm() {
        return isKvm;
    }

    public void setKvm(boolean kvm) {
        isKvm = kvm;
    }

    public boolean isSupprotWakeup() {
        return isSupprotWakeup;
    }

    public void setSupprotWakeup(boolean supprotWakeup) {
        isSupprotWakeup = supprotWakeup;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public boolean isLan() {
        return isLan;
    }

    public void setLan(boolean lan) {
        isLan = lan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Stick getStick() {
        return stick;
    }

    /**
     * This stores the stick and then overwrites the shared fields from it. Calling setHost or
     * setMiteBexDevice afterwards overwrites them again, so the last call wins. A null stick
     * throws in initData.
     */
    public DeviceBean setStick(Stick stick) {
        this.stick = stick;
        initData(stick);
        return this;
    }

    public Host getHost() {
        return host;
    }

    /**
     * Stores the host and refills the shared fields from it, then returns this for chaining. A
     * null host throws inside initData before anything is set.
     */
    public DeviceBean setHost(Host host) {
        this.host = host;
        initData(host);
        return this;
    }

    /**
     * Stores the device and refills the shared fields from it, then returns this. A null device
     * throws inside initData.
     */
    public DeviceBean setMiteBexDevice(MiteBexDevice miteBexDevice) {
        this.miteBexDevice = miteBexDevice;
        initData(miteBexDevice);
        return this;
    }

    public MiteBexDevice getMiteBexDevice() {
        return miteBexDevice;
    }

    /**
     * An empty objectType falls back to "3", the type used for fast-code entries. Only this path
     * sets miteBex to true.
     */
    private void initData(MiteBexDevice miteBexDevice) {
        setName(UIUtils.getSpaceString(miteBexDevice.getMiteBex()));
        setLastActiveTime(formatLastActiveTime(miteBexDevice.getLastActiveTime()));
        setActiveTime(getActiveTime(miteBexDevice.getLastActiveTime()));
        String objectType = miteBexDevice.getObjectType();
        if (TextUtils.isEmpty(objectType))
            objectType = "3";
        setObjectType(objectType);
        setUniqueId(miteBexDevice.getUniqueId());
        setRemoteHost(false);
        setMiteBex(true);
    }

    /**
     * Parses the raw string with no unit conversion. "1700000000" yields 1700000000, while null,
     * "" or "abc" yield -1 because the catch leaves the default in place.
     */
    private long getActiveTime(String stringTime) {
        long activeTimeLong = -1;
        if (!TextUtils.isEmpty(stringTime)) {
            try {
                activeTimeLong = Long.parseLong(stringTime);
            } catch (Exception e) {

            }

        }
        return activeTimeLong;
    }

    private void initData(Stick stick) {
        // Fields the stick path never sets (kvm, lan, owner, wakeup, showMessage, red dot, image
        // URL) keep any earlier values.
        setUniqueId(stick.getUniqueId());
        setObjectType(stick.getObjectType());
        setName(stick.name());
        setDesc(stick.servicetype());
        setStickType(stick.getStickType());
        setOnline(stick.isOnline());
        // Expiry comes in as Unix seconds. Text that cannot be parsed, including null, passes
        // through unchanged.
        setExpiredate(getSimpleData(stick.expiredate()));
        // The flag is true for any parsed value of 30 or below, including zero and negatives. Null
        // or non-numeric input gives false.
        setRedShow(isShowRedShow(stick.expiredays()));
        setPlatform(PLATFORM_STICK);
        setLastActiveTime(formatLastActiveTime(stick.lastActiveTime()));
        setActiveTime(getActiveTime(stick.lastActiveTime()));
        setRemoteHost(false);
        setMiteBex(false);

    }

    /**
     * 获取到期时间
     *
     * @param expiredate
     * @return
     */
    private String getSimpleData(String expiredate) {
        // Starts from the raw value, so any failure returns the input as it came. For example,
        // "86400" becomes 86400000 ms and prints as 1970-01-02 in UTC, while "n/a" is returned as
        // "n/a".
        String tempDate = expiredate;
        try {
            // A new formatter is created on every call, so no SimpleDateFormat instance is shared
            // between calls.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Seconds are multiplied by 1000 to get the milliseconds Calendar expects.
            calendar.setTimeInMillis(Long.parseLong(expiredate) * 1000);
            tempDate = format.format(calendar.getTime());
        } catch (Exception e) {

        }
        return tempDate;
    }

    private boolean isShowRedShow(String expiredays) {
        boolean isShow = false;
        try {
            int times = Integer.parseInt(expiredays);
            // The limit is inclusive, so "30" gives true and "31" gives false.
            isShow = times <= 30 ? true : false;
        } catch (Exception e) {

        }
        return isShow;
    }

    private String formatLastActiveTime(String lastActiveTime) {

        // Empty, null or non-numeric input returns "", so the row shows a blank label instead of
        // throwing.
        String tempTime = "";

        if (!TextUtils.isEmpty(lastActiveTime)) {
            try {
                // Treats the input as seconds and converts it to milliseconds before formatting.
                long longTime = Long.parseLong(lastActiveTime) * 1000;
                tempTime = DateUtils.getHostVisitTime(longTime);
            } catch (Exception e) {

            }
        }

        return tempTime;
    }

    private void initData(Host host) {
        // The display text and the raw number are both derived from the same host string, so they
        // stay consistent.
        String lastActiveTime = formatLastActiveTime(host.getLastActiveTime());
        setLastActiveTime(lastActiveTime);
        setActiveTime(getActiveTime(host.getLastActiveTime()));
        setName(host.getName());
        setOnline(host.isOnline());
        setKvm(host.isKVM());
        setLan(host.isLan());
        String objectType = host.getObjectType();
        // Hosts with no object type default to "1", just as MiteBex rows default to "3".
        if (TextUtils.isEmpty(objectType))
            objectType = "1";
        setObjectType(objectType);
        setUniqueId(host.getRemoteHostUniqueId());
        String desc = host.getDesc();
        // When the description is empty, the row shows the host's remote IP instead.
        if (TextUtils.isEmpty(desc))
            desc = host.remoteIp();
        setDesc(desc);
        setOwner(host.isOwner());
        setSupprotWakeup(host.isSupprotWakeup());
        setPlatform(host.getPlatform());
        setShowUUDevice(host.haveUUDevice());
        // Messages can show only when the notify-enable string equals "1" and the host is not KVM.
        // Any other value, including null, gives false.
        boolean flag = !TextUtils.isEmpty(host.getNotifyEnalble()) && "1".equals(host.getNotifyEnalble()) && !host.isKVM();
        //特殊包且不接收推送时不显示消息
        SunloginApplicationLike application = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        // The cast expects the Tinker application-like object to be a SunloginApplicationLike. A
        // special package that does not accept push suppresses messages even when flag is true.
        boolean isSpecial = application.getPackageConfig().isSpecialPackage && !application.getPackageConfig().acceptPush;
        setShowMessage(flag && !isSpecial);
        setImageUrl(host.getAvatarImageUrl());
        // The preference key is "kvm_wifi_moudle" followed by the remote ID. Once that key is
        // stored as true, the red dot stays hidden for that host.
        boolean isRed = SPUtils.getBoolean("kvm_wifi_moudle" + host.getRemoteID(), false, UIUtils.getContext());
        // The red dot needs all three conditions: a wifi module, no stored flag, and not KVM
        // version 2.
        setShowRedDot(host.getWifiMoudle() && !isRed && !host.isKvmVersion2());
        setRemoteHost(true);
        setMiteBex(false);
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
