/*
 * Builds and parses byte frames laid out by LAYOUT_FRAME: header, one-byte flag, one-byte status,
 * two-byte data length, data, and a two-byte checksum, with multi-byte numbers written low byte
 * first. Builders that carry fields pack them into a zero-filled payload at offsets that
 * sumLengths computes over a LAYOUT_ array, cutting each value to its field width. buildFrame then
 * wraps that payload and appends the checksum. parseFrame reverses the framing into a Packet, and
 * parseEthIp, parseMiteBexAndPwd and parseIpBytes decode particular payloads.
 */
package app.packet;

import android.text.TextUtils;

import app.util.AppLog;
import app.util.HexCodec;

import java.nio.ByteBuffer;

/**
 *  数据帧的构建与解析
 *
 * 多字节整数采用小端序（低地址存储低字节）。
 *
 * */
public class PacketBuilder {
    /**
     * 1 gives "dhcp", and every other value, including 0, gives "static"; parseEthIp passes it the
     * raw mode byte.
     */
    public static String modeToString(int modeValue) {
        if (modeValue == BleConstants.MODE_ON) {
            return BleConstants.DHCP_MODE;
        } else {
            return BleConstants.STATIC_MODE;
        }
    }

    /*
    * 0 静态ip
    * 1 动态ip
    * */
    public static int modeToInt(String modeValue) {
        // The comparison ignores case, so "DHCP" gives 1; null or any other text gives 0.
        if (BleConstants.DHCP_MODE.equalsIgnoreCase(modeValue)) {
            return BleConstants.MODE_ON;
        } else {
            return BleConstants.MODE_OFF;
        }
    }


    /**
     * Three bytes carry two values: x uses byte 0 and the low nibble of byte 1, and y uses the
     * high nibble of byte 1 and byte 2. A value whose bytes are missing stays 0, so a two-byte
     * payload yields only x.
     */
    public int[] parseIpBytes(byte[] payload) {
        // 从前三个字节中解析 x、y 两个 11 位有符号值
        if (payload == null) {
            return new int[]{0,0};
        }
        int x = 0;
        int y = 0;       
        if (payload.length >= 2) {
             x = decodeAngleX(payload[0],payload[1]);
        }

        if (payload.length >= 3) {
            y = decodeAngleY(payload[1],payload[2]);
        }

        return new int[]{x,y};
    }

    /*
    * 求数组前 maxCount 项之和，用于计算字段偏移和总长度
    * */
    public final int sumLengths(int[] info, int maxCount) {
        if (info == null) {
            return 0;
        }
        int count = Math.min(maxCount, info.length);
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += info[i];
        }
        return total;
    }

    /*
    * 将 value 按小端序写入长度为 byteCount 的字节数组
    * */
    public final byte[] intToBytes(int value, int byteCount) {
        // A zero or negative count yields an empty array.
        if (byteCount <= 0) {
            byteCount = 0;
        }

        byte[] rawContent = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            // Low byte first, so intToBytes(0x1234, 2) gives {0x34, 0x12}; higher bits are
            // dropped, so 300 in one byte becomes 44.
            rawContent[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        return rawContent;
    }

    public final ByteBuffer buildFrame(FrameMessage message, byte[] payload) {
        if (payload == null) {
            payload = new byte[0];
        }
        // 数据段长度随负载变化
        LAYOUT_FRAME[4] = payload.length;
        // An empty payload gives 2+1+1+2+0+2 = 8 bytes; the 256-byte login payload gives 264.
        int totalLength = sumLengths(LAYOUT_FRAME, LAYOUT_FRAME.length);
        ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        // The header must decode to LAYOUT_FRAME[0] bytes, or the later fields and checksum would
        // not fit the allocated size.
        buffer.put(HexCodec.hexToBytes(message.getHeader()));
        buffer.put(intToBytes(message.getFlag(), LAYOUT_FRAME[1]));
        buffer.put(intToBytes(message.getStatus(), LAYOUT_FRAME[2]));
        buffer.put(intToBytes(payload.length, LAYOUT_FRAME[3]));
        buffer.put(payload);
        // The position now counts every byte before the checksum.
        int position = buffer.position();
// 计算 crc
        byte[] source = buffer.array();
        // The checksum covers the header through the payload, not its own two bytes.
        int crcValue = crc16(source, position);
        // This fills the buffer exactly, so array() returns the complete frame.
        buffer.put(intToBytes(crcValue, LAYOUT_FRAME[5]));
        return buffer;
    }

    // CRC-16/MODBUS 校验
    public final int crc16(byte[] data, int length) {
        // Starting from 0xFFFF and only shifting right or XORing with 0xA001 keeps the result
        // within 0 to 0xFFFF, so two bytes hold it.
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }


    public final FrameMessage newFrame(int flag) {
        // Status is 0; buildFrame never reads the data text, so it is not sent.
        return new FrameMessage(BleConstants.HEADER_CODE, flag, 0, "");
    }

    /**
     * Widths in bytes. 136 in total: 6 leading bytes left zero, a 64-byte serial, a password flag
     * byte, a length byte and a 64-byte password.
     */
    public final int[] LAYOUT_CMD12 = {6, 64, 1, 1, 64};
    /**
     * Four 64-byte text fields, 256 bytes in all.
     */
    public final int[] LAYOUT_CMD31 = {64, 64, 64, 64};
    public final int[] LAYOUT_CMD8 = {50, 50};

    /**
     * One mode byte followed by four 20-byte text fields, 81 bytes.
     */
    public final int[] LAYOUT_CMD3 = {1, 20, 20, 20, 20};

    // 报头 操作标识 状态 数据长度 数据 校验和
    public final int[] LAYOUT_FRAME = {2, 1, 1, 2, 0, 2};
    /**
     * Two 60-byte fields, 120 bytes, read by parseMiteBexAndPwd.
     */
    public final int[] LAYOUT_MITEBEX = {60, 60};

    /**
     * Same widths as LAYOUT_CMD3, so parseEthIp reads fields at the offsets where buildCmd3 writes
     * them.
     */
    public final int[] LAYOUT_ETHIP = {1, 20, 20, 20, 20};
    /**
     * 204 bytes: a 100-byte serial, two flag bytes, a 100-byte pin, and two more flag bytes.
     */
    public final int[] LAYOUT_CMD34 = {100, 1, 1, 100, 1, 1};

    /**
     * Username, password, code and host name go to offsets 0, 64, 128 and 192. Widths count
     * encoded bytes in the platform charset, so longer text is cut and shorter text is
     * zero-padded. Every argument must be non-null.
     */
    public byte[] buildLoginPacket(String username, String password, String miteBex, String hostName) {
        FrameMessage frameMessage = newFrame(BleConstants.CMD_31);
        byte[] payload = new byte[sumLengths(LAYOUT_CMD31, LAYOUT_CMD31.length)];
        byte[] bytesUsername = username.getBytes();
        System.arraycopy(bytesUsername, 0, payload, sumLengths(LAYOUT_CMD31, 0), Math.min(bytesUsername.length, LAYOUT_CMD31[0]));
        byte[] bytesPassword = password.getBytes();
        System.arraycopy(bytesPassword, 0, payload, sumLengths(LAYOUT_CMD31, 1), Math.min(bytesPassword.length, LAYOUT_CMD31[1]));
        byte[] bytesMiteBex = miteBex.getBytes();
        System.arraycopy(bytesMiteBex, 0, payload, sumLengths(LAYOUT_CMD31, 2), Math.min(bytesMiteBex.length, LAYOUT_CMD31[2]));
        byte[] bytesHost = hostName.getBytes();
        System.arraycopy(bytesHost, 0, payload, sumLengths(LAYOUT_CMD31, 3), Math.min(bytesHost.length, LAYOUT_CMD31[3]));
        ByteBuffer buffer = buildFrame(frameMessage, payload);
        return buffer.array();

    }

    /**
     * No payload, so the frame is the bare 8 bytes with a data length of 0.
     */
    public byte[] buildCmd32() {
        FrameMessage message = newFrame(BleConstants.CMD_32);

        ByteBuffer buffer = buildFrame(message, null);
        return buffer.array();
    }

    public byte[] buildCmd30() {
        FrameMessage frameMessage = newFrame(BleConstants.CMD_30);
        ByteBuffer buffer = buildFrame(frameMessage, null);
        return buffer.array();

    }

    public byte[] buildCmd27() {
        FrameMessage message = newFrame(BleConstants.CMD_27);

        ByteBuffer buffer = buildFrame(message, null);
        return buffer.array();
    }

    public byte[] buildCmd33() {
        FrameMessage message = newFrame(BleConstants.CMD_33);
        ByteBuffer buffer = buildFrame(message, null);
        return buffer.array();
    }


    public byte[] buildCmd36() {
        FrameMessage message = newFrame(BleConstants.CMD_36);

        byte[] src = HexCodec.hexToBytes("");
        ByteBuffer buffer = buildFrame(message, src);
        return buffer.array();
    }

    /**
     * The serial goes to offset 0 and the pin to offset 102; the one-byte fields at 100, 101, 202
     * and 203 are always 0.
     */
    public byte[] buildCmd34(String sn, String pin) {
        FrameMessage frameMessage = newFrame(BleConstants.CMD_34);

        byte[] payload = new byte[sumLengths(LAYOUT_CMD34, LAYOUT_CMD34.length)];

        byte[] bytesSn = sn.getBytes();
        System.arraycopy(bytesSn, 0, payload, sumLengths(LAYOUT_CMD34, 0), Math.min(bytesSn.length, LAYOUT_CMD34[0]));

        byte[] bytesBigIcon = intToBytes(0, 1);
        System.arraycopy(bytesBigIcon, 0, payload, sumLengths(LAYOUT_CMD34, 1), Math.min(bytesBigIcon.length, LAYOUT_CMD34[1]));

        byte[] bytesSamllIcon = intToBytes(0, 1);
        System.arraycopy(bytesSamllIcon, 0, payload, sumLengths(LAYOUT_CMD34, 2), Math.min(bytesBigIcon.length, LAYOUT_CMD34[2]));

        byte[] bytesPin = pin.getBytes();
        System.arraycopy(bytesPin, 0, payload, sumLengths(LAYOUT_CMD34, 3), Math.min(bytesPin.length, LAYOUT_CMD34[3]));

        byte[] maxConn = intToBytes(0, 1);
        System.arraycopy(maxConn, 0, payload, sumLengths(LAYOUT_CMD34, 4), Math.min(maxConn.length, LAYOUT_CMD34[4]));

        byte[] runDesk = intToBytes(0, 1);
        System.arraycopy(runDesk, 0, payload, sumLengths(LAYOUT_CMD34, 5), Math.min(runDesk.length, LAYOUT_CMD34[5]));

        ByteBuffer buffer = buildFrame(frameMessage, payload);
        return buffer.array();
    }

    /**
     * The mode byte comes from modeToInt ("dhcp" gives 1, anything else gives 0); ip, netmask,
     * gateway and dns go to offsets 1, 21, 41 and 61.
     */
    public byte[] buildCmd3(String mode, String ip, String netmask, String gateway, String dns) {
        FrameMessage message = newFrame(BleConstants.CMD_3);

        byte[] payload = new byte[sumLengths(LAYOUT_CMD3, LAYOUT_CMD3.length)];
        byte[] bytesMode = intToBytes(modeToInt(mode), 1);
        System.arraycopy(bytesMode, 0, payload, sumLengths(LAYOUT_CMD3, 0), Math.min(bytesMode.length, LAYOUT_CMD3[0]));
        
        
        byte[] bytesIp = ip.getBytes();
        System.arraycopy(bytesIp, 0, payload, sumLengths(LAYOUT_CMD3, 1), Math.min(bytesIp.length, LAYOUT_CMD3[1]));


        byte[] bytesNetmask = netmask.getBytes();
        System.arraycopy(bytesNetmask, 0, payload, sumLengths(LAYOUT_CMD3, 2), Math.min(bytesNetmask.length, LAYOUT_CMD3[2]));

        byte[] bytesGateway = gateway.getBytes();
        System.arraycopy(bytesGateway, 0, payload, sumLengths(LAYOUT_CMD3, 3), Math.min(bytesGateway.length, LAYOUT_CMD3[3]));

        byte[] bytesDns = dns.getBytes();
        System.arraycopy(bytesDns, 0, payload, sumLengths(LAYOUT_CMD3, 4), Math.min(bytesDns.length, LAYOUT_CMD3[4]));

        ByteBuffer buffer = buildFrame(message, payload);
        return buffer.array();
    }

    /**
     * Username at offset 0 and password at offset 50, each cut at 50 bytes.
     */
    public byte[] buildCmd8(String username, String password) {
        FrameMessage message = newFrame(BleConstants.CMD_8);

        byte[] payload = new byte[sumLengths(LAYOUT_CMD8, LAYOUT_CMD8.length)];
        byte[] bytesUsename = username.getBytes();
        byte[] bytesPassword = password.getBytes();

        System.arraycopy(bytesUsename, 0, payload, sumLengths(LAYOUT_CMD8, 0), Math.min(bytesUsename.length, LAYOUT_CMD8[0]));
        System.arraycopy(bytesPassword, 0, payload, sumLengths(LAYOUT_CMD8, 1), Math.min(bytesPassword.length, LAYOUT_CMD8[1]));

        ByteBuffer buffer = buildFrame(message, payload);

        return buffer.array();
    }

    public byte[] buildCmd12(String sn, String pwd) {
        // A null password is treated as empty, which also makes the flag byte 0.
        if (pwd == null) {
            pwd = "";
        }
        FrameMessage message = newFrame(BleConstants.CMD_12);
        byte[] payload = new byte[sumLengths(LAYOUT_CMD12, LAYOUT_CMD12.length)];

        byte[] bytesSn = sn.getBytes();

        // The serial starts at offset 6, leaving the first six bytes zero.
        System.arraycopy(bytesSn, 0, payload, sumLengths(LAYOUT_CMD12, 1), Math.min(bytesSn.length, LAYOUT_CMD12[1]));

        int pwdFlag = 0;
        if (!TextUtils.isEmpty(pwd)) {
            pwdFlag = 1;
        }
        byte[] bytesPwdFlag = intToBytes(pwdFlag, 1);
        System.arraycopy(bytesPwdFlag, 0, payload, sumLengths(LAYOUT_CMD12, 2), Math.min(bytesPwdFlag.length, LAYOUT_CMD12[2]));


        // The length byte is always 11, whatever the password's real length.
        int pwdLength = BleConstants.LENGTH_11;
        byte[] bytesPwdLength = intToBytes(pwdLength, 1);
        System.arraycopy(bytesPwdLength, 0, payload, sumLengths(LAYOUT_CMD12, 3), Math.min(bytesPwdLength.length, LAYOUT_CMD12[3]));


        byte[] bytesPwd = pwd.getBytes();
        // The password starts at offset 72 and is cut at 64 bytes.
        System.arraycopy(bytesPwd, 0, payload, sumLengths(LAYOUT_CMD12, 4), Math.min(bytesPwd.length, LAYOUT_CMD12[4]));
        ByteBuffer buffer = buildFrame(message, payload);
        return buffer.array();
    }

    public byte[] buildCmd35(boolean isSwitch) {
        FrameMessage message = newFrame(BleConstants.CMD_35);

        // A one-byte payload of 1 or 0, giving a 9-byte frame.
        byte[] src = intToBytes(isSwitch ? 1 : 0, 1);
        ByteBuffer buffer = buildFrame(message, src);
        return buffer.array();
    }

    public byte[] buildCmd26() {
        FrameMessage message = newFrame(BleConstants.CMD_26);
        byte[] src = HexCodec.hexToBytes("");
        ByteBuffer buffer = buildFrame(message, src);
        return buffer.array();
    }

    public byte[] buildCmd28() {
        FrameMessage message = newFrame(BleConstants.CMD_28);
        ByteBuffer buffer = buildFrame(message, null);
        return buffer.array();
    }





    // 解析 x 值，共 11 位
    public final int decodeAngleX(byte val1, byte val2) {
        // The low 8 bits come from val1 and bits 8 to 10 from val2; for example, 0x34 and 0x02
        // give 0x234 = 564.
        int angleX = (val1 & 0xFF) | (val2 & 0x07) << 8;

        // val2 的第 3 位为符号位
        if (((val2 & 0x0F) >> 3) == 0x01) {
            angleX = -((~angleX + 1) & 0x07FF);
        }
        return angleX;
    }

    // 解析 y 值，共 11 位
    public final int decodeAngleY(byte val1, byte val2) {
        // Bits 0 to 3 come from val1's high nibble and bits 4 to 10 from val2's low seven bits;
        // for example, 0x50 and 0x01 give 5 + 16 = 21.
        int angleY = ((val1 & 0xF0) >> 4) | ((val2 & 0x7F) << 4);

        // val2 的最高位为符号位
        if (((val2 & 0xFF) >> 7) == 1) {
            angleY = -((~angleY + 1) & 0x07FF);
        }
        return angleY;
    }

        /**
         * 按小端序将字节数组转为整数
         */
        public int bytesToInt(byte[] bytes) {
        // Byte i is shifted left by 8·i bits, so {0x10, 0x01} gives 0x0110 = 272; null or an empty
        // array gives 0.
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int t = (bytes[i] & 0xff) << (i * 8);
            value += t;
        }
        return value;
    }

/**
 * 解析数据帧
 *
 * @param base64Data 数据帧字节
 * @return 解析后的报文
 */
    public Packet parseFrame(byte[] base64Data) {
        // The data length is two little-endian bytes, so it can be up to 65535. If the array is
        // shorter than the header plus that length, ByteBuffer.get throws
        // BufferUnderflowException. The trailing checksum is not read.
        ByteBuffer buffer = ByteBuffer.wrap(base64Data);
        byte[] rawHeader = new byte[LAYOUT_FRAME[0]];
        byte[] rawFlag = new byte[LAYOUT_FRAME[1]];
        byte[] rawStatus = new byte[LAYOUT_FRAME[2]];
        byte[] rawLen = new byte[LAYOUT_FRAME[3]];

// 解析报文头 2
        buffer.get(rawHeader, 0, rawHeader.length);
// 解析命令字 1
        buffer.get(rawFlag, 0, LAYOUT_FRAME[1]);
// 解析操作状态 1
        buffer.get(rawStatus, 0, LAYOUT_FRAME[2]);
// 解析data长度 2
        buffer.get(rawLen, 0, LAYOUT_FRAME[3]);
// 解析data
        int dataLen = bytesToInt(rawLen);
        byte[] rawData = new byte[dataLen];
        buffer.get(rawData, 0, rawData.length);

        // The flag and status are widened from signed bytes, so values from 0x80 upward become
        // negative. The frame's flag becomes the Packet's command, and its status becomes the
        // Packet's flag.
        return new Packet(rawFlag[0], rawData, rawStatus[0]);


    }


    /**
     * Needs at least 81 bytes; a null or shorter array throws inside the try and yields empty
     * strings. On success it returns mode, ip, netmask, gateway and dns, and trim removes the zero
     * padding because NUL falls below the space character.
     */
    public String[] parseEthIp(byte[] base64Data) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(base64Data);
            byte[] rawMode = new byte[LAYOUT_ETHIP[0]];
            byte[] rawIp = new byte[LAYOUT_ETHIP[1]];
            byte[] rawNetMask = new byte[LAYOUT_ETHIP[2]];
            byte[] rawGateWay = new byte[LAYOUT_ETHIP[3]];
            byte[] rawDns = new byte[LAYOUT_ETHIP[4]];
            buffer.get(rawMode, 0, rawMode.length);
            buffer.get(rawIp, 0, LAYOUT_ETHIP[1]);
            buffer.get(rawNetMask, 0, LAYOUT_ETHIP[2]);
            buffer.get(rawGateWay, 0, LAYOUT_ETHIP[3]);
            buffer.get(rawDns, 0, LAYOUT_ETHIP[4]);

            if (LAYOUT_ETHIP[0] > 0) {
// mode ip netmask gateway dns
                String mode = modeToString(rawMode[0]);
                String ip = new String(rawIp).trim();
                String netmask = new String(rawNetMask).trim();
                String gateway = new String(rawGateWay).trim();
                String dns = new String(rawDns).trim();

                String[] dataOfNetWork = {mode, ip, netmask, gateway, dns};
                return dataOfNetWork;
            }
        } catch (Exception e) {
            AppLog.info(AppLog.TAG, "parseEthIp error >>>>>" + e.getLocalizedMessage());
        }

        String[] emptyData = {"", "", "", "", "", ""};
        return emptyData;
    }

    /**
     * Reads two 60-byte fields and trims their zero padding; a null array or one shorter than 120
     * bytes returns two empty strings.
     */
    public String[] parseMiteBexAndPwd(byte[] baseData) {
//miteBex   password
        try {
            ByteBuffer buffer = ByteBuffer.wrap(baseData);
            byte[] rawMiteBex = new byte[LAYOUT_MITEBEX[0]];
            byte[] rawPwd = new byte[LAYOUT_MITEBEX[1]];

            buffer.get(rawMiteBex, 0, rawMiteBex.length);
            buffer.get(rawPwd, 0, LAYOUT_MITEBEX[1]);

            String miteBex = new String(rawMiteBex).trim();
            String pwd = new String(rawPwd).trim();

            return new String[]{miteBex, pwd};

        } catch (Exception e) {
            AppLog.info(AppLog.TAG, "parseMiteBexAndPwd error >>>>>" + e.getLocalizedMessage());
            return new String[]{"", ""};
        }
    }



}
