/*
 * Static helpers that read and update a RemoteDevice and its nested parts: remote info, status,
 * KVM info, extend flags, power plan, and the host env and plugin maps. When the device or a
 * nested object is missing, they return a default such as an empty string, false or zero. Readers
 * walk the object chain and stop at the first null. Several setters create a missing nested object
 * before writing, and the power-plan setters also hand the device back to RemoteDeviceStore.
 * Derived answers sit on top: bit tests on the status code, platform and model checks from OS
 * strings and env entries, addresses rebuilt through Uri, and avatar URLs picked from the store's
 * style list.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteExtend;
import com.brivatia.sunlogin.bean.hostinfo.RemoteHostInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemotePowerPlan;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 远程设备工具类
 */
public class RemoteDeviceUtils {


    /**
     * Returns the remote info's name as it is. The empty string is only produced when the device
     * or its info object is null.
     */
    public static String getName(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null) {
            return remoteDevice.getRemoteInfo().getName();
        }
        return "";
    }


    /**
     * A null device gives an empty string; otherwise the device's own id field is returned
     * unchanged.
     */
    public static String getRemoteId(RemoteDevice remoteDevice) {

        if (remoteDevice != null) {
            return remoteDevice.getRemoteId();
        }
        return "";
    }

    /**
     * Reads the status address and rebuilds it with parseUri, which keeps only scheme and host
     * part and drops path and query. A missing status or an empty address gives an empty string.
     */
    public static String getRemoteAddr(RemoteDevice remoteDevice) {
        String addr = "";
        if (remoteDevice != null) {

            if (remoteDevice.getRemoteStatus() != null) {

                addr = remoteDevice.getRemoteStatus().getAddr();

                if (!TextUtils.isEmpty(addr)) {
                    return parseUri(addr);
                }
            }
        }
        return "";
    }

    public static String getRemoteAddrHost(RemoteDevice remoteDevice) {
        String addr = "";
        if (remoteDevice != null) {

            if (remoteDevice.getRemoteStatus() != null) {

                addr = remoteDevice.getRemoteStatus().getAddr();

                if (!TextUtils.isEmpty(addr)) {
                    return parseUriHost(addr);
                }
            }
        }
        return "";
    }

    /**
     * The server IP is taken only when it is non-empty. Otherwise the empty-string default stays,
     * so a null from the status also comes back as empty.
     */
    public static String getRemoteDomainServerIp(RemoteDevice remoteDevice) {
        String serverIp = "";
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
            if (remoteDevice != null && !TextUtils.isEmpty(remoteStatus.getServerIp())) {
                serverIp = remoteStatus.getServerIp();
            }
        }
        return serverIp;
    }

    /**
     * Same pattern as the domain server IP, applied to the origin server IP field.
     */
    public static String getRemoteOriginServerIp(RemoteDevice remoteDevice) {
        String serverIp = "";
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
            if (remoteDevice != null && !TextUtils.isEmpty(remoteStatus.getOriginServerIp())) {
                serverIp = remoteStatus.getOriginServerIp();
            }
        }
        return serverIp;
    }

    /**
     * Unlike the server IP readers, this passes the status IP through with no empty check, so
     * whatever the status holds is returned.
     */
    public static String getRemoteIp(RemoteDevice remoteDevice) {
        String ip = "";
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            ip = remoteDevice.getRemoteStatus().getIp();
        }
        return ip;
    }

    public static String parseUri(String datas) {
        if (!TextUtils.isEmpty(datas)) {
            Uri uri = Uri.parse(datas);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String host = uri.getHost();
            int port = uri.getPort();
            StringBuilder builder = new StringBuilder();
            builder.append(scheme);
            builder.append(":");
            builder.append("//");
            // Uri.getPort returns -1 when no port is written, so this branch runs only for an
            // explicit port. Otherwise the authority is copied as parsed, which would also carry
            // any user-info part.
            if (port > 0) {
                builder.append(host);
                builder.append(":");
                builder.append(port);
            } else {
                builder.append(authority);
            }
            return builder.toString();
        }
        // A null or empty input is returned exactly as given, not converted to "".
        return datas;
    }

    public static String parseUriHost(String datas) {
        if (!TextUtils.isEmpty(datas)) {
            Uri uri = Uri.parse(datas);
            String authority = uri.getAuthority();
            String host = uri.getHost();
            int port = uri.getPort();
            StringBuilder builder = new StringBuilder();
            if (port > 0) {
                builder.append(host);
                builder.append(":");
                builder.append(port);
            } else {
                builder.append(authority);
            }
            return builder.toString();
        }

        return datas;
    }

    public static String parseUriHostWithoutPort(String datas) {
        if (!TextUtils.isEmpty(datas)) {
            Uri uri = Uri.parse(datas);
            return uri.getHost();
        }

        return datas;
    }

    public static String parseUriQueryParam(String datas, String param) {
        if (!TextUtils.isEmpty(datas)) {
            Uri uri = Uri.parse(datas);
            return uri.getQueryParameter(param);

        }
        return "";
    }

    /**
     * The version is passed through from remote info; the empty default applies only when device
     * or info is null.
     */
    public static String getVersion(RemoteDevice remoteDevice) {
        String version = "";
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null) {
            version = remoteDevice.getRemoteInfo().getVersion();
        }
        return version;
    }

    /**
     * Each KVM getter below first checks getRemoteKvmInfo, which also covers a null device, then
     * reads one field. The empty-string default applies only when there is no KVM info at all.
     */
    public static String getKvmIndex(RemoteDevice remoteDevice) {
        String kvmIndex = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmIndex = remoteDevice.getRemoteKvmInfo().getKvmIndex();
        }
        return kvmIndex;

    }

    public static String getKvmDHCP(RemoteDevice remoteDevice) {
        String kvmDhcp = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmDhcp = remoteDevice.getRemoteKvmInfo().getKvmDHCP();
        }
        return kvmDhcp;
    }

    public static String getKvmIp(RemoteDevice remoteDevice) {
        String kvmIp = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmIp = remoteDevice.getRemoteKvmInfo().getKvmIp();
        }
        return kvmIp;
    }

    public static String getKvmProduct(RemoteDevice remoteDevice) {
        String kvmProduct = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmProduct = remoteDevice.getRemoteKvmInfo().getKvmProduct();
        }
        return kvmProduct;
    }

    public static String getKvmMask(RemoteDevice remoteDevice) {
        String kvmMask = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmMask = remoteDevice.getRemoteKvmInfo().getKvmMask();
        }
        return kvmMask;
    }

    public static String getKvmGateway(RemoteDevice remoteDevice) {
        String kvmGateWay = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmGateWay = remoteDevice.getRemoteKvmInfo().getKvmGateway();
        }
        return kvmGateWay;
    }

    public static String getKvmDns(RemoteDevice remoteDevice) {
        String kvmDns = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmDns = remoteDevice.getRemoteKvmInfo().getKvmDNS();
        }
        return kvmDns;
    }

    public static String getKvmSN(RemoteDevice remoteDevice) {
        String kvmSN = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmSN = remoteDevice.getRemoteKvmInfo().getKvmSn();

        }
        return kvmSN;
    }

    public static String getKvmMac(RemoteDevice remoteDevice) {
        String kvmMac = "";
        if (getRemoteKvmInfo(remoteDevice) != null) {
            kvmMac = remoteDevice.getRemoteKvmInfo().getKvmMac();
        }
        return kvmMac;

    }


    /**
     * The KVM setters call checkRemoteKvmInfo first so the nested object exists before the write.
     * Calling any of them on a device without KVM info therefore also makes isLanKvm report true
     * for it.
     */
    public static void setKvmDHCP(RemoteDevice remoteDevice, String values) {

        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmDHCP(values);
        }
    }

    /**
     * Same create-then-write order as setKvmDHCP, for the gateway field.
     */
    public static void setKvmGateWay(RemoteDevice remoteDevice, String values) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmGateway(values);
        }
    }

    /**
     * Same create-then-write order, for the KVM IP field.
     */
    public static void setKvmIp(RemoteDevice remoteDevice, String values) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmIp(values);
        }
    }

    /**
     * Same create-then-write order, for the mask field.
     */
    public static void setkvmMask(RemoteDevice remoteDevice, String values) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmMask(values);
        }
    }


    /**
     * The Wi-Fi setters follow the same create-then-write order as the network setters above.
     */
    public static void setKvmWifiSSID(RemoteDevice remoteDevice, String value) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmWifiSSID(value);
        }
    }

    public static void setKvmWifiMac(RemoteDevice remoteDevice, String value) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmWifiMac(value);
        }
    }

    public static void setKvmWifiSignal(RemoteDevice remoteDevice, String value) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmWifiSignal(value);
        }
    }


    /**
     * Same create-then-write order, for the DNS field.
     */
    public static void setKvmDns(RemoteDevice remoteDevice, String values) {
        checkRemoteKvmInfo(remoteDevice);
        if (remoteDevice != null) {
            remoteDevice.getRemoteKvmInfo().setKvmDNS(values);
        }
    }

    /**
     * The Wi-Fi getters check KVM info directly instead of going through getRemoteKvmInfo, with
     * the same empty-string result when it is missing.
     */
    public static String getKvmWifiMac(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null) {
            return remoteDevice.getRemoteKvmInfo().getKvmWifiMac();
        }

        return "";
    }

    public static String getKvmWifiSignal(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null) {
            return remoteDevice.getRemoteKvmInfo().getKvmWifiSignal();
        }

        return "";
    }

    public static String getKvmWifiSSID(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null) {
            return remoteDevice.getRemoteKvmInfo().getKvmWifiSSID();
        }
        return "";
    }


    /**
     * Attaches a new empty RemoteKvmInfo only when the device exists and has none. Existing KVM
     * info is left alone, so repeated setter calls keep earlier values.
     */
    private static void checkRemoteKvmInfo(RemoteDevice remoteDevice) {

        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() == null) {
            RemoteKvmInfo remoteKvmInfo = new RemoteKvmInfo();
            remoteDevice.setRemoteKvmInfo(remoteKvmInfo);
        }

    }


    /**
     * Builds a per-KVM key as key + "_" + KVM index. For example, "kvm_enter_password" with index
     * "2" gives "kvm_enter_password_2". Without KVM info the index is "", giving
     * "kvm_enter_password_".
     */
    public static String getIndexKey(RemoteDevice remoteDevice, String key) {
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append("_");
        builder.append(getKvmIndex(remoteDevice));
        return builder.toString();
    }

    /**
     * Null-tolerant access shared by the KVM getters; a null device yields null rather than an
     * empty object.
     */
    public static RemoteKvmInfo getRemoteKvmInfo(RemoteDevice tempDevice) {
        return tempDevice != null ? tempDevice.getRemoteKvmInfo() : null;
    }


    /**
     * Description is read from remote info. getDescriptionOrIp relies on this returning empty or
     * null to trigger its fallback.
     */
    public static String getDescription(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null) {
            return remoteDevice.getRemoteInfo().getDescription();
        }
        return "";
    }

    /**
     * A null device is treated as not granted.
     */
    public static boolean isMobGranted(RemoteDevice remoteDevice) {
        if (remoteDevice != null) {
            return remoteDevice.isMobGranted();
        }
        return false;
    }

    /**
     * Falls back to the status IP when the description is null or empty. A null device therefore
     * ends in getRemoteIp's empty string.
     */
    public static String getDescriptionOrIp(RemoteDevice remoteDevice) {
        String description = getDescription(remoteDevice);
        if (TextUtils.isEmpty(description)) {
            return getRemoteIp(remoteDevice);
        } else {
            return description;
        }
    }

    /**
     * Limited control needs both the device flag and ExpireStatus.isEntFree; the device flag alone
     * is not enough.
     */
    public static boolean isLimitControl(RemoteDevice remoteDevice) {
        if (remoteDevice != null) {
            return remoteDevice.isLimitControl() && ExpireStatus.isEntFree();
        }
        return false;
    }


    /**
     * The device counts as online only when the status value equals 1. Any other value, or a
     * missing status, counts as offline.
     */
    public static boolean isOnline(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            return remoteDevice.getRemoteStatus().getStatus() == 1;
        } else {
            return false;
        }
    }


    /**
     * Needs a device, its remote info and the enterprise remote-turn-on feature. It is then true
     * if the device carries wake-up info, or if the store's bind map links the info's remote id to
     * a plug id that the store still resolves. A bound id whose plug is no longer in the store
     * does not count.
     */
    public static boolean isSupportWakeUp(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null && EnterpriseFunctionUtils.isSupportRemoteTurnOn(false)) {
            Map<String, String> smartPlugMap = RemoteDeviceStore.getBindSmartPluginMap();
            String plugId = smartPlugMap.get(remoteDevice.getRemoteInfo().getRemoteId());
            boolean isExitSmartPlug = !TextUtils.isEmpty(plugId) && RemoteDeviceStore.getSmartPlug(plugId) != null;
            return isWakeUp(remoteDevice) || isExitSmartPlug;
        }

        return false;
    }


    /**
     * Wake-up support here means only that wake-up info is present. The two checks below rely on
     * this short-circuit, so their getWakeUpInfo call runs only when the info exists.
     */
    public static boolean isWakeUp(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getWakeUpInfo() != null;
    }

    public static boolean isWakeUpOnline(RemoteDevice remoteDevice) {
        return isWakeUp(remoteDevice)
                && remoteDevice.getWakeUpInfo().isOnline();
    }

    public static boolean isWakeUpNeedPwd(RemoteDevice remoteDevice) {
        return isWakeUp(remoteDevice) && remoteDevice.getWakeUpInfo().isNeedPassword();
    }


    /**
     * 获取状态值
     */
    public static int getStateCode(RemoteDevice remoteDevice) {
        // Negative codes are clamped to 0. Without this, -1 would have every bit set and pass
        // every flag test below; a null device also reads as 0.
        return remoteDevice != null && remoteDevice.getStatusCode() >= 0 ?
                remoteDevice.getStatusCode() : 0;
    }

    /**
     * 某些KVM是否有活动链接
     *
     */
    public static boolean haveUUDevice(RemoteDevice remoteDevice) {
        // 256 is bit 8 of the clamped status code.
        return (getStateCode(remoteDevice) & 256) != 0;
    }


    /**
     * Bit 6 is the same bit that getLoginType checks first.
     */
    public static boolean isNoPwdRequired(RemoteDevice remoteDevice) {
        return (getStateCode(remoteDevice) & (1 << 6)) != 0;
    }

    /**
     * 是否支持投屏
     */
    public static boolean isSupportProjection(RemoteDevice remoteDevice) {
        // Tests bit 7 of the clamped status code.
        return (getStateCode(remoteDevice) & (1 << 7)) != 0;
    }

    /**
     * Maps status bits to a login type in a fixed priority. Bit 6 gives 0; bits 4 and 3 together
     * give 3; bit 4 alone gives 1; anything else gives 2. For example, 88 (64+16+8) gives 0
     * because bit 6 wins, 24 (16+8) gives 3, 16 gives 1, and 8 gives 2.
     */
    public static int getLoginType(RemoteDevice remoteDevice) {
        int statusCode = getStateCode(remoteDevice);

        if ((statusCode & (1 << 6)) != 0) {
            // 远程设备已开启无密码登录
            return 0;
        } else if ((statusCode & (1 << 4)) != 0 && (statusCode & (1 << 3)) != 0) {
            // 远程设备已开启验证码登录，并使用预计验证码
            return 3;
        } else if ((statusCode & (1 << 4)) != 0) {
            // 远程设备已开启验证码登录
            return 1;
        }
        return 2;
    }


    /**
     * True when the stored local avatar URL is non-empty; a null device gives "" and so false.
     */
    public static boolean hasLocalAvatarImage(RemoteDevice remoteDevice) {
        return !TextUtils.isEmpty(getLocalAvatarImage(remoteDevice));
    }

    public static void setLocalAvatarImage(RemoteDevice remoteDevice, String value) {
        if (remoteDevice != null && !TextUtils.isEmpty(value)) {
            remoteDevice.setLocalAvatarImageUrl("file://" + value);
        }
    }

    public static String getLocalAvatarImage(RemoteDevice remoteDevice) {
        return remoteDevice != null ? remoteDevice.getLocalAvatarImageUrl() : "";
    }

    /**
     * A null device gives an empty string; otherwise the stored avatar type is returned unchanged.
     */
    public static String getAvatarType(RemoteDevice remoteDevice) {
        return remoteDevice != null ? remoteDevice.getAvatarType() : "";
    }


    /**
     * Prefers the device's own avatar id. Otherwise it picks a style from the store's list by
     * remote id modulo list size, so one id keeps the same style. For example, if string2Int gives
     * 10 and there are 3 styles, index 1 is used. The result is "" when neither source applies.
     */
    public static String getAvatarImageUrl(RemoteDevice currRemoteDevice) {

        if (currRemoteDevice != null && currRemoteDevice.getRemoteInfo() != null) {
            String avatar = currRemoteDevice.getRemoteInfo().getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                return "http://avatar.example/slavatar.php?avatar=" + avatar;
            }

            if (RemoteDeviceStore.getDeviceAvatarInfo() != null) {
                ArrayList<String> avatarStyles = RemoteDeviceStore.getDeviceAvatarInfo().getAvatarStyle();

                if (avatarStyles != null && avatarStyles.size() > 0) {
                    int pos = DataFormatUtils.string2Int(currRemoteDevice.getRemoteId());
                    int index = pos % avatarStyles.size();
                    return "http://avatar.example/slavatar.php?avatar=" + avatarStyles.get(index);
                }
            }
        }
        return "";
    }

    /**
     * The presence of KVM info alone marks a LAN KVM. Because the KVM setters create that info,
     * they also change this result.
     */
    public static boolean isLanKvm(RemoteDevice remoteDevice) {
        return  remoteDevice != null && remoteDevice.getRemoteKvmInfo()!=null;
    }

    /**
     * The device must be non-null because it is read without a check. It counts as owner when the
     * non-empty owner id equals, ignoring case, either getPUid or getUID from RefreshTokenUtils.
     */
    public static boolean isOwner(RemoteDevice remoteDevice) {
        String ownerId = remoteDevice.getOwnerId();
        String p_uid = RefreshTokenUtils.getInstance().getPUid();
        String uid = RefreshTokenUtils.getInstance().getUID();
        return !TextUtils.isEmpty(ownerId) && (ownerId.equalsIgnoreCase(p_uid) || ownerId.equalsIgnoreCase(uid));
    }

    /**
     * Returns the license key when a license object exists; otherwise the empty default.
     */
    public static String getKeyCode(RemoteDevice remoteDevice) {
        String key = "";
        if (remoteDevice != null && remoteDevice.getRemoteLicense() != null) {
            return remoteDevice.getRemoteLicense().getKey();
        }

        return key;
    }

    /**
     * Zero stands for an unknown creation time when the device is null.
     */
    public static long getCreateTime(RemoteDevice remoteDevice) {
        return remoteDevice != null ? remoteDevice.getCreateTime() : 0;
    }

    /**
     * This key changes with the KVM index, so each KVM gets its own stored entry.
     */
    public static String getKvmPasswordKey(RemoteDevice remoteDevice) {
        return getIndexKey(remoteDevice, "kvm_enter_password");
    }

    /**
     * A device without KVM info is reported as not bound.
     */
    public static boolean isBinding(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null) {
            return remoteDevice.getRemoteKvmInfo().isBinding();
        }
        return false;
    }

    /**
     * 判断kvm 是否是第二套
     *
     */
    public static boolean isKvmVersion2(RemoteDevice remoteDevice) {
        // A second-generation KVM is any model matched by the two series checks. Each check
        // compares the hw_model env entry case-insensitively and exactly.
        return isKvmA2Series(remoteDevice) || isKvmQ2ProSeries(remoteDevice);
    }


    public static boolean isKvmQ2ProSeries(RemoteDevice remoteDevice) {
        return isKvmQ2Pro(remoteDevice) || isKvmQ2ProRV1126(remoteDevice);

    }

    /**
     * Exact case-insensitive match, so a model string with extra text does not qualify.
     */
    public static boolean isKvmQ2Pro(RemoteDevice remoteDevice) {
        String model = getHWModel(remoteDevice);
        return !TextUtils.isEmpty(model) && "Q2pro".equalsIgnoreCase(model);
    }

    /**
     * Same exact-match rule as isKvmQ2Pro, for a longer model string.
     */
    public static boolean isKvmQ2ProRV1126(RemoteDevice remoteDevice) {
        String model = getHWModel(remoteDevice);
        return !TextUtils.isEmpty(model) && "Q2pro-RV1126".equalsIgnoreCase(model);
    }

    /**
     * Any one of the three model checks is enough.
     */
    public static boolean isKvmA2Series(RemoteDevice remoteDevice) {
        return isKvmA2(remoteDevice) || isKvmA2Pro(remoteDevice)|| isKvmA2_300(remoteDevice);
    }

    public static boolean isKvmA2(RemoteDevice remoteDevice) {
        String model = getHWModel(remoteDevice);
        return !TextUtils.isEmpty(model) && "A2".equalsIgnoreCase(model);
    }

    public static boolean isKvmA2Pro(RemoteDevice remoteDevice) {
        String model = getHWModel(remoteDevice);
        return !TextUtils.isEmpty(model) && "A2pro".equalsIgnoreCase(model);
    }

    /**
     * Delegates to KvmOperationUtils' net status; only its OFFLINE value counts.
     */
    private static boolean isKvmOffline(RemoteDevice remoteDevice){
        return KvmOperationUtils.getKvmNetStatus(remoteDevice) == KvmOperationUtils.KvmNetStatus.OFFLINE;
    }

    /**
     * Order matters. The isOrayQ5 check returns false first, so that device is unsupported even
     * when offline. An offline KVM is then treated as supported. Otherwise bit 0 of autoAp
     * decides: "3" gives supported, "2" gives unsupported.
     */
    public static boolean isSupportApSwitch(RemoteDevice device) {
        if (isOrayQ5(device))
            return false;
        // 设备离线时视为支持
        if (isKvmOffline(device))
            return true;
        String config;
        if (device != null && device.getRemoteKvmConfig() != null) {
            config = device.getRemoteKvmConfig().getAutoAp();
        } else {
            config = "";
        }
        return (DataFormatUtils.string2Int(config) & (1 << 0)) != 0;
    }


    /**
     * There is no isOrayQ5 guard here. An offline KVM reads as open; otherwise bit 1 of autoAp
     * decides, so both "2" and "3" mean open.
     */
    public static boolean isApSwitchOpen(RemoteDevice device) {
        // 设备离线时视为已开启
        if (isKvmOffline(device))
            return true;
        String config;
        if (device != null && device.getRemoteKvmConfig() != null) {
            config = device.getRemoteKvmConfig().getAutoAp();
        } else {
            config = "";
        }
        return (DataFormatUtils.string2Int(config) & (1 << 1)) != 0;
    }


    /**
     * Same exact-match rule on hw_model as the other model checks.
     */
    public static boolean isKvmA2_300(RemoteDevice remoteDevice) {
        String model = getHWModel(remoteDevice);
        return (!TextUtils.isEmpty(model)) && "A2-300".equalsIgnoreCase(model);
    }


    /**
     * The source is KVM info for LAN KVMs and the status otherwise. The result keeps at most the
     * last 9 characters: "12345678901" becomes "345678901", shorter values pass through unchanged,
     * and null or empty gives "".
     */
    public static String getFormatMiteBex(RemoteDevice remoteDevice) {

        String miteBex = "";
        if (isLanKvm(remoteDevice)) {
            miteBex = getKvmMiteBex(remoteDevice);
        } else {
            miteBex = getMiteBex(remoteDevice);
        }

        if (!TextUtils.isEmpty(miteBex) && miteBex.length() > 9) {
            miteBex = miteBex.substring(miteBex.length() - 9);
        } else if (!TextUtils.isEmpty(miteBex) && miteBex.length() == 9) {
            miteBex = miteBex;
        } else if (!TextUtils.isEmpty(miteBex)) {
            miteBex = miteBex;
        } else {
            miteBex = "";
        }
        return miteBex;
    }

    /**
     * The status-based source for getFormatMiteBex on devices without KVM info.
     */
    public static String getMiteBex(RemoteDevice remoteDevice) {
        String miteBex = "";
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            miteBex = remoteDevice.getRemoteStatus().getMiteBex();
        }
        return miteBex;
    }


    /**
     * The KVM-info source for getFormatMiteBex on LAN KVM devices.
     */
    public static String getKvmMiteBex(RemoteDevice remoteDevice) {
        String miteBex = "";
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null) {
            miteBex = remoteDevice.getRemoteKvmInfo().getMiteBex();
        }

        return miteBex;
    }


    /**
     * A missing extend object means domain access is off.
     */
    public static boolean isOpenDomainAccess(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteExtend() != null) {
            return remoteDevice.getRemoteExtend().isDomainAccess();
        }
        return false;
    }


    /**
     * Reuses the existing extend object or creates one, then sets it back on the device. The flag
     * therefore sticks either way, but RemoteDeviceStore is not updated here.
     */
    public static void setDomainAccess(RemoteDevice remoteDevice, boolean access) {
        if (remoteDevice != null) {
            RemoteExtend remoteExtend;
            if (remoteDevice.getRemoteExtend() == null) {
                remoteExtend = new RemoteExtend();
            } else {
                remoteExtend = remoteDevice.getRemoteExtend();
            }

            remoteExtend.setDomainAccess(access);
            remoteDevice.setRemoteExtend(remoteExtend);
        }
    }


    /**
     * A missing extend object means notifications are off.
     */
    public static boolean isNotificationEnable(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteExtend() != null) {
            return remoteDevice.getRemoteExtend().isNotifyEnable();
        }
        return false;
    }


    /**
     * Same reuse-or-create pattern as setDomainAccess; other extend fields are kept when the
     * object already exists.
     */
    public static void setNotificationEnable(RemoteDevice remoteDevice, boolean isEnable) {
        if (remoteDevice != null) {
            RemoteExtend remoteExtend;
            if (remoteDevice.getRemoteExtend() == null) {
                remoteExtend = new RemoteExtend();
            } else {
                remoteExtend = remoteDevice.getRemoteExtend();
            }

            remoteExtend.setNotifyEnable(isEnable);
            remoteDevice.setRemoteExtend(remoteExtend);
        }
    }


    /**
     * Zero is returned when there is no power plan.
     */
    public static long getPowerPlanShutDownTime(RemoteDevice remoteDevice) {
        long shutDownTime = 0;
        if (remoteDevice != null && remoteDevice.getRemotePowerPlan() != null) {
            shutDownTime = remoteDevice.getRemotePowerPlan().getNextShutDownTime();
        }
        return shutDownTime;
    }


    /**
     * Zero is returned when there is no power plan.
     */
    public static long getPowerPlanPowerOnTime(RemoteDevice remoteDevice) {
        long powerTime = 0;
        if (remoteDevice != null && remoteDevice.getRemotePowerPlan() != null) {
            powerTime = remoteDevice.getRemotePowerPlan().getNextPowerOnTime();
        }
        return powerTime;
    }

    /**
     * Creates the plan if needed, sets the time, then writes the device into RemoteDeviceStore,
     * unlike the extend setters. Other plan fields are kept when a plan already exists.
     */
    public static void setPowerPlanShutDownTime(RemoteDevice remoteDevice, long shutDownTime) {
        if (remoteDevice != null) {
            RemotePowerPlan remotePowerPlan = remoteDevice.getRemotePowerPlan();
            if (remotePowerPlan == null) {
                remotePowerPlan = new RemotePowerPlan();
            }
            remotePowerPlan.setNextShutDownTime(shutDownTime);
            remoteDevice.setRemotePowerPlan(remotePowerPlan);
            RemoteDeviceStore.setRemoteDevices(remoteDevice);
        }
    }


    /**
     * Same create, update and store sequence as setPowerPlanShutDownTime, for the power-on time.
     */
    public static void setPowerPlanPowerOnTime(RemoteDevice remoteDevice, long powerOnTime) {
        if (remoteDevice != null) {
            RemotePowerPlan remotePowerPlan = remoteDevice.getRemotePowerPlan();
            if (remotePowerPlan == null) {
                remotePowerPlan = new RemotePowerPlan();
            }
            remotePowerPlan.setNextPowerOnTime(powerOnTime);
            remoteDevice.setRemotePowerPlan(remotePowerPlan);
            RemoteDeviceStore.setRemoteDevices(remoteDevice);
        }
    }


    /**
     * The hardware getters are thin wrappers over getEvnAttribute with fixed env keys.
     */
    public static String getHWModel(RemoteDevice remoteDevice) {
        return getEvnAttribute(remoteDevice, "hw_model");
    }


    public static String getHwProduct(RemoteDevice remoteDevice) {
        return getEvnAttribute(remoteDevice, "kvm_product");
    }

    public static String getHWSn(RemoteDevice remoteDevice) {
        return getEvnAttribute(remoteDevice, "hw_sn");
    }

    public static String getHWMac(RemoteDevice remoteDevice) {
        return getEvnAttribute(remoteDevice, "hw_mac");
    }

    public static String getHWVersion(RemoteDevice remoteDevice) {
        return getEvnAttribute(remoteDevice, "hw_version");
    }

    /**
     * Looks the key up in the host env map and returns the entry's name field. A missing map or
     * entry gives "".
     */
    public static String getEvnAttribute(RemoteDevice remoteDevice, String key) {
        ArrayMap<String, RemoteHostInfo.RemoteEnvs.EnvInfo> envInfoAM = getEnvInfoMap(remoteDevice);
        if (envInfoAM != null && envInfoAM.get(key) != null) {
            return envInfoAM.get(key).getName();
        } else {
            return "";
        }
    }

    /**
     * Only the presence of the plugin entry is tested, not its contents.
     */
    public static boolean hasPluginAttr(RemoteDevice remoteDevice, String key) {
        ArrayMap<String, RemoteHostInfo.RemotePlugins.PluginInfo> pluginsAM = getPluginInfoMap(remoteDevice);
        return pluginsAM != null && pluginsAM.get(key) != null;
    }


    /**
     * Returns null, not an empty map, when any link from device to env map is missing; callers
     * must check for that.
     */
    public static ArrayMap<String, RemoteHostInfo.RemoteEnvs.EnvInfo> getEnvInfoMap(RemoteDevice remoteDevice) {
        return remoteDevice != null
                && remoteDevice.getRemoteHostInfo() != null
                && remoteDevice.getRemoteHostInfo().getRemoteEnvs() != null ?
                remoteDevice.getRemoteHostInfo().getRemoteEnvs().getEnvInfoArrayMap() : null;

    }

    /**
     * Same null chain as getEnvInfoMap, ending at the plugin map.
     */
    public static ArrayMap<String, RemoteHostInfo.RemotePlugins.PluginInfo> getPluginInfoMap(RemoteDevice remoteDevice) {

        return remoteDevice != null
                && remoteDevice.getRemoteHostInfo() != null
                && remoteDevice.getRemoteHostInfo().getRemotePlugins() != null ?
                remoteDevice.getRemoteHostInfo().getRemotePlugins().getPluginInfoArrayMap() : null;
    }


    /**
     * The OS checks lowercase the info OS string and test for a substring, so "Windows 10" matches
     * "window".
     */
    public static boolean isWindows(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("window");
        } else {
            return false;
        }
    }

    /**
     * 是否是q5pro
     *
     */
    public static boolean isQ5Pro(RemoteDevice remoteDevice) {
        // Exact case-insensitive match on hw_model.
        String model = getHWModel(remoteDevice);
        return !TextUtils.isEmpty(model) && !TextUtils.isEmpty(model) && "Q5pro".equalsIgnoreCase(model);
    }


    /**
     * Prefers the status OS name and only falls back to the info OS when the name is empty. A
     * non-empty name without the marker returns false without looking at the OS.
     */
    public static boolean isOrayQ5(RemoteDevice remoteDevice) {
        String os_name = getOSName(remoteDevice);
        if (!TextUtils.isEmpty(os_name)) {
            return os_name.toLowerCase().contains("orayq5".toLowerCase());
        } else {
            String os = getOS(remoteDevice);
            if (!TextUtils.isEmpty(os)) {
                return os.toLowerCase().contains("orayq5".toLowerCase());
            }
        }
        return false;
    }

    /**
     * BGP is reported as supported unless either of these two device checks matches.
     */
    public static boolean isSupportBgp(RemoteDevice remoteDevice) {
        return !isOrayQ5(remoteDevice) && !isKvmQ2ProRV1126(remoteDevice);
    }

    public static boolean isAndroid(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("android");
        } else {
            return false;
        }
    }

    public static boolean isIOS(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("ios");
        } else {
            return false;
        }
    }


    public static boolean isLinux(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("linux");
        } else {
            return false;
        }
    }


    /**
     * A Mac is recognised by "darwin" in the OS string.
     */
    public static boolean isMac(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("darwin");
        } else {
            return false;
        }
    }


    /**
     * Reverse order to isOrayQ5: the info OS is checked first, and the status OS name only when
     * the OS is empty.
     */
    public static boolean isOrayKvm(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("oraykvm");
        } else {
            String os_name = getOSName(remoteDevice);
            if (!TextUtils.isEmpty(os_name)) {
                return os_name.toLowerCase().contains("oraykvm");
            }
        }
        return false;
    }

    public static boolean isCloudDesktop(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("clouddesktop");
        } else {
            return false;
        }
    }

    /**
     * Substring test for either mobile marker on the lowercased OS; an empty OS is not mobile.
     */
    public static boolean isMobileDevice(RemoteDevice remoteDevice) {
        String os = getOS(remoteDevice);
        return !TextUtils.isEmpty(os) && (os.toLowerCase().contains("android")
                || os.toLowerCase().contains("ios"));
    }


    /**
     * Shared source for all OS substring checks; returns "" only when device or info is null.
     */
    public static String getOS(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteInfo() != null ?
                remoteDevice.getRemoteInfo().getOs() : "";
    }


    /**
     * First match wins in the order windows, KVM, mac, ios, android, linux. An OS containing both
     * "linux" and "android" gives "android" because android is tested first. Unmatched OS strings
     * are returned as they are.
     */
    public static String getDisplayPlatform(RemoteDevice remoteDevice) {
        String platform = "";
        if (isWindows(remoteDevice)) {
            platform = "windows";
        } else if (isOrayKvm(remoteDevice)) {
            platform = "oraykvm";
        } else if (isMac(remoteDevice)) {
            platform = "mac";
        } else if (isIOS(remoteDevice)) {
            platform = "ios";
        } else if (isAndroid(remoteDevice)) {
            platform = "android";
        } else if (isLinux(remoteDevice)) {
            platform = "linux";
        } else {
            platform = getOS(remoteDevice);
        }
        return platform;
    }

    /**
     * Compares the whole platform string case-insensitively against fixed names. For example,
     * "Linux" gives the linux icon, and "freebsd" or an empty platform gives the pc icon when
     * isDesktop is true and the phone icon otherwise.
     */
    public static int getSwitchIcon(String platform, boolean isDesktop) {
        int iconId = 0;
        if (!TextUtils.isEmpty(platform)) {
            if ("linux".equalsIgnoreCase(platform)) {
                iconId = R.drawable.icon_switch_linux;
            } else if ("darwin".equalsIgnoreCase(platform)) {
                iconId = R.drawable.icon_switch_mac;
            } else if ("android".equalsIgnoreCase(platform)) {
                iconId = R.drawable.icon_switch_android;
            } else if ("ios".equalsIgnoreCase(platform)) {
                iconId = R.drawable.icon_switch_ios;
            } else if ("window".equalsIgnoreCase(platform)) {
                iconId = R.drawable.icon_switch_win;
            } else {
                if (isDesktop) {
                    iconId = R.drawable.icon_switch_pc;
                } else {
                    iconId = R.drawable.icon_switch_phone;
                }
            }

        } else {
            if (isDesktop) {
                iconId = R.drawable.icon_switch_pc;
            } else {
                iconId = R.drawable.icon_switch_phone;
            }

        }
        return iconId;
    }


    public static String getCookie(RemoteDevice remoteDevice) {
        return getCookie(getRemoteAddr(remoteDevice));
    }

    /**
     * Cookies come from OKHttpRequestUtils for the given URL; an empty URL skips the lookup and
     * returns "".
     */
    public static String getCookie(String url) {
        if (!TextUtils.isEmpty(url)) {
            return OKHttpRequestUtils.getCookie(url);
        }
        return "";
    }


    /**
     * Status OS name, used by the product checks above as a primary or fallback source.
     */
    public static String getOSName(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteStatus() != null ?
                remoteDevice.getRemoteStatus().getOsName() : "";
    }


    /**
     * A cheap substring test for "rpa" runs first. Only then is the content passed through
     * getEscapeHtmlSequenceMessage and parsed as JSON, and the feature counts only when the rpa
     * value is exactly 1.
     */
    public static boolean isSupportRpaFunction(String featureContent) {
        if (!TextUtils.isEmpty(featureContent) && featureContent.contains("rpa")) {
            String featureConfig = WebOperationUtils.getEscapeHtmlSequenceMessage(featureContent);
            return JSONUtils.parseJsonInt(featureConfig, "rpa") == 1;
        }
        return false;
    }


    /**
     * The literal is on the left of equals, so a null type gives false instead of throwing; the
     * two checks below do the same.
     */
    public static boolean isRemoteDevice(String type) {
        return "remote".equals(type);
    }


    public static boolean isRemoteMiteBex(String type) {
        return "mitebex".equals(type);
    }


    public static boolean isRemoteWakeUp(String type) {
        return "device".equals(type);
    }


    public static boolean isShowMessage(RemoteDevice device) {
        return false;
    }

}
