package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.HashMap;

import app.util.DeviceUtils;
import io.reactivex.Flowable;

/**
 * KVM helpers of the device screens: models, names, network state, addresses and text formats.
 * The work is done by app.util.DeviceUtils.
 */
public class KvmOperationUtils {

    /**
     * How a KVM can be reached: through the server, only on the LAN, or not at all.
     */
    public enum KvmNetStatus {
        ONLINE, LAN, OFFLINE
    }

    public static KvmNetStatus getKvmNetStatus(RemoteDevice device) {
        return KvmNetStatus.valueOf(DeviceUtils.getDeviceKind(device).name());
    }

    /**
     * 1 online KVM with an index, 2 other online device, 3 offline KVM, 4 offline.
     */
    public static int returnNetStatus(RemoteDevice device) {
        return DeviceUtils.getConnectionType(device);
    }

    public static int getKvmDeviceNameResId(RemoteDevice device) {
        return DeviceUtils.getDeviceNameResId(device);
    }

    public static boolean isKvmA2Series(String model) {
        return DeviceUtils.isAnyA2(model);
    }

    public static boolean isKvmQ2ProSeries(String model) {
        return DeviceUtils.isQ2Pro(model);
    }

    /**
     * The Wi-Fi network a KVM opens for its setup.
     */
    public static boolean isKvmWiFiName(String ssid) {
        return DeviceUtils.hasSunloginKkSuffix(ssid);
    }

    public static Flowable<HashMap<String, String>> getUpgradeInfo(RemoteDevice device) {
        return DeviceUtils.fetchDeviceDetails(device);
    }

    public static String[] splitIP(String ip) {
        return DeviceUtils.splitByDot(ip);
    }

    /**
     * Hex-encoded UTF-8 (as SSIDs arrive from a KVM) to text.
     */
    public static String parseHexData(String data) {
        return DeviceUtils.hexToUtf8(data);
    }

    public static String formatSnCode(String sn) {
        return DeviceUtils.addSpacesEvery4(sn);
    }

    public static int getWifiLevel(int signal) {
        return DeviceUtils.getSignalLevel(signal);
    }

    public static int getWifiLevel(String signal) {
        return DeviceUtils.getSignalLevelOf(signal);
    }

    /**
     * https base url of an address, ending with "/".
     */
    public static String getDomainAddress(String address) {
        return DeviceUtils.withHttpsPrefix(address);
    }

    public static String getDomainHttpAddress(String address) {
        return DeviceUtils.withHttpPrefix(address);
    }

    public static String generateRandom(int length) {
        return UIUtils.generateRandom(length);
    }
}
