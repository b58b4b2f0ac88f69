/*
 * Holds the string keys read from and written to request and response maps, plus value sets
 * grouped in nested interfaces: device model names, digit strings and small ints, scope names,
 * feature names, and key sets for remote control, tags and device hardware info. Every member is
 * implicitly public static final. Each initializer is a compile-time constant, so callers get the
 * literal copied into their own compiled code and see a changed value only after they are
 * recompiled too. Nothing here holds state or runs code; callers compare against these literals or
 * look entries up by them.
 */
package app.device2;

/**
 * 接口字段收敛
 */
public interface ApiKeys {
    /**
     * Only the literal value matters when a map is looked up by one of these keys. Renaming a
     * constant is harmless, but editing a literal changes which entry is read.
     */
    String DEVICES = "devices";
    String REMOTE = "remote";
    String REMOTES = "remotes";
    String REMOTE_ID = "remote_id";
    String MAC = "mac";
    String OWNER_ID = "owner_id";
    String CREATE_TIME = "create_time";
    /**
     * Several values drop the underscore their constant name suggests, as statuscode does here,
     * and likewise outletcount, versioncode, serverip and deviceid. Write a new key from the
     * spelling actually used, not from the name.
     */
    String STATUS_CODE = "statuscode";
    String ENT_USER_ID = "ent_userid";
    String OUTLET_COUNT = "outletcount";
    String IS_WOL = "is_wol";

    String INFO = "info";
    String NAME = "name";
    String PC_NAME = "pc_name";
    String CPU = "cpu";
    String MEMORY = "memory";
    String OS_NAME = "os_name";
    String BASE_BOARD = "base_board";
    String DISK_DRIVE = "disk_drive";

    String VIDEO_CONTROLLER = "video_controller";
    String NETWORK_ADAPTER = "network_adapter";
    String VERSION_CODE = "versioncode";
    String VERSION = "version";
    String DESCRIPTION = "description";
    String TAG_IDS = "tag_ids";
    String OS = "os";

    String AVATAR = "avatar";
    String CONFIG_MODIFIED_TIME = "configmodifiedtime";
    String STATE = "state";
    /**
     * ADDR and ADDRESS are two different keys, "addr" and "address", just as OS_NAME ("os_name")
     * and OSNAME ("osname") below are distinct. They are not interchangeable.
     */
    String ADDR = "addr";
    String ADDRESS = "address";
    String OSNAME = "osname";
    String IP = "ip";
    String SERVER_IP = "serverip";
    String LOGIN_TIME = "login_time";
    String MITEBEX = "mitebex";
    String NUMBER = "number";

    String ORIGIN_SERVER_IP = "origin_server_ip";
    String NEW_SERVER = "new_server";

    String USER = "user";
    String USER_ID = "user_id";
    String LICENSE = "license";
    String KEY = "key";
    String LEVEL = "level";
    String IS_MOB_GRANTED = "is_mob_granted";

    String LIMIT_CONTROL = "limit_control";
    String IS_CONNECTED = "is_connected";
    String HOST_INFO = "host_info";
    String ENVS = "envs";
    String ID = "id";
    String PLUGINS = "plugins";
    String WAKEUP_REMOTE_STATUS = "wakeup_remote_status";

    String IS_ONLINE = "is_online";
    String NEED_PWD = "need_pwd";
    String POWER_PLAN = "powerplan";
    String POWER_ON = "poweron";
    String SHUTDOWN = "shutdown";
    String REPEAT_TYPE = "repeat_type";
    String NEXT_TIME = "next_time";
    String TIME_STAMP = "time_stamp";
    String EXTEND = "extend";
    String NOTIFY_ENABLE = "notify_enable";
    String DOMAIN_ACCESS = "domain_access";
    String TOTAL = "total";
    String PAGE_SIZE_LIMIT = "page_size_limit";
    String RECENTS = "recents";
    String OBJECT_TYPE = "object_type";

    String TARGET = "target";
    String LAST_ACTIVE_TIME = "last_active_time";
    String MITEBEX_STATE = "mitebex_state";
    String DEVICE_ID = "device_id";
    String SN = "sn";
    String HARDWARE_SN = "hardware_sn";
    String TYPE = "type";
    String MODEL = "model";
    String SERVICE_TYPE = "service_type";
    String SERVICE_ID = "service_id";
    String DEVICE_LIMIT = "device_limit";

    String SERVICE_EXPIRE_TIME = "service_expire_time";
    String REMOTE_IDS = "remote_ids";
    String MAC_CLIENTS = "macclients";
    /**
     * DEVICEID is "deviceid" while DEVICE_ID above is "device_id", so a lookup with the wrong one
     * finds a different entry or none.
     */
    String DEVICEID = "deviceid";
    String UP_SERVICE_URL = "upserviceurl";

    String EXPIRE_DATE = "expiredate";
    String EXPIRE_DAYS = "expiredays";
    String IS_ENABLE = "isenable";
    String RENEW_URL = "renewurl";
    String UPGRADE_URL = "upgradeurl";

    String HARDWARE_TYPE = "hardware_type";
    String DELAY = "delay";
    String DELAYS = "delays";
    String MEMO = "memo";
    String MEMOS = "memos";
    String DEVICE_TYPE = "device_type";
    String HTTP_REQUEST_FAIL = "http_request_fail";
    String KVM_INDEX = "kvm_index";

    //用户头像
    String AVATAR_STYLE = "avatar_style";
    String AVATAR_ARR = "avatar_arr";

    //功能列表集合
    String FUNCTIONS = "functions";
    //功能
    String FUNCTION = "function";
    String ALLOW = "allow";

    String IS_OPEN = "is_open";

    String NOW_PC_NAME = "now_pc_name";

    String IS_GRANT = "is_grant";
    String GRANT_CLIENT = "grant_client";
    String GRANT_QUANTITY = "grant_quantity";

    String VERIFY_THRESHOLD = "verify_threshold";

    String REMOTE_LIST_SWITCHS = "remote_list_switchs";
    String CLIENT_ID = "client_id";

    String IS_FROM_PC = "is_from_pc";//判断是否来自PC端
    String PLATFORM = "platform";//判断是来自什么端的
    String UPDATE_TIME = "update_time";

    /**
     * This is the only top-level constant that is an int rather than a String, so it is compared
     * with == against numeric codes, not with equals.
     */
    int CODE_111110 = 111110;
    /**
     * Model strings match as exact, case-sensitive text, so each BLE, version and region variant
     * needs its own constant; hyphens, parentheses and letter case are part of the value.
     */
    interface DeviceModels{
        String C1 = "C1";
        String C1_2 = "C1-2";
        String C1_PRO = "C1Pro";
        String C1_PRO_BLE = "C1Pro-BLE";
        String C1_PRO_BLE_V2 = "C1Pro-BLE-V2";
        String C1_PRO_BLE_V3 = "C1Pro-BLE-V3";
        String C2 = "C2";
        String C4 = "C4";
        String C4_V1 = "C4-V1";
        String C4_V2 = "C4-V2";

        String C2_BLE = "C2-BLE";
        String C2_BLE_V2 = "C2-BLE-V2";
        String C2_BLE_V3 = "C2-BLE-V3";

        String C2_US = "C2-US";
        String C2_EU = "C2-EU";

        String C2_JP = "C2-JP";
        String C2_JP_BT = "C2-JP(BT)";

        String P1 = "P1";
        /**
         * Unlike its neighbours this value ends in a hyphen, and none of the other model strings
         * here starts with it. Under equals it matches only that exact text.
         */
        String P1_DASH = "P1-";
        String P1_PRO = "P1Pro";
        String P1_PRO_V3 = "P1Pro-V3";
        String P2 = "P2";
        String P4 = "P4";
        String P4_V2 = "P4-V2";
        String P8 = "P8";
        String P8_PRO = "P8Pro";

    }

    /**
     * DigitStringsA repeats these three values and adds more, and IntValuesA holds the same ints
     * as IntValuesB, so either group gives equal values. Members are named, not ordered, so SEVEN
     * sitting after NINE changes nothing.
     */
    interface DigitStringsB{
        String ZERO = "0";
        String ONE = "1";
        String TWO = "2";
    }
    interface IntValuesB{
        int ZERO = 0;
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
    }

    interface DigitStringsA{
        String ZERO = "0";
        String ONE = "1";
        String TWO = "2";

        String FIVE = "5";
        String SIX = "6";
        String NINE = "9";
        String SEVEN = "7";

        String EIGHT = "8";
    }
    interface IntValuesA{
        int ZERO = 0;
        int ONE = 1;

        int TWO = 2;
        int THREE = 3;
    }

    /**
     * MITEBEX and REMOTE equal the top-level constants of the same names and compile to identical
     * strings.
     */
    interface ScopeNames{
        String MITEBEX = "mitebex";
        String REMOTE = "remote";
        String DEVICE = "device";
    }
    //功能名称
    interface FeatureNames {
        /**
         * Feature names use capitalised words, unlike the lowercase keys elsewhere in this file.
         * REMOTE_SHARE is "RemoteShare", unrelated to the REMOTE key "remote".
         */
        String CMD_SSH = "CmdSsh";
        String DESKTOP_CONTROL = "DesktopControl";
        String DESKTOP_VIEWING = "DesktopViewing";
        String REMOTE_CAMERA = "RemoteCamera";
        String REMOTE_FILE = "RemoteFile";
        String REMOTE_MANAGEMENT = "RemoteManagement";
        String ADVERTISE = "Advertise";
        String FEED_BACK = "FeedBack";
        String MONITOR_WALL = "MonitorWall";
        String REMOTE_SHARE = "RemoteShare";
        String REMOTE_ADD = "RemoteAdd";
        String REMOTE_REMOVE = "RemoteRemove";
        String REMOTE_LOG = "RemoteLog";
        String INTELLIGENT_HARDWARE = "IntelligentHardware";
        String ADVANCED_FEATURES = "AdvancedFeatures";
        String UPGRADE_RENEWAL = "UpgradeRenewal";
        String PILOT_SEAT = "PilotSeat";
        String CLIENT_SETTINGS = "ClientSettings";
        String DOMAIN_VISIT = "DomainVisit";
        String BIND_ACCOUNT = "BindAccount";
        String SEND_FILE = "SendFile";
        String RECEIVE_FILE = "ReceiveFile";
        String EDITOR_FILE = "EditorFile";
        String CUT_AND_PASTE_TEXT = "CutAndPasteText";
        String CUT_AND_PASTE_FILE = "CutAndPasteFile";
        String CHAT = "Chat";
        String REMOTE_PRINT = "RemotePrint";
        String VIDEO = "Video";
        String SCREENSHOT = "Screenshot";
        String VOICE = "Voice";
        String RESTART = "Restart";
        String SHUT_DOWN = "ShutDown";
        String STARTING_UP = "StartingUp";
        String ADD_MANAGE_DEVICE = "AddManageDevice";
        String MANAGE_REMOTE = "ManageRemote";
    }

    /**
     * CLIENT_ID, REMOTE_ID, MITEBEX and PC_NAME repeat top-level values, so either reference
     * yields the same key.
     */
    interface RemoteControlKeys {
        String CLIENT_ID = "client_id";
        String REMOTE_CONTROLS = "remote_controls";
        String CONTROL_ID = "control_id";
        String REMOTE_ID = "remote_id";
        String MITEBEX = "mitebex";
        String PLUGIN = "plugin";
        String TERMINAL_INFO = "terminal_info";
        String CC_USER_ID = "cc_userid";
        String CC_ACCOUNT = "cc_account";
        String PC_NAME = "pc_name";
        String IP_LOCALE = "ip_locale";

        String CN = "cn";
        String EN = "en";

        String MITEBEX_CHANNELS = "mitebex_channels";
        String REMOTE_CHANNELS = "remote_channels";
    }

    interface MitebexChannelKeys {
        String FC = "fc";
    }

    /**
     * Mixes two ints with string keys. TAG_ID is unique here, while TOTAL, USER_ID, NAME and
     * REMOTE_IDS share their literals with top-level constants, so either reference reads the same
     * entry.
     */
    interface TagKeys {
        int ONE = 1;
        int TWO = 2;

        String TAG_ID = "tag_id";
        String TOTAL = "total";
        String TAGS = "tags";
        String USER_ID = "user_id";
        String NAME = "name";
        String BG_COLOR = "bg_color";
        String REMOTE_NUM = "remote_num";
        String REMOTE_IDS = "remote_ids";
        String PATH = "path";
        String PARENT_ID = "parent_id";
        String DEPTH = "depth";
        String TAG_TYPE = "tag_type";
        String ORDER_ID = "order_id";
    }

    /**
     * INFO, TYPE, IP and VERSION equal the top-level keys of those names, and DEVICE equals
     * ScopeNames.DEVICE. The port and network names beside them appear nowhere else in this file.
     */
    interface DeviceInfoKeys{
        int TWO = 2;
        String HDMI = "hdmi";
        String USB = "usb";
        String TF = "tf";
        String DEVICE = "device";
        String HDMI_IN = "hdmiin";
        String HDMI_OUT = "hdmiout";
        String TYPE_B = "typeb";
        String TYPE_C = "typec";
        String USB1 = "usb1";
        String USB2 = "usb2";
        String NETWORK = "network";
        String CELLULAR = "cellular";
        String WIRED = "wired";
        String WIRELESS = "wireless";
        String INFO = "info";
        String STATUS = "status";
        String OPERATORS = "operators";
        String SIGNAL = "signal";
        String TYPE = "type";
        String ICCID = "iccid";
        String IP = "ip";
        String SSID = "ssid";
        String VERSION = "version";
        String IN = "in";
        String OUT = "out";
        String DISPLAY = "display";
    }
}
