/*
 * One row of an indexed device list, built on BaseIndexPinyinBean. A row can carry a remote
 * device, a device group, an advertisement or header data, with boolean flags marking which. The
 * overrides supply the base class with a sort name (getTarget), a section tag, an order id, online
 * state and a login time. Most of these are derived from the RemoteDevice and DeviceGroup fields.
 */
package com.brivatia.sunlogin.bean.device;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.ParseUtils;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

import app.device2.DeviceInfoUtils;

public class RemoteDeviceBean extends BaseIndexPinyinBean {
    private RemoteDevice devices;
    private DeviceGroup deviceGroup;
    private boolean isAdvertise;
    private boolean isGroup;
    private boolean isHeaderView;
    private boolean isRemote;
    private int mCount;
    /**
     * By default the section header is shown and the type divider is hidden.
     */
    private boolean isShowSuspension = true;
    private boolean isShowTypeDivide = false;
    private AdverImage advertise;

    public AdverImage getAdvertise() {
        return advertise;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    public void setAdvertise(AdverImage advertise) {
        this.advertise = advertise;
    }

    @Override
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isAdvertise() {
        return isAdvertise;
    }

    public void setIsAdvertise(boolean isAdvertise) {
        this.isAdvertise = isAdvertise;
    }

    public int getHeaderCount() {
        return mCount;
    }

    /**
     * setHeaderCount, setHeaderView and setSuspensionTag return this, so they can be chained.
     */
    public RemoteDeviceBean setHeaderCount(int count) {
        mCount = count;
        return this;
    }

    @Override
    public boolean isHeaderView() {
        return isHeaderView;
    }

    public RemoteDeviceBean setHeaderView(boolean headerView) {
        isHeaderView = headerView;
        return this;
    }

    private String suspensionTag;

    public RemoteDeviceBean setSuspensionTag(String suspensionTag) {
        this.suspensionTag = suspensionTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        // An explicit tag that is not null or empty wins; otherwise the base class's tag is used.
        if (!TextUtils.isEmpty(suspensionTag)) {
            return suspensionTag;
        }
        return super.getSuspensionTag();
    }

    @Override
    public boolean isNeedToPinyin() {
        // Asks for pinyin conversion only when no explicit tag is set, which matches the fallback
        // in getSuspensionTag.
        return TextUtils.isEmpty(suspensionTag);
    }

    @Override
    public String getTarget() {
        // Returns "#" when there is no device or it has no remote info; otherwise returns the
        // remote info's name.
        return devices == null || devices.getRemoteInfo() == null ? "#" : devices.getRemoteInfo().getName();
    }

    @Override
    public boolean isShowSuspension() {
        return isShowSuspension;
    }

    public void setShowSuspension(boolean showSuspension) {
        isShowSuspension = showSuspension;
    }

    @Override
    public boolean isShowTypeDivide() {
        return isShowTypeDivide;
    }

    public void setShowTypeDivide(boolean showTypeDivide) {
        isShowTypeDivide = showTypeDivide;
    }

    public RemoteDevice getDevices() {
        return devices;
    }

    public void setDevices(RemoteDevice devices) {
        this.devices = devices;
        // Giving the row a device turns off the header flag, zeroes the header count and sets
        // isRemote. isRemote has no setter, so once set it is never cleared on this object.
        setHeaderView(false);
        setHeaderCount(0);
        isRemote = true;
    }

    public boolean isRemote() {
        return isRemote;
    }

    @Override
    public int getOrderId() {
        // Rows without a group order as 0; otherwise the group's order id is parsed with
        // ParseUtils.parseInt.
        return deviceGroup == null ? 0 : ParseUtils.parseInt(deviceGroup.getOrder_Id());
    }

    @Override
    public boolean isOnline() {
        // Passes devices to DeviceInfoUtils.isStatusOnline as is, even when devices is null.
        return DeviceInfoUtils.isStatusOnline(devices);
    }

    @Override
    public long getOnlineDate() {
        // Returns 0 when the device or its status is missing; otherwise returns the status's login
        // time.
        return devices != null && devices.getRemoteStatus() != null ? devices.getRemoteStatus().getLoginTime() : 0;
    }
}
