package app.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;

import app.device2.DeviceInfoUtils;
import app.parser2.UpgradeXmlParser;
import org.reactivestreams.Publisher;
import io.reactivex.Flowable;

public class DeviceUtils {

    public enum ConnectionStatus {
        LAN,     OFFLINE,     ONLINE
    }

    public static boolean hasSunloginKkSuffix(String input) {
        // find() looks for "_sunloginkk_" plus four digits at the end of the input, so both
        // "_sunloginkk_1234" and "pc_sunloginkk_1234" pass.
        return !TextUtils.isEmpty(input) && Pattern.compile("_sunloginkk_\\d{4}$").matcher(input).find();
    }

    public static boolean isQ5Pro(String productType) {
        return "Q5pro".equalsIgnoreCase(productType);
    }

    public static Publisher toUpgradeObservable(AppUpgradeInfo appUpgradeInfo) throws Exception {
        return Flowable.just(UpgradeXmlParser.toUpgradeMap(appUpgradeInfo));
    }

    // \xAB -> UTF-8
    public static String decodeEscapedString(String value) {
        if (value.contains("\\x")) {
            StringBuilder output = new StringBuilder();
            StringBuilder tempStr = new StringBuilder();
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i + 3 < chars.length && String.valueOf(new char[]{chars[i], chars[i + 1]}).equals("\\x")) {
                    tempStr.append(new char[]{chars[i + 2], chars[i + 3]});
                    i += 3;
                } else {
                    // A plain character ends the escape run, so the buffered hex is decoded before
                    // the character is appended.
                    String tempValue = tempStr.toString();
                    if (!"".equals(tempValue)) {
                        output.append(hexToUtf8(tempValue));
                    }
                    output.append(chars[i]);
                    tempStr.delete(0, tempStr.length());
                }
                // Flushes the buffer when the string ends with an escape, since no plain character
                // follows to trigger the flush.
                if (i == chars.length - 1) {
                    String tempValue = tempStr.toString();
                    if (!"".equals(tempValue)) {
                        output.append(hexToUtf8(tempValue));
                    }
                }
            }
            value = output.toString();
        }
        return value;
    }

    /**
     * kvmIndex stays empty without KVM info, so for online devices missing info and an empty index
     * both give 2. Code 3 is any offline KVM device, whatever its index.
     */
    public static int getConnectionType(RemoteDevice device) {
        boolean isOnline = DeviceInfoUtils.isStatusOnline(device);
        boolean hasKvmInfo = DeviceInfoUtils.hasKvmInfo(device);
        String kvmIndex = "";
        if (hasKvmInfo && device.getRemoteKvmInfo() != null) {
            kvmIndex = device.getRemoteKvmInfo().getKvmIndex();
        }

        if (isOnline && hasKvmInfo && !TextUtils.isEmpty(kvmIndex)) {
            // 在线，是kvm，kvm_index不为空
            return 1;
        } else if (isOnline && (!hasKvmInfo || (hasKvmInfo && TextUtils.isEmpty(kvmIndex)))) {
            // 在线，非kvm或者是kvm但是kvm_index为空
            return 2;
        } else if (!isOnline && hasKvmInfo)
            return 3;
        else {
            // 离线
            return 4;
        }
    }

    /**
     * Null or empty input gives four empty strings. Otherwise the count follows split(), which
     * drops trailing empty parts, so "10.0.0." yields three elements.
     */
    public static String[] splitByDot(String value) {
        String[] ipArray = new String[]{"", "", "", ""};
        return !TextUtils.isEmpty(value) ? value.split("\\.") : ipArray;
    }

    /**
     * Spaces go after the 4th, 8th and 12th characters (i = 3, 7 and 11) when more follow, so
     * "1234567890123456" becomes "1234 5678 9012 3456" and "123456789012" "1234 5678 9012".
     */
    public static String addSpacesEvery4(String numberString) {
        if (TextUtils.isEmpty(numberString)) {
            return numberString;
        }
        // 将字符串转换为字符数组
        char[] creditCard = numberString.toCharArray();
        // 创建一个StringBuilder用于构建结果字符串
        StringBuilder formattedCard = new StringBuilder();

        for (int i = 0; i < creditCard.length; i++) {
            formattedCard.append(creditCard[i]);
            // 在前12个字符中每4个字符后插入一个空格
            if (i > 0 && i < 12 && i < creditCard.length - 1 && (i + 1) % 4 == 0) {
                formattedCard.append(" ");
            }
        }
        // 将StringBuilder转换为字符串
        return formattedCard.toString();
    }

    /**
     * Each character is a digit or a letter with equal chance, and letters are upper or lower case
     * with equal chance. 48 is '0', 65 is 'A', and adding 32 gives the lowercase letter. Zero or
     * negative len gives "".
     */
    public static String randomAlphanumeric(int len) {
        Random random = new Random();
        StringBuilder result = new StringBuilder();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                int num = random.nextInt(2);
                char c;
                if (num == 0) {
                    c = (char) (random.nextInt(10) + 48);
                } else {
                    c = (char) (random.nextInt(26) + 65);
                    boolean isLower = random.nextBoolean();
                    if (isLower) {
                        c += (char) 32;
                    }
                }
                result.append(c);
            }
            return result.toString();
        } else {
            return "";
        }
    }

    public static String randomDigits(int len) {
        StringBuilder result = new StringBuilder();
        Random random = new Random();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                result.append(random.nextInt(10));
            }
            return result.toString();
        } else {
            return "";
        }
    }

    public static String withHttpsPrefix(String url) {
        String httpUrl = "https://";
        // an address that names its scheme (a plain-http server) keeps it
        if (!url.startsWith(httpUrl) && !url.startsWith("http://")) {
            url = httpUrl + url;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    public static String withHttpPrefix(String url) {
        String httpUrl = "http://";
        if (!url.startsWith(httpUrl)) {
            url = httpUrl + url;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * A null device gives "", so getKvmMiscUrl() then returns just "kvm_misc_v2".
     */
    public static String getBaseUrl(RemoteDevice device) {
        String baseUrl = "";
        if(device != null) {
            baseUrl = withHttpsPrefix(DeviceInfoUtils.getKvmIp2(device));
        }
        return baseUrl;
    }

    public static String getKvmMiscUrl(RemoteDevice device) {
        String baseUrl = getBaseUrl(device);
        return baseUrl + "kvm_misc_v2";
    }

    public static int getDeviceNameResId(RemoteDevice device) {
        if (null != device) {
            String hwModel;
            String kvmProductConfigEnv;

            hwModel = DeviceInfoUtils.getHwModel(device);
            kvmProductConfigEnv = DeviceInfoUtils.getKvmProductEnv(device);

            return resolveNameResId(hwModel, kvmProductConfigEnv);
        }
        return R.string.kvm_name;
    }

    /**
     * hwModel is left empty so that only the product value decides the name.
     */
    public static int getKvmInfoNameResId(RemoteKvmInfo remoteKvmInfo) {
        if (null != remoteKvmInfo) {
            String hwModel = "";
            String kvmProductConfigEnv = remoteKvmInfo.getKvmProduct();

            return resolveNameResId(hwModel, kvmProductConfigEnv);
        }
        return R.string.kvm_name;
    }

    /**
     * A non-empty hwModel takes precedence. In that case the product value is ignored, even if it
     * is "Q5pro".
     */
    public static int resolveNameResId(String hwModel, String kvmProductConfigEnv) {
        if (!TextUtils.isEmpty(hwModel)) {
            if (isQ5Pro(hwModel)) {
                return R.string.name_q5;
            }
        } else if (!TextUtils.isEmpty(kvmProductConfigEnv) && isQ5Pro(kvmProductConfigEnv)) {
            return R.string.name_q5;
        }
        return R.string.kvm_name;
    }

    /**
     * KVM info is checked first, so a KVM device reports LAN even when it is offline.
     */
    public static ConnectionStatus getDeviceKind(RemoteDevice remoteDevice) {
        if (DeviceInfoUtils.hasKvmInfo(remoteDevice)) {
            return ConnectionStatus.LAN;
        } else if (DeviceInfoUtils.isStatusOnline(remoteDevice)) {
            return ConnectionStatus.ONLINE;
        } else {
            return ConnectionStatus.OFFLINE;
        }
    }

    public static Flowable<HashMap<String, String>> fetchDeviceDetails(RemoteDevice remoteDevice) {
        if (DeviceInfoUtils.isQ5Device(remoteDevice)) {
            SunloginApplication application = AppContext.getContext();
            // Without an application instance, the query uses an empty session token.
            String sessionToken = application != null ? application.getSessionToken() : "";
            String hwSn = DeviceInfoUtils.getHwSn(remoteDevice);
            String hwVersion = DeviceInfoUtils.getHwVersion(remoteDevice);
            Flowable<String> upgradeObservable = ApiClient.queryAccountDevice(sessionToken, hwSn, hwVersion);
            return upgradeObservable.map(ServerResponseParser::parseAppUpgradeInfo).flatMap(info -> toUpgradeObservable(info));
        } else {
            String hwSn = DeviceInfoUtils.getHwSn(remoteDevice);
            String hwVersion = DeviceInfoUtils.getHwVersion(remoteDevice);
            Flowable<String> upgradeObservable = ApiClient.queryDeviceSnType(hwSn, "stable", hwVersion);
            return upgradeObservable.map(UpgradeXmlParser::parseUpgradeXml);
        }
    }

    /**
     * With a four-byte big-endian result, data[3] is the low byte read as signed. 200 becomes -56,
     * which is level 2. -50 is level 3. 0 and small positive values are level 1.
     */
    public static int getSignalLevel(int signalStrength) {
        byte[] data = ByteOrderConverter.writeInt(signalStrength, ByteOrder.BIG_ENDIAN);
        byte temp = data.length >= 4? data[3] : (byte)(signalStrength >= 128? (signalStrength - 256) : signalStrength);
        if (-55 < temp && temp < 0) return 3;
        return (-70 < temp && temp <= -55)? 2 : 1;
    }

    public static int getSignalLevelOf(String strengthStr) {
        int strengthInt = ParseUtils.parseInt(strengthStr);
        return getSignalLevel(strengthInt);
    }

    /**
     * Spaces are removed and pairs are parsed as hex. A trailing odd character is dropped. An
     * invalid pair leaves that byte as 0, and decoding continues.
     */
    public static String hexToUtf8(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        data = data.replace(" ", "");
        byte[] bytes = new byte[data.length()/2];
        for (int i=0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (Integer.parseInt(data.substring(i * 2, (i + 1) * 2), 16)
                        & 0xff);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String result = data;
        try {
            result = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Comparisons are case-insensitive and also accept the short codes, such as "kq2" or "ka5".
     */
    public static boolean isSupportedDevice(String deviceType) {
        return isQ2Pro(deviceType) || isA2V2(deviceType) || isQ1(deviceType) || isQ1Pro(deviceType);
    }
    public static boolean isA2(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("A2".equalsIgnoreCase(kvmModel) || "ka2".equalsIgnoreCase(kvmModel));
    }

    public static boolean isA2Pro(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("A2pro".equalsIgnoreCase(kvmModel) || "ka3".equalsIgnoreCase(kvmModel));
    }

    public static boolean isAnyA2(String kvmModel) {
        return isA2(kvmModel) || isA2Pro(kvmModel) || isA2300(kvmModel) || isA2V2(kvmModel);
    }

    public static boolean isA2V2(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("A2-V2".equalsIgnoreCase(kvmModel) || "ka5".equalsIgnoreCase(kvmModel));
    }

    public static boolean isA2300(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("A2-300".equalsIgnoreCase(kvmModel) || "ka4".equalsIgnoreCase(kvmModel));
    }

    public static boolean isQ1(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("Q1".equalsIgnoreCase(kvmModel) || "kq1".equalsIgnoreCase(kvmModel));
    }

    public static boolean isQ1Pro(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("Q1Pro".equalsIgnoreCase(kvmModel));
    }

    public static boolean isQ2ProAlias(String kvmModel) {
        return isQ2Pro(kvmModel);
    }

    public static boolean isQ2Pro(String kvmModel) {
        return !TextUtils.isEmpty(kvmModel) && ("Q2pro".equalsIgnoreCase(kvmModel) || "kq2".equalsIgnoreCase(kvmModel) || "Q2pro-RV1126".equalsIgnoreCase(kvmModel));
    }

}
