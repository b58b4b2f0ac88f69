/*
 * Builds the byte commands that read, set up and delete timers on a BLE device, and strips the
 * prefix from replies. Every command starts with the two-byte BASE_DATA prefix, then an action
 * byte and a category byte. A set-up command adds a two-byte length, then a body of time, loops,
 * id and data-point bytes, then a CRC32 of that body. The data-point bytes come from
 * DpParserUtil.dpParser. The enum singleton holds no mutable state, so the methods can be called
 * in any order.
 */
package com.tuya.smart.timer.usecase.util;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.smart.android.common.utils.ByteUtils;
import com.tuya.smart.android.common.utils.CRC32Utils;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.timing.api.bean.BleTimerUTCBean;

import java.util.Arrays;

/**
 * Blet protocol information compose/decompose
 * <p>
 * New ble device protocol for timer.
 */
public enum BleProtocolUtil {

    INSTANCE;
    private static final String TAG = "BleProtocolUtil";

    /**
     * Two-byte prefix at the start of every command built here; parserReceiveData drops the same
     * number of leading bytes from replies.
     */
    public static final byte[] BASE_DATA = {0, 0};

    public static final byte ACTION_SET_UP = 0x01;
    public static final byte ACTION_DELETE = 0x02;
    public static final byte ACTION_READ = 0x03;

    public static final byte CATEGORY_NORMAL = 0x01;
    public static final byte CATEGORY_COUNTDOWN = 0x01;
    public static final byte CATEGORY_RANDOM = 0x01;
    public static final byte CATEGORY_LOOP = 0x01;

    public static final byte REQUEST_RESULT_SUCCEED = 0x00;
    public static final int REQUEST_TIME_OUT = 205112;

    /**
     * The read command is only four bytes: the prefix, ACTION_READ and CATEGORY_NORMAL, with no
     * length, payload or CRC.
     */
    public byte[] getReadCommandBytes() {
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_READ, CATEGORY_NORMAL});
    }

    /**
     * compose add/update new timer command.
     */
    public byte[] getSetCommandBytes(BleTimerUTCBean.TimersUTCBean timersUTCBean, DeviceBean device) {
        // Any missing bean, device, loops, id or dps makes the whole command null. A missing date
        // or time, or dps JSON that the parser rejects, does the same, so callers must handle
        // null.
        if (timersUTCBean == null || device == null ||
                timersUTCBean.getLoops() == null ||
                timersUTCBean.getId() == null ||
                timersUTCBean.getDps() == null) {
            return null;
        }
        //All timers on the device are  normal timers,this could by cmd[0]:0x01 cmd[1]:0x01
        //command head action and propertyCategory
        byte[] header = {ACTION_SET_UP, CATEGORY_NORMAL};
        //time:time + loops [01130101]
        byte[] time = parserTimeString(timersUTCBean);
        if (time == null) {
            return null;
        }
        byte[] loops = parserLoops(timersUTCBean.getLoops());
        byte[] id = parserAlarmId(timersUTCBean.getId());
        byte[] dps = parserDps(timersUTCBean.getDps(), device);

        if (dps == null) {
            return null;
        }
        // The CRC32 covers only the body (time, loops, id, dps) in that order, not the prefix,
        // header or length; getCrc32Bytes computes the same value from the same four parts.
        byte[] crc = ByteUtils.intToBytes2(CRC32Utils.crc32(ByteUtils.contact(time, loops, id, dps)));
        //(4 --> id loops crc lenght)
        int lengthInInt = time.length + 4 + loops.length + id.length + dps.length + crc.length;
        //format length (lengthInInt to byte)
        byte[] length = Arrays.copyOfRange(ByteUtils.intToBytes2(lengthInInt), 2, 4);

        //compose the package
        return ByteUtils.contact(BASE_DATA, header, length, time, loops, id, dps, crc);
    }

    /**
     * The delete frame carries the prefix, ACTION_DELETE, CATEGORY_NORMAL and the id bytes from
     * parserAlarmId, with no length or CRC; a non-numeric id throws NumberFormatException.
     */
    public byte[] getDeleteCommandBytes(String id) {
        byte[] data = parserAlarmId(id);
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_DELETE, CATEGORY_NORMAL}, data);
    }

    /**
     * Builds the same frame as the String overload, but the caller supplies the id bytes already
     * encoded.
     */
    public byte[] getDeleteCommandBytes(byte[] data) {
        return ByteUtils.contact(BASE_DATA, new byte[]{ACTION_DELETE, CATEGORY_NORMAL}, data);
    }

    public byte[] getCrc32Bytes(byte[] time, byte[] loops, byte[] id, byte[] dps) {
        return ByteUtils.intToBytes2(CRC32Utils.crc32(ByteUtils.contact(time, loops, id, dps)));
    }

    /**
     * Removes the first two bytes of a reply; input shorter than two bytes throws.
     */
    public byte[] parserReceiveData(byte[] source) {
        return Arrays.copyOfRange(source, 2, source.length);
    }


    /**
     * Writes each data point as an id byte, a type byte, a length byte and then the value bytes,
     * joined in the order dpParser returns them. For example, a bool point with id 20 set to true
     * gives 20, 1, the package length, then 1. The byte casts keep only the low 8 bits of the id.
     */
    public byte[] parserDps(String json, DeviceBean device) {
        DpParserUtil.Combine combine = DpParserUtil.INSTANCE.dpParser(json, device);
        if (combine == null) {
            return null;
        }
        byte[][] data = new byte[combine.dpIdList.size()][];
        for (int index = 0; index < combine.dpIdList.size(); index++) {
            int id = (int) combine.dpIdList.get(index);
            int type = (int) combine.dpTypeList.get(index);
            RequestPackage value = combine.valueList.get(index);

            byte[] dp = new byte[3];
            dp[0] = (byte) id;
            dp[1] = (byte) type;
            dp[2] = (byte) value.getLen();

            byte[] packageBytes = value.getData();
            byte[] save = ByteUtils.contact(dp, packageBytes);
            data[index] = save;
        }
        return ByteUtils.contact(data);
    }

    /**
     * Parses the decimal id text and converts it with ByteUtils.intToBytes2; non-numeric or null
     * text throws NumberFormatException.
     */
    public byte[] parserAlarmId(String id) {
        return ByteUtils.intToBytes2(Integer.parseInt(id));
    }

    /**
     * Casts the parsed number to one byte, keeping only its low 8 bits, so 300 would become 44.
     */
    public byte[] parserLoops(String loops) {
        return new byte[]{(byte) Integer.parseInt(loops)};
    }

    /**
     * Expects hour and minute separated by a colon, each cast to a byte; text without a colon
     * throws ArrayIndexOutOfBoundsException.
     */
    public byte[] parserTime(String time) {
        String[] timeStrArray = time.split(":");
        return new byte[]{(byte) Integer.parseInt(timeStrArray[0]), (byte) Integer.parseInt(timeStrArray[1])};
    }

    /**
     * Takes the year from date characters 2–3, the month from 4–5 and the day from 6–7, and takes
     * hour and minute from time characters 0–1 and 3–4. So the date needs at least eight
     * characters and the time at least five. A null or empty date or time returns null.
     */
    public byte[] parserTimeString(BleTimerUTCBean.TimersUTCBean timersUTCBean) {
        String date = timersUTCBean.getDate();
        String time = timersUTCBean.getTime();

        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            int year = Integer.parseInt(date.substring(2, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            int hour = Integer.parseInt(time.substring(0, 2));
            int min = Integer.parseInt(time.substring(3, 5));

            // Only a loops value of exactly "0" keeps the date; any other loops text zeroes the
            // date bytes. getLoops must be non-null here, which getSetCommandBytes checks first.
            if (timersUTCBean.getLoops().equals("0")) {
                return new byte[]{(byte) (year % 100), (byte) month, (byte) day, (byte) hour, (byte) min};
            } else {
                //重复时year，month,day字段置为0
                return new byte[]{0, 0, 0, (byte) hour, (byte) min};
            }
        } else {
            return null;
        }
    }

}
