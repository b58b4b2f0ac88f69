/*
 * Shared constants: status codes kept as strings, device-type keys, datapoint names read from
 * device data, access-mode tags and event names. Nothing is computed here. Because the codes are
 * strings, match them with equals rather than ==. Related codes are grouped by numeric range, and
 * no two constants in the same group share a value.
 */
package com.iot.home.bean;

public class ConstantBean
{

    /**
     * This is an event key, unlike the two int action codes below. Those are distinct (1 and 2),
     * so they can be used in a switch.
     */
    public final static String DEVICE_FIND = "device_find";
    public final static int DEVICE_ADD = 1;
    public final static int DEVICE_DELETE = 2;

    /**
     * Data-level codes fall in the 12001 to 12004 range, declared out of numeric order.
     */
    public final static String DATA_EXPIRE = "12003"; // 数据过期
    public final static String DATA_PARSE_ERROR = "12001";// 数据解析异常
    public final static String PROTOCOL_NUM_NO_EXIST = "12004"; // 数据协议序号不存在
    public final static String SIGN_DIFFERENT = "12002";
    public final static String DEVICE_TYPE_WSDCG = "wsdcg";// 无线温湿度传感器
    public final static String DEVICE_TYPE_WNYKQ = "wnykq";// 无线遥控器
    public final static String DEVICE_TYPE_LDCG = "ldcg";// 灵敏光感传感器
    public final static String DEVICE_TYPE_WFCON = "wfcon";// wifi 单路断路器
    /**
     * The three mode tags are distinct strings, so "rw" and "wr" do not match each other.
     */
    public final static String DATA_MODE_RW = "rw";
    public final static String DATA_MODE_RO = "ro";
    public final static String DATA_MODE_WR = "wr";


    public final static String DEVICE_BIND_SUCCESS = "device_bind_success";

    /**
     * Device and publish codes fall in the 11001 to 11009 range.
     */
    public final static String DEVICE_HAS_REMOVED = "11002";// 设备是已经被移除状态
    public final static String PUBLISH_COMMAND_FORMAT_ERROR = "11001";
    public final static String SIGN_ERROR = "11004";
    public final static String PUBLISH_ERROR = "11005";
    public final static String PUBLISH_EMPTY = "11009";


    /**
     * The four-digit account codes and the five-digit offline codes are separate values. A check
     * for DEVICE_LAN_OFFLINE, for example, does not match DEVICE_NET_OFFLINE or DEVICE_OFFLINE.
     */
    public final static String VERIFICATION_CODE_ERROR = "1101";  // 验证码格式错误或过期
    public final static String PHONE_CODE_ERROR = "1100";
    public final static String DEVICE_LAN_OFFLINE = "10201";
    public final static String DEVICE_NET_OFFLINE = "10202";  // 设备在外网不在线
    public final static String DEVICE_OFFLINE = "10203";  // 设备不在线
    public static final String DEVICE_DATA_LDCG_BATTERY = "battery_percentage"; // 电池电量
    public static final String DEVICE_DATA_LDCG_LIGHT = "bright_value"; // 亮度
    public static final String DEVICE_DATA_LDCG_BRIGHT_SENS = "bright_sensitivity"; // 亮度灵敏度

    public static final String DEVICE_DATA_LDCG_TEMPERATURE = "temp_current"; // 温度
    public static final String DEVICE_DATA_LDCG_HUMIDITY = "humidity_value"; // 湿度
    /*--------------ldcg 灵敏光感传感器----------*/
    public static final String DEVICE_DATA_WSDCG_BATTERY = "battery"; // 电池电量
    /**
     * The WSDCG temperature and humidity keys differ from the LDCG ones, for example
     * prm_temperature versus temp_current. Code reading device data must therefore pick the key
     * set by device type.
     */
    public static final String DEVICE_DATA_WSDCG_TEMPERATURE = "prm_temperature"; // 温度
    public static final String DEVICE_DATA_WSDCG_HUMIDITY = "prm_content"; // 湿度
    /*--------------wsdcg 无线温湿度传感器----------*/
    public static final String UPDATE_ERROR = "1102";


    // 配置网络错误
    public static final String CONFIG_NET_ERROR= "1001";// 配网失败
    /**
     * Network configuration codes run from 1001 to 1007 and are all distinct strings.
     */
    public static final String CONFIG_NET_BIND_GATEWAY_FAIL = "1002";// 网关绑定失败
    public static final String CONFIG_NET_TOKEN_FAIL = "1004";// token获取失败
    public static final String CONFIG_NET_DETECT_ERROR = "1005";
    public static final String CONFIG_NET_TIME_OUT = "1006";//  配网超时
    public static final String CONFIG_NET_ERROR_DEVICE_LIST = "1007";

    // 通用请求错误
    public static final String NET_EXCEPTION = "101";
    /**
     * General request codes use 101 to 106, plus 200 and 201 for method and parameter errors.
     */
    public static final String JSON_ERROR = "102";
    public static final String NET_ERROR = "103";
    public static final String HTTPS_EXPIRE = "104";
    public static final String NEED_SESSION = "105";
    public static final String IO_ERROR = "106";
    public static final String UN_SUPPORT_METHOD = "200";
    public static final String PARAM_ERROR = "201";

    // 网络请求错误
    public static final String NET_REQUEST_TIMEOUT = "50408";
    /**
     * Network request codes run from 50500 to 50516, one step apart, plus NET_REQUEST_TIMEOUT at
     * 50408.
     */
    public static final String NET_UNKNOWN = "50500";
    public static final String NET_USEFUL_ERROR = "50501";
    public static final String NET_HAND_EXCEPTION = "50502";
    public static final String NET_READ_TIME = "50503";
    public static final String NET_ACCESS_ERROR = "50504";
    public static final String NET_CONNECT_ERROR = "50505";
    public static final String NET_TO_HOST_ERROR = "50506";
    public static final String NET_CONNECT_TIMEOUT = "50507";
    public static final String NET_HANDSHAKE_TIMEOUT = "50508";
    public static final String NET_REQUEST_REFUSED = "50509";
    public static final String NET_STREAM_BE_RESET = "50510";
    public static final String NET_REQUEST_CANCEL = "50511";
    public static final String NET_BAD_GATEWAY = "50512";
    public static final String NET_SERVER_AVAILABLE = "50513";
    public static final String NET_JSON_ERROR = "50514";
    public static final String NET_HOST_NOT_VERIFIED = "50515";
    public static final String NET_CER_PING_FAIL = "50516";
}
