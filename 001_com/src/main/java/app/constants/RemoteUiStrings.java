/*
 * Holds a flat table of String constants and nothing else: there are no methods, no instance state
 * and no initialisation order to respect, so any field can be read at any time. Most values are
 * written as Unicode escapes, and many are underscore-separated paths in which a longer constant
 * repeats a shorter one's value as its leading segments; for example,
 * PDU_SETTINGS_ABOUT_FIRMWARE_UPGRADE is PDU_SETTINGS_ABOUT_FIRMWARE_VERSION plus one more
 * segment. Each value is its own literal, so editing a parent never changes its children. Values
 * containing "S%s" are format templates that take one argument, and several constants ending in _2
 * hold the same text as their unsuffixed twin.
 */
package app.constants;

/**
 * Every field is implicitly public, static and final because it is declared in an interface, so
 * the explicit modifiers add nothing. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it; a changed value reaches those classes only after they are
 * recompiled as well. Equal constant strings are interned, so CANCEL == CANCEL_2 is true. A class
 * that implements this interface sees all of the names unqualified.
 */
public interface RemoteUiStrings {

    /**
     * The value joins the first segment of the SOCKET_* values and the first segment of the
     * POWER_STRIP_* values with a literal '/', then appends ADD's value with no underscore.
     * Because of the slash, splitting on '/' or using the value as a path or URL segment breaks it
     * in two. PLUG_ADD_CONFIRM_BLUE_LIGHT, PLUG_ADD_CONFIRM_NETWORK, PLUG_ADD_SUCCESS and
     * PLUG_ADD_FAILED each begin with exactly this value followed by '_'.
     */
    public static final String PLUG_ADD = "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0";
    public static final String SETTINGS_SECURITY = "\u8bbe\u7f6e_\u5b89\u5168";
    public static final String DONE = "\u5b8c\u6210";
    /**
     * This value is the whole last segment of PDU_SETTINGS_DELETE, SOCKET_SETTINGS_DELETE,
     * POWER_STRIP_SETTINGS_DELETE, AUTO_OPERATION_DELETE and REMOTE_FILE_FILE_DELETE. The last
     * segments of CONTROL_BOX_SETTINGS_DELETE and HOST_DELETE start with it but go on past it, so
     * an exact last-segment comparison against DELETE misses those two.
     */
    public static final String DELETE = "\u5220\u9664";
    /**
     * Equals DEVICE_LIST_HIDDEN_DIALOG's value plus '_' and a final segment that is also the last
     * segment of SETTINGS_CHANGE_PASSWORD. Splitting it on '_' gives two parts, and the first part
     * is not the DEVICE_LIST_* first segment on its own: it starts with it and continues without a
     * separator.
     */
    public static final String DEVICE_LIST_HIDDEN_DIALOG_CHANGE_PASSWORD = "\u8bbe\u5907\u5217\u8868\u5df2\u9690\u85cf\u63d0\u793a\u5f39\u7a97_\u4fee\u6539\u5bc6\u7801";
    /**
     * Equals SOCKET_SETTINGS_DELETE's value plus '_' and a confirm segment. The same segment ends
     * PDU_SETTINGS_DELETE_CONFIRM, POWER_STRIP_SETTINGS_DELETE_CONFIRM and HOST_DELETE_CONFIRM. It
     * is a different string from OK's value, so testing the last segment against OK does not match
     * these confirm constants.
     */
    public static final String SOCKET_SETTINGS_DELETE_CONFIRM = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5220\u9664_\u786e\u8ba4";
    /**
     * Apart from the leading "PDU_", the characters are escapes, so the string has six chars: four
     * ASCII and two escaped. Its second segment equals the whole value of SETTINGS. Each
     * PDU_SETTINGS_* value begins with this value plus '_'. The PDU_OUTLET_* values begin with
     * "PDU" followed directly by escaped text, so they do not share this prefix.
     */
    public static final String PDU_SETTINGS = "PDU_\u8bbe\u7f6e";
    /**
     * Holds exactly the same text as DISCOVER_LATEST_EVENTS_MORE_2, so equals, hashCode and ==
     * cannot tell the two apart, and anything keyed by the string treats them as one entry. Its
     * last segment is also the last segment of DISCOVER_ABOUT_US_MORE, DISCOVER_GUIDE_MORE,
     * REMOTE_DESKTOP_MORE and REMOTE_CAMERA_MORE.
     */
    public static final String DISCOVER_LATEST_EVENTS_MORE = "\u53d1\u73b0_\u6700\u65b0\u6d3b\u52a8_\u66f4\u591a";
    /**
     * The first segment is ABOUT's value. ABOUT_SYSTEM_LOG_COPY and ABOUT_SYSTEM_LOG_EMAIL each
     * add one segment to this value, and those added segments equal COPY's and EMAIL's values
     * exactly.
     */
    public static final String ABOUT_SYSTEM_LOG = "\u5173\u4e8e_\u7cfb\u7edf\u65e5\u5fd7";
    /**
     * The first segment is the whole value of REMOTE_DESKTOP, and each REMOTE_DESKTOP_* constant
     * starts with that value plus '_'. PC_REMOTE_DESKTOP, ANDROID_REMOTE_DESKTOP,
     * IOS_REMOTE_DESKTOP and CONTROL_BOX_REMOTE_DESKTOP contain the same text with no separator,
     * so they do not match a startsWith test for REMOTE_DESKTOP plus '_'.
     */
    public static final String REMOTE_DESKTOP_LOCK_SCREEN = "\u8fdc\u7a0b\u684c\u9762_\u9501\u5c4f";
    /**
     * Extends CONTROL_BOX_SETTINGS_CHANGE_ACCESS_PASSWORD by one segment, as
     * CONTROL_BOX_SETTINGS_CHANGE_ACCESS_PASSWORD_SHOW does with a different final segment. All
     * three share the CONTROL_BOX first segment and the SETTINGS second segment.
     */
    public static final String CONTROL_BOX_SETTINGS_CHANGE_ACCESS_PASSWORD_NOW = "\u63a7\u63a7_\u8bbe\u7f6e_\u4fee\u6539\u8bbf\u95ee\u5bc6\u7801_\u7acb\u5373\u4fee\u6539";
    /**
     * Forms a three-level chain: GAME_KEYBOARD is the first segment, GAME_KEYBOARD_COMBO_KEY adds
     * one segment, and this constant adds a final segment equal to OK's value. GAME_KEYBOARD_SHARE
     * and GAME_KEYBOARD_SCREEN are siblings of the combo key under the same first segment.
     */
    public static final String GAME_KEYBOARD_COMBO_KEY_OK = "\u6e38\u620f\u952e\u76d8_\u7ec4\u5408\u6309\u952e_\u786e\u5b9a";
    /**
     * Each AUTO_OPERATION_* value except AUTO_OPERATION_STATISTICS starts with AUTO_OPERATION's
     * value followed by '_'. AUTO_OPERATION_START_FLOW and AUTO_OPERATION_STOP_FLOW differ only in
     * their second segment.
     */
    public static final String AUTO_OPERATION_START_FLOW = "\u81ea\u52a8\u64cd\u4f5c_\u542f\u52a8\u6d41\u7a0b";
    /**
     * MONTHLY_REMOTE_DURATION_LIMIT and SINGLE_REMOTE_DURATION_LIMIT differ only in their first
     * two characters. Each has one child that adds a single segment: _QUEUE_TIMEOUT here and
     * _COUNTDOWN_REMINDER for the single limit.
     */
    public static final String MONTHLY_REMOTE_DURATION_LIMIT = "\u5f53\u6708\u8fdc\u63a7\u65f6\u957f\u9650\u5236";
    public static final String HOST_SCHEDULE = "\u4e3b\u673a\u5b9a\u65f6";
    /**
     * BECOME_SECONDARY_SCREEN_DIFFERENT_ACCOUNT_LIMIT starts with this value but adds text without
     * '_', so both are one segment long. END_SECONDARY_SCREEN ends with this value, so a plain
     * contains test for it matches all three constants.
     */
    public static final String BECOME_SECONDARY_SCREEN = "\u6210\u4e3a\u526f\u5c4f";
    /**
     * This value is the exact last segment of ABOUT_SYSTEM_LOG_COPY, REMOTE_DESKTOP_COPY and
     * PHONE_SCREEN_CAST_ID_CODE_COPY.
     */
    public static final String COPY = "\u590d\u5236";
    /**
     * The value starts with AUTO_OPERATION's value but has no '_' after it, so splitting on '_'
     * yields a single part. SETTINGS_AUTO_OPERATION_STATISTICS is exactly SETTINGS + "_" + this
     * value.
     */
    public static final String AUTO_OPERATION_STATISTICS = "\u81ea\u52a8\u64cd\u4f5c\u6570\u636e\u7edf\u8ba1";
    /**
     * The ADD_* values here begin with ADD's value and '_'. ADD_SMART_REMOTE_CONTROLLER and
     * ADD_TO_THIS_ACCOUNT also begin with ADD's value but continue without a separator.
     */
    public static final String ADD_ANDROID_DEVICE = "\u6dfb\u52a0_\u5b89\u5353\u8bbe\u5907";
    /**
     * The last segment here also ends PDU_SETTINGS_POWER_OFF_MEMORY and
     * POWER_STRIP_SETTINGS_POWER_OFF_MEMORY, and it begins with POWER_CUT's two characters. So the
     * three device families differ only in their first segment.
     */
    public static final String SOCKET_SETTINGS_POWER_OFF_MEMORY = "\u63d2\u5ea7_\u8bbe\u7f6e_\u65ad\u7535\u8bb0\u5fc6";
    public static final String PDU_SETTINGS_ABOUT = "PDU_\u8bbe\u7f6e_\u5173\u4e8e";
    /**
     * The second segment here continues past the text that DISCOVER_GUIDE_MORE uses as its second
     * segment. As a result, this value is two segments long rather than DISCOVER_GUIDE_MORE plus
     * one more segment. DISCOVER_LATEST_EVENT_IMAGE and DISCOVER_ABOUT_US_IMAGE follow the same
     * pattern against their *_MORE siblings.
     */
    public static final String DISCOVER_GUIDE_IMAGE = "\u53d1\u73b0_\u4f1a\u5fc3\u653b\u7565\u7684\u56fe\u7247";
    /**
     * This is ABOUT_SYSTEM_LOG + "_" + COPY, spelled out as one literal.
     */
    public static final String ABOUT_SYSTEM_LOG_COPY = "\u5173\u4e8e_\u7cfb\u7edf\u65e5\u5fd7_\u590d\u5236";
    public static final String REMOTE_DESKTOP_VOLUME_DOWN = "\u8fdc\u7a0b\u684c\u9762_\u97f3\u91cf\u51cf";
    /**
     * CONTROL_BOX_SETTINGS_WIRED_NETWORK_SWITCH_IP adds one segment to this value, and the _SAVE
     * constant adds one more. The last segment here appears inside WIRED_NETWORK_ONLY, so a
     * contains test against it matches that constant too.
     */
    public static final String CONTROL_BOX_SETTINGS_WIRED_NETWORK = "\u63a7\u63a7_\u8bbe\u7f6e_\u6709\u7ebf\u4e0a\u7f51";
    public static final String GAME_KEYBOARD_SHARE = "\u6e38\u620f\u952e\u76d8_\u5206\u4eab";
    public static final String AUTO_OPERATION_STOP_FLOW = "\u81ea\u52a8\u64cd\u4f5c_\u505c\u6b62\u6d41\u7a0b";
    public static final String MONTHLY_REMOTE_DURATION_LIMIT_QUEUE_TIMEOUT = "\u5f53\u6708\u8fdc\u63a7\u65f6\u957f\u9650\u5236_\u6392\u961f\u8d85\u65f6";
    /**
     * Holds the same text as SOCKET_TIMER_2, so the two are interchangeable wherever strings are
     * compared by content or by ==.
     */
    public static final String SOCKET_TIMER = "\u63d2\u5ea7_\u5b9a\u65f6";
    /**
     * This two-character value is a prefix of LOGIN_REGISTER, LOGIN_DEVICE_MANAGEMENT and every
     * LOGIN_REGISTER_* value, and it is the tail of SCAN_CODE_LOGIN. A startsWith or contains test
     * against LOGIN therefore matches many unrelated constants; compare with equals when only this
     * exact value is meant.
     */
    public static final String LOGIN = "\u767b\u5f55";
    /**
     * Does not start with EMAIL's value, because the second character differs. Its last two
     * characters are the same as the last two of SMS_SEND.
     */
    public static final String EMAIL_SEND = "\u90ae\u4ef6\u53d1\u9001";
    public static final String BLOCK_AND_TAKE_OVER = "\u62c9\u9ed1\u5e76\u63a5\u7ba1";
    /**
     * This is ADD + "_" + SCAN, written as one literal.
     */
    public static final String ADD_SCAN = "\u6dfb\u52a0_\u626b\u4e00\u626b";
    public static final String SOCKET_SETTINGS_INDICATOR_SWITCH = "\u63d2\u5ea7_\u8bbe\u7f6e_\u6307\u793a\u706f\u5f00\u5173";
    /**
     * PDU_SETTINGS_ABOUT_FIRMWARE_UPGRADE equals this value plus '_' and one segment. This value
     * in turn equals PDU_SETTINGS_ABOUT plus one segment, so the chain PDU_SETTINGS, _ABOUT,
     * _ABOUT_FIRMWARE_VERSION, _ABOUT_FIRMWARE_UPGRADE grows by one segment at each step.
     */
    public static final String PDU_SETTINGS_ABOUT_FIRMWARE_VERSION = "PDU_\u8bbe\u7f6e_\u5173\u4e8e_\u56fa\u4ef6\u7248\u672c";
    public static final String DISCOVER_LATEST_EVENT_IMAGE = "\u53d1\u73b0_\u6700\u65b0\u6d3b\u52a8\u7684\u56fe\u7247";
    public static final String ABOUT_SYSTEM_LOG_EMAIL = "\u5173\u4e8e_\u7cfb\u7edf\u65e5\u5fd7_\u90ae\u7bb1";
    public static final String REMOTE_DESKTOP_VOLUME_UP = "\u8fdc\u7a0b\u684c\u9762_\u97f3\u91cf\u52a0";
    /**
     * The ASCII letters "IP" sit inside the last segment with no separator around them. Splitting
     * on '_' keeps them attached to the escaped text.
     */
    public static final String CONTROL_BOX_SETTINGS_WIRED_NETWORK_SWITCH_IP = "\u63a7\u63a7_\u8bbe\u7f6e_\u6709\u7ebf\u4e0a\u7f51_\u5207\u6362IP\u8bbe\u7f6e";
    /**
     * Holds the same text as SUCCESS_2. The same two characters end ADD_HARDWARE_SUCCESS,
     * PLUG_ADD_SUCCESS and both *_BIND_SUCCESS constants, so an endsWith test against SUCCESS
     * matches those as well.
     */
    public static final String SUCCESS = "\u6210\u529f";
    public static final String AUTO_OPERATION_SET_PARAMETERS = "\u81ea\u52a8\u64cd\u4f5c_\u8bbe\u7f6e\u6267\u884c\u53c2\u6570";
    public static final String BECOME_SECONDARY_SCREEN_DIFFERENT_ACCOUNT_LIMIT = "\u6210\u4e3a\u526f\u5c4f\u975e\u540c\u4e00\u8d26\u53f7\u9650\u5236";
    /**
     * Its second segment equals SOCKET_TIMER's second segment. It contains no "%s", unlike
     * POWER_STRIP_OUTLET_TIMER, whose first segment is longer and carries the format placeholder.
     */
    public static final String POWER_STRIP_TIMER = "\u63d2\u7ebf\u677f_\u5b9a\u65f6";
    public static final String SELECTED = "\u9009\u4e2d";
    public static final String SMS_SEND = "\u77ed\u4fe1\u53d1\u9001";
    public static final String TAKE_OVER_ONLY = "\u4ec5\u63a5\u7ba1";
    public static final String ADD_SMART_HARDWARE = "\u6dfb\u52a0_\u667a\u80fd\u786c\u4ef6";
    /**
     * The last segment is ABOUT's value followed, with no separator, by the SOCKET_* first
     * segment. The firmware version and firmware upgrade constants add one and two segments to it.
     * Compare PDU_SETTINGS_ABOUT, whose last segment is ABOUT's value alone.
     */
    public static final String SOCKET_SETTINGS_ABOUT = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u5ea7";
    public static final String PDU_SETTINGS_ABOUT_FIRMWARE_UPGRADE = "PDU_\u8bbe\u7f6e_\u5173\u4e8e_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7";
    /**
     * Same text as DISCOVER_LATEST_EVENTS_MORE; only the name differs.
     */
    public static final String DISCOVER_LATEST_EVENTS_MORE_2 = "\u53d1\u73b0_\u6700\u65b0\u6d3b\u52a8_\u66f4\u591a";
    /**
     * SETTINGS_MY_ACCOUNT_ADD, _DELETE_ACCOUNT and _LOGOUT each add one segment to this value.
     * SETTINGS_MY_ACCOUNT_ADD_ADD and _ADD_REGISTER add a fourth segment.
     */
    public static final String SETTINGS_MY_ACCOUNT = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7";
    /**
     * REMOTE_DESKTOP_SHUTDOWN_HOST does not start with this value, because its second segment
     * differs from the second character on. REMOTE_DESKTOP_RESTART_HOST, by contrast, does start
     * with REMOTE_DESKTOP_RESTART. So prefix matching behaves differently for the two pairs.
     */
    public static final String REMOTE_DESKTOP_SHUTDOWN = "\u8fdc\u7a0b\u684c\u9762_\u5173\u673a";
    public static final String CONTROL_BOX_SETTINGS_WIRED_NETWORK_SWITCH_IP_SAVE = "\u63a7\u63a7_\u8bbe\u7f6e_\u6709\u7ebf\u4e0a\u7f51_\u5207\u6362IP\u8bbe\u7f6e_\u4fdd\u5b58";
    /**
     * Equal in content to CANCEL_2, and a prefix of CANCEL_CONNECTION. It is also the exact last
     * segment of SOCKET_SETTINGS_ADD_TO_HOME_SCREEN_CANCEL, AUTHORIZED_DEVICE_MENU_REVOKE_CANCEL,
     * ACTIVATE_SIM_CARD_CANCEL and the other *_CANCEL constants that end in a separate segment.
     */
    public static final String CANCEL = "\u53d6\u6d88";
    /**
     * AUTO_OPERATION_SET_PARAMETERS_CHECK_RUN_COUNT, _CHECK_LOOP_FOREVER and _LOOP_INTERVAL each
     * add one segment to AUTO_OPERATION_SET_PARAMETERS. The last segment of _CHECK_LOOP_FOREVER
     * ends with LOOP_FOREVER's value but is two characters longer.
     */
    public static final String AUTO_OPERATION_SET_PARAMETERS_CHECK_RUN_COUNT = "\u81ea\u52a8\u64cd\u4f5c_\u8bbe\u7f6e\u6267\u884c\u53c2\u6570_\u52fe\u9009\u6267\u884c\u6b21\u6570";
    public static final String END_SECONDARY_SCREEN = "\u7ed3\u675f\u6210\u4e3a\u526f\u5c4f";
    public static final String ABOUT = "\u5173\u4e8e";
    /**
     * Duplicate of CANCEL's text; equals and == both return true between them.
     */
    public static final String CANCEL_2 = "\u53d6\u6d88";
    public static final String SCAN_CODE_LOGIN = "\u626b\u7801\u767b\u5f55";
    public static final String REJECT = "\u62d2\u7edd";
    /**
     * The second segment equals SMART_HARDWARE's value. The last segments of
     * ADD_SMART_HARDWARE_BOOT_STICK and ADD_SMART_HARDWARE_CONTROL_BOX equal BOOT_STICK and
     * CONTROL_BOX. The last segment of ADD_SMART_HARDWARE_PLUG is PLUG_ADD's value without its
     * trailing ADD characters.
     */
    public static final String ADD_SMART_HARDWARE_BOOT_STICK = "\u6dfb\u52a0_\u667a\u80fd\u786c\u4ef6_\u5f00\u673a\u68d2";
    public static final String SOCKET_SETTINGS_ABOUT_FIRMWARE_VERSION = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u5ea7_\u56fa\u4ef6\u7248\u672c";
    public static final String PDU_SETTINGS_DELETE = "PDU_\u8bbe\u7f6e_\u5220\u9664";
    public static final String DISCOVER_ABOUT_US_MORE = "\u53d1\u73b0_\u53d1\u73b0\u6211\u4eec_\u66f4\u591a";
    public static final String SETTINGS_MY_ACCOUNT_ADD = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0";
    public static final String REMOTE_DESKTOP_PULL_UP_MENU = "\u8fdc\u7a0b\u684c\u9762_\u4e0a\u62c9\u83dc\u5355";
    public static final String CONTROL_BOX_SETTINGS_NETWORK_MODE = "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e";
    public static final String ADD = "\u6dfb\u52a0";
    public static final String AUTO_OPERATION_SET_PARAMETERS_CHECK_LOOP_FOREVER = "\u81ea\u52a8\u64cd\u4f5c_\u8bbe\u7f6e\u6267\u884c\u53c2\u6570_\u52fe\u9009\u4e00\u76f4\u5faa\u73af";
    /**
     * Same text as SCAN_2. It is also the last segment of ADD_SCAN.
     */
    public static final String SCAN = "\u626b\u4e00\u626b";
    public static final String PLAIN_TEXT = "\u660e\u6587";
    public static final String PHONE_SCREEN_CAST = "\u624b\u673a\u6295\u5c4f";
    public static final String ENABLE_FAILED = "\u5f00\u542f\u5931\u8d25";
    public static final String ADD_SMART_HARDWARE_CONTROL_BOX = "\u6dfb\u52a0_\u667a\u80fd\u786c\u4ef6_\u63a7\u63a7";
    public static final String SOCKET_SETTINGS_ABOUT_FIRMWARE_UPGRADE = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u5ea7_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7";
    public static final String PDU_SETTINGS_DELETE_CONFIRM = "PDU_\u8bbe\u7f6e_\u5220\u9664_\u786e\u8ba4";
    public static final String DISCOVER_ABOUT_US_IMAGE = "\u53d1\u73b0_\u53d1\u73b0\u6211\u4eec\u7684\u56fe\u7247";
    /**
     * The last two segments are both ADD's value, so splitting on '_' gives four parts with the
     * same text at index 2 and index 3. This is SETTINGS_MY_ACCOUNT_ADD plus one more ADD segment.
     */
    public static final String SETTINGS_MY_ACCOUNT_ADD_ADD = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0_\u6dfb\u52a0";
    public static final String REMOTE_DESKTOP_PULL_DOWN_MENU = "\u8fdc\u7a0b\u684c\u9762_\u4e0b\u62c9\u83dc\u5355";
    public static final String CONTROL_BOX_SETTINGS_NETWORK_MODE_SWITCH = "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362";
    /**
     * This value is the tail of ADD_SMART_REMOTE_CONTROLLER, where it follows other text with no
     * separator. It is also the exact last segment of ALL_HARDWARE_REMOTE_CONTROLLER.
     */
    public static final String REMOTE_CONTROLLER = "\u9065\u63a7\u5668";
    public static final String AUTO_OPERATION_SET_PARAMETERS_LOOP_INTERVAL = "\u81ea\u52a8\u64cd\u4f5c_\u8bbe\u7f6e\u6267\u884c\u53c2\u6570_\u8bbe\u7f6e\u5faa\u73af\u95f4\u9694";
    public static final String SCAN_HARDWARE_QR_CODE = "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801";
    public static final String CIPHER_TEXT = "\u5bc6\u6587";
    /**
     * BOOT_STICK's value is the whole last segment of ADD_SMART_HARDWARE_BOOT_STICK and
     * POWER_ON_DEVICE_BOOT_STICK. It is also the start of the first segment of
     * BOOT_STICK_ADD_CONFIRM and BOOT_STICK_HOST_MANAGEMENT.
     */
    public static final String BOOT_STICK = "\u5f00\u673a\u68d2";
    public static final String USE_SAME_ACCOUNT = "\u8bf7\u4f7f\u7528\u540c\u4e00\u8d26\u53f7";
    public static final String ADD_SMART_HARDWARE_PLUG = "\u6dfb\u52a0_\u667a\u80fd\u786c\u4ef6_\u63d2\u5ea7/\u63d2\u7ebf\u677f";
    /**
     * SOCKET_POWER_USAGE_STATISTICS and _LOG each add one segment. Those added segments match the
     * last segments of the POWER_STRIP_POWER_USAGE_* pair. The PDU_POWER_USAGE_* values share only
     * the second segment.
     */
    public static final String SOCKET_POWER_USAGE = "\u63d2\u5ea7_\u7535\u91cf";
    public static final String PDU_SETTINGS_NAME = "PDU_\u8bbe\u7f6e_\u540d\u79f0";
    public static final String DISCOVER_LATEST_EVENT_IMAGE_2 = "\u53d1\u73b0_\u6700\u65b0\u6d3b\u52a8\u7684\u56fe\u7247";
    public static final String SETTINGS_MY_ACCOUNT_ADD_REGISTER = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0_\u6ce8\u518c";
    public static final String REMOTE_DESKTOP_RESTART = "\u8fdc\u7a0b\u684c\u9762_\u91cd\u542f";
    public static final String CONTROL_BOX_SETTINGS_NETWORK_MODE_SWITCH_CONFIRM = "\u63a7\u63a7_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e_\u5207\u6362_\u786e\u8ba4";
    /**
     * The first segment here is shared by each MINE_* value and by the second half of NAV_MINE.
     * MINE_SMART_MOUSE_AUTO_CONNECT adds one segment to this value.
     */
    public static final String MINE_SMART_MOUSE = "\u6211\u7684_\u5411\u65e5\u8475\u9f20\u6807";
    public static final String AUTO_OPERATION_RENAME = "\u81ea\u52a8\u64cd\u4f5c_\u91cd\u547d\u540d";
    /**
     * SETTINGS' two characters reappear in many places: after '_' as the second segment of the
     * HOST_, SOCKET_, POWER_STRIP_, PDU_ and CONTROL_BOX_ settings values, as the first segment of
     * SETTINGS_*, and without a separator at the start of SETTINGS_ICON.
     */
    public static final String SETTINGS = "\u8bbe\u7f6e";
    public static final String PHONE = "\u624b\u673a";
    public static final String GET_VERIFICATION_CODE = "\u83b7\u53d6\u9a8c\u8bc1\u7801";
    public static final String QR_CODE_REQUEST_EXPIRED = "\u4e8c\u7ef4\u7801\u7533\u8bf7\u5df2\u5931\u6548";
    public static final String HOST_DESKTOP_CONTROL = "\u4e3b\u673a_\u684c\u9762\u63a7\u5236";
    public static final String SOCKET_POWER_USAGE_STATISTICS = "\u63d2\u5ea7_\u7535\u91cf_\u7528\u7535\u7edf\u8ba1";
    public static final String PDU_SETTINGS_REMARK = "PDU_\u8bbe\u7f6e_\u5907\u6ce8";
    /**
     * Holds the same two segments as REMOTE_ASSISTANCE_ASSIST in the opposite order. The two
     * strings are therefore not equal, and neither starts with the other.
     */
    public static final String ASSIST_REMOTE_ASSISTANCE = "\u8fdc\u534f_\u8fdc\u7a0b\u534f\u52a9";
    public static final String SETTINGS_MY_ACCOUNT_DELETE_ACCOUNT = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u5220\u9664\u8d26\u53f7";
    public static final String REMOTE_DESKTOP_ROTATE_SCREEN = "\u8fdc\u7a0b\u684c\u9762_\u65cb\u8f6c\u5c4f\u5e55";
    /**
     * The last segment is ABOUT's value followed directly by CONTROL_BOX's value. The
     * _FIRMWARE_UPGRADE, _FIRMWARE_UPGRADE_NOW and _INFO constants build on it; the last segment
     * of _FIRMWARE_UPGRADE_NOW equals UPGRADE_NOW.
     */
    public static final String CONTROL_BOX_SETTINGS_ABOUT = "\u63a7\u63a7_\u8bbe\u7f6e_\u5173\u4e8e\u63a7\u63a7";
    public static final String MINE_SMART_MOUSE_AUTO_CONNECT = "\u6211\u7684_\u5411\u65e5\u8475\u9f20\u6807_\u81ea\u52a8\u8fde\u63a5";
    public static final String AUTO_OPERATION_RENAME_SAVE = "\u81ea\u52a8\u64cd\u4f5c_\u91cd\u547d\u540d_\u4fdd\u5b58";
    /**
     * The text is exactly PC + REMOTE_DESKTOP with no separator: two characters plus four, six in
     * all. It is a separate literal, so a change to PC or REMOTE_DESKTOP is not reflected here.
     */
    public static final String PC_REMOTE_DESKTOP = "\u7535\u8111\u8fdc\u7a0b\u684c\u9762";
    public static final String EMAIL = "\u90ae\u7bb1";
    public static final String NEXT_STEP = "\u4e0b\u4e00\u6b65";
    public static final String TIMEOUT_NO_OPERATION = "\u8d85\u65f6\u672a\u64cd\u4f5c";
    public static final String HOST_DESKTOP_VIEW = "\u4e3b\u673a_\u684c\u9762\u89c2\u770b";
    public static final String SOCKET_POWER_USAGE_LOG = "\u63d2\u5ea7_\u7535\u91cf_\u7528\u7535\u65e5\u5fd7";
    public static final String PDU_SETTINGS_POWER_OFF_MEMORY = "PDU_\u8bbe\u7f6e_\u65ad\u7535\u8bb0\u5fc6";
    /**
     * This is the ASSIST first segment from REMOTE_ASSISTANCE_ASSIST's second segment, then '_',
     * then PHONE_SCREEN_CAST's value.
     */
    public static final String ASSIST_PHONE_SCREEN_CAST = "\u8fdc\u534f_\u624b\u673a\u6295\u5c4f";
    public static final String SETTINGS_MY_ACCOUNT_LOGOUT = "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u9000\u51fa";
    public static final String REMOTE_DESKTOP_UPGRADE_REMINDER = "\u8fdc\u7a0b\u684c\u9762_\u684c\u9762\u63d0\u9192\u5347\u7ea7";
    public static final String CONTROL_BOX_SETTINGS_ABOUT_FIRMWARE_UPGRADE = "\u63a7\u63a7_\u8bbe\u7f6e_\u5173\u4e8e\u63a7\u63a7_\u7248\u672c\u56fa\u4ef6\u5347\u7ea7";
    /**
     * The first segment equals CLICK_SHORTCUT. HARDWARE_SHORTCUT and HOST_SHORTCUT end with the
     * same last four characters as CLICK_SHORTCUT.
     */
    public static final String CLICK_SHORTCUT_HARDWARE_NOT_FOUND_CONFIRM = "\u70b9\u51fb\u5feb\u6377\u65b9\u5f0f_\u672a\u627e\u5230\u786c\u4ef6_\u786e\u8ba4";
    public static final String AUTO_OPERATION_PLAYBACK = "\u81ea\u52a8\u64cd\u4f5c_\u56de\u653e";
    /**
     * Equals CONTROL_BOX + REMOTE_DESKTOP with no separator. CONTROL_BOX_REMOTE_VIEW,
     * CONTROL_BOX_CAMERA and CONTROL_BOX_REMOTE_SSH follow the same joined form.
     */
    public static final String CONTROL_BOX_REMOTE_DESKTOP = "\u63a7\u63a7\u8fdc\u7a0b\u684c\u9762";
    public static final String ACCOUNT = "\u8d26\u53f7";
    public static final String BACK = "\u8fd4\u56de";
    public static final String LOGIN_DEVICE_MANAGEMENT = "\u767b\u5f55\u8bbe\u5907\u7ba1\u7406";
    public static final String HOST_CAMERA = "\u4e3b\u673a_\u6444\u50cf\u5934";
    public static final String SOCKET_SETTINGS_ADD_TO_HOME_SCREEN = "\u63d2\u5ea7_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762";
    /**
     * The third segment is shared with PDU_SETTINGS_PROTECTION_POWER and its edit and add
     * siblings. PDU_SETTINGS_PROTECTION_UNDER_VOLTAGE and _OVER_VOLTAGE each add one segment to
     * this value.
     */
    public static final String PDU_SETTINGS_PROTECTION_VOLTAGE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4";
    /**
     * The first segment is REMOTE_ASSISTANCE's value and the second is the same text that opens
     * ASSIST_REMOTE_ASSISTANCE and NAV_ASSIST's second half. The _DISCONNECT, _CLOSE, _RESEND,
     * _HELP and _UPGRADE_FOR_MOBILE constants each add a third segment.
     */
    public static final String REMOTE_ASSISTANCE_ASSIST = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f";
    public static final String SETTINGS_AVATAR = "\u8bbe\u7f6e_\u5934\u50cf";
    public static final String PC_REMOTE_DESKTOP_SECURITY_UNLOCK_CONTROLLED = "\u7535\u8111\u8fdc\u7a0b\u684c\u9762_\u5b89\u5168_\u89e3\u9501\u88ab\u63a7";
    public static final String CONTROL_BOX_SETTINGS_ABOUT_FIRMWARE_UPGRADE_NOW = "\u63a7\u63a7_\u8bbe\u7f6e_\u5173\u4e8e\u63a7\u63a7_\u7248\u672c\u56fa\u4ef6\u5347\u7ea7_\u7acb\u5373\u5347\u7ea7";
    public static final String CLICK_SHORTCUT = "\u70b9\u51fb\u5feb\u6377\u65b9\u5f0f";
    public static final String AUTO_OPERATION_DELETE = "\u81ea\u52a8\u64cd\u4f5c_\u5220\u9664";
    /**
     * Equals ANDROID + REMOTE_DESKTOP with no separator. ANDROID_REMOTE_VIEW, ANDROID_CAMERA and
     * ANDROID_REMOTE_FILE use the same ANDROID lead.
     */
    public static final String ANDROID_REMOTE_DESKTOP = "\u5b89\u5353\u8fdc\u7a0b\u684c\u9762";
    public static final String PC = "\u7535\u8111";
    public static final String FORGOT_PASSWORD = "\u5fd8\u8bb0\u5bc6\u7801";
    public static final String ALL_CONTROLLED_DEVICES = "\u6240\u6709\u88ab\u63a7\u8bbe\u5907";
    public static final String HOST_REMOTE_FILE = "\u4e3b\u673a_\u8fdc\u7a0b\u6587\u4ef6";
    /**
     * The tail after the first segment is identical across the SOCKET_, HOST_ and POWER_STRIP_
     * families: ADD_TO_HOME_SCREEN, then a _DETAILS, _GO_TO_SETTINGS or _CANCEL segment. Only the
     * first segment tells the three families apart.
     */
    public static final String SOCKET_SETTINGS_ADD_TO_HOME_SCREEN_GO_TO_SETTINGS = "\u63d2\u5ea7_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u524d\u5f80\u8bbe\u7f6e";
    /**
     * The _SAVE constant is not this value plus a segment. Its fourth segment gains two extra
     * leading characters, equal to SETTINGS' value, before the text used here, so
     * startsWith(PDU_SETTINGS_PROTECTION_UNDER_VOLTAGE) is false for
     * PDU_SETTINGS_PROTECTION_UNDER_VOLTAGE_SAVE. The over-voltage pair is built the same way.
     */
    public static final String PDU_SETTINGS_PROTECTION_UNDER_VOLTAGE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u7535\u538b\u8fc7\u4f4e\u4fdd\u62a4";
    public static final String REMOTE_ASSISTANCE_ASSIST_DISCONNECT = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u65ad\u5f00\u8fdc\u534f";
    public static final String SETTINGS_HOST_ONLINE_REMINDER = "\u8bbe\u7f6e_\u4e3b\u673a\u4e0a\u4e0b\u7ebf\u63d0\u9192";
    public static final String PC_REMOTE_DESKTOP_ENABLE_AUTO_UNLOCK = "\u7535\u8111\u8fdc\u7a0b\u684c\u9762_\u5f00\u542f\u81ea\u52a8\u89e3\u9501\u88ab\u63a7";
    public static final String CONTROL_BOX_SETTINGS_ABOUT_INFO = "\u63a7\u63a7_\u8bbe\u7f6e_\u5173\u4e8e\u63a7\u63a7_\u63a7\u63a7\u4fe1\u606f";
    /**
     * HOST_PHONE_DESKTOP_CONTROL_UPGRADE_FOR_MOBILE_POPUP is this value plus two characters with
     * no '_', so both split into the same three parts except the last. The
     * HOST_CAMERA_UPGRADE_FOR_CAMERA and REMOTE_ASSISTANCE_ASSIST_UPGRADE_FOR_MOBILE pairs are
     * built the same way.
     */
    public static final String HOST_PHONE_DESKTOP_CONTROL_UPGRADE_FOR_MOBILE = "\u4e3b\u673a_\u624b\u673a\u684c\u9762\u63a7\u5236_\u5347\u7ea7\u670d\u52a1\u63a7\u79fb\u52a8\u8bbe\u5907";
    public static final String SETTINGS_AUTO_OPERATION_STATISTICS = "\u8bbe\u7f6e_\u81ea\u52a8\u64cd\u4f5c\u6570\u636e\u7edf\u8ba1";
    /**
     * Starts with the plain ASCII text of IOS, then the four escaped characters of REMOTE_DESKTOP,
     * so the string is seven chars long.
     */
    public static final String IOS_REMOTE_DESKTOP = "IOS\u8fdc\u7a0b\u684c\u9762";
    public static final String ANDROID = "\u5b89\u5353";
    public static final String LOGIN_REGISTER_SECURITY_VERIFICATION = "\u767b\u5f55\u6ce8\u518c_\u5b89\u5168\u9a8c\u8bc1";
    /**
     * The middle character is the ASCII digit '1', between escaped characters.
     */
    public static final String ONLY_ONE_DEVICE = "\u4ec51\u53f0";
    /**
     * The last segment equals CMD, the plain ASCII "CMD". LAN_DISCOVERY_HOST_CMD also ends with
     * "_CMD". PC_REMOTE_CMD and REMOTE_CMD_SCREEN place "CMD" right after escaped text with no
     * separator.
     */
    public static final String HOST_CMD = "\u4e3b\u673a_CMD";
    public static final String SOCKET_SETTINGS_ADD_TO_HOME_SCREEN_DETAILS = "\u63d2\u5ea7_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u4e86\u89e3\u8be6\u60c5";
    public static final String PDU_SETTINGS_PROTECTION_UNDER_VOLTAGE_SAVE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u8bbe\u7f6e\u7535\u538b\u8fc7\u4f4e\u4fdd\u62a4_\u4fdd\u5b58";
    public static final String REMOTE_ASSISTANCE_ASSIST_CLOSE = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u5173\u95ed";
    /**
     * The ASCII letters appear as "WiFi" here and in SETTINGS_WIFI_ONLY_FILE_TRANSFER, but as
     * lowercase "wifi" in the EXISTING_CONTROL_BOX_WIFI_* values. Case-sensitive comparisons treat
     * the two spellings as different.
     */
    public static final String SETTINGS_NO_WIFI_REMINDER = "\u8bbe\u7f6e_\u65e0WiFi\u63d0\u9192";
    public static final String PC_REMOTE_DESKTOP_UNLOCK_CONTROLLED_PC = "\u7535\u8111\u8fdc\u7a0b\u684c\u9762_\u89e3\u9501\u88ab\u63a7\u7535\u8111";
    public static final String CONTROL_BOX_SETTINGS_RESTART = "\u63a7\u63a7_\u8bbe\u7f6e_\u91cd\u542f\u63a7\u63a7";
    public static final String HOST_PHONE_DESKTOP_CONTROL_UPGRADE_FOR_MOBILE_POPUP = "\u4e3b\u673a_\u624b\u673a\u684c\u9762\u63a7\u5236_\u5347\u7ea7\u670d\u52a1\u63a7\u79fb\u52a8\u8bbe\u5907\u5f39\u5c42";
    public static final String DEVICE_LIST_MIDDLE_AD = "\u8bbe\u5907\u5217\u8868_\u4e2d\u90e8\u5e7f\u544a";
    public static final String REMOTE_DESKTOP = "\u8fdc\u7a0b\u684c\u9762";
    public static final String IOS = "IOS";
    public static final String SECURITY_VERIFICATION_SWITCH_METHOD = "\u5b89\u5168\u9a8c\u8bc1_\u5207\u6362\u9a8c\u8bc1\u65b9\u5f0f";
    public static final String SEND_SYSTEM_ACCOUNT_PASSWORD = "\u53d1\u9001\u7cfb\u7edf\u8d26\u6237\u5bc6\u7801";
    public static final String HOST_SSH = "\u4e3b\u673a_SSH";
    public static final String SOCKET_SETTINGS_ADD_TO_HOME_SCREEN_CANCEL = "\u63d2\u5ea7_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u53d6\u6d88";
    public static final String PDU_SETTINGS_PROTECTION_OVER_VOLTAGE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u7535\u538b\u8fc7\u9ad8\u4fdd\u62a4";
    public static final String REMOTE_ASSISTANCE_ASSIST_RESEND = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u91cd\u53d1";
    public static final String SETTINGS_WIFI_ONLY_FILE_TRANSFER = "\u8bbe\u7f6e_\u4ec5WiFi\u4f20\u6587\u4ef6";
    public static final String ENABLE_AUTO_UNLOCK_ENTER_PASSWORD = "\u5f00\u542f\u81ea\u52a8\u89e3\u9501\u88ab\u63a7\u7aef_\u5f55\u5165\u5bc6\u7801";
    public static final String CONTROL_BOX_SETTINGS_RESTART_YES = "\u63a7\u63a7_\u8bbe\u7f6e_\u91cd\u542f\u63a7\u63a7_\u662f";
    public static final String HOST_CAMERA_UPGRADE_FOR_CAMERA = "\u4e3b\u673a_\u6444\u50cf\u5934_\u5347\u7ea7\u670d\u52a1\u63a7\u6444\u50cf\u5934";
    /**
     * This value is DEVICE_LIST_MIDDLE_AD plus four characters with no '_'. The other *_PAID
     * constants end with the same four characters, so splitting on '_' gives the same number of
     * parts as the unpaid twin and only the last part differs.
     */
    public static final String DEVICE_LIST_MIDDLE_AD_PAID = "\u8bbe\u5907\u5217\u8868_\u4e2d\u90e8\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    public static final String PC_REMOTE_VIEW = "\u7535\u8111\u8fdc\u7a0b\u89c2\u770b";
    /**
     * This value begins CONTROL_BOX_ADD, CONTROL_BOX_REMOTE_*, CONTROL_BOX_CAMERA and
     * CONTROL_BOX_REMOTE_DESKTOP with no separator. It begins the CONTROL_BOX_SETTINGS_* values
     * with a '_' after it. It is also the tail of the EXISTING_CONTROL_BOX_* first segment.
     */
    public static final String CONTROL_BOX = "\u63a7\u63a7";
    public static final String SECURITY_VERIFICATION_GET_CODE = "\u5b89\u5168\u9a8c\u8bc1_\u83b7\u53d6\u9a8c\u8bc1\u7801";
    public static final String SEND_ACCESS_PASSWORD = "\u53d1\u9001\u8bbf\u95ee\u5bc6\u7801";
    public static final String HOST_REMOTE_POWER_ON = "\u4e3b\u673a_\u8fdc\u7a0b\u5f00\u673a";
    /**
     * The first segment ends with "S%s", so this value is a java.util.Formatter template with one
     * conversion. Calling String.format(POWER_STRIP_OUTLET_BIND_HOST) with no argument throws
     * MissingFormatArgumentException. A second argument is ignored, and a null argument is printed
     * as "null". The value has no other '%', so no further conversions occur.
     */
    public static final String POWER_STRIP_OUTLET_BIND_HOST = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a";
    public static final String PDU_SETTINGS_PROTECTION_OVER_VOLTAGE_SAVE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u8bbe\u7f6e\u7535\u538b\u8fc7\u9ad8\u4fdd\u62a4_\u4fdd\u5b58";
    public static final String REMOTE_ASSISTANCE_ASSIST_HELP = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u5e2e\u52a9";
    public static final String SETTINGS_ACCOUNT_BINDING = "\u8bbe\u7f6e_\u8d26\u53f7\u7ed1\u5b9a";
    public static final String SINGLE_REMOTE_DURATION_LIMIT = "\u5355\u6b21\u8fdc\u63a7\u65f6\u957f\u9650\u5236";
    public static final String CONTROL_BOX_SETTINGS_DELETE = "\u63a7\u63a7_\u8bbe\u7f6e_\u5220\u9664\u63a7\u63a7";
    public static final String HOST_CAMERA_UPGRADE_FOR_CAMERA_POPUP = "\u4e3b\u673a_\u6444\u50cf\u5934_\u5347\u7ea7\u670d\u52a1\u63a7\u6444\u50cf\u5934\u5f39\u5c42";
    public static final String DEVICE_LIST_TOP_TEXT_AD = "\u8bbe\u5907\u5217\u8868_\u9876\u90e8\u6587\u5b57\u5e7f\u544a";
    public static final String ANDROID_REMOTE_VIEW = "\u5b89\u5353\u8fdc\u7a0b\u89c2\u770b";
    /**
     * HAS_DEVICE and NO_DEVICE differ only in their first character, as HAS_VERIFICATION_CODE and
     * NO_VERIFICATION_CODE do.
     */
    public static final String HAS_DEVICE = "\u6709\u8bbe\u5907";
    public static final String SECURITY_VERIFICATION_VERIFY_NOW = "\u5b89\u5168\u9a8c\u8bc1_\u7acb\u5373\u9a8c\u8bc1";
    public static final String REMEMBER_PASSWORD = "\u8bb0\u4f4f\u5bc6\u7801";
    public static final String HOST_FEATURE_RESTRICTED = "\u4e3b\u673a_\u529f\u80fd\u53d7\u9650";
    /**
     * After the formatted first segment, the tail is the same as in
     * SOCKET_BIND_HOST_POWER_OFF_AFTER_SHUTDOWN and PDU_OUTLET_BIND_HOST_POWER_OFF_AFTER_SHUTDOWN.
     * The *_UNBIND constants of all three families also share a last segment.
     */
    public static final String POWER_STRIP_OUTLET_BIND_HOST_POWER_OFF_AFTER_SHUTDOWN = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90";
    public static final String PDU_SETTINGS_PROTECTION_POWER = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u529f\u7387\u4fdd\u62a4";
    public static final String PHONE_SCREEN_CAST_SETTINGS = "\u624b\u673a\u6295\u5c4f_\u6295\u5c4f\u8bbe\u7f6e";
    /**
     * The first three segments are shared with SETTINGS_ACCOUNT_BINDING_WECHAT_UNBIND; only the
     * fourth differs. This value extends SETTINGS_ACCOUNT_BINDING by two segments.
     */
    public static final String SETTINGS_ACCOUNT_BINDING_WECHAT_BIND = "\u8bbe\u7f6e_\u8d26\u53f7\u7ed1\u5b9a_\u5fae\u4fe1\u7ed1\u5b9a_\u7ed1\u5b9a";
    public static final String SINGLE_REMOTE_DURATION_LIMIT_COUNTDOWN_REMINDER = "\u5355\u6b21\u8fdc\u63a7\u65f6\u957f\u9650\u5236_\u5012\u8ba1\u65f6\u63d0\u9192";
    public static final String CONTROL_BOX_SETTINGS_DELETE_YES = "\u63a7\u63a7_\u8bbe\u7f6e_\u5220\u9664\u63a7\u63a7_\u662f";
    public static final String REMOTE_ASSISTANCE_ASSIST_UPGRADE_FOR_MOBILE = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u5347\u7ea7\u670d\u52a1\u63a7\u79fb\u52a8\u8bbe\u5907";
    public static final String DEVICE_LIST_TOP_TEXT_AD_PAID = "\u8bbe\u5907\u5217\u8868_\u9876\u90e8\u6587\u5b57\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    public static final String IOS_REMOTE_VIEW = "IOS\u8fdc\u7a0b\u89c2\u770b";
    public static final String NO_DEVICE = "\u65e0\u8bbe\u5907";
    public static final String SECURITY_VERIFICATION_SKIP = "\u5b89\u5168\u9a8c\u8bc1_\u8df3\u8fc7\u9a8c\u8bc1";
    public static final String SWITCH_VERIFICATION = "\u5207\u6362\u9a8c\u8bc1";
    public static final String HOST_FEATURE_RESTRICTED_ACTIVATE = "\u4e3b\u673a_\u529f\u80fd\u53d7\u9650_\u5f00\u901a";
    public static final String POWER_STRIP_OUTLET_BIND_HOST_UNBIND = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a";
    public static final String PDU_SETTINGS_PROTECTION_EDIT_TOTAL_POWER = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7f16\u8f91\u603b\u529f\u7387\u4fdd\u62a4";
    public static final String PHONE_SCREEN_CAST_SCAN_CODE = "\u624b\u673a\u6295\u5c4f_\u626b\u7801\u6295\u5c4f";
    public static final String SETTINGS_ACCOUNT_BINDING_WECHAT_UNBIND = "\u8bbe\u7f6e_\u8d26\u53f7\u7ed1\u5b9a_\u5fae\u4fe1\u7ed1\u5b9a_\u89e3\u7ed1";
    public static final String REMOTE_CAMERA_SCREEN = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u754c\u9762";
    public static final String CONTROL_BOX_SETTINGS_OFFLINE_HOTSPOT = "\u63a7\u63a7_\u8bbe\u7f6e_\u79bb\u7ebf\u6253\u5f00\u63a7\u63a7\u70ed\u70b9";
    public static final String REMOTE_ASSISTANCE_ASSIST_UPGRADE_FOR_MOBILE_POPUP = "\u8fdc\u7a0b\u534f\u52a9_\u8fdc\u534f_\u5347\u7ea7\u670d\u52a1\u63a7\u79fb\u52a8\u8bbe\u5907\u5f39\u5c42";
    /**
     * DISCOVER_LATEST_RECOMMENDATION_1, _2 and _3 differ only in one ASCII digit, '1', '2' or '3',
     * near the end of the second segment.
     */
    public static final String DISCOVER_LATEST_RECOMMENDATION_1 = "\u53d1\u73b0_\u6700\u65b0\u63a8\u83501\u4f4d";
    public static final String CONTROL_BOX_REMOTE_VIEW = "\u63a7\u63a7\u8fdc\u7a0b\u89c2\u770b";
    /**
     * Appended with no separator after PC, ANDROID, IOS and CONTROL_BOX in PC_CAMERA,
     * ANDROID_CAMERA, IOS_CAMERA and CONTROL_BOX_CAMERA. It also forms the second segment of
     * HOST_CAMERA and the tail of the REMOTE_CAMERA_* first segment.
     */
    public static final String CAMERA = "\u6444\u50cf\u5934";
    public static final String SECURITY_VERIFICATION_CODE_NOT_RECEIVED = "\u5b89\u5168\u9a8c\u8bc1_\u6536\u4e0d\u5230\u9a8c\u8bc1\u7801";
    public static final String CANCEL_CONNECTION = "\u53d6\u6d88\u8fde\u63a5";
    public static final String HOST_SHUTDOWN = "\u4e3b\u673a_\u5173\u673a";
    /**
     * This is a one-argument template. POWER_STRIP_OUTLET_COUNTDOWN_CONFIRM is this value plus one
     * segment, while POWER_STRIP_OUTLET_CANCEL_COUNTDOWN replaces the second segment instead of
     * extending it.
     */
    public static final String POWER_STRIP_OUTLET_COUNTDOWN = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5012\u8ba1\u65f6";
    public static final String PDU_SETTINGS_PROTECTION_EDIT_TOTAL_POWER_SAVE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7f16\u8f91\u603b\u529f\u7387\u4fdd\u62a4_\u4fdd\u5b58";
    public static final String PHONE_SCREEN_CAST_SELECT_HOST = "\u624b\u673a\u6295\u5c4f_\u9009\u62e9\u4e3b\u673a";
    public static final String SETTINGS_CHANGE_PASSWORD = "\u8bbe\u7f6e_\u4fee\u6539\u5bc6\u7801";
    public static final String REMOTE_CAMERA_END_REMOTE = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u7ed3\u675f\u8fdc\u63a7";
    public static final String CONTROL_BOX_ADD_LEARN_MORE = "\u63a7\u63a7\u6dfb\u52a0_\u4e86\u89e3\u63a7\u63a7";
    /**
     * The IN_APP_PURCHASE_* values begin with IN_APP_PURCHASE's value, ASCII "APP" followed by
     * escaped text, and then '_'. The three tiers (SUPER, SEED and GLOBAL) differ only in the
     * second segment, and each tier has the same three third segments: CREATE_ORDER,
     * PAYMENT_CHANNEL and PAYMENT_SUCCESS.
     */
    public static final String IN_APP_PURCHASE_SUPER_MEMBER_CREATE_ORDER = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u8d85\u7ea7\u4f1a\u5458_\u751f\u6210\u8ba2\u5355";
    public static final String DISCOVER_LATEST_RECOMMENDATION_2 = "\u53d1\u73b0_\u6700\u65b0\u63a8\u83502\u4f4d";
    public static final String PC_CAMERA = "\u7535\u8111\u6444\u50cf\u5934";
    public static final String REMOTE_FILE = "\u8fdc\u7a0b\u6587\u4ef6";
    public static final String COLLAPSE = "\u6536\u8d77";
    public static final String SUBMIT_REQUEST = "\u53d1\u8d77\u7533\u8bf7";
    public static final String HOST_SHUTDOWN_CONFIRM = "\u4e3b\u673a_\u5173\u673a_\u786e\u8ba4";
    public static final String POWER_STRIP_OUTLET_COUNTDOWN_CONFIRM = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5012\u8ba1\u65f6_\u786e\u8ba4";
    public static final String PDU_SETTINGS_PROTECTION_ADD_POWER = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u6dfb\u52a0\u529f\u7387\u4fdd\u62a4";
    public static final String PHONE_SCREEN_CAST_SELECT_HOST_ACCOUNT = "\u624b\u673a\u6295\u5c4f_\u9009\u62e9\u4e3b\u673a_\u8d26\u53f7\u4e0b\u4e3b\u673a";
    /**
     * The last segment here is shared with REMOTE_CAMERA_SCREEN, REMOTE_FILE_SCREEN,
     * REMOTE_VIEW_SCREEN, REMOTE_CMD_SCREEN, REMOTE_SSH_SCREEN, LOGIN_REGISTER_SCREEN,
     * GAME_KEYBOARD_SCREEN and HIDDEN_DEVICE_LIST_SCREEN. Names that end in _ROTATE_SCREEN,
     * _SWITCH_SCREEN, _LOCK_SCREEN or _HOME_SCREEN do not end with it.
     */
    public static final String REMOTE_DESKTOP_SCREEN = "\u8fdc\u7a0b\u684c\u9762_\u754c\u9762";
    public static final String REMOTE_CAMERA_ROTATE_SCREEN = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u65cb\u8f6c\u5c4f\u5e55";
    public static final String CONTROL_BOX_ADD_CLOSE = "\u63a7\u63a7\u6dfb\u52a0_\u5173\u95ed";
    public static final String IN_APP_PURCHASE_SEED_MEMBER_CREATE_ORDER = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u74dc\u5b50\u4f1a\u5458_\u751f\u6210\u8ba2\u5355";
    public static final String DISCOVER_LATEST_RECOMMENDATION_3 = "\u53d1\u73b0_\u6700\u65b0\u63a8\u83503\u4f4d";
    public static final String ANDROID_CAMERA = "\u5b89\u5353\u6444\u50cf\u5934";
    /**
     * One of the few values written in plain ASCII, alongside SSH and IOS, each three chars long.
     */
    public static final String CMD = "CMD";
    public static final String EXPAND = "\u5c55\u5f00";
    public static final String SEND_AGAIN = "\u518d\u6b21\u53d1\u9001";
    public static final String HOST_RESTART = "\u4e3b\u673a_\u91cd\u542f";
    /**
     * The second segment starts with CANCEL's value and is followed by the countdown text of
     * POWER_STRIP_OUTLET_COUNTDOWN's second segment. PDU_OUTLET_COUNTDOWN_CANCEL puts CANCEL in a
     * separate third segment instead.
     */
    public static final String POWER_STRIP_OUTLET_CANCEL_COUNTDOWN = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u53d6\u6d88\u5012\u8ba1\u65f6";
    public static final String PDU_SETTINGS_PROTECTION_ADD_POWER_SAVE = "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u6dfb\u52a0\u529f\u7387\u4fdd\u62a4_\u4fdd\u5b58";
    public static final String PHONE_SCREEN_CAST_SELECT_HOST_LAN = "\u624b\u673a\u6295\u5c4f_\u9009\u62e9\u4e3b\u673a_\u5c40\u57df\u7f51\u4e3b\u673a";
    public static final String REMOTE_DESKTOP_SWITCH_SCREEN = "\u8fdc\u7a0b\u684c\u9762_\u5207\u6362\u5c4f\u5e55";
    /**
     * The last segment matches those of REMOTE_DESKTOP_SOUND and REMOTE_VIEW_SOUND. The *_RECORD
     * and *_SCREENSHOT constants of the camera, desktop and view families also share last
     * segments.
     */
    public static final String REMOTE_CAMERA_SOUND = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u58f0\u97f3";
    /**
     * The last segment is the whole first segment of every EXISTING_CONTROL_BOX_* value, and that
     * segment ends with CONTROL_BOX's value.
     */
    public static final String CONTROL_BOX_ADD_EXISTING = "\u63a7\u63a7\u6dfb\u52a0_\u5df2\u6709\u63a7\u63a7";
    public static final String IN_APP_PURCHASE_GLOBAL_MEMBER_CREATE_ORDER = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u5168\u7403\u4f1a\u5458_\u751f\u6210\u8ba2\u5355";
    public static final String DEVICE_LIST_RECENT_TOP_TEXT_AD = "\u8bbe\u5907\u5217\u8868_\u6700\u8fd1_\u9876\u90e8\u6587\u5b57\u5e7f\u544a";
    public static final String CONTROL_BOX_CAMERA = "\u63a7\u63a7\u6444\u50cf\u5934";
    public static final String SSH = "SSH";
    /**
     * NOT_EMPTY is one extra character followed by this value. So NOT_EMPTY.endsWith(EMPTY) and
     * NOT_EMPTY.contains(EMPTY) are both true, and only equals tells the two apart.
     */
    public static final String EMPTY = "\u4e3a\u7a7a";
    public static final String PASSWORDLESS_REMOTE = "\u514d\u5bc6\u8fdc\u63a7";
    public static final String HOST_RESTART_CONFIRM = "\u4e3b\u673a_\u91cd\u542f_\u786e\u8ba4";
    /**
     * This is a one-argument template. _TIMER_HOST_SCHEDULE, _TIMER_REPEAT, _TIMER_ACTION and
     * _TIMER_DELETE each append one segment, so each still holds exactly one "%s" and needs the
     * same argument.
     */
    public static final String POWER_STRIP_OUTLET_TIMER = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6";
    public static final String PDU_SETTINGS_NETWORK_MODE = "PDU_\u8bbe\u7f6e_\u4e0a\u7f51\u65b9\u5f0f\u8bbe\u7f6e";
    public static final String PHONE_SCREEN_CAST_ID_CODE_COPY = "\u624b\u673a\u6295\u5c4f_\u8bc6\u522b\u7801_\u590d\u5236";
    public static final String REMOTE_DESKTOP_LOCK_DISPLAY = "\u8fdc\u7a0b\u684c\u9762_\u9501\u5b9a\u5c4f\u5e55";
    public static final String REMOTE_CAMERA_RECORD = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u5f55\u50cf";
    /**
     * The children _RESCAN, _SET_ACCESS_PASSWORD, _PASSWORD_NEXT and _SUCCESS each add one
     * segment. The last three have the same final segments as their
     * EXISTING_CONTROL_BOX_WIFI_BIND_* counterparts.
     */
    public static final String EXISTING_CONTROL_BOX_WIRED_BIND = "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a";
    public static final String IN_APP_PURCHASE_SUPER_MEMBER_PAYMENT_CHANNEL = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u8d85\u7ea7\u4f1a\u5458_\u652f\u4ed8\u8ba2\u5355\u6e20\u9053";
    public static final String DEVICE_LIST_RECENT_TOP_TEXT_AD_PAID = "\u8bbe\u5907\u5217\u8868_\u6700\u8fd1_\u9876\u90e8\u6587\u5b57\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    public static final String IOS_CAMERA = "IOS\u6444\u50cf\u5934";
    public static final String ORIGINAL_RESOLUTION = "\u539f\u59cb\u5206\u8fa8\u7387";
    public static final String NOT_EMPTY = "\u4e0d\u4e3a\u7a7a";
    public static final String INSTALL_SPLASH_TO_LOGIN = "\u5b89\u88c5_\u542f\u52a8\u9875\u8fdb\u5165\u767b\u5f55\u9875";
    public static final String HOST_SETTINGS_HOST_NAME = "\u4e3b\u673a_\u8bbe\u7f6e_\u4e3b\u673a\u540d";
    /**
     * Worked example: the raw value is 11 chars (five escaped, "S%s", '_' and two escaped).
     * String.format(POWER_STRIP_OUTLET_SWITCH, 3) replaces "%s" to give a first segment ending in
     * "S3" and a 10-char result; with the argument 12 the result stays 11 chars.
     */
    public static final String POWER_STRIP_OUTLET_SWITCH = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5f00\u5173";
    public static final String PDU_SETTINGS_CHECK_NETWORK = "PDU_\u8bbe\u7f6e_\u68c0\u67e5\u7f51\u7edc";
    /**
     * Each LAN_DISCOVERY_* value starts with LAN_DISCOVERY's value and '_'. The
     * LAN_DISCOVERY_HOST_* values then repeat the first segment used by HOST_* as their second
     * segment.
     */
    public static final String LAN_DISCOVERY_SELECT_HOST = "\u5c40\u57df\u7f51\u53d1\u73b0_\u9009\u62e9\u4e3b\u673a";
    public static final String REMOTE_DESKTOP_ROTATE_SCREEN_2 = "\u8fdc\u7a0b\u684c\u9762_\u65cb\u8f6c\u5c4f\u5e55";
    public static final String REMOTE_CAMERA_MORE = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u66f4\u591a";
    public static final String EXISTING_CONTROL_BOX_WIRED_BIND_RESCAN = "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a_\u91cd\u65b0\u626b\u63cf";
    public static final String IN_APP_PURCHASE_SEED_MEMBER_PAYMENT_CHANNEL = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u74dc\u5b50\u4f1a\u5458_\u652f\u4ed8\u8ba2\u5355\u6e20\u9053";
    public static final String DEVICE_LIST_RECENT_POPUP_AD = "\u8bbe\u5907\u5217\u8868_\u6700\u8fd1_\u5f39\u5c42\u5e7f\u544a";
    /**
     * Equals PC + REMOTE_FILE with no separator. ANDROID_REMOTE_FILE and IOS_REMOTE_FILE are built
     * the same way.
     */
    public static final String PC_REMOTE_FILE = "\u7535\u8111\u8fdc\u7a0b\u6587\u4ef6";
    public static final String ADAPTIVE = "\u81ea\u9002\u5e94";
    public static final String TRIAL = "\u8bd5\u7528";
    public static final String LOGIN_REGISTER_SCREEN = "\u767b\u5f55\u6ce8\u518c_\u754c\u9762";
    /**
     * The last segment is also the last segment of CONTROL_BOX_SETTINGS_ID_CODE and the second
     * segment of PHONE_SCREEN_CAST_ID_CODE_COPY. In ADD_PC_BY_ID_CODE it is followed directly by
     * ADD's value.
     */
    public static final String HOST_SETTINGS_ID_CODE = "\u4e3b\u673a_\u8bbe\u7f6e_\u8bc6\u522b\u7801";
    public static final String POWER_STRIP_POWER_USAGE = "\u63d2\u7ebf\u677f_\u7535\u91cf";
    /**
     * This is a one-argument template of 13 chars: "PDU", two escaped characters, "S%s", '_' and
     * four escaped characters. String.format(PDU_OUTLET_EDIT_REMARK, 5) gives 12 chars.
     */
    public static final String PDU_OUTLET_EDIT_REMARK = "PDU\u63d2\u53e3S%s_\u4fee\u6539\u5907\u6ce8";
    public static final String LAN_DISCOVERY_HOST_DESKTOP_CONTROL = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u684c\u9762\u63a7\u5236";
    public static final String REMOTE_DESKTOP_SHUTDOWN_HOST = "\u8fdc\u7a0b\u684c\u9762_\u5173\u95ed\u4e3b\u673a";
    public static final String REMOTE_CAMERA_SCREENSHOT = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u622a\u5c4f";
    public static final String EXISTING_CONTROL_BOX_WIRED_BIND_SET_ACCESS_PASSWORD = "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a_\u8bbe\u7f6e\u8bbf\u95ee\u5bc6\u7801";
    public static final String IN_APP_PURCHASE_GLOBAL_MEMBER_PAYMENT_CHANNEL = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u5168\u7403\u4f1a\u5458_\u652f\u4ed8\u8ba2\u5355\u6e20\u9053";
    public static final String DEVICE_LIST_RECENT_POPUP_AD_PAID = "\u8bbe\u5907\u5217\u8868_\u6700\u8fd1_\u5f39\u5c42\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    public static final String ANDROID_REMOTE_FILE = "\u5b89\u5353\u8fdc\u7a0b\u6587\u4ef6";
    public static final String ENABLE = "\u5f00\u542f";
    public static final String SUCCESS_2 = "\u6210\u529f";
    public static final String LOGIN_REGISTER_AUTO_LOGIN = "\u767b\u5f55\u6ce8\u518c_\u81ea\u52a8\u767b\u5f55";
    public static final String HOST_SETTINGS_REMARK = "\u4e3b\u673a_\u8bbe\u7f6e_\u5907\u6ce8";
    public static final String POWER_STRIP_POWER_USAGE_STATISTICS = "\u63d2\u7ebf\u677f_\u7535\u91cf_\u7528\u7535\u7edf\u8ba1";
    /**
     * Three segments: the formatted first segment, the countdown segment, then CANCEL's value.
     * POWER_STRIP_OUTLET_CANCEL_COUNTDOWN, by contrast, has two segments and merges cancel into
     * the second, so the two families do not line up segment by segment.
     */
    public static final String PDU_OUTLET_COUNTDOWN_CANCEL = "PDU\u63d2\u53e3S%s_\u5012\u8ba1\u65f6_\u53d6\u6d88";
    public static final String LAN_DISCOVERY_HOST_DESKTOP_VIEW = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u684c\u9762\u89c2\u770b";
    public static final String REMOTE_DESKTOP_RESTART_HOST = "\u8fdc\u7a0b\u684c\u9762_\u91cd\u542f\u4e3b\u673a";
    public static final String REMOTE_CAMERA_QUALITY = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u6e05\u6670\u5ea6";
    public static final String EXISTING_CONTROL_BOX_WIRED_BIND_PASSWORD_NEXT = "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a_\u5bc6\u7801\u4e0b\u4e00\u6b65";
    public static final String IN_APP_PURCHASE_SUPER_MEMBER_PAYMENT_SUCCESS = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u8d85\u7ea7\u4f1a\u5458_\u652f\u4ed8\u6210\u529f";
    public static final String MINE_POPUP_AD = "\u6211\u7684_\u5f39\u5c42\u5e7f\u544a";
    public static final String IOS_REMOTE_FILE = "IOS\u8fdc\u7a0b\u6587\u4ef6";
    /**
     * Same text as CLOSE_2. It is also the last segment of REMOTE_END_PAGE_CLOSE and
     * REMOTE_ASSISTANCE_ASSIST_CLOSE.
     */
    public static final String CLOSE = "\u5173\u95ed";
    public static final String FAILED = "\u5931\u8d25";
    public static final String LOGIN_REGISTER_FORGOT_PASSWORD = "\u767b\u5f55\u6ce8\u518c_\u5fd8\u8bb0\u5bc6\u7801";
    public static final String HOST_SETTINGS_RESOLUTION = "\u4e3b\u673a_\u8bbe\u7f6e_\u5206\u8fa8\u7387";
    public static final String POWER_STRIP_POWER_USAGE_LOG = "\u63d2\u7ebf\u677f_\u7535\u91cf_\u7528\u7535\u65e5\u5fd7";
    public static final String PDU_OUTLET_COUNTDOWN_CONFIRM = "PDU\u63d2\u53e3S%s_\u5012\u8ba1\u65f6_\u786e\u8ba4";
    public static final String LAN_DISCOVERY_HOST_CAMERA = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u6444\u50cf\u5934";
    public static final String REMOTE_DESKTOP_VOICE = "\u8fdc\u7a0b\u684c\u9762_\u8bed\u97f3";
    public static final String REMOTE_CAMERA_IMAGE_SETTINGS = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u56fe\u50cf\u8bbe\u7f6e";
    public static final String EXISTING_CONTROL_BOX_WIRED_BIND_SUCCESS = "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a_\u7ed1\u5b9a\u6210\u529f";
    public static final String IN_APP_PURCHASE_SEED_MEMBER_PAYMENT_SUCCESS = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u74dc\u5b50\u4f1a\u5458_\u652f\u4ed8\u6210\u529f";
    public static final String MINE_POPUP_AD_PAID = "\u6211\u7684_\u5f39\u5c42\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    /**
     * PC, two escaped characters, then ASCII "CMD" with no separator, so splitting on '_' yields
     * one part. PC_REMOTE_SSH and CONTROL_BOX_REMOTE_SSH follow the same form with "SSH".
     */
    public static final String PC_REMOTE_CMD = "\u7535\u8111\u8fdc\u7a0bCMD";
    public static final String CUSTOM_VALUE = "\u81ea\u5b9a\u4e49\u6570\u503c";
    public static final String GO_TO_UPGRADE = "\u524d\u5f80\u5347\u7ea7";
    public static final String LOGIN_REGISTER_LOGIN = "\u767b\u5f55\u6ce8\u518c_\u767b\u5f55";
    public static final String HOST_SETTINGS_CONNECT_CODE = "\u4e3b\u673a_\u8bbe\u7f6e_\u8475\u7801";
    public static final String POWER_STRIP_SETTINGS = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e";
    public static final String PDU_OUTLET_TIMER = "PDU\u63d2\u53e3S%s_\u5b9a\u65f6";
    public static final String LAN_DISCOVERY_HOST_REMOTE_FILE = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u8fdc\u7a0b\u6587\u4ef6";
    public static final String REMOTE_DESKTOP_GESTURE_GUIDE = "\u8fdc\u7a0b\u684c\u9762_\u624b\u52bf\u6307\u5357";
    public static final String REMOTE_CAMERA_IMAGE_SETTINGS_BRIGHTNESS = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u56fe\u50cf\u8bbe\u7f6e_\u4eae\u5ea6";
    /**
     * The ASCII text is lowercase "wifi". Every EXISTING_CONTROL_BOX_WIFI_BIND_* value starts with
     * this value plus '_'.
     */
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a";
    public static final String IN_APP_PURCHASE_GLOBAL_MEMBER_PAYMENT_SUCCESS = "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u5168\u7403\u4f1a\u5458_\u652f\u4ed8\u6210\u529f";
    /**
     * The first segment is LAUNCH's value, and the second segment begins with it again.
     * LAUNCH_SPLASH_AD_PAID adds the same four-character paid suffix as the other *_PAID
     * constants, with no separator.
     */
    public static final String LAUNCH_SPLASH_AD = "\u542f\u52a8_\u542f\u52a8\u5e7f\u544a";
    public static final String PC_REMOTE_SSH = "\u7535\u8111\u8fdc\u7a0bSSH";
    public static final String HAS_VERIFICATION_CODE = "\u6709\u9a8c\u8bc1\u7801";
    public static final String UPGRADE_NOW = "\u7acb\u5373\u5347\u7ea7";
    public static final String LOGIN_REGISTER_GET_VERIFICATION_CODE = "\u767b\u5f55\u6ce8\u518c_\u83b7\u53d6\u9a8c\u8bc1\u7801";
    public static final String HOST_SETTINGS_DOMAIN_ACCESS = "\u4e3b\u673a_\u8bbe\u7f6e_\u57df\u540d\u8bbf\u95ee";
    public static final String POWER_STRIP_SETTINGS_NAME = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u63d2\u7ebf\u677f\u540d\u79f0";
    public static final String PDU_OUTLET_SWITCH = "PDU\u63d2\u53e3S%s_\u5f00\u5173";
    public static final String LAN_DISCOVERY_HOST_CMD = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_CMD";
    public static final String REMOTE_DESKTOP_RECORD = "\u8fdc\u7a0b\u684c\u9762_\u5f55\u50cf";
    public static final String REMOTE_CAMERA_IMAGE_SETTINGS_CONTRAST = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u56fe\u50cf\u8bbe\u7f6e_\u5bf9\u6bd4\u5ea6";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_SET_WIFI = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u8bbe\u7f6ewifi";
    /**
     * The dialog first segments here, AUTHORIZE_MOBILE_DIALOG_*,
     * AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_* and SWITCH_AUTHORIZED_MOBILE_DIALOG_* have no standalone
     * constant. Their *_SHOW children all end with the same last segment, which is also the tail
     * of AD_SHOW.
     */
    public static final String MOBILE_REMOTE_LIMIT_DIALOG_SHOW = "\u9650\u5236\u8fdc\u63a7\u79fb\u52a8\u8bbe\u5907\u63d0\u793a\u5f39\u7a97_\u5c55\u793a";
    public static final String LAUNCH_SPLASH_AD_PAID = "\u542f\u52a8_\u542f\u52a8\u5e7f\u544a\uff08\u4ed8\u8d39\uff09";
    public static final String INSTALL = "\u5b89\u88c5";
    public static final String CONTROL_BOX_REMOTE_SSH = "\u63a7\u63a7\u8fdc\u7a0bSSH";
    public static final String NO_VERIFICATION_CODE = "\u65e0\u9a8c\u8bc1\u7801";
    public static final String THINK_AGAIN = "\u518d\u60f3\u60f3";
    public static final String LOGIN_REGISTER_GET_EMAIL_CODE = "\u767b\u5f55\u6ce8\u518c_\u83b7\u53d6\u90ae\u7bb1\u9a8c\u8bc1\u7801";
    public static final String HOST_SETTINGS_ONLINE_REMINDER = "\u4e3b\u673a_\u8bbe\u7f6e_\u4e3b\u673a\u4e0a\u4e0b\u7ebf\u63d0\u9192";
    public static final String POWER_STRIP_SETTINGS_REMARK = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5907\u6ce8";
    /**
     * This is a one-argument template. _POWER_OFF_AFTER_SHUTDOWN and _UNBIND each append one
     * segment and keep the single "%s" in the first segment.
     */
    public static final String PDU_OUTLET_BIND_HOST = "PDU\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a";
    public static final String LAN_DISCOVERY_HOST_SSH = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_SSH";
    public static final String REMOTE_DESKTOP_SCREENSHOT = "\u8fdc\u7a0b\u684c\u9762_\u622a\u5c4f";
    public static final String REMOTE_CAMERA_IMAGE_SETTINGS_RESET = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u56fe\u50cf\u8bbe\u7f6e_\u590d\u4f4d";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_RETRY = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u91cd\u8bd5";
    public static final String MOBILE_REMOTE_LIMIT_DIALOG_TECH_SUPPORT = "\u9650\u5236\u8fdc\u63a7\u79fb\u52a8\u8bbe\u5907\u63d0\u793a\u5f39\u7a97_\u4e86\u89e3\u6280\u672f\u652f\u6301";
    /**
     * AD_REQUEST, AD_FILL, AD_SHOW, AD_TRIGGER_FAILED and AD_FLOW_DURATION each start with the
     * same two characters and have no '_'. AD_TRIGGER_FAILED ends with FAILED's value.
     * AD_FLOW_DURATION ends with the same two characters as SDK_INIT_DURATION and
     * REMOTE_END_PAGE_SHOW_DURATION.
     */
    public static final String AD_TRIGGER_FAILED = "\u5e7f\u544a\u89e6\u53d1\u5931\u8d25";
    public static final String LOGIN_REGISTER = "\u767b\u5f55\u6ce8\u518c";
    public static final String POWER_ON_DEVICE_BOOT_STICK = "\u5f00\u673a\u8bbe\u5907_\u5f00\u673a\u68d2";
    public static final String HOST_NOT_FOUND_OR_OFFLINE = "\u4e3b\u673a\u4e0d\u5b58\u5728\u6216\u4e0d\u5728\u7ebf";
    public static final String SUBMIT = "\u63d0\u4ea4";
    public static final String LOGIN_REGISTER_SHOW_PASSWORD = "\u767b\u5f55\u6ce8\u518c_\u663e\u793a\u5bc6\u7801";
    public static final String HOST_SETTINGS_HOST_SCHEDULE = "\u4e3b\u673a_\u8bbe\u7f6e_\u4e3b\u673a\u5b9a\u65f6";
    public static final String POWER_STRIP_SETTINGS_POWER_OFF_MEMORY = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u65ad\u7535\u8bb0\u5fc6";
    public static final String PDU_OUTLET_BIND_HOST_POWER_OFF_AFTER_SHUTDOWN = "PDU\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90";
    public static final String LAN_DISCOVERY_HOST_SHUTDOWN = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u5173\u673a";
    public static final String REMOTE_DESKTOP_MORE = "\u8fdc\u7a0b\u684c\u9762_\u66f4\u591a";
    public static final String REMOTE_CAMERA_MIRROR = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u753b\u9762\u955c\u50cf";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_SELECT_NETWORK = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u9009\u62e9\u7f51\u7edc";
    public static final String AUTHORIZE_MOBILE_DIALOG_SHOW = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u8fdc\u63a7\u5f39\u7a97_\u5c55\u793a";
    public static final String AD_REQUEST = "\u5e7f\u544a\u8bf7\u6c42";
    /**
     * NAV_DEVICES and NAV_ASSIST separate their halves with '_', while NAV_DISCOVER and NAV_MINE
     * use '-'. Splitting on '_' leaves the latter two as single parts.
     */
    public static final String NAV_DEVICES = "\u5bfc\u822a_\u8bbe\u5907";
    public static final String GAME_KEYBOARD = "\u6e38\u620f\u952e\u76d8";
    /**
     * A prefix of PEER_REJECTED_REQUEST, so startsWith(PEER_REJECTED) matches both. REJECT's value
     * is the tail of this one.
     */
    public static final String PEER_REJECTED = "\u5bf9\u65b9\u62d2\u7edd";
    public static final String ADD_TO_THIS_ACCOUNT = "\u6dfb\u52a0\u5230\u672c\u8d26\u53f7";
    public static final String LOGIN_REGISTER_SWITCH_VERIFICATION_METHOD = "\u767b\u5f55\u6ce8\u518c_\u5207\u6362\u9a8c\u8bc1\u65b9\u5f0f";
    public static final String HOST_DELETE = "\u4e3b\u673a_\u5220\u9664\u4e3b\u673a";
    public static final String POWER_STRIP_SETTINGS_INDICATOR_SWITCH = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u6307\u793a\u706f\u5f00\u5173";
    public static final String PDU_OUTLET_BIND_HOST_UNBIND = "PDU\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a";
    public static final String LAN_DISCOVERY_HOST_RESTART = "\u5c40\u57df\u7f51\u53d1\u73b0_\u4e3b\u673a_\u91cd\u542f";
    public static final String REMOTE_DESKTOP_EXIT = "\u8fdc\u7a0b\u684c\u9762_\u9000\u51fa\u8fdc\u63a7";
    public static final String REMOTE_CAMERA_SWITCH_CAMERA = "\u8fdc\u7a0b\u6444\u50cf\u5934_\u5207\u6362\u6444\u50cf\u5934";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_SET_ACCESS_PASSWORD = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u8bbe\u7f6e\u8bbf\u95ee\u5bc6\u7801";
    public static final String AUTHORIZE_MOBILE_DIALOG_OK = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u8fdc\u63a7\u5f39\u7a97_\u786e\u5b9a";
    public static final String AD_FILL = "\u5e7f\u544a\u586b\u5145";
    public static final String DEVICES_DEVICE_LIST = "\u8bbe\u5907_\u8bbe\u5907\u5217\u8868";
    public static final String ADD_SMART_REMOTE_CONTROLLER = "\u6dfb\u52a0\u667a\u80fd\u8fdc\u63a7\u9065\u63a7\u5668";
    public static final String PEER_NO_RESPONSE = "\u5bf9\u65b9\u65e0\u5e94\u7b54";
    public static final String GO_TO_HARDWARE_PAGE = "\u524d\u5f80\u786c\u4ef6\u9875";
    public static final String LOGIN_REGISTER_SWITCH_REGISTER_METHOD = "\u767b\u5f55\u6ce8\u518c_\u5207\u6362\u6ce8\u518c\u65b9\u5f0f";
    public static final String HOST_DELETE_CONFIRM = "\u4e3b\u673a_\u5220\u9664\u4e3b\u673a_\u786e\u8ba4";
    public static final String POWER_STRIP_SETTINGS_CHECK_NETWORK = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u68c0\u6d4b\u7f51\u7edc";
    /**
     * This value begins the last segment of PDU_POWER_USAGE_LOG_QUERY_WARNING_LOG.
     */
    public static final String WARNING = "\u9884\u8b66";
    public static final String MINE_MY_BENEFITS = "\u6211\u7684_\u6211\u7684\u798f\u5229";
    public static final String REMOTE_DESKTOP_DESKTOP_MODE = "\u8fdc\u7a0b\u684c\u9762_\u684c\u9762\u6a21\u5f0f";
    public static final String REMOTE_FILE_SCREEN = "\u8fdc\u7a0b\u6587\u4ef6_\u754c\u9762";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_PASSWORD_NEXT = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u5bc6\u7801\u4e0b\u4e00\u6b65";
    public static final String AUTHORIZE_MOBILE_DIALOG_CANCEL = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u8fdc\u63a7\u5f39\u7a97_\u53d6\u6d88";
    public static final String AD_SHOW = "\u5e7f\u544a\u5c55\u793a";
    public static final String DEVICE_LIST_ADD = "\u8bbe\u5907\u5217\u8868_\u6dfb\u52a0";
    public static final String ALL_HARDWARE_REMOTE_CONTROLLER = "\u5168\u90e8\u786c\u4ef6_\u9065\u63a7\u5668";
    public static final String PEER_REJECTED_REQUEST = "\u5bf9\u65b9\u62d2\u7edd\u8bf7\u6c42";
    public static final String REACTIVATE = "\u91cd\u65b0\u6fc0\u6d3b";
    public static final String LOGIN_REGISTER_REGISTER = "\u767b\u5f55\u6ce8\u518c_\u6ce8\u518c";
    public static final String HOST_SETTINGS_FRAME_RATE = "\u4e3b\u673a_\u8bbe\u7f6e_\u5e27\u7387";
    public static final String POWER_STRIP_SETTINGS_ABOUT = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u7ebf\u677f";
    /**
     * POWER_CUT and POWER_ON differ only in the first character. POWER_CUT's two characters also
     * begin the *_POWER_OFF_MEMORY last segments.
     */
    public static final String POWER_CUT = "\u65ad\u7535";
    public static final String MINE_SHOP = "\u6211\u7684_\u9633\u5149\u5c0f\u5e97";
    public static final String REMOTE_DESKTOP_DEFAULT_KEYBOARD = "\u8fdc\u7a0b\u684c\u9762_\u9ed8\u8ba4\u952e\u76d8";
    public static final String REMOTE_FILE_FILE_BACK = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u8fd4\u56de";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_SUCCESS = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u7ed1\u5b9a\u6210\u529f";
    public static final String AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_SHOW = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u65e0\u6b21\u6570\u5f39\u7a97_\u5c55\u793a";
    public static final String AD_FLOW_DURATION = "\u5e7f\u544a\u6d41\u7a0b\u65f6\u957f";
    public static final String DEVICE_LIST_HOST = "\u8bbe\u5907\u5217\u8868_\u4e3b\u673a";
    public static final String HARDWARE_SHORTCUT = "\u786c\u4ef6\u5feb\u6377\u65b9\u5f0f";
    public static final String CHANNEL_LIMIT = "\u901a\u9053\u6570\u9650\u5236";
    public static final String GOT_IT = "\u77e5\u9053\u4e86";
    public static final String LOGIN_REGISTER_VIEW_AGREEMENT = "\u767b\u5f55\u6ce8\u518c_\u67e5\u770b\u534f\u8bae";
    public static final String HOST_SETTINGS_ADD_TO_HOME_SCREEN = "\u4e3b\u673a_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762";
    public static final String POWER_STRIP_SETTINGS_ABOUT_FIRMWARE_VERSION = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u7ebf\u677f_\u56fa\u4ef6\u7248\u672c";
    public static final String POWER_ON = "\u901a\u7535";
    public static final String MINE_MY_REDEMPTIONS = "\u6211\u7684_\u6211\u7684\u5151\u6362";
    public static final String REMOTE_DESKTOP_CUSTOM_KEYBOARD = "\u8fdc\u7a0b\u684c\u9762_\u81ea\u5b9a\u952e\u76d8";
    public static final String REMOTE_FILE_FILE_SELECT = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u9009\u62e9";
    public static final String EXISTING_CONTROL_BOX_WIFI_BIND_PASSWORD_CONFIRM = "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u5bc6\u7801\u786e\u8ba4";
    public static final String AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_OK = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u65e0\u6b21\u6570\u5f39\u7a97_\u786e\u5b9a";
    /**
     * Starts with lowercase ASCII "sdk", followed by escaped text.
     */
    public static final String SDK_INIT_DURATION = "sdk\u521d\u59cb\u5316\u65f6\u957f";
    public static final String POWER_ON_DEVICE_SOCKET = "\u5f00\u673a\u8bbe\u5907_\u63d2\u5ea7";
    public static final String HOST_SHORTCUT = "\u4e3b\u673a\u5feb\u6377\u65b9\u5f0f";
    public static final String VERIFICATION_CODE_INCORRECT = "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e";
    public static final String UPGRADE_SERVICE = "\u5347\u7ea7\u670d\u52a1";
    public static final String LOGIN_REGISTER_SWITCH_TO_REGISTER = "\u767b\u5f55\u6ce8\u518c_\u5207\u6362\u5230\u6ce8\u518c";
    public static final String HOST_SETTINGS_ADD_TO_HOME_SCREEN_DETAILS = "\u4e3b\u673a_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u4e86\u89e3\u8be6\u60c5";
    public static final String POWER_STRIP_SETTINGS_ABOUT_FIRMWARE_UPGRADE = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u7ebf\u677f_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7";
    public static final String AUTO_FIT = "\u81ea\u52a8\u9002\u914d";
    public static final String MINE_SCAN = "\u6211\u7684_\u626b\u7801";
    public static final String REMOTE_DESKTOP_GESTURE_MODE = "\u8fdc\u7a0b\u684c\u9762_\u624b\u52bf\u6a21\u5f0f";
    public static final String REMOTE_FILE_FILE_REFRESH = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u5237\u65b0";
    public static final String PLUG_ADD_CONFIRM_BLUE_LIGHT = "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u786e\u8ba4\u84dd\u706f\u95ea";
    public static final String AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_UPGRADE = "\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u65e0\u6b21\u6570\u5f39\u7a97_\u5347\u7ea7\u670d\u52a1";
    public static final String ENTER_SIM_CARD_LIST = "\u8fdb\u5165SIM\u5361\u5217\u8868";
    public static final String POWER_ON_DEVICE_POWER_STRIP = "\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f";
    public static final String CONNECT_REMOTE_ASSISTANCE = "\u8fde\u63a5_\u8fdc\u7a0b\u534f\u52a9";
    public static final String UNKNOWN_ERROR = "\u672a\u77e5\u9519\u8bef";
    public static final String ALIPAY = "\u652f\u4ed8\u5b9d";
    public static final String LOGIN_REGISTER_WECHAT_LOGIN = "\u767b\u5f55\u6ce8\u518c_\u5fae\u4fe1\u767b\u5f55";
    public static final String HOST_SETTINGS_ADD_TO_HOME_SCREEN_GO_TO_SETTINGS = "\u4e3b\u673a_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u524d\u5f80\u8bbe\u7f6e";
    public static final String POWER_STRIP_SETTINGS_DELETE = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5220\u9664";
    /**
     * WIRED_NETWORK_ONLY and WIRELESS_NETWORK_ONLY differ only in their third character.
     */
    public static final String WIRED_NETWORK_ONLY = "\u4ec5\u7528\u6709\u7ebf\u4e0a\u7f51";
    public static final String MINE_SETTINGS = "\u6211\u7684_\u8bbe\u7f6e";
    public static final String REMOTE_DESKTOP_MOUSE = "\u8fdc\u7a0b\u684c\u9762_\u9f20\u6807";
    public static final String REMOTE_FILE_FILE_EDIT = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u7f16\u8f91";
    public static final String PLUG_ADD_CONFIRM_NETWORK = "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u786e\u8ba4\u7f51\u7edc";
    public static final String SWITCH_AUTHORIZED_MOBILE_DIALOG_SHOW = "\u5207\u6362\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u5f39\u7a97_\u5c55\u793a";
    /**
     * The last segment equals ENTER_SIM_CARD_LIST's value, including its uppercase "SIM".
     */
    public static final String POWER_STRIP_CONNECT_DEVICE_ENTER_SIM_CARD_LIST = "\u63d2\u7ebf\u677f_\u8fde\u63a5\u8bbe\u5907_\u8fdb\u5165SIM\u5361\u5217\u8868";
    public static final String POWER_ON_DEVICE_PDU = "\u5f00\u673a\u8bbe\u5907_PDU";
    /**
     * A prefix of every IN_APP_PURCHASE_* value. It begins with ASCII "APP", so its length is
     * three plus the escaped characters that follow.
     */
    public static final String IN_APP_PURCHASE = "APP\u7aef\u5185\u8d2d\u4e70\u9875";
    public static final String ACCESS_NOT_ALLOWED = "\u4e0d\u5141\u8bb8\u8bbf\u95ee";
    public static final String WECHAT = "\u5fae\u4fe1";
    public static final String WECHAT_LOGIN_PHONE_VERIFICATION = "\u5fae\u4fe1\u767b\u5f55_\u624b\u673a\u9a8c\u8bc1";
    public static final String HOST_SETTINGS_ADD_TO_HOME_SCREEN_CANCEL = "\u4e3b\u673a_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u53d6\u6d88";
    public static final String POWER_STRIP_SETTINGS_DELETE_CONFIRM = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5220\u9664_\u786e\u8ba4";
    public static final String WIRELESS_NETWORK_ONLY = "\u4ec5\u7528\u65e0\u7ebf\u4e0a\u7f51";
    public static final String MINE_UPGRADE_RENEW = "\u6211\u7684_\u5347\u7ea7\u7eed\u8d39";
    public static final String REMOTE_DESKTOP_BLACK_SCREEN_MODE = "\u8fdc\u7a0b\u684c\u9762_\u9ed1\u5c4f\u6a21\u5f0f";
    public static final String REMOTE_FILE_FILE_DOWNLOAD = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u4e0b\u8f7d";
    public static final String PLUG_ADD_SUCCESS = "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u6210\u529f";
    public static final String SWITCH_AUTHORIZED_MOBILE_DIALOG_SWITCH = "\u5207\u6362\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u5f39\u7a97_\u5207\u6362\u6388\u6743";
    public static final String ACTIVATE_SIM_CARD = "\u6fc0\u6d3bSIM\u5361";
    public static final String NAV_DISCOVER = "\u5bfc\u822a-\u53d1\u73b0";
    /**
     * Starts with the ASCII word "Android" rather than ANDROID's escaped value, so neither string
     * is a prefix of the other.
     */
    public static final String ANDROID_MY_ORDERS_PAGE = "Android\u6211\u7684\u8ba2\u5355\u9875\u9762";
    public static final String REQUEST_NOT_SUPPORTED = "\u4e0d\u652f\u6301\u8bf7\u6c42";
    public static final String LOG_ALIPAY_PAYMENT_SUCCESS = "\u8bb0\u5f55\u652f\u4ed8\u5b9d\u652f\u4ed8\u6210\u529f";
    public static final String WECHAT_LOGIN_ACCOUNT_BINDING = "\u5fae\u4fe1\u767b\u5f55_\u8d26\u53f7\u7ed1\u5b9a";
    public static final String HOST_CONTROL_BOX_WOL_SETTINGS = "\u4e3b\u673a_\u63a7\u63a7_WOL\u8bbe\u7f6e";
    /**
     * Equals POWER_STRIP_OUTLET_TIMER + "_" + HOST_SCHEDULE, and still needs one format argument
     * for the "%s" in the first segment.
     */
    public static final String POWER_STRIP_OUTLET_TIMER_HOST_SCHEDULE = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6_\u4e3b\u673a\u5b9a\u65f6";
    public static final String REPEAT = "\u91cd\u590d";
    public static final String MINE_HARDWARE_STORE = "\u6211\u7684_\u786c\u4ef6\u5546\u57ce";
    public static final String REMOTE_DESKTOP_SHOW_DESKTOP = "\u8fdc\u7a0b\u684c\u9762_\u663e\u793a\u684c\u9762";
    public static final String REMOTE_FILE_FILE_UPLOAD = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u4e0a\u4f20";
    public static final String PLUG_ADD_FAILED = "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u5931\u8d25";
    public static final String SWITCH_AUTHORIZED_MOBILE_DIALOG_UPGRADE = "\u5207\u6362\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u5f39\u7a97_\u5347\u7ea7\u670d\u52a1";
    public static final String ACTIVATE_SIM_CARD_RETRY = "\u6fc0\u6d3bSIM\u5361_\u91cd\u8bd5";
    public static final String REMOTE_ASSISTANCE = "\u8fdc\u7a0b\u534f\u52a9";
    /**
     * NEW_MESSAGE_POPUP_VIEW and NEW_MESSAGE_POPUP_IGNORE each add one segment to this value.
     */
    public static final String NEW_MESSAGE_POPUP = "\u65b0\u6d88\u606f\u5f39\u5c42";
    public static final String AGREE = "\u540c\u610f";
    public static final String LOG_WECHAT_PAYMENT_SUCCESS = "\u8bb0\u5f55\u5fae\u4fe1\u652f\u4ed8\u6210\u529f";
    public static final String WECHAT_LOGIN_ACCOUNT_SECURITY = "\u5fae\u4fe1\u767b\u5f55_\u8d26\u53f7\u5b89\u5168";
    /**
     * The first segment is a prefix of REMOTE_END_PAGE, so startsWith on that shorter first
     * segment also matches the REMOTE_END_PAGE_* constants.
     */
    public static final String REMOTE_END_AD_SHOW = "\u8fdc\u63a7\u7ed3\u675f_\u8fdc\u63a7\u7ed3\u675f\u5e7f\u544a_\u663e\u793a";
    public static final String POWER_STRIP_OUTLET_TIMER_REPEAT = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6_\u91cd\u590d";
    public static final String ONCE_ONLY = "\u4ec5\u4e00\u6b21";
    public static final String MINE_MY_DOWNLOADS = "\u6211\u7684_\u6211\u7684\u4e0b\u8f7d";
    public static final String REMOTE_DESKTOP_SOUND = "\u8fdc\u7a0b\u684c\u9762_\u58f0\u97f3";
    public static final String REMOTE_FILE_FILE_DELETE = "\u8fdc\u7a0b\u6587\u4ef6_\u6587\u4ef6_\u5220\u9664";
    /**
     * The first segment is BOOT_STICK followed directly by ADD's value; the last segment is the
     * confirm segment used by the other *_CONFIRM constants.
     */
    public static final String BOOT_STICK_ADD_CONFIRM = "\u5f00\u673a\u68d2\u6dfb\u52a0_\u786e\u8ba4";
    /**
     * The second segment begins with CANCEL's value. In AUTHORIZED_DEVICE_MENU_REVOKE_CANCEL,
     * CANCEL's text therefore appears twice, and indexOf(CANCEL) finds the one in the second
     * segment first.
     */
    public static final String AUTHORIZED_DEVICE_MENU_REVOKE = "\u5df2\u6388\u6743\u8bbe\u5907\u53f3\u952e_\u53d6\u6d88\u6388\u6743";
    public static final String ACTIVATE_SIM_CARD_CANCEL = "\u6fc0\u6d3bSIM\u5361_\u53d6\u6d88";
    /**
     * This value ends with the first segment that DISCOVER_* values start with. A contains test
     * for that segment therefore matches LAN_DISCOVERY and every LAN_DISCOVERY_* value as well.
     */
    public static final String LAN_DISCOVERY = "\u5c40\u57df\u7f51\u53d1\u73b0";
    public static final String SMART_HARDWARE = "\u667a\u80fd\u786c\u4ef6";
    public static final String START = "\u5f00\u59cb";
    public static final String REMOTE_ACCESS_BLOCK = "\u8fdc\u7a0b\u8bbf\u95ee\u5c4f\u853d";
    public static final String DEVICE_LIST_SEARCH_HOST = "\u8bbe\u5907\u5217\u8868_\u641c\u7d22\u4e3b\u673a";
    public static final String REMOTE_END_AD_CLOSE = "\u8fdc\u63a7\u7ed3\u675f_\u8fdc\u63a7\u7ed3\u675f\u5e7f\u544a_\u5173\u95ed";
    public static final String POWER_STRIP_OUTLET_TIMER_ACTION = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6_\u884c\u4e3a";
    public static final String PDU_TEMPERATURE_HUMIDITY = "PDU_\u6e29\u6e7f\u5ea6";
    public static final String MINE_REFER_FRIEND = "\u6211\u7684_\u63a8\u8350\u597d\u53cb";
    public static final String REMOTE_DESKTOP_DEDICATED_RELAY = "\u8fdc\u7a0b\u684c\u9762_\u4e13\u5c5e\u8f6c\u53d1\u901a\u9053";
    public static final String REMOTE_FILE_TRANSFER_DOWNLOAD_LIST = "\u8fdc\u7a0b\u6587\u4ef6_\u4f20\u8f93_\u4e0b\u8f7d\u5217\u8868";
    public static final String HOST_SCHEDULE_SECURITY_VERIFICATION = "\u4e3b\u673a\u5b9a\u65f6_\u5b89\u5168\u9a8c\u8bc1";
    public static final String AUTHORIZED_DEVICE_MENU_REVOKE_OK = "\u5df2\u6388\u6743\u8bbe\u5907\u53f3\u952e_\u53d6\u6d88\u6388\u6743_\u786e\u5b9a";
    /**
     * FREE_EDITION_CROSS_BORDER_DIALOG and the two PAID_*_CROSS_BORDER_DIALOG values differ only
     * in their leading characters and share a long common tail. None of them contains '_'.
     */
    public static final String FREE_EDITION_CROSS_BORDER_DIALOG = "\u514d\u8d39\u7248\u672c\u8de8\u5883\u63d0\u793a\u5f39\u7a97";
    public static final String NAV_MINE = "\u5bfc\u822a-\u6211\u7684";
    public static final String SCAN_HARDWARE_QR_CODE_ADD_HARDWARE = "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6";
    public static final String STOP = "\u505c\u6b62";
    public static final String VIEW_NOW = "\u7acb\u5373\u67e5\u770b";
    public static final String DEVICE_LIST_SWITCH_HOST_STYLE = "\u8bbe\u5907\u5217\u8868_\u5207\u6362\u4e3b\u673a\u5c55\u793a\u6837\u5f0f";
    public static final String BOOT_STICK_HOST_MANAGEMENT = "\u5f00\u673a\u68d2_\u4e3b\u673a\u7ba1\u7406";
    public static final String POWER_STRIP_OUTLET_TIMER_DELETE = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6_\u5220\u9664";
    /**
     * Shares its first three segments with the humidity constants. PDU_TEMPERATURE_HUMIDITY's
     * second segment is the start of the third segment here.
     */
    public static final String PDU_SETTINGS_ENV_PROTECTION_TEMPERATURE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4";
    public static final String MINE_ABOUT_AND_HELP = "\u6211\u7684_\u5173\u4e8e\u4e0e\u5e2e\u52a9";
    public static final String REMOTE_DESKTOP_BLOCK_PEER_INPUT = "\u8fdc\u7a0b\u684c\u9762_\u7981\u6b62\u5bf9\u65b9\u8f93\u5165";
    public static final String REMOTE_FILE_TRANSFER_UPLOAD_LIST = "\u8fdc\u7a0b\u6587\u4ef6_\u4f20\u8f93_\u4e0a\u4f20\u5217\u8868";
    public static final String HOST_SCHEDULE_TIMED_ON = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f";
    public static final String AUTHORIZED_DEVICE_MENU_REVOKE_CANCEL = "\u5df2\u6388\u6743\u8bbe\u5907\u53f3\u952e_\u53d6\u6d88\u6388\u6743_\u53d6\u6d88";
    public static final String PAID_PERSONAL_EDITION_CROSS_BORDER_DIALOG = "\u4ed8\u8d39\u4e2a\u4eba\u7248\u672c\u8de8\u5883\u63d0\u793a\u5f39\u7a97";
    public static final String NAV_ASSIST = "\u5bfc\u822a_\u8fdc\u534f";
    public static final String SMART_HARDWARE_ACTIVATE_SIM_CARD = "\u667a\u80fd\u786c\u4ef6_\u6fc0\u6d3bSIM\u5361";
    public static final String OFFICE_MODE = "\u529e\u516c\u6a21\u5f0f";
    public static final String CLOSE_2 = "\u5173\u95ed";
    public static final String DEVICE_LIST_ADD_2 = "\u8bbe\u5907\u5217\u8868_\u6dfb\u52a0";
    public static final String SOCKET_BIND_HOST = "\u63d2\u5ea7_\u7ed1\u5b9a\u4e3b\u673a";
    public static final String POWER_STRIP_OUTLET_REMARK = "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u63d2\u5b54\u5907\u6ce8";
    /**
     * The matching _SAVE constant is not this value plus a segment. Its fifth segment prepends
     * SETTINGS' two characters, so startsWith(PDU_SETTINGS_ENV_PROTECTION_LOW_TEMPERATURE) is
     * false for it. The high-temperature and both humidity pairs follow the same pattern.
     */
    public static final String PDU_SETTINGS_ENV_PROTECTION_LOW_TEMPERATURE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u8fc7\u4f4e\u4fdd\u62a4";
    public static final String MINE_RATING = "\u6211\u7684_\u8bc4\u5206";
    public static final String REMOTE_DESKTOP_EDIT_DESKTOP = "\u8fdc\u7a0b\u684c\u9762_\u7f16\u8f91\u684c\u9762";
    public static final String REMOTE_FILE_EXIT = "\u8fdc\u7a0b\u6587\u4ef6_\u9000\u51fa";
    public static final String HOST_SCHEDULE_TIMED_ON_DETAILS = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f_\u4e86\u89e3\u8be6\u60c5";
    public static final String TAKE_OVER_DEVICE = "\u63a5\u7ba1\u8bbe\u5907";
    public static final String PAID_ENTERPRISE_EDITION_CROSS_BORDER_DIALOG = "\u4ed8\u8d39\u4f01\u4e1a\u7248\u672c\u8de8\u5883\u63d0\u793a\u5f39\u7a97";
    public static final String PHONE_SCREEN_CAST_2 = "\u624b\u673a\u6295\u5c4f";
    /**
     * Same text as SPLASH_SCREEN. WARM_START_SPLASH ends with this value too.
     */
    public static final String SPLASH_SCREEN_2 = "\u5f00\u5c4f";
    public static final String FAST_MODE = "\u6781\u901f\u6a21\u5f0f";
    public static final String ACCOUNT_CONTROLLED_RECORDS = "\u8d26\u53f7\u88ab\u63a7\u8bb0\u5f55";
    public static final String DEVICE_LIST_HOST_2 = "\u8bbe\u5907\u5217\u8868_\u4e3b\u673a";
    public static final String SOCKET_BIND_HOST_POWER_OFF_AFTER_SHUTDOWN = "\u63d2\u5ea7_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90";
    public static final String POWER_STRIP_SETTINGS_ADD_TO_HOME_SCREEN = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762";
    public static final String PDU_SETTINGS_ENV_PROTECTION_LOW_TEMPERATURE_SAVE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u8bbe\u7f6e\u6e29\u5ea6\u8fc7\u4f4e\u4fdd\u62a4_\u4fdd\u5b58";
    /**
     * Duplicate of SCAN's text.
     */
    public static final String SCAN_2 = "\u626b\u4e00\u626b";
    public static final String REMOTE_DESKTOP_COPY = "\u8fdc\u7a0b\u684c\u9762_\u590d\u5236";
    public static final String REMOTE_FILE_SORT_BY_NAME = "\u8fdc\u7a0b\u6587\u4ef6_\u540d\u79f0\u6392\u5e8f";
    public static final String HOST_SCHEDULE_TIMED_SHUTDOWN = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5173\u673a";
    public static final String DISCONNECT_ALL = "\u65ad\u5f00\u6240\u6709";
    public static final String DEVICE_LIST_IDENTITY_POPUP_VERIFY = "\u8bbe\u5907\u5217\u8868\u8eab\u4efd\u9a8c\u8bc1\u5f39\u5c42_\u9a8c\u8bc1\u8eab\u4efd";
    public static final String LAUNCH = "\u542f\u52a8";
    public static final String REWARDED_VIDEO = "\u6fc0\u52b1\u89c6\u9891";
    /**
     * Equals HIGH_DEFINITION followed by two characters that FAST_MODE, GAME_MODE, WORK_MODE and
     * OFFICE_MODE also end with.
     */
    public static final String HD_MODE = "\u9ad8\u6e05\u6a21\u5f0f";
    /**
     * Duplicate of UPGRADE_SERVICE's text. The same text is the last segment of
     * AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_UPGRADE and SWITCH_AUTHORIZED_MOBILE_DIALOG_UPGRADE.
     */
    public static final String UPGRADE_SERVICE_2 = "\u5347\u7ea7\u670d\u52a1";
    public static final String DEVICE_LIST_POWER_ON_DEVICES = "\u8bbe\u5907\u5217\u8868_\u5f00\u673a\u8bbe\u5907";
    public static final String SOCKET_BIND_HOST_UNBIND = "\u63d2\u5ea7_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a";
    public static final String POWER_STRIP_SETTINGS_ADD_TO_HOME_SCREEN_GO_TO_SETTINGS = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u524d\u5f80\u8bbe\u7f6e";
    public static final String PDU_SETTINGS_ENV_PROTECTION_HIGH_TEMPERATURE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u8fc7\u9ad8\u4fdd\u62a4";
    /**
     * SCAN_CODE_LOGIN_AUTHORIZE_WEB and _PC share their first two segments. SCAN_CODE_LOGIN's
     * value is the first segment.
     */
    public static final String SCAN_CODE_LOGIN_AUTHORIZE_WEB = "\u626b\u7801\u767b\u5f55_\u6388\u6743\u767b\u5f55_\u7f51\u9875";
    public static final String REMOTE_DESKTOP_PASTE = "\u8fdc\u7a0b\u684c\u9762_\u7c98\u8d34";
    public static final String REMOTE_FILE_SORT_BY_MODIFIED_TIME = "\u8fdc\u7a0b\u6587\u4ef6_\u4fee\u6539\u65f6\u95f4\u6392\u5e8f";
    public static final String HOST_SCHEDULE_TIMED_SHUTDOWN_SAVE = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5173\u673a_\u4fdd\u5b58";
    public static final String CONTROLLED_STATE_DISCONNECT_SELECTED = "\u88ab\u63a7\u72b6\u6001_\u65ad\u5f00\u6307\u5b9a\u8fdc\u63a7";
    /**
     * Exactly ENABLE followed by PASSWORDLESS_REMOTE with no separator. ENABLE_FAILED is likewise
     * ENABLE followed by FAILED.
     */
    public static final String ENABLE_PASSWORDLESS_REMOTE = "\u5f00\u542f\u514d\u5bc6\u8fdc\u63a7";
    public static final String REMOTE_END_PAGE = "\u8fdc\u63a7\u7ed3\u675f\u9875";
    public static final String LAUNCH_APP = "\u542f\u52a8APP";
    public static final String WORK_MODE = "\u5de5\u4f5c\u6a21\u5f0f";
    public static final String WATCH_AD = "\u89c2\u770b\u5e7f\u544a";
    public static final String DEVICE_CATEGORY_RECENT = "\u8bbe\u5907\u7c7b\u522b_\u6700\u8fd1";
    public static final String SOCKET_COUNTDOWN = "\u63d2\u5ea7_\u5012\u8ba1\u65f6";
    public static final String POWER_STRIP_SETTINGS_ADD_TO_HOME_SCREEN_DETAILS = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u4e86\u89e3\u8be6\u60c5";
    public static final String PDU_SETTINGS_ENV_PROTECTION_HIGH_TEMPERATURE_SAVE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u8bbe\u7f6e\u6e29\u5ea6\u8fc7\u9ad8\u4fdd\u62a4_\u4fdd\u5b58";
    /**
     * The last segment is the ASCII letters "PC", which differ from PC's escaped value, so
     * comparing this segment with PC returns false.
     */
    public static final String SCAN_CODE_LOGIN_AUTHORIZE_PC = "\u626b\u7801\u767b\u5f55_\u6388\u6743\u767b\u5f55_PC";
    public static final String REMOTE_VIEW_SCREEN = "\u8fdc\u7a0b\u89c2\u770b_\u754c\u9762";
    public static final String REMOTE_CMD_SCREEN = "\u8fdc\u7a0bCMD_\u754c\u9762";
    public static final String HOST_SCHEDULE_TIMED_SHUTDOWN_REPEAT = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5173\u673a_\u91cd\u590d";
    public static final String MY_ORDERS_PAGE_ALIPAY = "\u6211\u7684\u8ba2\u5355\u9875\u9762_\u652f\u4ed8\u5b9d\u652f\u4ed8";
    public static final String ENABLE_PASSWORDLESS_REMOTE_ERROR = "\u5f00\u542f\u514d\u5bc6\u8fdc\u63a7_\u5f02\u5e38\u7ed3\u679c";
    /**
     * REMOTE_END_FEED, ASSIST_PAGE_FEED, DISCOVER_PAGE_FEED and ID_CODE_WAITING_PAGE_FEED share
     * the same three final characters, and none of them contains '_'.
     */
    public static final String REMOTE_END_FEED = "\u8fdc\u63a7\u7ed3\u675f\u4fe1\u606f\u6d41";
    public static final String OPERATION_SYSTEM_REQUEST_FREE_AD = "\u8fd0\u8425\u7cfb\u7edf\u8bf7\u6c42\u514d\u8d39\u5e7f\u544a";
    public static final String GAME_MODE = "\u6e38\u620f\u6a21\u5f0f";
    public static final String AUTO_OPERATION = "\u81ea\u52a8\u64cd\u4f5c";
    public static final String ADD_PC = "\u6dfb\u52a0_\u7535\u8111";
    public static final String SOCKET_COUNTDOWN_CONFIRM = "\u63d2\u5ea7_\u5012\u8ba1\u65f6_\u786e\u8ba4";
    public static final String POWER_STRIP_SETTINGS_ADD_TO_HOME_SCREEN_CANCEL = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u6dfb\u52a0\u81f3\u684c\u9762_\u53d6\u6d88";
    public static final String PDU_SETTINGS_ENV_PROTECTION_HUMIDITY = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4";
    public static final String ADD_HARDWARE_SUCCESS = "\u6dfb\u52a0\u786c\u4ef6_\u6dfb\u52a0\u6210\u529f";
    public static final String REMOTE_VIEW_END_REMOTE = "\u8fdc\u7a0b\u89c2\u770b_\u7ed3\u675f\u8fdc\u63a7";
    public static final String REMOTE_SSH_SCREEN = "\u8fdc\u7a0bSSH_\u754c\u9762";
    public static final String HOST_SCHEDULE_TIMED_SHUTDOWN_DELETE = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5173\u673a_\u5220\u9664";
    public static final String MY_ORDERS_PAGE_WECHAT_PAY = "\u6211\u7684\u8ba2\u5355\u9875\u9762_\u5fae\u4fe1\u652f\u4ed8";
    public static final String PASSWORDLESS_REMOTE_AUTH_REPEATED_REJECTION = "\u514d\u5bc6\u8fdc\u63a7\u6388\u6743_\u591a\u6b21\u62d2\u7edd\u6388\u6743";
    public static final String ASSIST_PAGE_FEED = "\u8fdc\u534f\u9875\u4fe1\u606f\u6d41";
    public static final String OPERATION_SYSTEM_AD_REQUEST_FAILED = "\u8fd0\u8425\u7cfb\u7edf\u8bf7\u6c42\u5e7f\u544a\u5931\u8d25";
    public static final String POINTER = "\u6307\u9488";
    public static final String VIEW_HELP = "\u67e5\u770b\u5e2e\u52a9";
    public static final String ADD_PC_BY_ID_CODE = "\u6dfb\u52a0_\u7535\u8111_\u8bc6\u522b\u7801\u6dfb\u52a0";
    public static final String SOCKET_CANCEL_COUNTDOWN = "\u63d2\u5ea7_\u53d6\u6d88\u5012\u8ba1\u65f6";
    /**
     * Lowercase ASCII "sim" here and in SCAN_HARDWARE_QR_CODE_ADD_HARDWARE_ACTIVATE_SIM, while the
     * other SIM constants use uppercase.
     */
    public static final String POWER_STRIP_SETTINGS_SIM_CARD_MANAGEMENT = "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_sim\u5361\u7ba1\u7406";
    public static final String PDU_SETTINGS_ENV_PROTECTION_LOW_HUMIDITY = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u8fc7\u4f4e\u4fdd\u62a4";
    /**
     * The ASCII letters "SN" open the second segment.
     */
    public static final String ADD_HARDWARE_SN_ALREADY_BOUND = "\u6dfb\u52a0\u786c\u4ef6_SN\u5df2\u7ed1\u5b9a";
    public static final String REMOTE_VIEW_ROTATE_SCREEN = "\u8fdc\u7a0b\u89c2\u770b_\u65cb\u8f6c\u5c4f\u5e55";
    public static final String DEVICE_LIST_CONTROL_BOX = "\u8bbe\u5907\u5217\u8868_\u63a7\u63a7";
    public static final String HOST_SCHEDULE_TIMED_ON_SAVE = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f_\u4fdd\u5b58";
    public static final String SETTINGS_REMOTE_ACCESS_BLOCK = "\u8bbe\u7f6e_\u8fdc\u7a0b\u8bbf\u95ee\u5c4f\u853d";
    public static final String PASSWORDLESS_REMOTE_REQUEST_AGREE = "\u514d\u5bc6\u8fdc\u63a7\u7533\u8bf7_\u540c\u610f";
    public static final String DISCOVER_PAGE_FEED = "\u53d1\u73b0\u9875\u4fe1\u606f\u6d41";
    public static final String OPERATION_SYSTEM_RETURN_EXTERNAL_AD = "\u8fd0\u8425\u7cfb\u7edf\u8fd4\u56de\u5916\u90e8\u5e7f\u544a";
    public static final String TOUCH = "\u89e6\u6478";
    public static final String FEEDBACK = "\u610f\u89c1\u53cd\u9988";
    public static final String ADD_PC_BY_HOST = "\u6dfb\u52a0_\u7535\u8111_\u4e3b\u673a\u6dfb\u52a0";
    /**
     * Duplicate of SOCKET_TIMER's text. SOCKET_TIMER_REPEAT, _ACTION and _HOST_SCHEDULE extend
     * this same text by one segment.
     */
    public static final String SOCKET_TIMER_2 = "\u63d2\u5ea7_\u5b9a\u65f6";
    public static final String PDU_DETAILS_PAGE = "PDU_\u8be6\u60c5\u9875";
    public static final String PDU_SETTINGS_ENV_PROTECTION_LOW_HUMIDITY_SAVE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u8bbe\u7f6e\u6e7f\u5ea6\u8fc7\u4f4e\u4fdd\u62a4_\u4fdd\u5b58";
    /**
     * The last segment ends with ASCII "C4" after escaped characters.
     */
    public static final String SMART_HARDWARE_ADD_C4 = "\u667a\u80fd\u786c\u4ef6_\u6dfb\u52a0C4";
    public static final String REMOTE_VIEW_SOUND = "\u8fdc\u7a0b\u89c2\u770b_\u58f0\u97f3";
    public static final String CONTROL_BOX_SETTINGS_HOST_NAME = "\u63a7\u63a7_\u8bbe\u7f6e_\u4e3b\u673a\u540d";
    /**
     * The second segment differs from HOST_SCHEDULE_TIMED_ON's second segment in its last
     * character. So this value does not start with HOST_SCHEDULE_TIMED_ON, unlike the _SAVE,
     * _DELETE and _DETAILS constants.
     */
    public static final String HOST_SCHEDULE_TIMED_POWER_ON_REPEAT = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u673a_\u91cd\u590d";
    public static final String SETTINGS_ACCOUNT_CONTROLLED_RECORDS = "\u8bbe\u7f6e_\u8d26\u53f7\u88ab\u63a7\u8bb0\u5f55";
    public static final String PASSWORDLESS_REMOTE_REQUEST_REJECT = "\u514d\u5bc6\u8fdc\u63a7\u7533\u8bf7_\u62d2\u7edd";
    public static final String REMOTE_END_INTERSTITIAL = "\u8fdc\u63a7\u7ed3\u675f\u63d2\u5c4f";
    /**
     * REMOTE_END_PAGE plus two characters with no separator, and REMOTE_END_PAGE_SHOW_DURATION
     * adds two more. startsWith(REMOTE_END_PAGE) matches REMOTE_END_PAGE itself, _CLOSE, _SHOW and
     * _SHOW_DURATION.
     */
    public static final String REMOTE_END_PAGE_SHOW = "\u8fdc\u63a7\u7ed3\u675f\u9875\u5c55\u793a";
    /**
     * HIGH_DEFINITION is the tail of ULTRA_HIGH_DEFINITION, so endsWith(HIGH_DEFINITION) matches
     * both. STANDARD_DEFINITION shares only the final character.
     */
    public static final String STANDARD_DEFINITION = "\u6807\u6e05";
    public static final String START_ICON = "\u542f\u52a8\u56fe\u6807";
    public static final String ADD_PC_BY_LAN = "\u6dfb\u52a0_\u7535\u8111_\u5c40\u57df\u7f51\u6dfb\u52a0";
    public static final String SOCKET_SWITCH = "\u63d2\u5ea7_\u5f00\u5173";
    /**
     * _WARNING_LOG and _SWITCH_LOG each add one segment to this value. Its second segment matches
     * the second segment of the SOCKET_ and POWER_STRIP_ power usage constants.
     */
    public static final String PDU_POWER_USAGE_LOG_QUERY = "PDU_\u7535\u91cf_\u65e5\u5fd7\u67e5\u8be2";
    public static final String PDU_SETTINGS_ENV_PROTECTION_HIGH_HUMIDITY = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u8fc7\u9ad8\u4fdd\u62a4";
    public static final String SCAN_HARDWARE_QR_CODE_ADD_HARDWARE_ACTIVATE_SIM = "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6_\u6fc0\u6d3bsim";
    public static final String REMOTE_VIEW_RECORD = "\u8fdc\u7a0b\u89c2\u770b_\u5f55\u50cf";
    public static final String CONTROL_BOX_SETTINGS_REMARK = "\u63a7\u63a7_\u8bbe\u7f6e_\u5907\u6ce8";
    public static final String HOST_SCHEDULE_TIMED_ON_DELETE = "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f_\u5220\u9664";
    public static final String NEW_MESSAGE_POPUP_VIEW = "\u65b0\u6d88\u606f\u5f39\u5c42_\u67e5\u770b\u6d88\u606f";
    public static final String PASSWORDLESS_REMOTE_CHECK = "\u514d\u5bc6\u8fdc\u63a7\u6821\u9a8c";
    /**
     * Same text as SPLASH_SCREEN_2.
     */
    public static final String SPLASH_SCREEN = "\u5f00\u5c4f";
    public static final String REMOTE_END_PAGE_CLOSE = "\u8fdc\u63a7\u7ed3\u675f\u9875_\u5173\u95ed";
    public static final String HIGH_DEFINITION = "\u9ad8\u6e05";
    public static final String STOP_ICON = "\u505c\u6b62\u56fe\u6807";
    public static final String HIDDEN_DEVICE_LIST_SCREEN = "\u672a\u663e\u793a\u8bbe\u5907\u5217\u8868_\u754c\u9762";
    public static final String SOCKET_SETTINGS = "\u63d2\u5ea7_\u8bbe\u7f6e";
    public static final String PDU_POWER_USAGE_LOG_QUERY_WARNING_LOG = "PDU_\u7535\u91cf_\u65e5\u5fd7\u67e5\u8be2_\u9884\u8b66\u65e5\u5fd7";
    public static final String PDU_SETTINGS_ENV_PROTECTION_HIGH_HUMIDITY_SAVE = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u8bbe\u7f6e\u6e7f\u5ea6\u8fc7\u9ad8\u4fdd\u62a4_\u4fdd\u5b58";
    public static final String ABOUT_BEGINNER_GUIDE = "\u5173\u4e8e_\u65b0\u624b\u5f15\u5bfc";
    public static final String REMOTE_VIEW_SCREENSHOT = "\u8fdc\u7a0b\u89c2\u770b_\u622a\u5c4f";
    public static final String CONTROL_BOX_SETTINGS_ID_CODE = "\u63a7\u63a7_\u8bbe\u7f6e_\u8bc6\u522b\u7801";
    /**
     * Exactly SOCKET_TIMER + "_" + HOST_SCHEDULE, and it needs no format argument because the
     * SOCKET_ values carry no placeholder.
     */
    public static final String SOCKET_TIMER_HOST_SCHEDULE = "\u63d2\u5ea7_\u5b9a\u65f6_\u4e3b\u673a\u5b9a\u65f6";
    public static final String NEW_MESSAGE_POPUP_IGNORE = "\u65b0\u6d88\u606f\u5f39\u5c42_\u4e0d\u770b\u6d88\u606f";
    public static final String ENTER_PASSWORD_CHECK = "\u8f93\u5165\u5bc6\u7801\u6821\u9a8c";
    public static final String WARM_START_SPLASH = "\u70ed\u542f\u5f00\u5c4f";
    public static final String REMOTE_END_PAGE_SHOW_DURATION = "\u8fdc\u63a7\u7ed3\u675f\u9875\u5c55\u793a\u65f6\u957f";
    public static final String ULTRA_HIGH_DEFINITION = "\u8d85\u9ad8\u6e05";
    /**
     * SETTINGS_ICON, STOP_ICON, START_ICON and RENAME_ICON end with the same two characters.
     * START_ICON begins with LAUNCH's value, not START's.
     */
    public static final String SETTINGS_ICON = "\u8bbe\u7f6e\u56fe\u6807";
    public static final String HIDDEN_DEVICE_LIST_SHOW_LIST = "\u672a\u663e\u793a\u8bbe\u5907\u5217\u8868_\u663e\u793a\u5217\u8868";
    public static final String SOCKET_SETTINGS_NAME = "\u63d2\u5ea7_\u8bbe\u7f6e_\u63d2\u5ea7\u540d\u79f0";
    public static final String PDU_POWER_USAGE_LOG_QUERY_SWITCH_LOG = "PDU_\u7535\u91cf_\u65e5\u5fd7\u67e5\u8be2_\u5f00\u5173\u65e5\u5fd7";
    public static final String DISCOVER_REMOTE_ASSISTANCE = "\u53d1\u73b0_\u8fdc\u7a0b\u534f\u52a9";
    public static final String ABOUT_GESTURE_GUIDE = "\u5173\u4e8e_\u624b\u52bf\u6307\u5357";
    public static final String REMOTE_VIEW_EDIT_DESKTOP = "\u8fdc\u7a0b\u89c2\u770b_\u7f16\u8f91\u684c\u9762";
    public static final String CONTROL_BOX_SETTINGS_ID_CODE_SEND_TO_PARTNER = "\u63a7\u63a7_\u8bbe\u7f6e_\u8bc6\u522b\u7801_\u53d1\u9001\u7ed9\u4f19\u4f34";
    public static final String SOCKET_TIMER_REPEAT = "\u63d2\u5ea7_\u5b9a\u65f6_\u91cd\u590d";
    /**
     * Exactly ANDROID_REMOTE_DESKTOP + "_" + AUTO_OPERATION.
     */
    public static final String ANDROID_REMOTE_DESKTOP_AUTO_OPERATION = "\u5b89\u5353\u8fdc\u7a0b\u684c\u9762_\u81ea\u52a8\u64cd\u4f5c";
    public static final String ID_CODE_REMOTE_SEND_REQUEST = "\u8bc6\u522b\u7801\u8fdc\u63a7\u53d1\u9001\u8bf7\u6c42";
    public static final String WARM_START_INTERSTITIAL = "\u70ed\u542f\u63d2\u5c4f";
    public static final String DEVICE_LIST_IDENTITY_POPUP = "\u8bbe\u5907\u5217\u8868\u8eab\u4efd\u9a8c\u8bc1\u5f39\u5c42";
    /**
     * LOCAL_HOST and REMOTE_HOST both end with the HOST_* first segment, so endsWith on that
     * segment matches them.
     */
    public static final String LOCAL_HOST = "\u672c\u5730\u4e3b\u673a";
    public static final String LOOP_FOREVER = "\u4e00\u76f4\u5faa\u73af";
    public static final String HIDDEN_DEVICE_LIST_ENTERPRISE_PLAN = "\u672a\u663e\u793a\u8bbe\u5907\u5217\u8868_\u4e86\u89e3\u4f01\u4e1a\u65b9\u6848";
    public static final String SOCKET_SETTINGS_REMARK = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5907\u6ce8";
    public static final String PDU_POWER_USAGE_STATISTICS = "PDU_\u7535\u91cf_\u7535\u91cf\u7edf\u8ba1";
    public static final String DISCOVER_PHONE_SCREEN_CAST = "\u53d1\u73b0_\u624b\u673a\u6295\u5c4f";
    public static final String ABOUT_FEEDBACK = "\u5173\u4e8e_\u610f\u89c1\u53cd\u9988";
    public static final String REMOTE_DESKTOP_HOME = "\u8fdc\u7a0b\u684c\u9762_\u4e3b\u9875";
    public static final String CONTROL_BOX_SETTINGS_ID_CODE_REFRESH_CODE = "\u63a7\u63a7_\u8bbe\u7f6e_\u8bc6\u522b\u7801_\u5237\u65b0\u9a8c\u8bc1\u7801";
    public static final String SOCKET_TIMER_ACTION = "\u63d2\u5ea7_\u5b9a\u65f6_\u884c\u4e3a";
    public static final String AUTO_OPERATION_START_RECORDING = "\u81ea\u52a8\u64cd\u4f5c_\u5f00\u59cb\u5f55\u5236";
    public static final String PASSWORDLESS_AUTH_REJECTED = "\u88ab\u62d2\u7edd\u514d\u5bc6\u6388\u6743";
    public static final String ID_CODE_WAITING_PAGE_FEED = "\u8bc6\u522b\u7801\u7b49\u5f85\u9875\u4fe1\u606f\u6d41";
    public static final String PERSONAL_CREDIT = "\u4e2a\u4eba\u6388\u4fe1";
    public static final String REMOTE_HOST = "\u8fdc\u7a0b\u4e3b\u673a";
    public static final String RENAME_ICON = "\u91cd\u547d\u540d\u56fe\u6807";
    /**
     * This single segment is the parent of DEVICE_LIST_HIDDEN_DIALOG_OK and _CHANGE_PASSWORD, each
     * with one added segment. It begins with the DEVICE_LIST_* first segment but has no '_' after
     * it.
     */
    public static final String DEVICE_LIST_HIDDEN_DIALOG = "\u8bbe\u5907\u5217\u8868\u5df2\u9690\u85cf\u63d0\u793a\u5f39\u7a97";
    public static final String SOCKET_SETTINGS_CHECK_NETWORK = "\u63d2\u5ea7_\u8bbe\u7f6e_\u68c0\u6d4b\u7f51\u7edc";
    public static final String PDU_POWER_USAGE_STATISTICS_VOLTAGE_LOG = "PDU_\u7535\u91cf_\u7535\u91cf\u7edf\u8ba1_\u7535\u538b\u65e5\u5fd7";
    /**
     * Exactly the DISCOVER_* first segment, then '_', then LAN_DISCOVERY's value. That segment
     * therefore appears in this value twice.
     */
    public static final String DISCOVER_LAN_DISCOVERY = "\u53d1\u73b0_\u5c40\u57df\u7f51\u53d1\u73b0";
    public static final String ABOUT_FEEDBACK_CONFIRM = "\u5173\u4e8e_\u610f\u89c1\u53cd\u9988_\u786e\u8ba4";
    public static final String REMOTE_DESKTOP_BACK = "\u8fdc\u7a0b\u684c\u9762_\u8fd4\u56de";
    public static final String CONTROL_BOX_SETTINGS_CHANGE_ACCESS_PASSWORD = "\u63a7\u63a7_\u8bbe\u7f6e_\u4fee\u6539\u8bbf\u95ee\u5bc6\u7801";
    public static final String GAME_KEYBOARD_SCREEN = "\u6e38\u620f\u952e\u76d8_\u754c\u9762";
    public static final String AUTO_OPERATION_VIEW_HELP = "\u81ea\u52a8\u64cd\u4f5c_\u67e5\u770b\u5e2e\u52a9";
    public static final String MASTER_AUTH_MANAGEMENT_EDIT_REMOTE = "\u4e3b\u63a7\u6388\u6743\u7ba1\u7406_\u4fee\u6539\u6388\u6743\u6307\u5b9a\u4e3b\u63a7\u53d1\u8d77\u8fdc\u63a7";
    /**
     * CONTROL_BOX followed directly by ADD's value. The CONTROL_BOX_ADD_* values start with it
     * plus '_'.
     */
    public static final String CONTROL_BOX_ADD = "\u63a7\u63a7\u6dfb\u52a0";
    /**
     * PASSWORDLESS_REMOTE_CHECK ends with this value and starts with PASSWORDLESS_REMOTE, so the
     * two overlap in the middle.
     */
    public static final String REMOTE_CHECK = "\u8fdc\u63a7\u6821\u9a8c";
    /**
     * This value is the exact last segment of GAME_KEYBOARD_COMBO_KEY_OK,
     * DEVICE_LIST_HIDDEN_DIALOG_OK, AUTHORIZE_MOBILE_DIALOG_OK,
     * AUTHORIZE_MOBILE_NO_QUOTA_DIALOG_OK and AUTHORIZED_DEVICE_MENU_REVOKE_OK.
     */
    public static final String OK = "\u786e\u5b9a";
    public static final String PLAYBACK = "\u56de\u653e";
    public static final String DEVICE_LIST_HIDDEN_DIALOG_OK = "\u8bbe\u5907\u5217\u8868\u5df2\u9690\u85cf\u63d0\u793a\u5f39\u7a97_\u786e\u5b9a";
    public static final String SOCKET_SETTINGS_DELETE = "\u63d2\u5ea7_\u8bbe\u7f6e_\u5220\u9664";
    public static final String PDU_POWER_USAGE_STATISTICS_DETAILS = "PDU_\u7535\u91cf_\u7535\u91cf\u7edf\u8ba1_\u7528\u7535\u8be6\u60c5";
    public static final String DISCOVER_GUIDE_MORE = "\u53d1\u73b0_\u4f1a\u5fc3\u653b\u7565_\u66f4\u591a";
    public static final String ABOUT_CONTACT_US = "\u5173\u4e8e_\u8054\u7cfb\u6211\u4eec";
    public static final String REMOTE_DESKTOP_MENU = "\u8fdc\u7a0b\u684c\u9762_\u83dc\u5355";
    public static final String CONTROL_BOX_SETTINGS_CHANGE_ACCESS_PASSWORD_SHOW = "\u63a7\u63a7_\u8bbe\u7f6e_\u4fee\u6539\u8bbf\u95ee\u5bc6\u7801_\u663e\u793a\u5bc6\u7801";
    /**
     * GAME_KEYBOARD + "_" + one segment; GAME_KEYBOARD_COMBO_KEY_OK extends it with OK's value.
     */
    public static final String GAME_KEYBOARD_COMBO_KEY = "\u6e38\u620f\u952e\u76d8_\u7ec4\u5408\u6309\u952e";
    public static final String AUTO_OPERATION_FEEDBACK = "\u81ea\u52a8\u64cd\u4f5c_\u610f\u89c1\u53cd\u9988";
    /**
     * Shares its first segment with MASTER_AUTH_MANAGEMENT_EDIT_REMOTE. Its second segment ends
     * with PASSWORDLESS_REMOTE's value, so neither of the two values is a prefix of the other.
     */
    public static final String MASTER_AUTH_MANAGEMENT_EDIT_PASSWORDLESS_REMOTE = "\u4e3b\u63a7\u6388\u6743\u7ba1\u7406_\u4fee\u6539\u6388\u6743\u6307\u5b9a\u4e3b\u63a7\u53d1\u8d77\u514d\u5bc6\u8fdc\u63a7";
}
