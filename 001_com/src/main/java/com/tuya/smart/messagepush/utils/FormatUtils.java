/*
 * Builds the byte frames sent for a notification and decides which apps may push at all. Most
 * frames are a type byte from the AppPackage, a two-byte big-endian length and a payload built by
 * setByteData. parseNotice picks the payload encoding by package: phone state, music state plus
 * text, volume as two ints, or plain UTF-16LE text. isRepeatData and isAppPackageMessage are
 * separate checks the caller runs before encoding.
 */
package com.tuya.smart.messagepush.utils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.messagepush.impl.AppPackage;
import com.tuya.smart.messagepush.impl.PhoneType;

import java.util.Formatter;

/**
 * Push数据格式化
 */
public class FormatUtils {

    private static final int DP_VALUE_LENGTH = 32;

    private static final char SWITCH_OPEN = '1';

    /**
     * Time of the last isRepeatData call, shared by all callers. Zero means no call yet, so the
     * first call never counts as a repeat.
     */
    private static long lastTime = 0;
    private static final int TIME_MESSAGE_INTERVAL_REPEAT = 1 * 1000;

    /**
     * Reports whether this call comes less than one second after the previous one, then records
     * the current time. Each call therefore restarts the window, even one reported as a repeat.
     * Example: calls at 1000 and 1500 ms give 500 < 1000, so the second returns true.
     */
    public static boolean isRepeatData() {
        long nowTime = System.currentTimeMillis();
        boolean isRepeat = nowTime - lastTime < TIME_MESSAGE_INTERVAL_REPEAT;
        L.d("MessagePush", "FormatUtils.isRepeatData: " + (nowTime - lastTime));
        lastTime = System.currentTimeMillis();
        return isRepeat;
    }

    /**
     * data must be a 32-character switch string. Index 0 is a master switch, and the character at
     * the package's type index must also be '1'. Example: "1010…" with type 2 gives true. Null, a
     * wrong length or a master '0' gives false. A type outside 0..31 makes charAt throw.
     */
    public static boolean isAppPackageMessage(AppPackage pack, String data) {
        boolean ret = false;

        do {
            if (data == null || data.length() != DP_VALUE_LENGTH) {
                break;
            }

            if (data.charAt(0) != SWITCH_OPEN) {
                break;
            }

            if (data.charAt(pack.getType()) == SWITCH_OPEN) {
                ret = true;
                break;
            }
        } while (false);

        return ret;
    }

    public static byte[] parseNotice(String content, AppPackage appPackage, String call_phone) {
        if (appPackage == AppPackage.PHONE) {
            return parsePhone(content, appPackage, call_phone);
        }

        if (appPackage == AppPackage.Music) {
            return parseMusic(content, appPackage);
        }

        if (appPackage == AppPackage.Volume) {
            return parseVolume(content, appPackage);
        }

        return parseNotice(content, appPackage);
    }

    /**
     * content "1" (ringing), "2" (off-hook) or "0" (idle) selects the state, and any other value
     * gives an empty array. Unlike setByteData, the length high byte stays 0, and the payload is
     * the state byte followed, for ringing with a number, by the number in UTF-16LE. Example:
     * ringing with "10" gives 4 number bytes, length 5, and an 8-byte frame.
     */
    private static byte[] parsePhone(String content, AppPackage appPackage, String phone) {
        byte[] byteRet = null;
        byte value = 0;
        byte type = appPackage.getValue();
        byte[] legth = new byte[2];
        if ("1".equals(content)) {
            //这样 value:1
            value = PhoneType.CALL_STATE_RINGING.getValue();
            if (phone != null && phone.length() > 0) {
                byte[] phoneByte = UnicodeUtils.getBytes(phone);
                int len = phoneByte.length + 1;
                legth[1] = (byte) (len & 0xFF);
                byteRet = new byte[3 + legth[1]];
                byteRet[0] = type;
                byteRet[1] = legth[0];
                byteRet[2] = legth[1];
                byteRet[3] = value;
                System.arraycopy(phoneByte, 0, byteRet, 4, phoneByte.length);
            } else {
                legth[1] = (byte) 1;
                byteRet = new byte[4];
                byteRet[0] = type;
                byteRet[1] = legth[0];
                byteRet[2] = legth[1];
                byteRet[3] = value;
            }
        } else if ("2".equals(content)) {
            //这样 value:1
            value = PhoneType.CALL_STATE_OFFHOOK.getValue();
            legth[1] = (byte) 1;
            byteRet = new byte[4];
            byteRet[0] = type;
            byteRet[1] = legth[0];
            byteRet[2] = legth[1];
            byteRet[3] = value;
        } else if ("0".equals(content)) {
            //这样 value:0
            value = PhoneType.CALL_STATE_IDLE.getValue();
            legth[1] = (byte) 1;
            byteRet = new byte[4];
            byteRet[0] = type;
            byteRet[1] = legth[0];
            byteRet[2] = legth[1];
            byteRet[3] = value;
        }
        if (byteRet == null) {
            byteRet = new byte[]{};
        }
        return byteRet;
    }

    private static byte[] parseNotice(String content, AppPackage appPackage) {
        return setByteData(UnicodeUtils.getBytes(content), appPackage.getValue());
    }

    /**
     * content must be "a:b" with two decimal ints. Fewer than two parts returns an empty array,
     * and a non-number throws NumberFormatException. Each int becomes four big-endian bytes,
     * giving an 8-byte payload. Example: "3:15" gives 00 00 00 03 00 00 00 0F.
     */
    private static byte[] parseVolume(String content, AppPackage appPackage) {
        byte type = appPackage.getValue();
        byte[] byteRet = new byte[]{};
        String[] split = content.split(":");
        if (split.length < 2) {
            return byteRet;
        }
        byteRet = intToByteArray(Integer.parseInt(split[0]));
        byte[] byteRet1 = intToByteArray(Integer.parseInt(split[1]));
        byte[] result = new byte[byteRet.length + byteRet1.length];
        System.arraycopy(byteRet, 0, result, 0, byteRet.length);
        System.arraycopy(byteRet1, 0, result, byteRet.length, byteRet1.length);
        return setByteData(result, type);
    }

    /**
     * The first character must be a digit, and its lowest bit becomes the state byte; the rest of
     * the string is UTF-16LE text. Example: "1Song" gives 01 followed by 8 text bytes, and "2…"
     * gives state 0. An empty content throws on substring.
     */
    private static byte[] parseMusic(String content, AppPackage appPackage) {
        byte type = appPackage.getValue();
        int statePos = 1;
        byte musicState = (byte) Integer.parseInt(toBinary(Integer.parseInt(content.substring(0, statePos)), 1));
        byte[] stateByte = new byte[]{musicState};
        byte[] contentByte = UnicodeUtils.getBytes(content.substring(statePos));
        byte[] result = new byte[contentByte.length + 1];
        System.arraycopy(stateByte, 0, result, 0, 1);
        System.arraycopy(contentByte, 0, result, 1, contentByte.length);
        return setByteData(result, type);
    }

    /**
     * Frame layout: type, length high byte, length low byte, then the data. Example: 10 data bytes
     * give type, 00, 0A and a 13-byte array. Lengths over 65535 keep only their low 16 bits.
     */
    private static byte[] setByteData(byte[] data, byte type) {
        byte[] length = new byte[]{(byte) (data.length >> 8 & 0xFF), (byte) (data.length & 0xFF)};
        byte[] byteRet = new byte[data.length + 3];
        byteRet[0] = type;
        System.arraycopy(length, 0, byteRet, 1, 2);
        System.arraycopy(data, 0, byteRet, 3, data.length);
        return byteRet;
    }

    /**
     * Prints each byte as two uppercase hex digits, with spit between bytes when spit is neither
     * null nor empty. Null or empty input gives "". Example: {0x01, 0xAB} with ":" gives "01:AB".
     */
    public static String bytesToHexString(byte[] bytes, String spit) {
        if (null == bytes || bytes.length == 0) return "";

        StringBuilder hexStr = new StringBuilder();
        Formatter formatter = new Formatter(hexStr);

        formatter.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            if (spit != null && !spit.equals("")) {
                hexStr.append(spit);
            }
            formatter.format("%02X", bytes[i]);
        }

        formatter.flush();
        formatter.close();

        return hexStr.toString();
    }

    /**
     * Returns the low len bits of num as a binary string padded with leading zeros. The extra 1
     * bit fixes the length, and substring(1) drops it. Example: num 5, len 4 gives 10000|0101 =
     * "10101", then "0101".
     */
    private static String toBinary(int num, int len) {
        return Integer.toBinaryString(1 << len | (num & ((1 << len) - 1))).substring(1);
    }

    /**
     * Big-endian, most significant byte first. Example: 258 gives 00 00 01 02.
     */
    public static byte[] intToByteArray(int sourceInt) {
        return new byte[]{(byte) (sourceInt >> 24 & 0xff), (byte) (sourceInt >> 16 & 0xff),
                (byte) (sourceInt >> 8 & 0xff), (byte) (sourceInt & 0xff)};
    }

}
