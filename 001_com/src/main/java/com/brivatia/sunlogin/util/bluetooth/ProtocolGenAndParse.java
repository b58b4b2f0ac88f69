/*
 * Builds and parses the byte frames exchanged with a BLE device. Each request method lays its
 * string and number fields into a zero-filled body at fixed offsets taken from a per-command width
 * table, then generateBuffer wraps the body as header, flag, status, 2-byte length, body and a
 * CRC-16, with multi-byte numbers little-endian. parseData splits a received frame back into flag,
 * status and body, while parseMiteBexAndPwd and parseEthIp decode fixed-width bodies into trimmed
 * strings. The allDataLength table is instance state: generateBuffer rewrites its body-length
 * entry on every call.
 */
package com.brivatia.sunlogin.util.bluetooth;

import android.text.TextUtils;

import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StringUtils;

import java.nio.ByteBuffer;

/**
 * The int arrays below give field widths in bytes in wire order; a field's offset is the sum of
 * the widths before it, which arraySum computes when given the field's index.
 */
public class ProtocolGenAndParse {
    //设置Wifi数据段长度
    private final int[] setWifiDataLength = new int[]{6, 64, 1, 1, 64};
    //绑定请求段长度
    private final int[] bindRequestDataLength = new int[]{64, 64, 64, 64};
    //设置访问密码段长度
    private final int[] setVisPwdDataLength = new int[]{50, 50};
    //设置ip地址
    private final int[] setEthIpLength = new int[]{1, 20, 20, 20, 20};
    //所有数据段长度，数据段长度动态设置，最后一位为crc校验
    private final int[] allDataLength = new int[]{2, 1, 1, 2, 0, 2};
    //获取到的快码连接密码
    private final int[] resultMitebexPwd = new int[]{60, 60};
    //获取到的IP信息
    //Proto +ip + subnet + gateway + dns
    private final int[] resultEthIp = new int[]{1, 20, 20, 20, 20};

    /**
     * 获取sn码
     */
    public byte[] getSnProtocol() {
        // With no body the frame is 8 bytes: 2 header, 1 flag, 1 status, 2 length and 2 CRC.
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_SN), StringUtils.hexString2Bytes(""));
        // array() returns the whole backing array, which generateBuffer allocates at exactly the
        // frame size.
        return buffer.array();
    }

    public byte[] getSetWifiInfoProtocol(String single, String pwd) {
        // A null password is treated as empty, which also selects ENCRYPT_NONE below; single must
        // not be null since getBytes is called on it.
        if (pwd == null) {
            pwd = "";
        }
        Protocol protocol = generateProtocol(BluetoothConstant.FLAG_SET_WIFI_INFO);
        // 6+64+1+1+64 = 136 body bytes, so the finished frame is 144 bytes.
        int allDataLength = arraySum(setWifiDataLength, setWifiDataLength.length);
        byte[] data = new byte[allDataLength];
        //设置ssid
        byte[] singleName = single.getBytes();
        // The SSID starts at offset 6, leaving the 6-byte first field zero, and is cut at 64
        // bytes; truncation counts bytes from getBytes, not characters.
        System.arraycopy(singleName, 0, data, arraySum(setWifiDataLength, 1), Math.min(singleName.length, setWifiDataLength[1]));
        //加密方式none 0 psk 1
        byte[] pskBytes = changeToByte(!TextUtils.isEmpty(pwd) ?
                BluetoothConstant.ENCRYPT_PSK : BluetoothConstant.ENCRYPT_NONE, 1);
        // Encryption byte at offset 6+64 = 70.
        System.arraycopy(pskBytes, 0, data, arraySum(setWifiDataLength, 2), Math.min(pskBytes.length, setWifiDataLength[2]));
        //信道
        byte[] wifiChannel = changeToByte(BluetoothConstant.WIFI_CHANNEL, 1);
        // Channel byte at offset 71 always carries the WIFI_CHANNEL constant.
        System.arraycopy(wifiChannel, 0, data, arraySum(setWifiDataLength, 3), Math.min(wifiChannel.length, setWifiDataLength[3]));
        //设置密码
        byte[] wifiPwdBytes = pwd.getBytes();
        // Password starts at offset 72, up to 64 bytes, zero-padded when shorter.
        System.arraycopy(wifiPwdBytes, 0, data, arraySum(setWifiDataLength, 4), Math.min(wifiPwdBytes.length, setWifiDataLength[4]));
        ByteBuffer byteBuffer = generateBuffer(protocol, data);
        return byteBuffer.array();
    }

    public byte[] getBindRequestProtocol(String bindName, String venderId, String ticket, String version) {
        Protocol protocol = generateProtocol(BluetoothConstant.FLAG_BIND_REQUEST);
        // Four 64-byte fields at offsets 0, 64, 128 and 192 make 256 body bytes; each value is
        // truncated or zero-padded, and none of the arguments may be null.
        int allDataLength = arraySum(bindRequestDataLength, bindRequestDataLength.length);
        byte[] data = new byte[allDataLength];
        //绑定名称
        byte[] bindNameBytes = bindName.getBytes();
        System.arraycopy(bindNameBytes, 0, data, arraySum(bindRequestDataLength, 0), Math.min(bindNameBytes.length, bindRequestDataLength[0]));
        //venderId
        byte[] venderIdBytes = venderId.getBytes();
        System.arraycopy(venderIdBytes, 0, data, arraySum(bindRequestDataLength, 1), Math.min(venderIdBytes.length, bindRequestDataLength[1]));
        //ticket
        byte[] ticketBytes = ticket.getBytes();
        System.arraycopy(ticketBytes, 0, data, arraySum(bindRequestDataLength, 2), Math.min(ticketBytes.length, bindRequestDataLength[2]));
        //版本
        byte[] versionBytes = version.getBytes();
        System.arraycopy(versionBytes, 0, data, arraySum(bindRequestDataLength, 3), Math.min(versionBytes.length, bindRequestDataLength[3]));
        ByteBuffer byteBuffer = generateBuffer(protocol, data);
        return byteBuffer.array();
    }

    public byte[] getBindStatus() {
        // generateBuffer turns the null body into an empty one, giving an 8-byte frame.
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_BIND_STATUS), null);
        return buffer.array();
    }

    public byte[] getEthIp() {
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_ETH_IP), null);
        return buffer.array();
    }

    //设置请求数据
    public byte[] getSetEthIpProtocol(String Proto, String ip, String subNet, String gateWay, String dns) {
        Protocol protocol = generateProtocol(BluetoothConstant.FLAG_SET_ETH_IP);
        // 1+20+20+20+20 = 81 body bytes: the proto byte, then four 20-byte text fields at offsets
        // 1, 21, 41 and 61.
        int allDataLength = arraySum(setEthIpLength, setEthIpLength.length);
        byte[] data = new byte[allDataLength];
        //Proto
        byte[] protoByte = changeToByte(isProtoEnable(Proto), 1);
        // The proto byte is 1 only for "dhcp" in any case and 0 for anything else, including null.
        System.arraycopy(protoByte, 0, data, arraySum(setEthIpLength, 0), Math.min(protoByte.length, setEthIpLength[0]));
        //ip
        byte[] ipByte = ip.getBytes();
        System.arraycopy(ipByte, 0, data, arraySum(setEthIpLength, 1), Math.min(ipByte.length, setEthIpLength[1]));
        //subNet
        byte[] subNetByte = subNet.getBytes();
        System.arraycopy(subNetByte, 0, data, arraySum(setEthIpLength, 2), Math.min(subNetByte.length, setEthIpLength[2]));
        //gateway
        byte[] gateWayByte = gateWay.getBytes();
        System.arraycopy(gateWayByte, 0, data, arraySum(setEthIpLength, 3), Math.min(gateWayByte.length, setEthIpLength[3]));
        //DNS
        byte[] dnsByte = dns.getBytes();
        System.arraycopy(dnsByte, 0, data, arraySum(setEthIpLength, 4), Math.min(dnsByte.length, setEthIpLength[4]));
        ByteBuffer byteBuffer = generateBuffer(protocol, data);
        return byteBuffer.array();
    }

    //设置访问密码
    public byte[] getSetVisitPwdProtocol(String visPwdUse, String visPwdConfirm) {
        Protocol protocol = generateProtocol(BluetoothConstant.FLAG_SET_VISIT_PWD);
        // Two 50-byte fields at offsets 0 and 50 make 100 body bytes.
        int allDataLength = arraySum(setVisPwdDataLength, setVisPwdDataLength.length);
        byte[] data = new byte[allDataLength];
        //访问密码及确认密码
        byte[] singleNameByte = visPwdUse.getBytes();
        byte[] passwordByte = visPwdConfirm.getBytes();
        System.arraycopy(singleNameByte, 0, data, arraySum(setVisPwdDataLength, 0), Math.min(singleNameByte.length, setVisPwdDataLength[0]));
        System.arraycopy(passwordByte, 0, data, arraySum(setVisPwdDataLength, 1), Math.min(passwordByte.length, setVisPwdDataLength[1]));
        ByteBuffer byteBuffer = generateBuffer(protocol, data);
        return byteBuffer.array();
    }

    //WiFi连接状态
    public byte[] getWifiStatusProtocol() {
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_WIFI_STATUS), null);
        return buffer.array();
    }

    //以太网状态
    public byte[] getEthStatusProtocol() {
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_ETH_STATUS), null);
        return buffer.array();
    }

    //获取快码连接密码
    public byte[] getGetMiteBexProtocol() {
        ByteBuffer buffer = generateBuffer(generateProtocol(BluetoothConstant.FLAG_GET_FAST_CODE), null);
        return buffer.array();
    }

    private Protocol generateProtocol(int type) {
        // Every request uses DEFAULT_HEADER and differs only in the flag; the other two
        // constructor arguments are fixed.
        return new Protocol(BluetoothConstant.DEFAULT_HEADER, type, 0, "");
    }

    private ByteBuffer generateBuffer(Protocol protocol, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        // Must run before allocate, because the buffer size is the sum of all widths: 8 plus the
        // body length, e.g. 8 + 136 = 144 for the Wi-Fi command. Calls on one instance must not
        // run concurrently, since they share this entry.
        allDataLength[4] = (data.length);
        ByteBuffer byteBuffer = ByteBuffer.allocate(arraySum(allDataLength, allDataLength.length));
        //header  data_type  data_len  data0 data1 ....dataN  校验和
        //注意顺序：（注意小端，高位在后面）
        byteBuffer.put(StringUtils.hexString2Bytes(protocol.getHeader()));
        //data_type
        byteBuffer.put(changeToByte(protocol.getFlag(), allDataLength[1]));
        // Status takes one byte, written from the low 8 bits.
        byteBuffer.put(changeToByte(protocol.getStatus(), allDataLength[2]));
        // Length goes in 2 bytes, low byte first: 136 becomes 0x88 0x00; only the low 16 bits are
        // kept.
        byteBuffer.put(changeToByte(data.length, allDataLength[3]));
        byteBuffer.put(data);
        // Position now marks the end of the body, so the CRC covers header through body but not
        // itself.
        int curLength = byteBuffer.position();
        byte[] bufArray = byteBuffer.array();
        // The backing array's unwritten tail is still zero, and curLength keeps it out of the CRC.
        int judge = getCrcJudge(bufArray, curLength);
        // The CRC is appended low byte first and fills the buffer exactly.
        byteBuffer.put(changeToByte(judge, allDataLength[5]));
        return byteBuffer;
    }

    public String[] parseMiteBexAndPwd(byte[] rawData) {
        try {
            // Expects at least 120 bytes: a 60-byte code, then a 60-byte password; shorter or null
            // input throws inside the try and yields two empty strings.
            ByteBuffer byteBuffer = ByteBuffer.wrap(rawData);
            byte[] miteBex = new byte[resultMitebexPwd[0]];
            byte[] pwd = new byte[resultMitebexPwd[1]];
            byteBuffer.get(miteBex, 0, resultMitebexPwd[0]);
            byteBuffer.get(pwd, 0, resultMitebexPwd[1]);
            // trim strips the zero padding, since '\0' is below the space character.
            return new String[]{new String(miteBex).trim(), new String(pwd).trim()};
        } catch (Exception e) {
            LogUtil.i(LogUtil.TAG, "parseMiteBexAndPwd error >>>>>" + e.getLocalizedMessage());
        }
        return new String[]{"", ""};
    }

    //返回{proto,ip,subnet,gateway,dns}
    public String[] parseEthIp(byte[] rawData) {
        try {
            // Reads 81 bytes in the same layout that getSetEthIpProtocol builds; shorter or null
            // input falls through to empty strings.
            ByteBuffer byteBuffer = ByteBuffer.wrap(rawData);
            byte[] protoType = new byte[resultEthIp[0]];
            byte[] ip = new byte[resultEthIp[1]];
            byte[] subnet = new byte[resultEthIp[2]];
            byte[] gateway = new byte[resultEthIp[3]];
            byte[] dns = new byte[resultEthIp[4]];
            byteBuffer.get(protoType, 0, resultEthIp[0]);
            byteBuffer.get(ip, 0, resultEthIp[1]);
            byteBuffer.get(subnet, 0, resultEthIp[2]);
            byteBuffer.get(gateway, 0, resultEthIp[3]);
            byteBuffer.get(dns, 0, resultEthIp[4]);
            if (protoType.length > 0) {
                // Proto byte 1 maps back to "dhcp", any other value to "static".
                return new String[]{getProtoStr(protoType[0]), new String(ip).trim(),
                        new String(subnet).trim(), new String(gateway).trim(), new String(dns).trim()};
            }
        } catch (Exception e) {
            LogUtil.i(LogUtil.TAG, "parseEthIp error >>>>>" + e.getLocalizedMessage());
        }
        return new String[]{"", "", "", "", "", ""};
    }

    private static int isProtoEnable(String proto) {
        // Inverse of getProtoStr.
        if (BluetoothConstant.PROTO_DHCP.equalsIgnoreCase(proto)) {
            return BluetoothConstant.DHCP_ENABLE;
        }
        return BluetoothConstant.DHCP_DISABLE;
    }

    /**
     * 计算CRC16校验码
     *
     * @param bytes     字节数组
     * @param curLength 参与校验的长度
     * @return 校验码
     */
    private int getCrcJudge(byte[] bytes, int curLength) {
        // CRC寄存器
        int CRC = 0xffff;
        // 多项式校验值
        int POLYNOMIAL = 0xa001;
        int i, j;
        int tmp = 0;
        // CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001, processed least
        // significant bit first with no final XOR, as in the CRC-16/MODBUS parameters.
        for (i = 0; i < curLength; i++) {
            // The 0xff mask keeps the sign extension of negative bytes out of the upper register
            // bits.
            CRC ^= bytes[i] & 0xff;
            for (j = 0; j < 8; j++) {
                tmp = CRC & 1;
                // Shifts right and XORs the polynomial when the dropped bit was 1, so the register
                // always stays within 16 bits.
                CRC >>= 1;
                if (tmp != 0) {
                    CRC ^= POLYNOMIAL;
                }
            }
        }
        return CRC;
    }

    /**
     * Assumes rawData begins with a full frame and reads fields in the order generateBuffer writes
     * them; input that is too short throws BufferUnderflowException to the caller. Only the first
     * four table entries are used, so the entry that generateBuffer rewrites has no effect here.
     */
    public DataRet parseData(byte[] rawData) {
        ByteBuffer headerWindow = ByteBuffer.wrap(rawData);
        byte[] header = new byte[allDataLength[0]];
        byte[] flag = new byte[allDataLength[1]];
        byte[] flagStatus = new byte[allDataLength[2]];
        byte[] length = new byte[allDataLength[3]];
        headerWindow.get(header, 0, allDataLength[0]);
        headerWindow.get(flag, 0, allDataLength[1]);
        headerWindow.get(flagStatus, 0, allDataLength[2]);
        headerWindow.get(length, 0, allDataLength[3]);
        // Length bytes 0x88 0x00 give 136.
        int bodyLength = changeToInt(length);
        byte[] data = new byte[bodyLength];
        headerWindow.get(data, 0, bodyLength);
        // Built from the flag byte, the body and the status byte.
        return new DataRet(flag[0], data, flagStatus[0]);
    }

    /**
     * Writes the low length bytes of data, least significant first: 0x1234 with length 2 gives
     * 0x34 0x12, and 300 with length 1 keeps only 0x2C.
     */
    private byte[] changeToByte(int data, int length) {
        //防止溢出返回空数组
        if (length < 0) {
            // A negative length yields an empty array.
            length = 0;
        }
        byte[] dataByte = new byte[length];
        /**
         * 先低后高
         */
        for (int i = 0; i < length; i++) {
            dataByte[i] = (byte) (data >> (i * 8) & 0xFF);
        }
        return dataByte;
    }

    public int changeToInt(byte[] bytes) {
        // Null or empty input gives 0.
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int data = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is shifted into place and masked to its own 8 bits, so a byte of -56
            // (0xC8) counts as 200; this reverses changeToByte for up to four bytes.
            data += (bytes[i] << (i * 8)) & (0xFF << (i * 8));
        }
        return data;
    }

    //默认不会溢出，会被取小值
    private int arraySum(int[] array, int maxLength) {
        // Sums the first min(maxLength, length) widths, so a field index gives that field's offset
        // and the array length gives the total: arraySum({6,64,1,1,64}, 2) = 70. A null array
        // gives 0.
        int res = 0;
        if (array != null) {
            int cur = 0;
            for (int i = 0, max = Math.min(maxLength, array.length); i < max; i++) {
                cur += array[i];
            }
            res = cur;
        }
        return res;
    }

    private static String getProtoStr(int type) {
        // Receives the proto byte from parseEthIp; only the value 1 yields "dhcp".
        if (type == BluetoothConstant.DHCP_ENABLE) {
            return BluetoothConstant.PROTO_DHCP;
        }
        return BluetoothConstant.PROTO_STATIC;
    }
}
