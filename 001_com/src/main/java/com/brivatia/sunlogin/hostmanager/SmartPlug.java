/*
 * Holds one smart plug's details and answers what the device can do. Most capability checks
 * compare the model string against fixed lists, so setModel has to run before they mean anything;
 * with a null model, every check built only on the model returns false. Per-outlet data lives in
 * three string-keyed maps (delays, remarks, remote ids) set from outside. secondsMap holds locally
 * set seconds, which getSecond prefers over the delays map, and clearSmartPlug empties only those
 * local values.
 */
package com.brivatia.sunlogin.hostmanager;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.AppLog;
import app.util.ParseUtils;

import java.util.HashMap;

/**
 * 智能插座 信息
 *
 */
public class SmartPlug {
    /**
     * Plain int codes; setIndicatorSwitch and setBreakPointMemory store any int without checking
     * it against these.
     */
    public static final int CLOSE = 0;//关闭
    public static final int OPEN = 1;//开启
    public static final int MEMORY_STATUS = 2;//电源记忆

    private String ServiceType;
    private String name;
    private String description;
    private boolean isOnline;
    private String deviceId;
    private String sn;
    private String mac;
    private String version;
    private String createTime;
    private String entUserId;
    private String ownerId;
    private int indicatorSwitchStatus;
    private boolean enableWol;

    private int breakPointMemoryStatus;
    private String deviceType;
    private String model;
    private int outletcount;
    /**
     * Locally set per-outlet seconds keyed by outlet number. It is final and created with the
     * object, so it is never null, and an entry here takes precedence over the matching delays
     * entry in getSecond.
     */
    private final HashMap<Integer, Integer> secondsMap = new HashMap<>();
    /**
     * These maps are keyed by outlet index as a string, e.g. "1". Each is null until its setter
     * runs, and the setter keeps the given map itself rather than a copy.
     */
    private ArrayMap<String, String> delays;
    private ArrayMap<String, String> remarks;
    private ArrayMap<String, String> remoteIds;

    /**
     * Reads the delays entry for attr and hands it to ParseUtils.parseIntOrDefault with 0 as the
     * fallback.
     */
    private int getSecondForAttr(String attr) {
        String val = getDelayWithIndex(attr);
        return ParseUtils.parseIntOrDefault(val, 0);
    }

    /**
     * Drops only values set through setSecond; the delays, remarks and remote id maps stay, so
     * getSecond falls back to delays afterwards.
     */
    public void clearSmartPlug() {
        if (secondsMap != null) {
            secondsMap.clear();
        }
    }

    public int getBreakPointMemory() {
        return breakPointMemoryStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns "" only when no delays map has been set; once a map exists, a missing key yields
     * null, so callers meet both cases.
     */
    public String getDelayWithIndex(String index) {
        String result = "";
        if (delays != null) {
            result = delays.get(index);
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEntUserId() {
        return entUserId;
    }

    public int getIndicatorSwitch() {
        return indicatorSwitchStatus;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getOutletcount() {
        return outletcount;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Same lookup rule as getDelayWithIndex: "" with no map, null for an absent key in a set map.
     */
    public String getPowerRemoteId(String index) {
        String result = "";
        if (remoteIds != null) {
            result = remoteIds.get(index);
        }
        return result;
    }

    public String getBriviTixRemark(String index) {
        String result = "";
        if (remarks != null) {
            result = remarks.get(index);
        }
        return result;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in later lookups on this
     * object.
     */
    public ArrayMap<String, String> getRemarks() {
        return remarks;
    }

    public ArrayMap<String, String> getRemoteIds() {
        return remoteIds;
    }

    /**
     * Prefers a value from setSecond, else parses the delays entry for the same index as a string.
     * Example: after setSecond(1, 30), getSecond(1) gives 30, while getSecond(2) with delays
     * {"2"="15"} gives 15 through getSecondForAttr.
     */
    public int getSecond(int index) {
        return secondsMap != null
                && secondsMap.size() > 0
                && secondsMap.containsKey(index)
                ? secondsMap.get(index) : getSecondForAttr(String.valueOf(index));
    }

    public String getServiceType() {
        return ServiceType;
    }

    public String getSn() {
        return sn;
    }

    public String getVersion() {
        return version;
    }

    /**
     * This list uses case-sensitive equals, while the isSmartPlug family checks use
     * equalsIgnoreCase, so a model of "p1" passes isSmartPlugP1Model but not this check.
     */
    public boolean isCensusQuantity() {
        return "C1-2".equals(getModel()) || "C2".equals(getModel()) || "C2-BLE".equals(getModel())
                || "P1".equals(getModel()) || "P1Pro".equals(getModel()) || "C2-BLE-V2".equals(getModel()) || "P1Pro-V3".equals(getModel()) || "C2-BLE-V3".equals(getModel()) || "C4".equals(getModel()) || "C4-V1".equals(getModel()) || "C4-V2".equals(getModel());
    }

    public boolean isEUSmartPlug() {
        return "C2-EU".equalsIgnoreCase(getModel());
    }

    public boolean isEnableWol() {
        return enableWol;
    }

    public boolean isJPSmartPlug() {
        return "C2-JP".equalsIgnoreCase(getModel()) || "C2-JP(BT)".equalsIgnoreCase(getModel());
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * True for P1, P1Pro and P1Pro-V3, matched without regard to case.
     */
    public boolean isP1BriviTixSeries() {
        return isSmartPlugP1Model() || isSmartPlugP1ProModel();
    }

    public boolean isPduP8Model() {
        return "P8".equalsIgnoreCase(getModel());
    }

    public boolean isPduP8ProModel() {
        return "P8Pro".equalsIgnoreCase(getModel());
    }

    /**
     * Covers P8 and P8Pro only; these are not counted by isBriviTixModel.
     */
    public boolean isPduPatchBoardModel() {
        return isPduP8Model() || isPduP8ProModel();
    }

    /**
     * Case-sensitive list covering the C and P series, including P8 and P8Pro.
     */
    public boolean isPowerMemory() {
        return "C1-2".equals(getModel()) || "C1Pro".equals(getModel()) || "C1Pro-BLE".equals(getModel()) || "C2".equals(getModel()) || "C2-BLE".equals(getModel()) || "P1".equals(getModel()) || "P2".equals(getModel()) ||
                "P1Pro".equals(getModel()) || "P8".equals(getModel()) || "P8Pro".equals(getModel()) || "P4".equals(getModel()) || "C1Pro-BLE-V2".equals(getModel()) ||
                "C2-BLE-V2".equals(getModel()) || "P1Pro-V3".equals(getModel()) || "C2-BLE-V3".equals(getModel()) || "C1Pro-BLE-V3".equals(getModel()) || "C4".equals(getModel()) || "C4-V1".equals(getModel()) || "C4-V2".equals(getModel())
                || "P4-V2".equals(getModel());
    }

    /**
     * Excludes the P8 boards. P1Pro here covers P1Pro-V3 too, and P4 covers P4-V2.
     */
    public boolean isBriviTixModel() {
        return isSmartPlugP1Model() || isSmartPlugP2Model() || isSmartPlugP1ProModel() || isSmartPlugP4Model();
    }

    public boolean isSmartPlugC1ProModel() {
        return "C1Pro".equalsIgnoreCase(getModel()) || "C1Pro-BLE".equalsIgnoreCase(getModel()) || "C1Pro-BLE-V2".equalsIgnoreCase(getModel()) || "C1Pro-BLE-V3".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugC2Model() {
        return "C2".equalsIgnoreCase(getModel()) || "C2-BLE".equalsIgnoreCase(getModel()) || "C2-BLE-V2".equalsIgnoreCase(getModel()) || "C2-BLE-V3".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugC4Model() {
        return "C4".equalsIgnoreCase(getModel()) || "C4-V1".equalsIgnoreCase(getModel()) || "C4-V2".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugP1Model() {
        return "P1".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugP1ProModel() {
        return "P1Pro".equalsIgnoreCase(getModel()) || "P1Pro-V3".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugP2Model() {
        return "P2".equalsIgnoreCase(getModel());
    }

    public boolean isSmartPlugP4Model() {
        return "P4".equalsIgnoreCase(getModel()) || "P4-V2".equalsIgnoreCase(getModel());
    }

    /**
     * Same P8/P8Pro list as isSupportNetWaySetting, matched case-sensitively, whereas
     * isPduPatchBoardModel ignores case.
     */
    public boolean isSupportElectricProtection() {
        return "P8".equals(getModel()) || "P8Pro".equals(getModel());
    }

    public boolean isSupportLed() {
        return "C1-2".equals(getModel()) || "C1Pro".equals(getModel()) || "C1Pro-BLE".equals(getModel()) || "C2".equals(getModel()) || "C2-BLE".equals(getModel()) || "P1".equals(getModel()) ||
                "P1Pro".equals(getModel()) || "P4".equals(getModel()) || "C1Pro-BLE-V2".equals(getModel()) || "C2-BLE-V2".equals(getModel()) || "P1Pro-V3".equals(getModel()) || "C2-BLE-V3".equals(getModel()) ||
                "C1Pro-BLE-V3".equals(getModel()) || "C4".equals(getModel()) || "C4-V1".equals(getModel()) || "C4-V2".equals(getModel()) || "P4-V2".equals(getModel());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true only when a MAC is stored and
     * the model is outside the C4 family. For example, model "C4-V1" with a MAC still gives false.
     */
    public boolean isSupportMac() {
        return !TextUtils.isEmpty(mac) && !isSmartPlugC4Model();
    }

    public boolean isSupportNetWaySetting() {
        return "P8".equals(getModel()) || "P8Pro".equals(getModel());
    }

    /**
     * Exact matches only: the P4 and C4 families, including their suffixed variants.
     */
    public boolean isSupportSim() {
        return "P4".equals(getModel()) || "C4".equals(getModel()) || "C4-V1".equals(getModel()) || "C4-V2".equals(getModel()) || "P4-V2".equals(getModel());
    }

    public boolean isSupportTemperatureAndHumidity() {
        return "P8Pro".equals(getModel());
    }

    /**
     * Mixes case-insensitive family checks (P4 family, P8 and P8Pro) with exact matches for the V3
     * and C4 models.
     */
    public boolean isSupportWebSocket() {
        return isSmartPlugP4Model() || isPduPatchBoardModel() || "C2-BLE-V3".equals(getModel()) || "C1Pro-BLE-V3".equals(getModel()) || "C4".equals(getModel()) || "C4-V1".equals(getModel()) || "C4-V2".equals(getModel());
    }

    public boolean isUSSmartPlug() {
        return "C2-US".equalsIgnoreCase(getModel());
    }

    public void setBreakPointMemory(int breakPointMemoryStatus) {
        this.breakPointMemoryStatus = breakPointMemoryStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelays(ArrayMap<String, String> delays) {
        this.delays = delays;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnableWol(boolean enableWol) {
        this.enableWol = enableWol;
    }

    public void setEntUserId(String entUserId) {
        this.entUserId = entUserId;
    }

    /**
     * Logs the incoming value before storing it; no range check is applied.
     */
    public void setIndicatorSwitch(int status) {
        AppLog.info("TAG", "status>>" + status);
        this.indicatorSwitchStatus = status;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOutletcount(int outletcount) {
        this.outletcount = outletcount;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRemarks(ArrayMap<String, String> remarks) {
        this.remarks = remarks;
    }

    public void setRemoteIds(ArrayMap<String, String> remoteIds) {
        this.remoteIds = remoteIds;
    }

    /**
     * Writes into secondsMap, overriding the delays entry for that key in getSecond until
     * clearSmartPlug runs; reusing a key replaces the earlier value.
     */
    public void setSecond(int key, int second) {
        secondsMap.put(key, second);
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
