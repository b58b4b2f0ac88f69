/*
 * Builds and parses the byte commands for device alarm timers through the single INSTANCE. Every
 * command starts with BASE_DATA and then an action byte and a category byte. A set command adds a
 * two-byte length, the time, loops, id and dp bytes, and a CRC32 taken over the time-to-dp bytes.
 * Device data points are encoded through DpParserUtil using the device looked up by devId. The
 * builders return null when the time or dp parsing fails.
 */
package com.tuya.smart.panel.alarm.manager;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.smart.android.common.utils.ByteUtils;
import com.tuya.smart.android.common.utils.CRC32Utils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.alarm.bean.BleTimerUTCBean;
import com.tuya.smart.panel.alarm.utils.DpParserUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Arrays;

public enum BleProtocolManager {
    INSTANCE;

    /**
     * Compared against the parsed errorCode in BleAlarmHandlerManager.handlerDeviceFail to tell
     * timeouts apart.
     */
    public static final int REQUEST_TIME_OUT = 205112;

    public static final byte[] BASE_DATA = {0x00, 0x00};
    public static final byte REQUEST_RESULT_SUCCEED = 0x00;
    public static final byte ACTION_SET_UP = 0x01;
    public static final byte ACTION_DELETE = 0x02;
    public static final byte ACTION_READ = 0x03;

    public static final byte CATEGORY_NORMAL = 0x01;
    public static final byte CATEGORY_LOOP = 0x01;
    public static final byte CATEGORY_RANDOM = 0x01;
    public static final byte CATEGORY_COUNTDOWN = 0x01;

    /*获取读取命令的数据*/
    public byte[] getReadCommandBytes() {
        // A read command is just the header plus the read action and normal category: four bytes.
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_READ, CATEGORY_NORMAL});
    }

    /**
     * 获取设置命令的数据
     */
    public byte[] getSetCommandBytes(BleTimerUTCBean.TimersUTCBean timerBean, String devId) {

        byte[] flag = new byte[]{ACTION_SET_UP, CATEGORY_NORMAL};
        // An empty date or time makes the whole set command null, before loops, id or dps are
        // parsed.
        byte[] time = parserTimeString(timerBean);
        if (time == null) {
            return null;
        }
        byte[] loops = parserLoops(timerBean.getLoops());
        byte[] alarmId = parserAlarmId(timerBean.getId());
        byte[] dps = parserDps(timerBean.getDps(), devId);
        if (dps == null) {
            return null;
        }
        // The checksum covers only time, loops, id and dps; the header, flag and length bytes are
        // outside it.
        byte[] crc32 = ByteUtils.intToBytes2(CRC32Utils.crc32(ByteUtils.contact(time, loops, alarmId, dps)));
        // The 4 counts BASE_DATA and flag, so the length covers every output byte except the two
        // length bytes. For example, with 5 time bytes, 1 loops byte and 3 dp bytes, it is 13 plus
        // the id and CRC lengths.
        int length = 4 + time.length + loops.length + alarmId.length + dps.length + crc32.length;
        byte[] contentLength = ByteUtils.intToBytes2(length);
        // Only the bytes at index 2 and 3 of the converted length are sent.
        byte[] lengthBytes = Arrays.copyOfRange(contentLength, 2, 4);
        return ByteUtils.contact(BASE_DATA, flag, lengthBytes, time, loops, alarmId, dps, crc32);
    }

    /**
     * 获取删除命令的数据
     */
    public byte[] getDeleteCommandBytes(String timerBeanId) {

        // id must be a decimal int string, or Integer.parseInt throws.
        byte[] id = parserAlarmId(timerBeanId);
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_DELETE, CATEGORY_NORMAL}, id);
    }

    public byte[] getDeleteCommandBytes(byte[] id) {
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_DELETE, CATEGORY_NORMAL}, id);
    }

    public byte[] getCrc32Bytes(byte[] flag, byte[] length, byte[] time, byte[] loops) {
        return ByteUtils.intToBytes2(CRC32Utils.crc32(ByteUtils.contact(flag, length, time, loops)));
    }


    public byte[] parserReceiveData(byte[] data) {
        // Drops the first two bytes of a reply; a reply shorter than two bytes makes copyOfRange
        // throw.
        return Arrays.copyOfRange(data, 2, data.length);
    }

    public byte[] parserDps(String dps, String devId) {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        DpParserUtil.Combine combine = DpParserUtil.INSTANCE.dpParser(dps, deviceBean);
        if (combine == null) {
            return null;
        }
        // One slot per dp, filled in list order; dpIdList, dpTypeList and valueList are read by
        // the same index.
        byte[][] array = new byte[combine.dpIdList.size()][];

        for (int i = 0; i < combine.dpIdList.size(); i++) {
            int dpId = combine.dpIdList.get(i);
            int dpType = combine.dpTypeList.get(i);
            RequestPackage dpPackage = combine.valueList.get(i);
            // Each dp is written as its id, type and data length, each cast to a byte, followed by
            // its data. Values above 127 therefore wrap into negative bytes.
            byte[] data = ByteUtils.contact(new byte[]{(byte) dpId, (byte) dpType, ((byte) dpPackage.getLen())}, dpPackage.getData());
            array[i] = data;
        }
        return ByteUtils.contact(array);
    }

    public byte[] parserAlarmId(String id) {
        // Converts the decimal id through ByteUtils.intToBytes2, the same converter used for the
        // length and the CRC.
        return ByteUtils.intToBytes2(Integer.parseInt(id));
    }


    public byte[] parserLoops(String loops) {
        // Only the low eight bits of the number are kept, so "255" becomes byte -1.
        byte data = (byte) Integer.parseInt(loops);
        return new byte[]{data};
    }

    public byte[] parserTime(String time) {
        String[] split = time.split(":");
        // Expects "H:M" with a colon: "07:45" gives {7, 45}.
        byte hour = (byte) Integer.parseInt(split[0]);
        byte minutes = (byte) Integer.parseInt(split[1]);
        return new byte[]{hour, minutes};
    }

    public byte[] parserTimeString(BleTimerUTCBean.TimersUTCBean timerBean) {
        String dateString = timerBean.getDate();
        String timeString = timerBean.getTime();
        if (TextUtils.isEmpty(dateString) || TextUtils.isEmpty(timeString)) {
            return null;
        }
        // The date is read by position, with characters 2-3 as year, 4-5 as month and 6-7 as day,
        // so only the last two year digits are kept. The time is read as characters 0-1 for hour
        // and 3-4 for minutes, so "08:30" gives 8 and 30.
        int year = Integer.parseInt(dateString.substring(2, 4));
        int moth = Integer.parseInt(dateString.substring(4, 6));
        int day = Integer.parseInt(dateString.substring(6, 8));
        int hour = Integer.parseInt(timeString.substring(0, 2));
        int minutes = Integer.parseInt(timeString.substring(3, 5));

        //一次性闹钟带年月日，循环闹钟不指定年月日
        if (timerBean.getLoops().equals("0")) {
            // With loops "0" the bytes are {yy, month, day, hour, minutes}; any other loops value
            // zeroes the three date bytes, giving {0, 0, 0, 8, 30} for "08:30".
            return new byte[]{(byte) (year % 100), (byte) moth, (byte) day, (byte) hour, (byte) minutes};
        } else {
            return new byte[]{0x00, 0x00, 0x00, (byte) hour, (byte) minutes};
        }
    }
}
