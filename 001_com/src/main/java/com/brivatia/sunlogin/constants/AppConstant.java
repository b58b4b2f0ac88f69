/*
 * Holds constants for the app: keys and tokens stored as strings, error strings returned by the
 * server, numeric status codes, HTTP header names and small sets of numbered options, with related
 * values grouped in nested interfaces. Every field of an interface is implicitly public, static
 * and final, and each value here is a compile-time constant. Java copies such constants into the
 * classes that use them when those classes are compiled, so changing a value has no effect until
 * every user is recompiled. The interface keeps no state and needs no calls in any order. Several
 * texts and numbers appear in more than one group, so matching a value cannot tell which group it
 * came from.
 */
package com.brivatia.sunlogin.constants;

/**
 * 常量类
 */
public interface AppConstant {
    /**
     * Error tokens are plain strings, so compare them with equals; == compares references and only
     * matches when both sides happen to be the same interned literal, which text parsed from a
     * response is not.
     */
    String ERR_SERVER_ERROR = "ERR_SERVER_ERROR";
    String ERR_ACCOUNTING_FULL = "ERR_ACCOUNTING_FULL";
    String ERR_OFFLINE = "ERR_OFFLINE";
    String ERROR = "error";
    String PLUG_AND_POWER_STRIP = "plug_and_power_strip";
    String ERROR_MESSAGE_CONNECT_REMOTE_OLD_LIMIT = "connect_remote_old_limit";
    /**
     * The int limits 8 and 18 are placed next to the message keys with matching names; the numbers
     * are stored as ints, so they can be compared or displayed without parsing.
     */
    int CHANNEL_OLD_LIMIT = 8;
    String ERROR_MESSAGE_CONNECT_REMOTE_LIMIT = "connect_remote_limit";
    int CHANNEL_LIMIT = 18;
    String ERROR_MESSAGE_CONNECT_REMOTE_TIMEOUT = "connect_remote_fail_timeout";
    String ERROR_MESSAGE_EXPRESS_LOGIN_MAN_MACHINE = "explogin/man_machine";
    /**
     * 3600 equals ONE_MINUS × ONE_MINUS (60 × 60), so the two constants use the same unit.
     */
    int ONE_HOUR = 3600;
    int REQUEST_CODE = 0x01;
    String AUTH_CODE = "auth_code";
    String EXPRESS_LOGIN_SECRET = "YOUR_EXPRESS_LOGIN_SECRET";
    String AUTH_SECRET = "LotO1yBs5PmouNYV2yTO462bnmFywkRqczEmhZgnLkFeAYAdhrKIlosE42cOUyJ1JnDLCNJr1qMewSTP3eAuMJEjHDeR8YEv22Yvz9bELfZqC4ysLXJHReSkNxjefA7QYNRMA12aRTJjq6SxtIsjS/LSBrSbWsMtsnJ0qYAkPWDBegUKwx12PNS0/9XT2ksypCWRThRdM4gOPESIsWon+U6sfnEUCx6rUegxxmxgSGKM6vI3xlHVaNtPo3STv7pC/H4pZt39myLJElCacjvAYKARNE0zcKzvSw/+O5zDNdF=";
    /**
     * The value is the text "0", not a number, and it is equal to UNABLE_STATUS, so checking a
     * value against either constant gives the same result.
     */
    String DEFAULT_NUMBER = "0";
    String EMAIL = "email";
    String LOCK_TIME = "lock_time";
    int ONE_MINUS = 60;
    String LOCK_START_TIME = "lock_start_time";
    String MOBILE = "mobile";
    /**
     * This value opens the 0x080020xx block of codes. Taking this file and LOGIN_ERROR together,
     * low digits 0, 1, 2, 3, 4, 5, 6, 9 and A are already used, so a new code in this block must
     * avoid all of them to stay unique.
     */
    int DEFAULT_ERROR_CODE = 0x08002000;
    /**
     * Shares the 0x08FA60xx range with DEVICE_ERROR, whose codes end in 02 and 0A, so a range
     * check on the upper bits matches all three codes.
     */
    int LOGIN_ORAY_ERROR = 0x08FA6000;
    int LOGIN_ORAY_CODE_ERROR = 3;
    int LOGON_SERVER_ERROR = 10;
    String LOGON_SERVER_ERROR_MSG = "LOGON_SERVER_ERROR_MSG";
    /**
     * Both paths begin with a slash and carry no scheme or host, so they are relative request
     * paths.
     */
    String AUTH_LOGIN = "/authorize/code";
    String AUTH_REFRESH = "/authorize/refreshing";
    String UID = "uid";
    String SID = "SID";
    String SERVICES = "sysservices";
    String REGISTER_TYPE = "register_type";
    int WECHAT_LOGIN_CANCEL = 0x08002001;
    int WECHAT_LOGIN_DENIED = 0x08002002;
    int ERROR_LOGIN_FAIL = 0x08002003;
    int AUTH_FAILED_ERROR = 0x08002009;
    int AUTH_REREFRESH_TOKEN_ERROR = 0x0800200A;
    /**
     * 429 is the HTTP status number for Too Many Requests; it is written as a plain status number,
     * unlike the 0x080020xx codes around it.
     */
    int ERROR_LOGIN_FREQUENT = 429;
    String AUTH_FAILED = "AUTH_FAILED";
    String MEDIUM = "medium";
    String KK = "kk";
    String NS = "ns";
    String ORAY_ERROR = "__ORAY_ERROR__";
    String SUCCESS = "SUCCESS";
    String FAILED = "failed";
    /**
     * Both flags are the strings "1" and "0", so they match text fields with equals and cannot be
     * compared with int values.
     */
    String ENABLE_STATUS = "1";
    String UNABLE_STATUS = "0";
    String GROUPS = "groups";
    String MODULES = "modules";
    String ENABLED = "enabled";
    String WEB_VIEW_LOCAL_NAME = "WEB_VIEW_LOCAL_NAME";
    String WEB_VIEW_LOCAL_BACK = "WEB_VIEW_LOCAL_BACK";

    /**
     * These numbers have the same values as HTTP status codes: 200, 401, 403, 202 and 404.
     */
    int AUTHORIZATION_SUCCESS = 200;
    int AUTHORIZATION_ERROR = 401;
    int AUTHORIZATION_LOGOUT = 403;
    int AUTHORIZATION_UNBIND = 202;
    int AUTHORIZATION_UNREGISTER = 404;
    /**
     * CAPTCHA_AUTHORIZATION_ERROR has the same value as AUTHORIZATION_LOGOUT (403), and
     * CAPTCHA_AUTHORIZATION_UNREGISTER has the same value as AUTHORIZATION_UNBIND (202). One
     * switch statement cannot use both names of a pair as case labels, because the compiler
     * rejects duplicate case constants.
     */
    int CAPTCHA_AUTHORIZATION_ERROR = 403;
    int CAPTCHA_AUTHORIZATION_UNREGISTER = 202;
    String AUTO_RE_LOGIN = "auto_re_login";
    String CAN_NOT_AUTO_LOGIN = "can_not_auto_login";
    String RECONNECTED_SESSION = "reconnect_desktop";
    String REFRESH_P2P_SESSION = "refresh_p2p_server";
    String REFRESH_VIP_SESSION = "switch_vip_channel";
    String EXTERNAL = "external";
    String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
    String KILL_CHANNEL_INFO = "kill_channel_info";
    String ACCOUNT = "account";
    String ACCOUNT_BIND = "account_bind";
    String WECHAT_NICK = "nickname";
    String TOKEN_ESTABLISH_TIME = "isa";
    String TOKEN_EXPIRE_TIME = "exp";
    String EXT = "ext";
    String GO_BACK_REFRESH = "GO_BACK_REFRESH";
    String LAST_REFRESH_TAB_DEVICE_TIME = "LAST_REFRESH_TAB_DEVICE_TIME";
    String AP_SWITCH = "AP_SWITCH";
    String AP_SWITCH_SN = "AP_SWITCH_SN";
    String AP_SWITCH_WIFI = "AP_SWITCH_WIFI";
    String RELEASE_ALL_FRAGMENT = "release_all_fragment";
    String IS_ANDROID_MODEL = "is_android_model";
    String PRIVACY_ID_KEY = "privacyid";
    String PRIVACY_ID_VALUE = "11872";
    String KEY_USERID = "KEY_USERID";
    String KEY_USERNAME = "KEY_USERNAME";
    String KEY_PASSWORD = "KEY_PASSWORD";
    String KEY_ACCOUNT_ADD = "KEY_ACCOUNT_ADD";
    String KEY_IS_USE_TRIAL = "KEY_IS_USE_TRIAL";
    String KEY_REGISTER_AUTO_LOGIN = "KEY_REGISTER_AUTO_LOGIN";
    String KEY_REGISTER_AUTO_LOGIN_VALUE = "KEY_REGISTER_AUTO_LOGIN_VALUE";
    String KEY_SKEY_LOGIN = "KEY_SKEY_LOGIN";
    String KEY_WECHAT_LOGIN = "KEY_WECHAT_LOGIN";
    String KILL_CHANNEL = "kill_channel";
    String REFRESH_ADDR_KEY = "ser";
    int LIMIT_FREE_OPEN_NOTIFY = 1801;
    /**
     * 10800000 = 3 × 3600 × 1000, which is three times ONE_HOUR multiplied by 1000. The L suffix
     * makes the constant a long, so expressions that combine it with other longs are evaluated in
     * long arithmetic.
     */
    long LIMIT_REQUEST_PERMISSION_TIME = 10800000L;
    String OPPO_PUSH_APP_KEY = "YOUR_OPPO_PUSH_APP_KEY";
    String OPPO_PUSH_APP_SECRET = "YOUR_OPPO_PUSH_APP_SECRET";

    String Cookie = "Cookie";
    String GET_CLIENT_ID_AUTH = "YOUR_CLIENT_ID_AUTH";
    String REQUEST_USER_POLICY = "REQUEST_USER_POLICY";
    String SCAN_FROM_ACTIVE = "scan_from_active";
    String FUNCTION_TRIAL_SERVICE_ID = "function_trial_service_id";
    String USER_AUTH = "User-Auth";
    /**
     * Holds the same text as USER_AUTH in lower case; a case-sensitive comparison or map lookup
     * treats the two as different keys.
     */
    String USER_AUTH_LOWERCASE = "user-auth";
    String ALIPAY_SUBSCRIBE_URL = "alipays://";
    /**
     * The payment result codes are strings such as "9000", not ints, so compare them with equals.
     */
    String ALI_PAY_ORDER_CANCEL = "6001";
    String ALI_PAY_ORDER_CONFIRM = "8000";
    String ALI_PAY_ORDER_SUCCESS = "9000";
    String LOGIN_VIA_WECHAT = "login_via_wechat";
    String REFRESH_TOKEN_ERROR = "REFRESH_TOKEN_ERROR";
    String ERR_ACCOUNTING_FULL_NEWCHANNEL = "ERR_ACCOUNTING_FULL_NEWCHANNEL";
    String NICK = "nick";
    String MESSAGE = "message";
    String SENTRY_INFO = "sentry_info";
    int MITEBEX_LOGINTYPE_PASSWORD = 0;
    int MITEBEX_LOGINTYPE_VERIFYQUESTION = 1;
    String WECHAT_AUTH_CODE = "wechat_auth_code";


    /**
     * The value of each of these tokens is identical to its constant name. Renaming the constant
     * leaves the text unchanged, but editing the string changes what it matches.
     */
    String ERR_UNKNOWN_REMOTE = "ERR_UNKNOWN_REMOTE";
    String ERR_BAD_REOUEST = "ERR_BAD_REOUEST";

    String ERR_COOKIE_INVALID = "ERR_COOKIE_INVALID";//会话无效
    String ERR_CHECK_CONTROL_COOKIE_FAILED = "ERR_CHECK_CONTROL_COOKIE_FAILED";
    String ERR_REQUEST_TIMEOUT = "ERR_REQUEST_TIMEOUT";

    String ERR_ACCOUNTING_INVALID_ARGUMENT = "ERR_ACCOUNTING_INVALID_ARGUMENT";
    String ERR_ACCOUNTING_FAILED_AUTH = "ERR_ACCOUNTING_FAILED_AUTH";


    /**
     * 100 is different from REQUEST_CODE (1), so code that checks a returned int can tell the two
     * apart.
     */
    int KEY_WECHAT_LOGIN_CODE = 100;

    String JSON = "json";
    String FORMAT = "_format";

    String WECHAT_LOGIN = "wechat_sdk_login";
    String WECHAT_NICKNAME = "wechat_nickname";
    /**
     * Both the account-type pair and the login-type pair use the values 0 and 1, so the number
     * alone does not show which pair it belongs to.
     */
    int ACCOUNT_TYPE_PERSONAL = 0;
    int ACCOUNT_TYPE_ENTERPRISE = 1;
    int LOGIN_TYPE_OTHER = 0;
    int LOGIN_TYPE_WECHAT = 1;

    int CODE_SUCCESS = 0;
    int CODE_HAVE_BEEN_BIND = 3003;
    int CODE_GET_BIND_FAILED = 8000;

    /**
     * HEAD_VALUE ends with a space, so concatenating it with a token t gives "Bearer t", the
     * standard bearer form for the Authorization header.
     */
    String HEAD_KEY = "Authorization";
    String HEAD_VALUE = "Bearer ";
    String HTTPS_SUFFIX = "https://";
    String DEFAULT_ERROR_MSG = "parse_json_error_msg";
    String WECHAT = "weixin";
    String ENT_ID = "entid";
    String ENT_USERID = "entuserid";
    String PE_UID = "peuid";
    String PO_UID = "pouid";
    String AVATAR_TYPE = "avatartype";
    String PLATFORM = "platform";
    String PAGE = "page";
    String RETRY_COUNT = "retry_count";
    String ACCESS_TOKEN = "access_token";
    String REFRESH_TOKEN = "refresh_token";
    String REFRESH_EXPIRES_DATA = "refresh_expires_data";
    String REMOTE_DESKTOP_FREE_TIPS_TIME = "REMOTE_DESKTOP_FREE_TIPS_TIME";
    String REMOTE_DESKTOP_FREE_TIPS_COUNT = "REMOTE_DESKTOP_FREE_TIPS_COUNT";
    String REMOTE_DESKTOP_PLUGIN_INDEX = "REMOTE_DESKTOP_PLUGIN_INDEX";
    String REMOTE_DESKTOP_FREE_TIPS_INFO = "REMOTE_DESKTOP_FREE_TIPS_INFO";
    String DENY_PERMISSION_TIME = "DENY_PERMISSION_TIME";

    String VERIFY_LOGIN_UI_VIEW = "VERIFY_LOGIN_UI_VIEW";
    String VERIFY_ACCOUNT_MANAGER = "VERIFY_ACCOUNT_MANAGER";
    String VERIFY_SECURITY_ACCOUNT = "VERIFY_SECURITY_ACCOUNT";
    String VERIFY_SECURITY_CODE = "VERIFY_SECURITY_CODE";
    String VERIFY_SECURITY_SUCCESS = "VERIFY_SECURITY_SUCCESS";
    String UPDATE_HOST_MANAGER = "UPDATE_HOST_MANAGER";
    String IS_FROM_HOST_FUNCTION = "is_from_host_function";

    String CHANGE_AUTH = "change_auth";
    String WECHAT_AUTO_LOGIN = "WECHAT_AUTO_LOGIN";
    String START_RPA_OPERATION = "START_RPA_OPERATION";

    String NO_PASSWORD_REMOTE_ID = "NO_PASSWORD_REMOTE_ID";
    String NO_PASSWORD_TIPS = "NO_PASSWORD_TIPS";
    String REFRESH_MIRROR_TYPE = "REFRESH_MIRROR_UPDATE_TYPE";
    String REFRESH_MIRROR_TIME = "REFRESH_MIRROR_TIME";

    /**
     * The refresh types start at 1, so an int field left at Java's default value of 0 matches none
     * of them.
     */
    int REFRESH_TYPE_NEVER = 1;
    int REFRESH_TYPE_TODAY = 2;
    int REFRESH_TYPE_AFTER_MIRROR = 3;
    String DESCRIPTOR = "descriptor";

    /**
     * The four network states are numbered 1 to 4, with no zero value, so a default 0 matches none
     * of them.
     */
    int NET_ONLINE_PUBLIC_IN_LAN = 1;
    int NET_ONLINE_PUBLIC_OUT_LAN = 2;
    int NET_OFFLINE_IN_LAN = 3;
    int NET_OFFLINE_OUT_LAN = 4;

    int SMS_VERIFICATION_CODE_TYPE = 1;
    int VOICE_VERIFICATION_CODE_TYPE = 2;
    String SEND_SMS_KEY = "YOUR_SEND_SMS_KEY";

    String METADATA = "metadata";
    String VERIFY_CODE = "verifycode";
    String CODE = "code";
    String LIMIT = "limit";
    String ACTION = "action";
    String ACTION_LOGIN_CONTROL = "sunlogin_control_login";
    String ACTION_LOGIN_SUNLOGIN_IOS = "sunlogin_client_ios_login";
    String ACTION_LOGIN_CLIEN = "sunlogin_client_login";
    String ACTION_LOGIN_SUNLOGIN_ANDROID = "sunlogin_client_android_login";
    String ACTION_LOGIN_SUNLOGINX = "sunlogin_x_login";
    String ACTION_RECEIVED = "received";
    String ACTION_GRANT = "grant";
    String ACTION_DENY = "deny";

    String RAND_KEY = "YOUR_RAND_KEY";

    String UNIVERSAL_CONTROL = "universal_control";
    String STOP_TRIAL = "stop_trial";
    String SECURITY_CHECK_MANAGER = "security_check_manager";
    String SECURITY_CHECK_LOGIN = "security_check_login";
    String SECURITY_CHECK_HIGH_RISK = "security_check_high_risk";
    String SECURITY_CHECK_MOBILE = "security_check_mobile";
    String SECURITY_CHECK_EMAIL = "security_check_email";
    String SECURITY_CHECK_ACCOUNT = "security_check_account";
    String IS_SHOW_NOVICE_GUIDE = "IS_SHOW_NOVICE_GUIDE";
    String KEY_SWITCH_USERNAME = "KEY_SWITCH_USERNAME";
    String REAL_NAME_AUTH_DIALOG = "REAL_NAME_AUTH_DIALOG";
    String FORMAL_PROHIBITION_DIALOG = "FORMAL_PROHIBITION_DIALOG";
    String GO_BACK_RELOAD = "GO_BACK_RELOAD";
    String SHOW_DIALOG_TYPE = "SHOW_DIALOG_TYPE";
    String KVM_NET_TYPE = "kvmNetType";
    String BOOT_STICK = "bootStick";
    String IS_APP_OPEN = "is_app_open";

    String GAME_VIEW_OPEN = "GAME_VIEW_OPEN";
    String GAME_VIEW_MOUSE_SPEED = "GAME_VIEW_MOUSE_SPEED";
    String GAME_VIEW_MOUSE_MAX_SPEED = "GAME_VIEW_MOUSE_MAX_SPEED";

    String HEADER_TOKEN = "token";

    String XAPP_ID = "X-ClientID";
    String XAPP_VALUE = "YOUR_CLIENT_ID";

    String USER_INFO = "snsapi_userinfo";
    String GOOGLE_PAY_PRO = "PRO";
    String GOOGLE_PAY_GAME = "GAME";
    String GOOGLE_PAY_OPEN_TAB = "GOOGLE_PAY_OPEN_TAB";
    String SCREEN_PROJECTION_PREPARE = "screen_projection_prepare";
    String SCREEN_PROJECTION_DISCOVERY_WAYS = "screen_projection_discovery_ways";

    String TOKEN_EXPIRED = "token-expired";

    /**
     * Nested interfaces are implicitly static, so a caller reaches a value through the outer name,
     * as in AppConstant.NATIVE_PAGE.FORGOT_PASSWORD.
     */
    interface NATIVE_PAGE {
        String FORGOT_PASSWORD = "forgotPassword";
    }

    /**
     * Server error texts take the form category/reason. "api/request_frequent" also appears in
     * LOGIN_ERROR and SEND_SMS_ERROR, and "verify/code_error" and "parameter/invalid_mobile" also
     * appear in LOGIN_ERROR, so one response string can match constants from several groups.
     */
    interface BIND_ERROR {
        //第三方账号已存在
        String ERROR_AUTHORIZE_BIND_EXIST = "authorize/external_binding_exists";
        //类型错误::绑定其他平台的账号 禁止操作
        String ERROR_BIND_ANOTHER_ACCOUNT = "parameter/illegal";
        //微信登陆过期已经不可操作
        String ERROR_BIND_INVALID_AUTHORIZE = "verify/invalid_authorize";
        //该账号禁止操作
        String ERROR_FORBID_BIND_ACCOUNT = "user/forbid_operation";
        //请求过于频繁
        String ERROR_REQUEST_FREQUENT = "api/request_frequent";
        //验证码次数超限
        String ERROR_SEND_CODE_LIMIT = "sms/send_limit";
        //验证码频繁
        String ERROR_SEND_FREQUENT = "limiter/seccode_send";
        //手机号不合法
        String ERROR_SEND_INVALID_MOBILE = "parameter/invalid_mobile";
        //微信已经被其他账号绑定
        String ERROR_UNABLE_FORCE_BIND = "user/wechat_bind_exist";
        //验证码不正确
        String ERROR_VERIFY_CODE = "verify/code_error";
        //验证次数超限
        String ERROR_VERIFY_SEND_LIMIT = "verify/beyond_limit";
    }

    interface ORDER_PRODUCT_ID {
        int REWARD_PRODUCT_ID = 390103;
    }

    interface AccountServiceFeature {
        String GAME_KEYBOARD_FEATURE = "SL-GAME-KEYBOARD";
    }

    interface SysOperation {
        String OP_LOGOOFF = "logoff";
        String OP_SHUTDOWN = "shutdown";
        String OP_REBOOT = "reboot";
    }

    /**
     * Unlike the option sets numbered from 1, this one starts at 0, so an int left at its default
     * already equals LOGIN_TYPE.
     */
    interface SECURITY_TYPE {
        int LOGIN_TYPE = 0;
        int ACCOUNT_MANAGE_TYPE = 1;
        int ACCOUNT_ADD_TYPE = 2;
    }

    /**
     * 0x08FA600A is ten more than 0x08FA6000, and both device codes sit in the same range as
     * LOGIN_ORAY_ERROR.
     */
    interface DEVICE_ERROR {
        //设备不存在
        int DEVICE_NOT_EXIST = 0x08FA6002;
        //没有权限
        int DEVICE_PERMISSION_DENIED = 0x08FA600A;
    }

    /**
     * Contains both int codes and String codes. The int codes fall in the 0x08FC80xx, 0x08FC60xx
     * and 0x080020xx ranges, and the decimal 1033 is the one exception.
     */
    interface LOGIN_ERROR {

        //企业账号过期
        int ERROR_USER_SERVICE_EXPIRE = 0x0000040C;
        /**
         * ERROR_USER_SERVICE_EXPIRE is 0x40C, which is 1036 in decimal, close to the decimal 1033
         * used further down. This value begins the 0x08FC80xx run, whose other codes end in 05 to
         * 0A.
         */
        int STATUS_CODE_USER_SERVICE_EXPIRE = 0x08FC8000;
        //@formatter:off
        //企业账号禁用
        int STATUS_CODE_DISABLED_LOGIN = 0x08FC8005;
        //用户过期
        int STATUS_CODE_USER_LOGIN_EXPIRED = 0x08FC8006;
        //帐号暂时被锁定
        int STATUS_CODE_USER_PASS_HAS_LOCK = 0x08FC8007;
        //帐号已注销
        int STATUS_CODE_FORBID_LOGIN = 0x08FC8008;
        //注销状态
        String ERROR_ACCOUNT_CANCELLED = "invalid account";
        //账号重复
        String USER_DUPLICATE_ACCOUNT = "user/duplicate_account";
        //非法账号
        String USER_ILLEGAL_ACCOUNT = "user/illegal_account";
        //验证码已过期
        String VERIFY_CODE_ERROR = "verify/code_error";
        //@formatter:on
        //验证码错误或已过期
        String VERIFY_INVALID_CODE = "verify/invalid_code";
        //验证码为空
        String VERIFY_EMPTY_CODE = "verify/empty_code";
        /**
         * These texts are plain phrases with spaces, and "verify code error" is a different string
         * from "verify/code_error", so a check for one never matches the other.
         */
        String ERROR_INVALID_MOBILE_ACCOUNT = "invalid mobile account";
        String ERROR_VERIFY_CODE = "verify code error";
        //隐私验证码无效
        String ERROR_VERIFY_CODE_AVALIABLE = "verify code not avaliable";
        //隐私验证码不存在
        String ERROR_VERIFY_CODE_NOT_EXIST = "verify code not exist";

        //====用户初始化验证信息===
        //查询不到手机号
        int STATUS_CODE_PASSPORT_ERROR = 0x08FC800A;
        //未通过验证
        int STATUS_CODE_NO_VERIFY = 0x08FC8009;
        //====微信登陆====
        //账户尚未绑定微信
        int ERROR_LOGIN_CUSTOM_USER = 0x08002004;
        //====微信登陆====
        //根据微信的Accesstoken 和openId获取账户信息接口 请求三方，请求失败 所有请求服务器错误都返回
        String ERROR_API_SERVER = "authorize/request_api_error";

        //验证码超出频率限制
        String API_REQUEST_FREQUENT = "api/request_frequent";
        //用户未实名认证
        int ERROR_ACCOUNT_NOT_REALNAME = 1033;
        //手机号不正确
        String PARAMETER_INVALID_MOBILE = "parameter/invalid_mobile";
        //参数缺失
        String PARAMETER_MISSING_REQUIRED = "parameter/missing_required";
        //参数错误
        String PARAMETER_ERROR = "parameter/error";
        //邮件不正确
        String PARAMETER_INVALID_EMAIL = "parameter/invalid_email";
        //该mac 非法登陆被拉入黑名单
        int STATUS_CODE_MAC_LIMIT_LOGIN = 0x08FC600A;
        //该ip 非法登陆被暂时拉入黑名单
        int STATUS_CODE_IP_LIMIT_LOGIN = 0x08FC600B;
        //用户访问频率过频繁
        int STATUS_CODE_TIME_LIMIT_LOGIN = 0x08FC600C;
        //需要登录认证
        int STATUS_CODE_NEW_DEVICE = 0x08FC6005;
        /**
         * Falls in the 0x080020xx block between 0x08002005 and the top-level 0x08002009.
         */
        int ERROR_FORMAL_VERSION_PROHIBITION = 0x08002006;
        //无法获取账号信息
        int STATUS_CODE_GET_ACCOUNT_FAIL = 0x08002005;
    }

    /**
     * STATUS_CODE_VALID (0x08FC6001) shares the 0x08FC60xx range with LOGIN_ERROR codes ending in
     * 05 and 0A to 0C, while the other int codes here are in 0x08FC00xx.
     */
    interface SEND_SMS_ERROR {
        //手机号或邮箱无效
        int STATUS_SMS_INVALID = 0x08FC0007;
        //手机号超限
        int STATUS_SEND_OUT_LIMIT = 0x08FC0008;
        //验证码错误
        int STATUS_CHECK_CODE_FAIL = 0x08FC0001;
        //验证码有效
        int STATUS_CODE_VALID = 0x08FC6001;
        /**
         * SMS_SEND_LIMIT has the same text as BIND_ERROR.ERROR_SEND_CODE_LIMIT. PARAMETER_ERROR
         * and PARAMETER_MISSING_REQUIRED have the same names as fields in LOGIN_ERROR, so a class
         * that implements both interfaces must qualify those names, because an unqualified
         * reference is ambiguous and will not compile.
         */
        String SMS_SEND_FAILED = "sms/send_failed";
        String SMS_SEND_LIMIT = "sms/send_limit";
        //	参数错误
        String PARAMETER_ERROR = "parameter/error";
        //	缺少必填参数
        String PARAMETER_MISSING_REQUIRED = "parameter/missing_required";
        //	发送频率过高
        String API_FREQUENT = "api/request_frequent";
    }

    interface CONFIG_MODULES {
        String COMMON = "common";
        String SECURITY = "security";
        String KVM = "kvm";
    }

    interface MODULE_NAME {
        String ELECTRIC = "electric";
        String MY_MEMBER = "mymember";
        String ORDERS = "orders";
        String BUY = "buy";
        String WAKEUP_DEVICE = "device";
        String REG_SUCCESS = "regsuccess";
        String FEEDBACK = "feedback";
        String EXPERIENCE = "experience";
        String NEWS = "news";
        String MY_INVITE = "myinvite";
        String MY_EXCHANGE = "myexchange";
        String ELECTRIC_THUMBNAIL = "electric-thumbnail";
        String ARTICLE = "article";
        String SERVICE = "service";
    }

    /**
     * The SIM states are numbered from 1, so a default 0 matches none of them.
     */
    interface SIM_STATUS {
        int STATUS_ACTIVATED = 0x01;
        int STATUS_ACTIVATING = 0x02;
        int STATUS_ACTIVATE_FAILED = 0x03;
    }

    interface CLOUD_DESKTOP {
        String START_OPERATE = "START";
        String STOP_OPERATE = "STOP";
        String CALC_OPERATE = "CALC";
        String REBOOT_OPERATE = "REBOOT";
        String ERROR_CLOUD_ERROR_MESSAGE = "service not exist";
        /**
         * The last hex digits are 02, 04, 0A and 10, and 0x10 is 16 in decimal, not 10.
         */
        int ERROR_CLOUD_DESKTOP_OPERATE_ERROR = 0x08FDA002;
        int ERROR_CLOUD_DESKTOP_RUNNING = 0x08FDA004;
        int ERROR_CLOUD_DESKTOP_SERVICE_EXPIRED = 0x08FDA00A;
        int ERROR_CLOUD_DESKTOP_STARTING = 0x08FDA010;
        int FLOW_NOTICE_TYPE = 0x04;
        int DURATION_NOTICE_TYPE = 0x08;
        /**
         * 0x0C is 0x04 | 0x08. A test such as (type & FLOW_NOTICE_TYPE) != 0 is therefore true for
         * both the flow type and the combined type.
         */
        int FLOW_AND_DURATION_NOTICE_TYPE = 0x0C;
    }
}
