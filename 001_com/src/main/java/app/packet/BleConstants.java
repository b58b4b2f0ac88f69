/*
 * Shared constants for the frame protocol: the header hex string, connection state codes, service
 * and characteristic UUID strings, command codes carried in the frame's flag field, network mode
 * names and values, and fixed lengths. PacketBuilder uses several of them to build and parse
 * frames.
 */
package app.packet;

public class BleConstants {

    // 报文头部
    public final static String HEADER_CODE = "594f";

    /**
     * Connection states numbered 0 to 6 in order, each value distinct.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;
    public final static int STATE_WRITING = 3;
    public final static int STATE_READING = 4;
    public final static int STATE_DONE = 5;
    public final static int STATE_ERROR = 6;

    /**
     * UUID strings in the standard text form; FFD0 and FFD1 are written in upper case, and
     * java.util.UUID parsing ignores case.
     */
    public final static String SERVICE_UUID_FFE0 = "0000ffe0-0000-1000-8000-00805f9b34fb";
    
    public final static String CHAR_UUID_FFE4 = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFD0 = "0000FFD0-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFE6 = "0000ffe6-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFD1 = "0000FFD1-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFE5 = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFE1 = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public final static String CHAR_UUID_FFE7 = "0000ffe7-0000-1000-8000-00805f9b34fb";

    public final static String MOUSE_NAME = "SUNLOGIN_MOUSE";
    public final static String MOUSE_SN="SUNLOGIN_MOUSE_SN";
    public final static String MOUSE_MARKING_KEY="SUNLOGIN_MOUSE_MARKING";


    public final static String ZERO_PREFIX="0000";

    public final static String VERSION_PREFIX="0101";

    public final static String APP_TAG="sunlogin";

    // 指令码（对应数据帧中的 flag 字段）
    public final static int CMD_1 = 1;
    public final static int CMD_2 =2;
    public final static int CMD_3 =3;
    public final static int CMD_12 = 12;

    public final static int CMD_26 = 26;
    public final static int CMD_28 = 28;
    public final static int CMD_27 = 27;


    public final static int CMD_8 = 8;
    public final static int CMD_33 = 33;
    public final static int CMD_31 = 31;
    public final static int CMD_32 = 32;
    public final static int CMD_30 = 30;
    /**
     * Has the same value as CMD_3, so a received flag of 3 cannot tell the two apart, and they
     * cannot label separate cases in one switch.
     */
    public final static int CMD_3B = 3;


    public final static int CMD_34 = 34;
    public final static int CMD_35 = 35;
    public final static int CMD_36 = 36;


    // 网络类型
    public final static String DHCP_MODE = "dhcp";
    public final static String STATIC_MODE = "static";


    /**
     * PacketBuilder maps MODE_ON to DHCP_MODE and any other value to STATIC_MODE.
     */
    public final static int MODE_ON  =1;
    public final static int MODE_OFF =0;


    public final static int MODE_ON_B  =1;
    public final static int MODE_OFF_B = 0;

    public final static int MODE_ON_C  =1;


    /**
     * Written by PacketBuilder.buildCmd12 as the password length byte, whatever the actual
     * password length is.
     */
    public final static int LENGTH_11 =11;


    public static final String ACCESS_KEY_A = "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356";
    public static final String ACCESS_KEY_B = "1b7e8251-2877-41c3-b46e-cf057c562023";
}
