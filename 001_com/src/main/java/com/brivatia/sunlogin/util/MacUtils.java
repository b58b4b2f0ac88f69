package com.brivatia.sunlogin.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;
import com.brivatia.sunlogin.utils.MD5;

/**
 * Several ways of reading a device address. On failure some return "", others null, as noted per
 * method.
 */
public class MacUtils {

    /**
     * 获取wifi的mac地址
     */
    public static String getWifiMacAddress5(Context context) {
        // A missing WifiManager leads to an exception inside the try, so the method returns "".
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            // From Android 6.0 on, WifiManager reports the fixed value 02:00:00:00:00:00 instead
            // of the real address. In that case the wlan0 interface is tried, and if that is empty
            // the original value is returned.
            if (TextUtils.isEmpty(macAddress) || TextUtils.equals(macAddress, "02:00:00:00:00:00")) {
                String wlanMacAddress = getWlanMacAddress();
                if (!TextUtils.isEmpty(wlanMacAddress)) macAddress = wlanMacAddress;
                return macAddress;
            }
            return macAddress;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // With %02X a negative byte prints as its unsigned value, e.g. {0x02, (byte)
                    // 0xAB} gives "02:AB:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();
                Log.d("mac", "interfaceName=" + networkInterface.getName() + ", mac=" + mac);
                // Only wlan0 counts. Other interfaces are just logged, and without wlan0 the
                // result is "".
                if (TextUtils.equals(networkInterface.getName(), "wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取MAC地址
     * 6.0以下版本先从WifiManager获取，获取不到再读取系统文件
     */
    public static String getMacAddress6(Context context) {
        String wifiMacAddress = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String wifiMacAddress6 = getWifiMacAddress6(context);
            if (!TextUtils.isEmpty(wifiMacAddress6)) return wifiMacAddress6;
        }
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(exec.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String result = "";
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    result = line.trim();
                    break;
                }
            }
            wifiMacAddress = result;
        } catch (Exception e) {
            Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
        } finally {
            if (exec != null) {
                CloseUtils.closeQuietly(exec.getInputStream());
                exec.destroy();
            }
        }
        if (!TextUtils.isEmpty(wifiMacAddress)) {
            try {
                // When a wlan0 address was read, the eth0 address replaces it if readable. A file
                // shorter than 17 characters makes substring throw, and the wlan0 value is
                // returned.
                String src = loadFileAsString("/sys/class/net/eth0/address").toUpperCase();
                // 截取前17位，去掉末尾换行
                return src.substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
                return wifiMacAddress;
            }
        }
        return wifiMacAddress;
    }

    private static String getWifiMacAddress6(Context context) {
        if (isAccessWifiStateAuthorized(context)) return getWifiMacAddress5(context);
        return "";
    }

    private static boolean isAccessWifiStateAuthorized(Context context) {
        String accessWifiStatePermission = "android.permission.ACCESS_WIFI_STATE";
        return PermissionUtils.hasPermission(context, accessWifiStatePermission);
    }

    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Reads 4096-char chunks until read() returns -1, so files of any length are read whole.
     */
    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 获取系统的mac地址
     * 没有权限、没有网络返回空字符串
     */
    public static String getMacAddress8() {
        String strMacAddr = "";
        try {
            InetAddress localInetAddress = getLocalInetAddress();
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(localInetAddress);
            byte[] hardwareAddress = byInetAddress.getHardwareAddress();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // & 255 treats the byte as unsigned, and a single hex digit gets a leading "0":
                // 0x0A becomes "a", then "0a", then "0A" after upper-casing.
                String strHex = Integer.toHexString(hardwareAddress[i] & 255);
                buffer.append(strHex.length() == 1 ? 0 + strHex : strHex);
            }
            strMacAddr = buffer.toString().toUpperCase();
        } catch (Exception e) {

        }
        return strMacAddr;
    }

    /**
     * 获取设备的Ip地址
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress localAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    localAddress = inetAddress;
                    // 排除回环地址和ipv6
                    if (localAddress.isLoopbackAddress() || localAddress.getHostAddress().contains(":")) {
                        // Cleared so an interface holding only loopback or IPv6 addresses does not
                        // stop the outer loop. If nothing qualifies, the result is null.
                        localAddress = null;
                    } else {
                        break;
                    }
                }
                if (localAddress != null) break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return localAddress;
    }

    /**
     * 获取Ip地址
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        if (null != sAddr && !sAddr.contains(":")) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Returns null, not "", when no address matches or listing fails.
        return null;
    }

    /**
     * 获取设备mac地址
     */
    public static String getMachineHardwareAddress8() {
        // Takes the first interface, in listing order, with a non-empty hardware address. Returns
        // null if none has one and "" if the interfaces cannot be listed.
        String hardWareAddress = null;
        NetworkInterface iF = null;
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (interfaces == null) {
            return "";
        }
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();
            try {
                byte[] addr = iF.getHardwareAddress();
                hardWareAddress = bytesToString(addr);
                if (hardWareAddress != null) break;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return hardWareAddress;
    }

    private static String bytesToString(byte[] bytes) {
        // null for a missing or empty address keeps the caller's loop searching.
        if (bytes == null || bytes.length == 0) return null;
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) buf.append(String.format("%02X:", b));
        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }

    public static final String MAC_KEY_UNIQUE_ID = "mac_key_uniqueid";//sharePerference key

    /**
     * 获取随机生成的唯一id，生成后缓存
     */
    public static String getRandomMacAddress(Context context) {
        String cacheRandomMacAddress = getCacheRandomMacAddress(context);
        if (!TextUtils.isEmpty(cacheRandomMacAddress)) return cacheRandomMacAddress;
        String macAddress = MD5.string2Md5(System.currentTimeMillis() + getUuid());
        saveCacheRandomMacAddress(context, macAddress);
        return macAddress;
    }

    private static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void saveCacheRandomMacAddress(Context context, String macAddress) {
        SPUtils.putString(MAC_KEY_UNIQUE_ID, macAddress, context);
    }

    private static String getCacheRandomMacAddress(Context context) {
        return SPUtils.getString(MAC_KEY_UNIQUE_ID, null, context);
    }
}
