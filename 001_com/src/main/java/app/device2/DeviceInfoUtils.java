/*
 * Static helpers that read and write fields of a RemoteDevice and its nested parts (info, status,
 * KVM info, power plan, extend, host envs and plugins), sort devices by OS string, hardware model
 * and status-code bits, and turn addresses into origins. Most readers check each level of nesting
 * and return "", 0, false or null when a level is missing, so callers may pass a null device.
 * Writers create a missing nested object before setting a field, and only the two power-plan
 * setters then push the device into DeviceCache. Hardware-model checks build on getEnvName, which
 * reads the host env map by key, and the family checks combine those model checks. Address helpers
 * parse with Android's Uri and rebuild a scheme, host and port origin.
 */
package app.device2;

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

import app.util.DeviceUtils;
import app.util.ParseUtils;
import app.util.TokenManager;
import app.util.LinkOpener;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;

import java.util.ArrayList;

public class DeviceInfoUtils {

    /**
     * The empty string stands in only for a null device; the bean's own value is passed through
     * unchanged, so a present device can still yield whatever its getter returns.
     */
    public static String getRemoteId2(RemoteDevice device) {
        return device != null ? device.getRemoteId() : "";
    }

    /**
     * Both the device and its info part must be present; either missing gives "".
     */
    public static String getRemoteName(RemoteDevice device) {
        return device != null && device.getRemoteInfo() != null
                ? device.getRemoteInfo().getName()
                : "";
    }

    public static String getDescription2(RemoteDevice device) {
        return device != null && device.getRemoteInfo() != null
                ? device.getRemoteInfo().getDescription()
                : "";
    }

    public static String getVersion2(RemoteDevice device) {
        return device != null && device.getRemoteInfo() != null
                ? device.getRemoteInfo().getVersion()
                : "";
    }

    public static String getOs2(RemoteDevice device) {
        return device != null && device.getRemoteInfo() != null
                ? device.getRemoteInfo().getOs()
                : "";
    }

    /**
     * Reads the OS name from the status part, not the info part used by getOs2, so the two can
     * differ for the same device.
     */
    public static String getOsName2(RemoteDevice device) {
        return device != null && device.getRemoteStatus() != null
                ? device.getRemoteStatus().getOsName()
                : "";
    }



    /**
     * Reuses the existing power plan when there is one, so only the power-on time changes and the
     * shutdown time is kept.
     */
    public static void setNextPowerOnTime(RemoteDevice device, long startTime) {
        if (device != null) {
            RemotePowerPlan remotePowerPlan = device.getRemotePowerPlan();
            if (remotePowerPlan == null) {
                remotePowerPlan = new RemotePowerPlan();
            }
            remotePowerPlan.setNextPowerOnTime(startTime);
            // Setting the plan back is needed when it was just created, since the new object is
            // not yet attached to the device.
            device.setRemotePowerPlan(remotePowerPlan);
            // The change is written to DeviceCache right away; the notify, domain-access and KVM
            // setters below only change the object in memory.
            DeviceCache.updateRemoteDevice(device);
        }
    }

    /**
     * Mirror of setNextPowerOnTime for the shutdown time, with the same create-if-missing,
     * write-back and cache-update order.
     */
    public static void setNextPowerOffTime(RemoteDevice device, long stoptTime) {
        if (device != null) {
            RemotePowerPlan remotePowerPlan = device.getRemotePowerPlan();
            if (remotePowerPlan == null) {
                remotePowerPlan = new RemotePowerPlan();
            }
            remotePowerPlan.setNextShutDownTime(stoptTime);
            device.setRemotePowerPlan(remotePowerPlan);
            DeviceCache.updateRemoteDevice(device);
        }
    }

    /**
     * Source of the code used by getMiteBexSuffix when the device has no KVM info.
     */
    public static String getAlteVia(RemoteDevice device) {
        return device != null && device.getRemoteStatus() != null
                ? device.getRemoteStatus().getMiteBex()
                : "";
    }

    /**
     * ensureKvmInfo runs first so that getRemoteKvmInfo below is not null; it ignores a null
     * device itself, which is why the null check comes after it.
     */
    public static void setKvmIp2(RemoteDevice device, String kvm_ip) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmIp(kvm_ip);
        }
    }

    public static void setKvmMask2(RemoteDevice device, String kvm_mask) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmMask(kvm_mask);
        }
    }

    public static void setKvmGateway2(RemoteDevice device, String kvm_gateway) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmGateway(kvm_gateway);
        }
    }

    public static void setKvmDns(RemoteDevice device, String kvm_dns) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmDNS(kvm_dns);
        }
    }

    public static void setKvmDhcp(RemoteDevice device, String kvm_dhcp) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmDHCP(kvm_dhcp);
        }
    }

    public static void setKvmWifiSsid(RemoteDevice device, String kvm_ssid) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmWifiSSID(kvm_ssid);
        }
    }

    public static void setKvmWifiSignal2(RemoteDevice device, String kvm_signal) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmWifiSignal(kvm_signal);
        }
    }

    public static void setKvmWifiMac2(RemoteDevice device, String kvm_mac) {
        ensureKvmInfo(device);
        if (device != null) {
            device.getRemoteKvmInfo().setKvmWifiMac(kvm_mac);
        }
    }

    /**
     * An empty path leaves any earlier local avatar untouched; a non-empty path is stored with a
     * file scheme prefix, which hasLocalAvatar then sees as non-empty.
     */
    public static void setLocalAvatarFile(RemoteDevice device, String file) {
        if (device != null && !TextUtils.isEmpty(file)) {
            device.setLocalAvatarImageUrl("file://" + file);
        }
    }

    /**
     * Builds a RemoteExtend when none exists, so the flag is never set on a missing object; other
     * fields of an existing extend are kept.
     */
    public static void setNotifyEnable(RemoteDevice device, boolean enable) {
        if (device != null) {
            RemoteExtend remoteExtend = device.getRemoteExtend() == null ? new RemoteExtend() : device.getRemoteExtend();
            remoteExtend.setNotifyEnable(enable);
            device.setRemoteExtend(remoteExtend);
        }
    }

    public static void setDomainAccess(RemoteDevice device, boolean enable) {
        if (device != null) {
            RemoteExtend remoteExtend = device.getRemoteExtend() == null ? new RemoteExtend() : device.getRemoteExtend();
            remoteExtend.setDomainAccess(enable);
            device.setRemoteExtend(remoteExtend);
        }
    }

    /**
     * A null device reads as creation time 0.
     */
    public static long getCreateTime(RemoteDevice device) {
        return device != null ? device.getCreateTime() : 0;
    }

    /**
     * Returns null, not an empty object, when there is no KVM info; the getKvm* readers below rely
     * on this to pick "".
     */
    public static RemoteKvmInfo getKvmInfo(RemoteDevice device) {
        return device != null ? device.getRemoteKvmInfo() : null;
    }

    /**
     * getKvmInfo is null for a null device, so device is dereferenced only after the check shows
     * it is present.
     */
    public static String getKvmIp2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmIp() : "";
    }

    public static String getKvmMask2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmMask() : "";
    }

    public static String getKvmGateway2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmGateway() : "";
    }

    public static String getKvmDns(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmDNS() : "";
    }

    public static String getKvmDhcp(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmDHCP() : "";
    }

    public static String getKvmWifiMac2(RemoteDevice device) {
        return device != null && device.getRemoteKvmInfo() != null
                ? device.getRemoteKvmInfo().getKvmWifiMac()
                : "";
    }

    public static String getKvmWifiSignal2(RemoteDevice device) {
        return device != null && device.getRemoteKvmInfo() != null
                ? device.getRemoteKvmInfo().getKvmWifiSignal()
                : "";
    }

    public static String getKvmProduct2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmProduct() : "";
    }

    public static String getKvmIndex2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmIndex() : "";
    }

    public static String getKvmMac2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmMac() : "";
    }

    public static String getKvmSn2(RemoteDevice device) {
        return getKvmInfo(device) != null ? device.getRemoteKvmInfo().getKvmSn() : "";
    }

    /**
     * Drives the choice in getMiteBexSuffix between the KVM code and the status code.
     */
    public static boolean hasKvmInfo(RemoteDevice device) {
        return device != null && device.getRemoteKvmInfo() != null;
    }

    /**
     * Offline means DeviceUtils.getDeviceKind reports OFFLINE; the auto-AP checks below return
     * true early for such devices.
     */
    public static boolean isOfflineDevice(RemoteDevice remoteDevice) {
        return DeviceUtils.getDeviceKind(remoteDevice) == DeviceUtils.ConnectionStatus.OFFLINE;
    }

    /**
     * Returns the server IP only when it is non-empty, so a null and an empty value both come back
     * as "".
     */
    public static String getServerIp(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
            if (!TextUtils.isEmpty(remoteStatus.getServerIp())) {
                return remoteStatus.getServerIp();
            }
        }
        return "";
    }

    /**
     * The code comes from the KVM info when that part exists, even if the KVM code is empty, and
     * otherwise from the device status.
     */
    public static String getMiteBexSuffix(RemoteDevice device) {
        String fullCode = "";
        if (DeviceInfoUtils.hasKvmInfo(device)) {
            fullCode = DeviceInfoUtils.getKvmMiteBex(device);
        } else {
            fullCode = DeviceInfoUtils.getAlteVia(device);
        }
        // For codes longer than 9 characters only the tail is kept: 10 characters when
        // SessionState.isOverseas() is true, else 9; a 12-character code ABCDEFGHIJKL gives
        // CDEFGHIJKL overseas and DEFGHIJKL otherwise.
        if (!TextUtils.isEmpty(fullCode) && fullCode.length() > 9) {
            return SessionState.isOverseas() ? fullCode.substring(fullCode.length() - 10) : fullCode.substring(fullCode.length() - 9);
        } else if (!TextUtils.isEmpty(fullCode) && fullCode.length() == 9) {
            return fullCode;
        } else if (!TextUtils.isEmpty(fullCode)) {
            return fullCode;
        }
        return "";
    }

    public static String getKvmMiteBex(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null
                ? remoteDevice.getRemoteKvmInfo().getMiteBex()
                : "";
    }

    /**
     * Case-insensitive substring match on the info OS, so any OS string that contains "android" or
     * "ios" counts as mobile.
     */
    public static boolean isMobileOs(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os)
                && (os.toLowerCase().contains("android") || os.toLowerCase().contains("ios"));
    }

    /**
     * Unlike isMobileOs this needs an exact case-insensitive match of the whole name.
     */
    public static boolean isMobileOsName(String os) {
        return "android".equalsIgnoreCase(os) || "ios".equalsIgnoreCase(os);
    }

    /**
     * Names are matched exactly and case-insensitively, so "windows" or "Linux x86" fall through
     * to the generic icon, which is the PC one when isPc is set and the phone one otherwise.
     */
    public static int getOsSwitchIcon(String os, boolean isPc) {
        if ("linux".equalsIgnoreCase(os)) {
            return R.drawable.icon_switch_linux;
        }
        if ("darwin".equalsIgnoreCase(os)) {
            return R.drawable.icon_switch_mac;
        }
        if ("android".equalsIgnoreCase(os)) {
            return R.drawable.icon_switch_android;
        }
        if ("ios".equalsIgnoreCase(os)) {
            return R.drawable.icon_switch_ios;
        }
        if ("window".equalsIgnoreCase(os)) {
            return R.drawable.icon_switch_win;
        }
        if (isPc) {
            return R.drawable.icon_switch_pc;
        }
        return R.drawable.icon_switch_phone;
    }


    /**
     * Order of choice: the device's own avatar name, then a style picked from the cached avatar
     * list, then "".
     */
    public static String getAvatarUrl(RemoteDevice remoteDevice) {

        String avatar_url = "";
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null) {

            String useLogo = remoteDevice.getRemoteInfo().getAvatar();
            // A non-empty avatar name from the info part wins and the cached styles are not read.
            if (!TextUtils.isEmpty(useLogo)) {
                avatar_url = "http://upload.example/slavatar.php?avatar=" + useLogo;
                return avatar_url;
            } else {

                if (DeviceCache.getAvatarInfo() != null) {
                    ArrayList<String> avatar = DeviceCache.getAvatarInfo().getAvatarStyle();
                    if (avatar != null && avatar.size() > 0) {

                        // The remote id is parsed as a number and reduced modulo the style count,
                        // so a device keeps the same style while the list is unchanged; id 1234567
                        // with 3 styles gives 1234567 % 3 = 1, the second style.
                        int num = (int) (ParseUtils.parseLong(remoteDevice.getRemoteId()) % avatar.size());
                        String info = avatar.get(num);
                        avatar_url = "http://upload.example/slavatar.php?avatar=" + info;
                        return avatar_url;
                    }
                }
            }
        }

        // Reached with "" when the device or its info is missing, or when no avatar name exists
        // and the cache has no styles.
        return avatar_url;
    }

    /**
     * Online means a status value of exactly 1; any other value, or a missing status, reads as
     * offline.
     */
    public static boolean isStatusOnline(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
            return remoteStatus.getStatus() == 1;
        }
        return false;
    }

    /**
     * Like the other hasStatusFlag helpers, this tests one bit of getStatusCode, so a missing
     * device or negative code always gives false.
     */
    public static boolean hasStatusFlag20000(RemoteDevice remoteDevice) {
        int status = getStatusCode(remoteDevice);
        return (status & 0x20000) != 0;
    }

    /**
     * Negative status codes are clamped to 0, which clears every flag tested by the bit helpers
     * and getDeviceType.
     */
    public static int getStatusCode(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getStatusCode() >= 0
                ? remoteDevice.getStatusCode()
                : 0;
    }

    /**
     * 0 means no plan is known; a present plan's value is passed through unchanged.
     */
    public static long getNextPowerOnTime2(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemotePowerPlan() != null
                ? remoteDevice.getRemotePowerPlan().getNextPowerOnTime()
                : 0;
    }

    /**
     * Returns the key name built by getKvmKey, such as kvm_enter_password followed by an
     * underscore and the KVM index, not a stored password.
     */
    public static String getKvmEnterPassword(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getKvmKey(remoteDevice, "kvm_enter_password");
    }

    /**
     * Same read as getKvmWifiMac2.
     */
    public static String getKvmWifiMac(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null
                ? remoteDevice.getRemoteKvmInfo().getKvmWifiMac()
                : "";
    }

    public static boolean isLimitControlled(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.isLimitControl();
    }

    /**
     * Reads the shutdown time from the power plan, 0 when the device or plan is missing.
     */
    public static long getNextPowerOffTime(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemotePowerPlan() != null
                ? remoteDevice.getRemotePowerPlan().getNextShutDownTime()
                : 0;
    }

    /**
     * Notifications read as off when the device or its extend part is missing.
     */
    public static boolean isNotifyEnabled(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteExtend() != null
                ? remoteDevice.getRemoteExtend().isNotifyEnable()
                : false;
    }

    /**
     * A null device gives ""; otherwise the stored value, which setLocalAvatarFile writes with a
     * file scheme prefix.
     */
    public static String getLocalAvatarUrl(RemoteDevice remoteDevice) {
        return remoteDevice != null ? remoteDevice.getLocalAvatarImageUrl() : "";
    }

    public static boolean hasLocalAvatar(RemoteDevice remoteDevice) {
        return !TextUtils.isEmpty(DeviceInfoUtils.getLocalAvatarUrl(remoteDevice));
    }

    public static boolean isDomainAccessEnabled(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteExtend() != null
                ? remoteDevice.getRemoteExtend().isDomainAccess()
                : false;
    }

    public static boolean isDisabled(RemoteDevice remoteDevice) {
        return false;
    }

    /**
     * Only fills in a missing KVM info part; an existing one and its fields are left as they are.
     */
    public static void ensureKvmInfo(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteKvmInfo() == null) {
            remoteDevice.setRemoteKvmInfo(new RemoteKvmInfo());
        }
    }

    public static boolean isAndroidOs(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("android");
    }

    public static boolean isMobileGranted(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.isMobGranted();
    }

    /**
     * Substring "window" also matches "windows", unlike the exact match in getOsSwitchIcon.
     */
    public static boolean isWindowsOs(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("window");
    }

    public static boolean isIosOs(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("ios");
    }

    /**
     * Exact, case-sensitive match; only isWebType ignores case among these type checks.
     */
    public static boolean isMiteBexType(String type) {
        return "mitebex".equals(type);
    }

    public static boolean isDeviceType(String type) {
        return "device".equals(type);
    }

    public static boolean isWebType(String type) {
        return "web".equalsIgnoreCase(type);
    }

    public static boolean isRemoteType(String type) {
        return "remote".equals(type);
    }

    /**
     * Same test as isLinuxOsName, applied to the device's info OS.
     */
    public static boolean isLinux(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("linux");
    }

    public static boolean isLinuxOsName(String os) {
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("linux");
    }

    public static boolean isMac(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("darwin");
    }

    /**
     * Needs both the device's connected flag and a status value of 1.
     */
    public static boolean isConnectedAndOnline(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.isConnected()
                && DeviceInfoUtils.isStatusOnline(remoteDevice);
    }

    /**
     * The owner id matches when it equals either the pouid or the uid from TokenManager, ignoring
     * case; an empty owner is never a match.
     */
    public static boolean isOwner(RemoteDevice remoteDevice) {
        String owner = remoteDevice.getOwnerId();
        String pouid = TokenManager.getInstance().getPouid();
        String uid = TokenManager.getInstance().getUid();

        return !TextUtils.isEmpty(owner) && (owner.equalsIgnoreCase(pouid) || owner.equalsIgnoreCase(uid));
    }

    /**
     * The info OS decides whenever it is non-empty; the status OS name is read only when the info
     * OS is empty.
     */
    public static boolean isKvmDevice(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        if (!TextUtils.isEmpty(os)) {
            return os.toLowerCase().contains("oraykvm");
        } else {
            String osName = DeviceInfoUtils.getOsName2(remoteDevice);
            if (!TextUtils.isEmpty(osName)) {
                return osName.toLowerCase().contains("oraykvm");
            }
        }

        return false;
    }

    /**
     * Checks in the reverse order of isKvmDevice: the status OS name first, the info OS only when
     * that name is empty.
     */
    public static boolean isQ5Device(RemoteDevice remoteDevice) {
        String osName = DeviceInfoUtils.getOsName2(remoteDevice);
        if (!TextUtils.isEmpty(osName)) {
            return osName.toLowerCase().contains("orayq5".toLowerCase());
        } else {
            String os = DeviceInfoUtils.getOs2(remoteDevice);
            if (!TextUtils.isEmpty(os)) {
                return os.toLowerCase().contains("orayq5".toLowerCase());
            }
        }

        return false;
    }

    public static boolean isCloudDesktop(RemoteDevice remoteDevice) {
        String os = DeviceInfoUtils.getOs2(remoteDevice);
        return !TextUtils.isEmpty(os) && os.toLowerCase().contains("clouddesktop");
    }

    /**
     * Checks run in this order and the first match wins, so an OS string that contains both
     * "window" and "linux" gives "windows"; with no match the raw info OS is returned.
     */
    public static String getOsType(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isWindowsOs(remoteDevice) ? "windows"
                : DeviceInfoUtils.isKvmDevice(remoteDevice) ? "oraykvm"
                : DeviceInfoUtils.isMac(remoteDevice) ? "mac"
                : DeviceInfoUtils.isIosOs(remoteDevice) ? "ios"
                : DeviceInfoUtils.isAndroidOs(remoteDevice) ? "android"
                : DeviceInfoUtils.isLinux(remoteDevice) ? "linux"
                : DeviceInfoUtils.getOs2(remoteDevice);
    }

    public static String getAvatarType(RemoteDevice remoteDevice) {

        return remoteDevice != null ? remoteDevice.getAvatarType() : "";

    }

    /**
     * The env helpers below each read one entry of the host env map by its key, "" when absent.
     */
    public static String getKvmProductEnv(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getEnvName(remoteDevice, "kvm_product");
    }

    public static String getHwModel(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getEnvName(remoteDevice, "hw_model");
    }

    public static String getHwVersion(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getEnvName(remoteDevice, "hw_version");
    }

    public static String getHwMac(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getEnvName(remoteDevice, "hw_mac");
    }

    public static String getHwSn(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.getEnvName(remoteDevice, "hw_sn");
    }

    /**
     * Binding reads as false when the device or its KVM info is missing.
     */
    public static boolean isKvmBinding(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteKvmInfo() != null
                ? remoteDevice.getRemoteKvmInfo().isBinding()
                : false;
    }

    /**
     * True unless the device is a Q5 by OS, a Q2pro-RV1126, an A2-V2 or in the Q1 family; a device
     * with no OS or model data counts as plain.
     */
    public static boolean isPlainDevice(RemoteDevice remoteDevice) {
        return !DeviceInfoUtils.isQ5Device(remoteDevice) && !DeviceInfoUtils.isQ2ProRv1126(remoteDevice)
                && !DeviceInfoUtils.isA2V2(remoteDevice) && !DeviceInfoUtils.isQ1Family(remoteDevice);
    }

    /**
     * Returns null when the host info or plugins part is missing, so callers must check before
     * use, as hasPlugin does.
     */
    public static ArrayMap<String, RemoteHostInfo.RemotePlugins.PluginInfo> getPluginInfoMap(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteHostInfo() != null
                && remoteDevice.getRemoteHostInfo().getRemotePlugins() != null) {
            return remoteDevice.getRemoteHostInfo().getRemotePlugins().getPluginInfoArrayMap();
        }
        return null;
    }

    /**
     * A plugin counts only when its name maps to a non-null entry in that map.
     */
    public static boolean hasPlugin(RemoteDevice remoteDevice, String pluginName) {
        ArrayMap<String, RemoteHostInfo.RemotePlugins.PluginInfo> pluginInfoArrayMap = DeviceInfoUtils.getPluginInfoMap(remoteDevice);
        return pluginInfoArrayMap != null && pluginInfoArrayMap.get(pluginName) != null;
    }

    // 0x40 -> 0, 0x10 with 0x08 -> 3, 0x10 alone -> 1, otherwise 2
    public static int getDeviceType(RemoteDevice remoteDevice) {

        int statusCode = getStatusCode(remoteDevice);

        // The 0x40 bit is checked first and wins over the others, so a status code of 0x58, which
        // also has 0x10 and 0x08 set, still gives 0.
        if ((statusCode & 0x40) != 0) {
            return 0;
        } else if ((statusCode & 0x10) != 0 && (statusCode & 0x8) != 0) {
            return 3;
        } else if ((statusCode & 0x10) != 0) {
            return 1;
        }

        // A status code of 0, including the clamped value for a missing device or a negative code,
        // falls through to 2.
        return 2;
    }

    /**
     * Same bit that makes getDeviceType return 0.
     */
    public static boolean hasStatusFlag40(RemoteDevice remoteDevice) {
        int status = getStatusCode(remoteDevice);
        return (status & 0x40) != 0;
    }

    public static boolean hasStatusFlag40000(RemoteDevice remoteDevice) {
        int status = getStatusCode(remoteDevice);
        return (status & 0x40000) != 0;
    }

    public static boolean hasStatusFlag80(RemoteDevice remoteDevice) {
        int status = getStatusCode(remoteDevice);
        return (status & 0x80) != 0;
    }

    public static boolean hasStatusFlag100(RemoteDevice remoteDevice) {
        int status = getStatusCode(remoteDevice);
        return (status & 0x100) != 0;
    }

    /**
     * Only evaluated while powering hosts on is allowed; otherwise the result is false. The device
     * qualifies if it has wake-up info, or if its remote id maps through the alias map to a uid
     * that has a cached smart plug.
     */
    public static boolean isWakeUpAvailable(RemoteDevice remoteDevice) {
        boolean val = false;
        if (remoteDevice != null && remoteDevice.getRemoteInfo() != null) {
            // All wake-up sources are skipped when this check fails, so the result stays false
            // even with wake-up info present.
            if (FeatureGate.hasPermission(false)) {
                boolean contactIsSupport = false;
                String remoteId = remoteDevice.getRemoteInfo().getRemoteId();
                // The alias map value is cast to String; a missing remote id gives no uid and so
                // no smart-plug support.
                String uid = (String) DeviceCache.getAliasMap().get(remoteId);
                if (!TextUtils.isEmpty(uid)) {
                    if (DeviceCache.getSmartPlugById(uid) != null) {
                        contactIsSupport = true;
                    }
                }
                // Either source is enough: wake-up info on the device or a cached smart plug for
                // the mapped uid.
                val = hasWakeUpInfo(remoteDevice) || contactIsSupport;
            }
        }

        return val;
    }

    public static boolean hasWakeUpInfo(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getWakeUpInfo() != null;
    }

    /**
     * False when there is no wake-up info, before the password flag is read.
     */
    public static boolean isWakeUpPasswordRequired(RemoteDevice remoteDevice) {
        return hasWakeUpInfo(remoteDevice) && remoteDevice.getWakeUpInfo().isNeedPassword();
    }

    public static boolean isWakeUpOnline(RemoteDevice remoteDevice) {
        return hasWakeUpInfo(remoteDevice) && remoteDevice.getWakeUpInfo().isOnline();
    }

    /**
     * Keeps only the scheme, host and port of the status address through buildUrlOrigin; an empty
     * address gives "".
     */
    public static String getRemoteOrigin(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            String addr = remoteDevice.getRemoteStatus().getAddr();
            if (!TextUtils.isEmpty(addr)) {
                return DeviceInfoUtils.buildUrlOrigin(addr);
            }
        }
        return "";
    }

    /**
     * Same source as getRemoteOrigin, but without the scheme, through getHostAndPort.
     */
    public static String getRemoteAddressWithPort(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            String origin = remoteDevice.getRemoteStatus().getAddr();
            if (!TextUtils.isEmpty(origin)) {
                return DeviceInfoUtils.getHostAndPort(origin);
            }
        }
        return "";
    }

    /**
     * An empty origin from getRemoteOrigin stays "" through normalizeAddress.
     */
    public static String getRemoteAddressDisplay(RemoteDevice remoteDevice) {
        String origin = DeviceInfoUtils.getRemoteOrigin(remoteDevice);
        return DeviceInfoUtils.normalizeAddress(origin);
    }

    /**
     * Like getServerIp, a null or empty value comes back as "".
     */
    public static String getOriginServerIp(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteStatus() != null) {
            RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
            if (!TextUtils.isEmpty(remoteStatus.getOriginServerIp())) {
                return remoteStatus.getOriginServerIp();
            }
        }
        return "";
    }

    public static String normalizeAddress(String url) {
        return !TextUtils.isEmpty(url) ? DeviceInfoUtils.buildUrlOrigin(url) : "";
    }

    /**
     * The plain "rpa" substring test runs first and skips the HTML unescape and JSON read when
     * absent; the domain counts only when the parsed "rpa" field equals 1.
     */
    public static boolean isRpaDomain(String domain) {
        return !TextUtils.isEmpty(domain)
                && domain.contains("rpa")
                && JsonRequests.getIntField(LinkOpener.unescapeHtml(domain), "rpa") == 1;
    }

    /**
     * An empty url gives ""; otherwise Uri.getQueryParameter, which gives null when the parameter
     * is absent.
     */
    public static String getUrlQueryParam(String url, String param) {
        return !TextUtils.isEmpty(url) ? Uri.parse(url).getQueryParameter(param) : "";
    }

    /**
     * An empty or null url is returned as given rather than turned into "".
     */
    public static String getUrlHost(String url) {
        return !TextUtils.isEmpty(url) ? Uri.parse(url).getHost() : url;
    }

    public static String getIp4(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteStatus() != null
                ? remoteDevice.getRemoteStatus().getIp()
                : "";
    }

    /**
     * The status OS name is treated as JSON text and its "platform" field is returned.
     */
    public static String getPlatform(RemoteDevice remoteDevice) {
        String osName = DeviceInfoUtils.getOsName2(remoteDevice);
        return JsonRequests.getStringFieldFromJson(osName, "platform");
    }

    /**
     * Each model check compares the hw_model env value to one model name ignoring case, so "a2pro"
     * matches A2pro; a missing model never matches.
     */
    public static boolean isA2(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // A2
        return !TextUtils.isEmpty(hwModel) && "A2".equalsIgnoreCase(hwModel);
    }

    public static boolean isA2Pro(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice);
        return !TextUtils.isEmpty(hwModel) && "A2pro".equalsIgnoreCase(hwModel);
    }

    public static boolean isA2300(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice);
        return !TextUtils.isEmpty(hwModel) && "A2-300".equalsIgnoreCase(hwModel);
    }

    public static boolean isA2V2(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice);
        return !TextUtils.isEmpty(hwModel) && "A2-V2".equalsIgnoreCase(hwModel);
    }

    /**
     * Any of the four A2 models: A2, A2pro, A2-300 and A2-V2.
     */
    public static boolean isA2Family(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isA2(remoteDevice) ||
                DeviceInfoUtils.isA2Pro(remoteDevice) ||
                DeviceInfoUtils.isA2300(remoteDevice) ||
                DeviceInfoUtils.isA2V2(remoteDevice);
    }

    public static boolean isQ1(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q1
        return !TextUtils.isEmpty(hwModel) && "Q1".equalsIgnoreCase(hwModel);
    }

    public static boolean isQ1Pro(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q1Pro
        return !TextUtils.isEmpty(hwModel) && "Q1Pro".equalsIgnoreCase(hwModel);
    }

    public static boolean isQ1Family(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isQ1(remoteDevice) || DeviceInfoUtils.isQ1Pro(remoteDevice);
    }

    public static boolean isQ2Pro(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q2pro
        return !TextUtils.isEmpty(hwModel) && "Q2pro".equalsIgnoreCase(hwModel);
    }

    public static boolean isQ2ProV3(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q2pro-V3
        return !TextUtils.isEmpty(hwModel) && "Q2pro-V3".equalsIgnoreCase(hwModel);
    }

    public static boolean isQ2ProRv1126(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q2pro-RV1126
        return !TextUtils.isEmpty(hwModel) && "Q2pro-RV1126".equalsIgnoreCase(hwModel);
    }

    /**
     * Any of the three Q2pro models: Q2pro, Q2pro-RV1126 and Q2pro-V3.
     */
    public static boolean isQ2Family(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isQ2Pro(remoteDevice) || DeviceInfoUtils.isQ2ProRv1126(remoteDevice) || DeviceInfoUtils.isQ2ProV3(remoteDevice);
    }

    /**
     * Covers Q5 by OS name, A2-V2, the Q1 family, Q2pro-V3 and Q2pro-RV1126, but not A2, A2pro,
     * A2-300 or plain Q2pro, so it differs from isKnownKvmModel.
     */
    public static boolean isKvmFamily(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isQ5Device(remoteDevice) || DeviceInfoUtils.isA2V2(remoteDevice) || DeviceInfoUtils.isQ1Family(remoteDevice)
                || DeviceInfoUtils.isQ2ProV3(remoteDevice) || DeviceInfoUtils.isQ2ProRv1126(remoteDevice);
    }

    public static boolean isQ5Pro(RemoteDevice remoteDevice) {
        String hwModel = DeviceInfoUtils.getHwModel(remoteDevice); // Q5pro
        return !TextUtils.isEmpty(hwModel) && !TextUtils.isEmpty(hwModel) && "Q5pro".equalsIgnoreCase(hwModel);
    }

    /**
     * Covers every A2, Q1 and Q2 model listed above but not Q5, which is found by OS name rather
     * than hardware model.
     */
    public static boolean isKnownKvmModel(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isA2Family(remoteDevice) || DeviceInfoUtils.isQ2Family(remoteDevice)
                || DeviceInfoUtils.isQ1Family(remoteDevice);
    }

    /**
     * Appends the KVM index after an underscore; index 3 gives key_3, and with no KVM info the
     * index is "" so the result ends in a bare underscore.
     */
    public static String getKvmKey(RemoteDevice remoteDevice, String kvmKey) {
        return kvmKey + "_" + DeviceInfoUtils.getKvmIndex2(remoteDevice);
    }



    /**
     * Offline devices are allowed at once; otherwise bit value 2 of the numeric auto-AP config
     * decides, so "3" gives true and "1" gives false.
     */
    public static boolean isAutoApAllowed(RemoteDevice remoteDevice) {
        if (DeviceInfoUtils.isOfflineDevice(remoteDevice)) return true;
        String autoAp = "";
        if (remoteDevice != null && remoteDevice.getRemoteKvmConfig() != null) {
            autoAp = remoteDevice.getRemoteKvmConfig().getAutoAp();
        }
        int autoApInfo = ParseUtils.parseInt(autoAp);
        return (autoApInfo & 2) != 0;
    }

    /**
     * Q5 and Q1-family devices are ruled out before the offline shortcut, so an offline Q5 still
     * gives false.
     */
    public static boolean isAutoApEnabled(RemoteDevice remoteDevice) {
        if (DeviceInfoUtils.isQ5Device(remoteDevice) || DeviceInfoUtils.isQ1Family(remoteDevice)) {
            return false;
        } else if (DeviceInfoUtils.isOfflineDevice(remoteDevice)) {
            return true;
        } else {
            String autoAp = "";
            if (remoteDevice != null && remoteDevice.getRemoteKvmConfig() != null) {
                autoAp = remoteDevice.getRemoteKvmConfig().getAutoAp();
            }
            int autoApInfo = ParseUtils.parseInt(autoAp);
            // Uses bit value 1 where isAutoApAllowed uses 2; config "2" is allowed but not
            // enabled.
            return (autoApInfo & 1) != 0;
        }
    }

    /**
     * Returns null when the host info or envs part is missing; getEnvName checks for this.
     */
    public static ArrayMap<String, RemoteHostInfo.RemoteEnvs.EnvInfo> getRemoteEnvMap(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.getRemoteHostInfo() != null
                && remoteDevice.getRemoteHostInfo().getRemoteEnvs() != null) {
            return remoteDevice.getRemoteHostInfo().getRemoteEnvs().getEnvInfoArrayMap();
        }
        return null;
    }

    /**
     * A missing map or an id with no entry both give "", so every model check built on this sees
     * an empty model.
     */
    public static String getEnvName(RemoteDevice remoteDevice, String id) {
        ArrayMap<String, RemoteHostInfo.RemoteEnvs.EnvInfo> envInfoMap = DeviceInfoUtils.getRemoteEnvMap(remoteDevice);
        if (envInfoMap != null && envInfoMap.get(id) != null) {
            return envInfoMap.get(id).getName();
        }
        return "";
    }

    /**
     * Empty input is returned as given; with a port the result is host, colon and port, and with
     * none the whole authority, including any user info, is kept.
     */
    public static String getHostAndPort(String url) {
        if (TextUtils.isEmpty(url)) return url;

        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        String host = uri.getHost();
        int port = uri.getPort();

        StringBuilder builder = new StringBuilder();
        // Uri.getPort gives -1 when the address has no explicit port, which selects the authority
        // branch.
        if (port > 0) {
            builder.append(host);
            builder.append(":");
            builder.append(port);
        } else {
            builder.append(authority);
        }
        return builder.toString();
    }

    public static String buildUrlOrigin(String url) {
        if (TextUtils.isEmpty(url)) return url;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String host = uri.getHost();
        int port = uri.getPort();

        StringBuilder builder = new StringBuilder();
        builder.append(scheme);
        builder.append(":");
        builder.append("//");
        if (port > 0) {
            builder.append(host);
            builder.append(":");
            builder.append(port);
        } else {
            builder.append(authority);
        }
        return builder.toString();
    }

    /**
     * Falls back to the status IP only when the description is empty or the device or info part is
     * missing.
     */
    public static String getDescriptionOrIp(RemoteDevice remoteDevice) {
        String description = DeviceInfoUtils.getDescription2(remoteDevice);
        if (TextUtils.isEmpty(description)) {
            description = DeviceInfoUtils.getIp4(remoteDevice);
        }
        return description;
    }

    /**
     * Reads the key from the license part, "" when the device or license is missing.
     */
    public static String getLicenseKey(RemoteDevice remoteDevice) {
        return remoteDevice != null && remoteDevice.getRemoteLicense() != null
                ? remoteDevice.getRemoteLicense().getKey()
                : "";
    }


    /**
     * No message mark is shown on host items.
     */
    public static boolean hasMessage(RemoteDevice remoteDevice) {
        return false;
    }

    /**
     * Boot sticks and KVM boxes of the A2, Q1 and Q2 lines, named by their hardware model.
     */
    public static boolean isSmartHardware(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isKnownKvmModel(remoteDevice);
    }

    /**
     * Same set as isKvmFamily, so Q5 counts here while A2, A2pro, A2-300 and plain Q2pro do not.
     */
    public static boolean isEmbeddedHardware(RemoteDevice remoteDevice) {
        return DeviceInfoUtils.isKvmFamily(remoteDevice);
    }
}
