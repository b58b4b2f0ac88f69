/*
 * Constants for the BLE code: the CODE_ values 0 to 6, network mode names and values, encryption
 * values, the command flags that ProtocolGenAndParse writes into each frame's flag byte, two UUID
 * strings, the frame header, and the device type codes that BluetoothFactory switches on.
 */
package com.brivatia.sunlogin.util.bluetooth;

public class BluetoothConstant {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INTERFACE_LOSE = 1;
    public static final int CODE_INNER_ERROR = 2;
    public static final int CODE_JUDGE_ERROR = 3;
    public static final int CODE_PARAM_LOSE = 4;
    public static final int CODE_PARAM_ERROR = 5;
    public static final int CODE_HAS_BIND = 6;
    /**
     * parseEthIp returns these strings, and isProtoEnable matches "dhcp" ignoring case, so any
     * other text counts as static.
     */
    public static final String PROTO_STATIC = "static";
    public static final String PROTO_DHCP = "dhcp";
    /**
     * Value of the one-byte proto field in the Ethernet IP set and get bodies.
     */
    public static final int DHCP_DISABLE = 0;
    public static final int DHCP_ENABLE = 1;
    /**
     * Encryption byte of the Wi-Fi body: PSK when the password is non-empty.
     */
    public static final int ENCRYPT_NONE = 0;
    public static final int ENCRYPT_PSK = 1;
    //SN码
    public static final int FLAG_GET_SN = 0x1A;
    //设置WIFI信息
    public static final int FLAG_SET_WIFI_INFO = 0x0C;
    //绑定请求
    public static final int FLAG_BIND_REQUEST = 0x1F;
    //查询是否绑定
    public static final int FLAG_GET_BIND_STATUS = 0x20;
    //获取IP信息
    public static final int FLAG_GET_ETH_IP = 0x1E;
    //设置ip信息
    public static final int FLAG_SET_ETH_IP = 0x03;
    //以太网状态
    public static final int FLAG_GET_ETH_STATUS = 0x1B;
    //WiFi连网状态
    public static final int FLAG_GET_WIFI_STATUS = 0x1C;
    //获取快码密码
    public static final int FLAG_GET_FAST_CODE = 0x21;
    //修改访问密码
    public static final int FLAG_SET_VISIT_PWD = 0x08;
    //WIFI信道
    public static final int WIFI_CHANNEL = 0x0B;

    public static final String DEFAULT_UUID = "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356";
    public static final String DEFAULT_SERVICE_UUID = "1b7e8251-2877-41c3-b46e-cf057c562023";
    /**
     * Hex text that becomes the two leading bytes of every request frame.
     */
    public static final String DEFAULT_HEADER = "594f";
    /**
     * Type codes accepted by BluetoothFactory.generateBleFactory.
     */
    public static final int MOUSE = 1;
    public static final int PLUG = 2;
}
