/*
 * Shared constant names. These are JSON keys for host, device, group and account data, plus nested
 * groups of codes for login type and step, feature keys, smart plug models, stick service and
 * hardware types, object types, device status fields and tags. Members of an interface are
 * implicitly public static final, so each is a compile-time constant that can be read as
 * DeviceInfoConfig.X, or unqualified inside an implementing class. Several strings repeat across
 * groups, and some names differ from their string, so search for the literal text when you trace a
 * server field.
 */
package com.brivatia.sunlogin.util.hostconfig;

public interface DeviceInfoConfig {
    /**
     * DeviceRefreshUtils.refreshDeviceDetail passes this code, together with GET_REFRESH_FAIL,
     * into the ApiException it emits when a parsed host has an empty remote id.
     */
    int HOST_DETAIL_INFO_FAIL = 111110; // http请求或服务异常错误码
    String STATUS_CODE = "statuscode";
    String VERSIONCODE = "versioncode";
    String VERSION = "version";
    String CPU = "cpu";
    String MEMORY = "memory";
    String DEVICEID = "deviceid";
    String NUMBER = "number";
    String IP = "ip";
    String MODEL = "model";
    String TYPE = "type";
    String REMOTES = "remotes";
    String NAME = "name";
    String ID = "id";
    String DEVICES = "devices";
    String REPEAT_TYPE = "repeat_type";
    String TOTAL = "total";
    String OUTLETCOUNT = "outletcount";
    String LEVEL = "level";
    String INFO = "info";
    String ENVS = "envs";
    String MEMOS = "memos";
    String MAC = "mac";
    String LICENSE = "license";
    String DEVICE_TYPE = "device_type";
    String DISK_DRIVE = "disk_drive";
    String NETWORK_ADAPTER = "network_adapter";
    String VIDEO_CONTROLLER = "video_controller";
    String OS = "os";
    /**
     * Holds the shorter string "addr"; SMART_PLUGIN_ADDRESS below is the separate key "address",
     * so the two cannot be swapped.
     */
    String ADDRESS = "addr";
    String TARGET = "target";
    String EXTEND = "extend";
    String DESCRIPTION = "description";
    String EXPIRE_DATE = "expiredate";
    String EXPIRE_DAYS = "expiredays";
    /**
     * Same string as OBJECT_TYPE_ENUM.REMOTE, so both constants match the same text.
     */
    String REMOTE = "remote";

    String IS_ENABLE = "isenable";
    String USER = "user";
    String FUNCTION = "function";
    String KEY = "key";
    String ALLOW = "allow";
    String CONFIG_MODIFIED_TIME = "configmodifiedtime";
    /**
     * OS_NAME and OSNAME further down are distinct keys, "os_name" and "osname"; use the one that
     * matches the payload being read.
     */
    String OS_NAME = "os_name";
    String CLIENT_ID = "client_id";
    String HARDWARE_SN = "hardware_sn";
    String WAKEUP_REMOTE_STATUS = "wakeup_remote_status";
    String LAST_ACTIVE_TIME = "last_active_time";
    String NEW_SERER = "new_server";
    String ORIGIN_SERVER_IP = "origin_server_ip";
    String IS_FROM_PC = "is_from_pc";
    String REMOTE_IDS = "remote_ids";
    String NEXT_TIME = "next_time";
    /**
     * refreshDeviceDetail uses this text as the second argument of its failure ApiException,
     * beside HOST_DETAIL_INFO_FAIL, rather than reading it as a JSON key.
     */
    String GET_REFRESH_FAIL = "http_request_fail";
    String RECENTS = "recents";
    String IS_ONLINE = "is_online";
    String LIMIT_CONTROL = "limit_control";
    String MACCLIENTS = "macclients";
    String SMART_PLUGIN_ADDRESS = "address";     //远程地址
    String POWER_PLAN = "powerplan";
    String NOTIFY_ENABLE = "notify_enable";
    String USER_ID = "user_id";
    String AVATAR = "avatar";          //默认头像颜色
    String AVATAR_STYLE = "avatar_style";   //头像种类
    String PC_NAME = "pc_name";        //用户昵称
    String SERVER_IP = "serverip";
    String HOST_INFO = "host_info";     //远程终端信息
    String NEED_PWD = "need_pwd";      //是否需要密码
    String TIME_STAMP = "time_stamp";
    /**
     * DeviceRefreshUtils reads the Boolean under this key with JSONUtils.parseJsonBoolean from
     * both remote switch responses.
     */
    String IS_OPEN = "is_open";
    String AVATAR_ARR = "avatar_arr";    //头像背景列表
    String POWER_ON = "poweron";
    String SHUTDOWN = "shutdown";
    String DEVICE_ID = "device_id";
    String UPDATE_TIME = "update_time";
    String DEVICE_LIMIT = "device_limit";
    String SERVICE_ID = "service_id";
    String ENT_USERID = "ent_userid";
    String SERVICE_TYPE = "service_type";
    String LOGIN_TIME = "login_time";
    String CREATE_TIME = "create_time";
    String BASE_BOARD = "base_board";
    String DELAY = "delay";
    String DELAYS = "delays";
    /**
     * Same text as OBJECT_TYPE_ENUM.FAST_CODE; the string does not spell the constant name, so
     * search for the literal when you trace the field.
     */
    String FAST_CODE = "mitebex";
    String FAST_CODE_STATE = "mitebex_state";
    String FUNCTIONS = "functions";
    String HARDWARE_TYPE = "hardware_type";
    String IS_MOB_GRANTED = "is_mob_granted";
    String MEMO = "memo";
    String OBJECT_TYPE = "object_type";
    String OSNAME = "osname";
    String OWNER_ID = "owner_id";
    String PLATFORM = "platform";
    String PLUGINS = "plugins";
    String REMOTE_ID = "remote_id";
    String RENEW_URL = "renewurl";
    String SERVICE_EXPIRE_TIME = "service_expire_time";
    String SN = "sn";
    String STATE = "state";
    String TAG_IDS = "tag_ids";
    String UPGRADE_URL = "upgradeurl";
    String UP_SERVICE_URL = "upserviceurl";

    /**
     * Login codes are consecutive ints from 0 to 3. Because interface constants are inlined at
     * compile time, changing a value needs a rebuild of every class that reads it.
     */
    interface LoginType {
        int noPasswordLogin = 0;
        int useWindowLogin = 1;
        int usePwdLogin = 2;
        int useCommonLogin = 3;
    }

    /**
     * Uses the same 0 to 3 range as LoginType, so a step and a type cannot be told apart by number
     * alone; keep them in separate variables.
     */
    interface LoginStep {
        int useLocalIp = 0;
        int useDiscoveryIp = 1;
        int useDomain = 2;
        int useUnknown = 3;
    }

    /**
     * Each key's string equals its constant name, and matching is case-sensitive, for example
     * "ShutDown" with a capital D. ManageRemote and RemoteManagement are two different keys.
     */
    interface FunctionKey {
        String RemoteFile = "RemoteFile";
        String RemoteShare = "RemoteShare";
        String Chat = "Chat";
        String Screenshot = "Screenshot";
        String DesktopControl = "DesktopControl"; //远程控制
        String DesktopViewing = "DesktopViewing"; //远程查看
        String Advertise = "Advertise";
        String CutAndPasteText = "CutAndPasteText"; //远程复制粘贴文字
        String CutAndPasteFile = "CutAndPasteFile"; //远程复制粘贴文件
        String ReceiveFile = "ReceiveFile";  //远程接收文件
        String SendFile = "SendFile"; //远程发送文件
        String Restart = "Restart";
        String ShutDown = "ShutDown";
        String UpgradeRenewal = "UpgradeRenewal";    //升级续费
        String ManageRemote = "ManageRemote";
        String Voice = "Voice";
        String Video = "Video";
        String RemoteAdd = "RemoteAdd";
        String RemoteLog = "RemoteLog";
        String RemoteRemove = "RemoteRemove";
        String AddManageDevice = "AddManageDevice";
        String FeedBack = "FeedBack";
        String ClientSettings = "ClientSettings";
        String PilotSeat = "PilotSeat";
        String DomainVisit = "DomainVisit";
        String AdvancedFeatures = "AdvancedFeatures"; //高级功能开关
        String MonitorWall = "MonitorWall";
        String CmdSsh = "CmdSsh";
        String RemoteManagement = "RemoteManagement";
        String RemotePrint = "RemotePrint";
        String BindAccount = "BindAccount";
        String StartingUp = "StartingUp";
        String EditorFile = "EditorFile";
        String IntelligentHardware = "IntelligentHardware";
        String RemoteCamera = "RemoteCamera";
    }

    /**
     * Model strings are compared as text, and several share a start: "C1", "C1-2" and "C1Pro", or
     * "P1", "P1-" and "P1Pro". An exact equals and a startsWith check therefore give different
     * matches.
     */
    interface SmartPlugMode {
        String ELECTRIC_MODEL = "C1-2";                //插座
        String ELECTRIC_MODEL_V1 = "C1";                //插座
        String ELECTRIC_MODEL_C2 = "C2";                //插座
        String ELECTRIC_MODEL_C1_PRO = "C1Pro";                //插座
        String ELECTRIC_MODEL_C1_PRO_BLE = "C1Pro-BLE";                //插座
        String ELECTRIC_MODEL_C1_PRO_BLE_V2 = "C1Pro-BLE-V2";                //插座
        String ELECTRIC_MODEL_C2_BLE = "C2-BLE";                //插座
        String ELECTRIC_MODEL_C2_BLE_V2 = "C2-BLE-V2";                //插座
        String POWER_STRIP_MODEL = "P1";          //插排-p1
        String POWER_STRIP_MODEL_P1_ALL = "P1-";          //插排-p1 all
        String POWER_STRIP_P1PRO_MODEL = "P1Pro";          //插排-p1Pro
        String POWER_STRIP_P4_MODEL = "P4";          //插排
        String POWER_STRIP_P2_MODEL = "P2";          //插排
        String PDU_P8PRO_MODEL = "P8Pro";     //插排-智能PDU-p8Pro
        String PDU_P8_MODEL = "P8";           //插排-智能PDU-p8
    }

    /**
     * These codes are strings, not ints, so compare them with equals against "0", "1" or "2".
     */
    interface StickServiceType {
        String EXCLUSIVE = "0";
        String LAN_VERSION = "1";
        String LAN_EVER_VERSION = "2";
    }

    /**
     * String codes with gaps: no "3" or "4" is defined, so such a code matches none of these
     * constants.
     */
    interface SmartType {
        String SUN_LOGIN_BOOT_STICK = "0";
        String PGY_BOOT_STICK = "1";  //旧版启动棒
        String PEANUT_BOOT_STICK = "2";
        String SMART_SOCKET = "5";
        String WAKE_UP_BOX = "6";
        String BOOT_STICK_TWO = "7";
        String BOOT_STICK_THREE = "8";
        String WAKE_UP_BOX_TWO = "9";
    }

    /**
     * FAST_CODE and REMOTE here equal the outer constants of the same name, so either copy
     * compares equal.
     */
    interface OBJECT_TYPE_ENUM {
        String FAST_CODE = "mitebex";
        String REMOTE = "remote";
        String DEVICE = "device";
    }

    /**
     * INFO, IP and TYPE here hold the same strings as the outer constants, so the nested and outer
     * names can be used interchangeably.
     */
    interface DeviceStatus {
        String INFO = "info";
        String DEVICE = "device";
        String STATUS = "status";
        String NETWORK = "network";
        String WIRED = "wired";
        String WIRELESS = "wireless";
        String CELLULAR = "cellular";
        String SIGNAL = "signal";
        String OPERATORS = "operators";
        String IP = "ip";
        String SSID = "ssid";
        String ICCID = "iccid";
        String HDMIIN = "hdmiin";
        String HDMIOUT = "hdmiout";
        String TYPE = "type";
        String TYPEB = "typeb";
        String TYPEC = "typec";
        String USB1 = "usb1";
        String USB2 = "usb2";
    }

    /**
     * The string behind GROUP_ID is "tag_id", not a key with group in its name.
     */
    interface Group {
        String TAGS = "tags";
        String USER_ID = "user_id";
        String TAG_TYPE = "tag_type";
        String GROUP_ID = "tag_id";
        String NAME = "name";
        String DEPTH = "depth";
        String PARENT_ID = "parent_id";
        String ORDER_ID = "order_id";
        String PATH = "path";
        String TOTAL = "total";
        String REMOTE_NUM = "remote_num";
        String REMOTE_IDS = "remote_ids";
        String BG_COLOR = "bg_color";

        /**
         * These two are ints, unlike the string keys above, so compare them as numbers.
         */
        int DEFAULT_TAG = 1; //全部
        int ALL_DEVICE_TAG = 2; //未分组
    }

    String REMOTE_KVM_INDEX = "kvm_index"; //kvm主机下标
    String REMOTE_LIST_SWITCHS = "remote_list_switchs";
    String DOMAIN_ACCESS = "domain_access";
}
