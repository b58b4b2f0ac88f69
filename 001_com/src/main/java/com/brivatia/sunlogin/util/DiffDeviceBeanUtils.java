/*
 * Compares an old and a new instance of several device and list beans to decide whether their
 * displayed content is unchanged. Each overload checks fields in a fixed order and returns false
 * at the first difference. The RecentDeviceWrapper overload first compares wrapper and common
 * fields, then hands off to the overload for the wrapped type chosen by object type. Text fields
 * go through isEquals, which treats null and empty as equal.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

public class DiffDeviceBeanUtils {
    private static final String TAG = "DiffDeviceBeanUtils";

    public static boolean areContentsTheSame(RecentDeviceWrapper oldItem, RecentDeviceWrapper newItem) {
        // Both wrappers are assumed to hold a recent device, because its fields are read without a
        // null check.
        RecentDevice oldDevice = oldItem.getRecentDevice();
        RecentDevice newDevice = newItem.getRecentDevice();

        if (oldItem.isTop() != newItem.isTop()) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getName(), newItem.getName())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getUniqueId(), newItem.getUniqueId())) {
            return false;
        }
        if (oldDevice.getLast_active_time() != newDevice.getLast_active_time()) {
            return false;
        }
        // The object types must match before dispatch, so the branches below can test the old
        // item's type alone and still compare like with like.
        if (!DiffDeviceBeanUtils.isEquals(oldDevice.getObjectType(), newDevice.getObjectType())) {
            return false;
        }
        // Object types other than the three checked here are considered unchanged once the common
        // fields above match.
        if (RemoteDeviceUtils.isRemoteWakeUp(oldDevice.getObjectType())) {
            return areContentsTheSame(oldDevice.getWakeUpDevice(), newDevice.getWakeUpDevice());
        } else if (RemoteDeviceUtils.isRemoteDevice(oldDevice.getObjectType())) {
            return areContentsTheSame(oldDevice.getRemoteDevice(), newDevice.getRemoteDevice());
        } else if (RemoteDeviceUtils.isRemoteMiteBex(oldDevice.getObjectType())) {
            return areContentsTheSame(oldDevice.getRemoteStatus(), newDevice.getRemoteStatus());
        }
        return true;
    }

    public static boolean areContentsTheSame(WakeUpDevice oldItem, WakeUpDevice newItem) {
        // The variant flag is compared first, so the branch below compares smart plugs with smart
        // plugs and sticks with sticks.
        if (oldItem.isSmartPlug() != newItem.isSmartPlug()) {
            return false;
        }
        if (oldItem.isSmartPlug()) {
            return areContentsTheSame(oldItem.getSmartPlug(), newItem.getSmartPlug());
        } else {
            return areContentsTheSame(oldItem.getStick(), newItem.getStick());
        }
    }

    public static boolean areContentsTheSame(SmartPlug oldItem, SmartPlug newItem) {
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getSn(), newItem.getSn())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getCreateTime(), newItem.getCreateTime())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getName(), newItem.getName())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getDescription(), newItem.getDescription())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getDeviceId(), newItem.getDeviceId())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getDeviceType(), newItem.getDeviceType())) {
            return false;
        }
        return true;
    }

    public static boolean areContentsTheSame(Stick oldItem, Stick newItem) {
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getRemoteNum(), newItem.getRemoteNum())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getDesc(), newItem.getDesc())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getDeviceId(), newItem.getDeviceId())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getCreateTime(), newItem.getCreateTime())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getExpireDate(), newItem.getExpireDate())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getExpireDays(), newItem.getExpireDays())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getHardwareSn(), newItem.getHardwareSn())) {
            return false;
        }
        if (oldItem.isOnline() != newItem.isOnline()) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getServiceExpireTime(), newItem.getServiceExpireTime())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getModel(), newItem.getModel())) {
            return false;
        }
        return true;
    }

    public static boolean areContentsTheSame(RemoteStatus oldItem, RemoteStatus newItem) {
        // Only the mitebex value decides whether these status beans count as the same.
        return DiffDeviceBeanUtils.isEquals(oldItem.getMiteBex(), newItem.getMiteBex());
    }

    /**
     * Besides raw fields, this compares values derived through RemoteDeviceUtils, so two devices
     * that differ only in a computed name, OS, flag or avatar are still reported as changed.
     */
    public static boolean areContentsTheSame(RemoteDevice oldItem, RemoteDevice newItem) {
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getRemoteId(), newItem.getRemoteId())) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getMac(), newItem.getMac())) {
            return false;
        }
        // createTime and statusCode are compared with != rather than isEquals.
        if (oldItem.getCreateTime() != newItem.getCreateTime()) {
            return false;
        }
        if (oldItem.getStatusCode() != newItem.getStatusCode()) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(RemoteDeviceUtils.getName(oldItem),
                RemoteDeviceUtils.getName(newItem))) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(RemoteDeviceUtils.getDescription(oldItem),
                RemoteDeviceUtils.getDescription(newItem))) {
            return false;
        }
        if (RemoteDeviceUtils.isMobGranted(oldItem) != RemoteDeviceUtils.isMobGranted(newItem)) {
            return false;
        }
        if (RemoteDeviceUtils.isLimitControl(oldItem) != RemoteDeviceUtils.isLimitControl(newItem)) {
            return false;
        }
        if (RemoteDeviceUtils.isLanKvm(oldItem) != RemoteDeviceUtils.isLanKvm(newItem)) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(RemoteDeviceUtils.getOS(oldItem),
                RemoteDeviceUtils.getOS(newItem))) {
            return false;
        }
        if (RemoteDeviceUtils.isOnline(oldItem) != RemoteDeviceUtils.isOnline(newItem)) {
            return false;
        }
        if (RemoteDeviceUtils.isSupportWakeUp(oldItem) != RemoteDeviceUtils.isSupportWakeUp(newItem)) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(RemoteDeviceUtils.getAvatarImageUrl(oldItem),
                RemoteDeviceUtils.getAvatarImageUrl(newItem))) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(RemoteDeviceUtils.getLocalAvatarImage(oldItem),
                RemoteDeviceUtils.getLocalAvatarImage(newItem))) {
            return false;
        }
        return true;
    }

    public static boolean areContentsTheSame(AdverImage oldItem, AdverImage newItem) {
        // Unlike the device overloads, a null on either side is reported as a change rather than
        // compared.
        if (oldItem == null || newItem == null) {
            return false;
        }
        if (oldItem.getAdvertisementid() != newItem.getAdvertisementid()) {
            return false;
        }

        // Target, url and mediaUrl must each be non-null on both sides; if either side is null the
        // result is false, even when both are null, which is stricter than isEquals.
        if (oldItem.getTarget() != null && newItem.getTarget() != null) {
            if (!DiffDeviceBeanUtils.isEquals(oldItem.getTarget(), newItem.getTarget())) {
                return false;
            }
        } else {
            return false;
        }
        if (oldItem.getUrl() != null && newItem.getUrl() != null) {
            if (!DiffDeviceBeanUtils.isEquals(oldItem.getUrl(), newItem.getUrl())) {
                return false;
            }
        } else {
            return false;
        }

        if (oldItem.getMediaUrl() != null && newItem.getMediaUrl() != null) {
            if (!DiffDeviceBeanUtils.isEquals(oldItem.getMediaUrl(), newItem.getMediaUrl())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static boolean areContentsTheSame(DeviceGroup oldItem, DeviceGroup newItem) {
        // A missing group or a missing id on either side is treated as a change.
        if (oldItem == null || newItem == null || oldItem.getId() == null || newItem.getId() == null) {
            return false;
        }
        if (!DiffDeviceBeanUtils.isEquals(oldItem.getId(), newItem.getId())) {
            return false;
        }

        // Names are checked for null here but compared only after remote_num, so a differing count
        // returns false before the name comparison.
        if (oldItem.getName() == null || newItem.getName() == null) {
            return false;
        }

        if (oldItem.getRemote_num() != newItem.getRemote_num()) {
            return false;
        }

        if (!DiffDeviceBeanUtils.isEquals(oldItem.getName(), newItem.getName())) {
            return false;
        }

        return true;
    }

    /**
     * Empty-aware string equality: null and "" match each other, one empty side against one
     * non-empty side never matches, and two non-empty values are compared by content through
     * TextUtils.equals. For example, isEquals(null, "") is true and isEquals("a", null) is false.
     */
    private static boolean isEquals(CharSequence a, CharSequence b) {
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return true;
        }
        if (TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            return false;
        }
        if (!TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return false;
        }
        // Reaching this line means both values are non-empty.
        return TextUtils.equals(a, b);
    }
}
