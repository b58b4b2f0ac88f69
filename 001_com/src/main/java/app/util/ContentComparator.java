/*
 * Decides whether two snapshots of ads, recent devices, device groups and their nested remote,
 * wake-up, plug and stick records hold the same content. Each method compares fields one at a
 * time, using isSameText (where null and empty text are equal) or != on the other getters. It
 * keeps one flag per field and returns true only when all the flags hold. isSameRecentDevice
 * checks the common fields first, then descends by object type into isSameWakeUpDevice,
 * isSameRemoteDevice or isSameRemoteStatus. isSameWakeUpDevice in turn picks isSameSmartPlug or
 * isSameStick, and no method keeps any state.
 */
package app.util;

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

import app.device2.DeviceInfoUtils;

public class ContentComparator {
    public static final String TAG = "q2";

    /**
     * Ads match when their ids are equal and target, URL and media URL are each non-null and equal
     * as text. A null field on either side gives false even when both sides are null, while two
     * empty strings still match; a null ad also gives false.
     */
    public static boolean isSameAdver(AdverImage a, AdverImage b) {
        boolean isEqualadvertisementid = true;
        boolean isEqualtarget = true;
        boolean isEqualUrl = true;
        boolean isEqualMediaUrl = true;
        if (null == a || null == b) {
            return false;
        }
        if (a.getAdvertisementid() != b.getAdvertisementid()) {
            isEqualadvertisementid = false;
        }
        if (null == a.getTarget() || null == b.getTarget()) {
            isEqualtarget = false;
        }
        if (!isSameText(a.getTarget(), b.getTarget())) {
            isEqualtarget = false;
        }
        if (null == a.getUrl() || null == b.getUrl()) {
            isEqualUrl = false;
        }
        if (!isSameText(a.getUrl(), b.getUrl())) {
            isEqualUrl = false;
        }
        if (null == a.getMediaUrl() || null == b.getMediaUrl()) {
            isEqualMediaUrl = false;
        }
        if (!isSameText(a.getMediaUrl(), b.getMediaUrl())) {
            isEqualMediaUrl = false;
        }
        if (isEqualadvertisementid && isEqualtarget && isEqualUrl && isEqualMediaUrl) {
            return true;
        }
        return false;
    }

    /**
     * Neither wrapper nor its recent device may be null, since both are dereferenced without
     * checks.
     */
    public static boolean isSameRecentDevice(RecentDeviceWrapper a, RecentDeviceWrapper b) {
        boolean isEqualIsTop = true;
        boolean isEqualName = true;
        boolean isEqualUniqueId = true;
        boolean isEqualLastActiveTime = true;
        boolean isEqualObjectType = true;
        boolean isEqualWakeUpDevice = true;
        boolean isEqualRemoteDevice = true;
        boolean isEqualRemoteStatus = true;

        RecentDevice nowDevice = a.getRecentDevice();
        RecentDevice lastDevice = b.getRecentDevice();

        if (a.isTop() != b.isTop()) {
            isEqualIsTop = false;
        }
        if (!isSameText(a.getName(),b.getName())) {
            isEqualName = false;
        }
        if (!isSameText(a.getUniqueId(),b.getUniqueId())) {
            isEqualUniqueId = false;
        }
        // Last active time is compared with !=, so a change in activity time alone makes the
        // records differ.
        if (nowDevice.getLast_active_time() != lastDevice.getLast_active_time()) {
            isEqualLastActiveTime = false;
        }
        if (!isSameText(nowDevice.getObjectType(),lastDevice.getObjectType())) {
            isEqualObjectType = false;
        }
        // the type-specific parts are only compared when everything above matches
        if (!(isEqualIsTop && isEqualName && isEqualUniqueId && isEqualLastActiveTime && isEqualObjectType)) {
            return false;
        }
        // Only the branch for the shared object type is compared. A type matching none of the
        // three branches leaves those flags true, so such records match on the common fields
        // alone.
        if(DeviceInfoUtils.isDeviceType(nowDevice.getObjectType())){
            isEqualWakeUpDevice = isSameWakeUpDevice(nowDevice.getWakeUpDevice(), lastDevice.getWakeUpDevice());
        }else if(DeviceInfoUtils.isRemoteType(nowDevice.getObjectType())){
            isEqualRemoteDevice = isSameRemoteDevice(nowDevice.getRemoteDevice(), lastDevice.getRemoteDevice());
        }else if(DeviceInfoUtils.isMiteBexType(nowDevice.getObjectType())){
            isEqualRemoteStatus = isSameRemoteStatus(nowDevice.getRemoteStatus(), lastDevice.getRemoteStatus());
        }
        if (isEqualIsTop && isEqualName && isEqualUniqueId && isEqualLastActiveTime && isEqualObjectType
                && isEqualWakeUpDevice && isEqualRemoteDevice && isEqualRemoteStatus) {
            return true;
        }
        return false;
    }

    /**
     * Groups match when their ids are equal non-null text, their remote counts are equal and their
     * names match by isSameText. A null name on either side also gives false, through the id flag,
     * while two empty names match; a null group gives false.
     */
    public static boolean isSameDeviceGroup(DeviceGroup a, DeviceGroup b) {
        boolean isEqualId = true;
        boolean isEqualremote_num = true;
        boolean isEqualName = true;

        if (null == a || null == b) {
            return false;
        }
        if (null == a.getId() || null == b.getId()) {
            isEqualId = false;
        }
        if (!isSameText(a.getId(), b.getId())) {
            isEqualId = false;
        }
        if (null == a.getName() || null == b.getName()) {
            isEqualId = false;
        }
        if (a.getRemote_num() != b.getRemote_num()) {
            isEqualremote_num = false;
        }
        if (!isSameText(a.getName(), b.getName())) {
            isEqualName = false;
        }

        if (isEqualId && isEqualremote_num && isEqualName) {
            return true;
        }
        return false;
    }

    /**
     * Compares the raw id, MAC, creation time and status code, then the values DeviceInfoUtils
     * derives for display (name, description, OS, avatars) and for state (mobile grant, limit
     * control, KVM info, online, wake-up, connected-and-online). Every check runs even after a
     * mismatch, and both arguments must be non-null.
     */
    public static boolean isSameRemoteDevice(RemoteDevice a, RemoteDevice b) {
        boolean isEqualremoteId =           true;
        boolean isEqualMac =                true;
        boolean isEqualCreateTime =         true;
        boolean isEqualStatusCode =         true;
        boolean isEqualRemoteName =         true;
        boolean isEqualRemoteDescp =        true;
        boolean isEqualIsMobileGranted =    true;
        boolean isEqualIsLimitControlled =  true;
        boolean isEqualHasKvmInfo =         true;
        boolean isEqualOs =                 true;
        boolean isEqualStatusOnline =       true;
        boolean isEqualWakeUpAvailable =    true;
        boolean isEqualAvatarUrl =          true;
        boolean isEqualLocalAvatarUrl =     true;
        boolean isEqualConnectedAndOnline = true;


        if (!isSameText(a.getRemoteId(), b.getRemoteId())) {
            isEqualremoteId = false;
        }
        if (!isSameText(a.getMac(), b.getMac())) {
            isEqualMac = false;
        }
        if (a.getCreateTime() != b.getCreateTime()) {
            isEqualCreateTime = false;
        }
        if (a.getStatusCode() != b.getStatusCode()) {
            isEqualStatusCode = false;
        }
        if (!isSameText(DeviceInfoUtils.getRemoteName(a), DeviceInfoUtils.getRemoteName(b))) {
            isEqualRemoteName = false;
        }
        if (!isSameText(DeviceInfoUtils.getDescription2(a), DeviceInfoUtils.getDescription2(b))) {
            isEqualRemoteDescp = false;
        }
        if (DeviceInfoUtils.isMobileGranted(a) != DeviceInfoUtils.isMobileGranted(b)) {
            isEqualIsMobileGranted = false;
        }
        if (DeviceInfoUtils.isLimitControlled(a) !=DeviceInfoUtils.isLimitControlled(b)) {
            isEqualIsLimitControlled = false;
        }
        if (DeviceInfoUtils.hasKvmInfo(a) != DeviceInfoUtils.hasKvmInfo(b)) {
            isEqualHasKvmInfo = false;
        }
        if (!isSameText(DeviceInfoUtils.getOs2(a), DeviceInfoUtils.getOs2(b))) {
            isEqualOs = false;
        }
        if(DeviceInfoUtils.isStatusOnline(a) != DeviceInfoUtils.isStatusOnline(b)){
            isEqualStatusOnline = false;
        }
        if(DeviceInfoUtils.isWakeUpAvailable(a) != DeviceInfoUtils.isWakeUpAvailable(b)){
            isEqualWakeUpAvailable = false;
        }
        if(!isSameText(DeviceInfoUtils.getAvatarUrl(a),DeviceInfoUtils.getAvatarUrl(b))){
            isEqualAvatarUrl = false;
        }
        if(!isSameText(DeviceInfoUtils.getLocalAvatarUrl(a),DeviceInfoUtils.getLocalAvatarUrl(b))){
            isEqualLocalAvatarUrl = false;
        }
        if(DeviceInfoUtils.isConnectedAndOnline(a) != DeviceInfoUtils.isConnectedAndOnline(b)){
            isEqualConnectedAndOnline = false;
        }
        if (isEqualremoteId && isEqualMac && isEqualCreateTime && isEqualStatusCode
                && isEqualRemoteName && isEqualRemoteDescp
                && isEqualIsMobileGranted && isEqualIsLimitControlled
                && isEqualHasKvmInfo && isEqualOs && isEqualStatusOnline && isEqualWakeUpAvailable
                && isEqualAvatarUrl && isEqualLocalAvatarUrl && isEqualConnectedAndOnline) {
            return true;
        }

        return false;
    }

    /**
     * Only getMiteBex is compared, with null and empty counting as equal.
     */
    public static boolean isSameRemoteStatus(RemoteStatus a, RemoteStatus b) {
        boolean isEqualMiteBex = true;
        if (!isSameText(a.getMiteBex(),b.getMiteBex())) {
            isEqualMiteBex = false;
        }
        if (isEqualMiteBex) {
            return true;
        }
        return false;
    }

    /**
     * Records of different kinds never match. For the same kind only that kind's sub-record is
     * compared, so a difference in the other sub-record is ignored; for example, two plugs with
     * equal plug data but different sticks give true.
     */
    public static boolean isSameWakeUpDevice(WakeUpDevice a, WakeUpDevice b) {
        boolean isSamePlug = true;
        boolean isSameStick = true;
        boolean isEqualType = true;
        if (a.isSmartPlug() != b.isSmartPlug()) {
            isEqualType = false;
        } else if (a.isSmartPlug()) {
            isSamePlug = isSameSmartPlug(a.getSmartPlug(), b.getSmartPlug());
        } else {
            isSameStick = isSameStick(a.getStick(), b.getStick());
        }
        if (isEqualType && isSamePlug && isSameStick) {
            return true;
        }
        return false;
    }

    /**
     * All six fields are compared as text, creation time included.
     */
    public static boolean isSameSmartPlug(SmartPlug a, SmartPlug b) {
        boolean isEqualSn = true;
        boolean isEqualCreateTime = true;
        boolean isEqualName = true;
        boolean isEqualDescription = true;
        boolean isEqualDeviceId = true;
        boolean isEqualDeviceType = true;

        if (!isSameText(a.getSn(),b.getSn())) {
            isEqualSn = false;
        }
        if (!isSameText(a.getCreateTime(),b.getCreateTime())) {
            isEqualCreateTime = false;
        }
        if (!isSameText(a.getName(),b.getName())) {
            isEqualName = false;
        }
        if (!isSameText(a.getDescription(),b.getDescription())) {
            isEqualDescription = false;
        }
        if (!isSameText(a.getDeviceId(),b.getDeviceId())) {
            isEqualDeviceId = false;
        }
        if (!isSameText(a.getDeviceType(),b.getDeviceType())) {
            isEqualDeviceType = false;
        }

        if (isEqualSn && isEqualCreateTime && isEqualName && isEqualDescription && isEqualDeviceId && isEqualDeviceType) {
            return true;
        }
        return false;
    }

    /**
     * Nine fields go through isSameText; only the online flag is compared with !=.
     */
    public static boolean isSameStick(Stick a, Stick b) {
        boolean isEqualRemoteNum = true;
        boolean isEqualdesc = true;
        boolean isEqualDeviceId = true;
        boolean isEqualCreateTime = true;
        boolean isEqualExpireDate = true;
        boolean isEqualExpireDays = true;
        boolean isEqualHardwareSn = true;
        boolean isEqualOnline = true;
        boolean isEqualServiceExpireTime = true;
        boolean isEqualModel = true;

        if (!isSameText(a.getRemoteNum(),b.getRemoteNum())) {
            isEqualRemoteNum = false;
        }
        if (!isSameText(a.getDesc(),b.getDesc())) {
            isEqualdesc = false;
        }
        if (!isSameText(a.getDeviceId(),b.getDeviceId())) {
            isEqualDeviceId = false;
        }
        if (!isSameText(a.getCreateTime(),b.getCreateTime())) {
            isEqualCreateTime = false;
        }
        if (!isSameText(a.getExpireDate(),b.getExpireDate())) {
            isEqualExpireDate = false;
        }
        if (!isSameText(a.getExpireDays(),b.getExpireDays())) {
            isEqualExpireDays = false;
        }
        if (!isSameText(a.getHardwareSn(),b.getHardwareSn())) {
            isEqualHardwareSn = false;
        }
        if (a.isOnline() != b.isOnline()) {
            isEqualOnline = false;
        }
        if (!isSameText(a.getServiceExpireTime(),b.getServiceExpireTime())) {
            isEqualServiceExpireTime = false;
        }
        if (!isSameText(a.getModel(),b.getModel())) {
            isEqualModel = false;
        }

        if (isEqualRemoteNum && isEqualdesc && isEqualDeviceId && isEqualCreateTime && isEqualExpireDate && isEqualExpireDays && isEqualHardwareSn
                && isEqualOnline && isEqualServiceExpireTime && isEqualModel) {
            return true;
        }
        return false;
    }

    /**
     * Null and empty are treated as the same value. So (null, "") gives true and ("", "x") gives
     * false, while two non-empty values fall through to TextUtils.equals, which compares their
     * contents.
     */
    public static boolean isSameText(CharSequence text, CharSequence ohter) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(ohter)) {
            return true;
        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(ohter)) {
            return false;
        } else if (!TextUtils.isEmpty(text) && TextUtils.isEmpty(ohter)) {
            return false;
        } else if (!TextUtils.equals(text, ohter)) {
            return false;
        }
        return true;
    }
}
