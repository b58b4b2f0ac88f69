/*
 * Holds string constants used as keys, plus one key for the host on/off notice setting that can be
 * made specific to an account. Nearly all members are public static final, so the exact text of
 * each value, not the field name, decides which entry a caller reaches. The notice key lives in a
 * private static field shared by the whole process. It starts as the text NoticeNoWifi and is
 * replaced when initAccountSPKeyCode runs with a user id, so callers that need the per-account key
 * must call that method before getNoticeHostOnOff.
 */
package com.brivatia.sunlogin.entity;

public class SPKeyCode {
    /**
     * These three fields are static but not final, so any code can reassign them at run time, and
     * every reader sees the last assignment. The stored text of APP_CHANNEL is "APP_CHANEL"
     * exactly as written, and lookups match on that text, not on the field name.
     */
    public static String APP_CHANNEL = "APP_CHANEL";
    public static String HOST_SORT_TYPE = "HOST_SORT_TYPE";
    public static String PHONE_MODEL = "PHONE_MODEL";
    /**
     * Every static final String here is set from a literal, so Java inlines its value into each
     * class that uses it. Changing a value therefore only takes effect in classes that are
     * recompiled.
     */
    public static final String ULINK_INSTALL_PARAMS = "ULINK_INSTALL_PARAMS";
    /**
     * Mutable key shared process-wide through the getter and setter below. Its starting text is
     * the same as NOTICENOWIFI, so until initAccountSPKeyCode is called, getNoticeHostOnOff
     * returns that shared key rather than an account-specific one.
     */
    private static String mNoticeHostOnOff = "NoticeNoWifi";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String REMOTE_DESKTOP_MODE_CURSOR = "remote_desktop_mode_cursor";
    public static final String REMOTE_DESKTOP_MODE_TYPE = "remote_desktop_mode_type";
    public static final String REMOTE_DESKTOP_FPS = "remote_desktop_fps";
    public static final String REMOTE_DESKTOP_CLOSE_MOUSE = "remote_desktop_close_mouse";
    public static final String REMOTE_DESKTOP_LOCK_DISPLAY = "REMOTE_DESKTOP_LOCK_DISPLAY";
    /**
     * Keys are compared as exact, case-sensitive text, so the mixed camelCase and snake_case
     * styles in this class must be kept as they are. Renaming a value points callers at a
     * different entry.
     */
    public static final String HEART_RAIDERS = "heartRaider";
    public static final String HEART_RAIDERS_CLICK_TIME = "heart_raiders_click_time";
    public static final String ISKEEPORIGIN = "isKeepOrigin";
    public static final String ISCOVERFILE = "isCoverFile";
    public static final String ISHAVASHARE = "isHaveShare";
    public static final String ISSHOWFILECOVERDIALOG = "isShowFileCoverDialog";
    public static final String IS_BACK_REMOTEHELP = "is_back_remote";
    public static final String IS_LOGIN = "isLogin";
    public static final String IS_LOGIN_TO_MORE = "isLoginToMore";
    public static final String IS_LOGOUT = "isLogout";

    public static final String LASTSHARETIME = "lastsharetime";
    public static final String SHARE_TIMES = "share_times";

    public static final String IS_ANDROID_FIRST_REMOTE = "is_android_first_remote";
    /**
     * 第一次下载标识位
     */
    public static final String IS_FIRST_DOWNLOAD = "isFirstDownload";
    public static final String ISSHARE = "isshare";
    /**
     * Same text as the initial value of mNoticeHostOnOff, so code using this constant and code
     * using the getter before account setup reach the same key.
     */
    public static final String NOTICENOWIFI = "NoticeNoWifi";
    /**
     * Used as the prefix that initAccountSPKeyCode joins with an underscore and a uid to build the
     * per-account notice key.
     */
    public static final String NOTIFIHOSTONOFF = "notifiHotsOnOff";

    public static final String IS_HAVA_SESSION = "is_session";

    public static final String DEFINED_KEYCODE_TIPS = "defined_keycode_tips";
    public static final String DEFINED_KEYCODE = "defined_keycode";
    public static final String DEFINED_ENJOY_KEYCODE = "default_enjoy_keycode";
    public static final String DEFINED_ENJOY_CUSTOM = "default_enjoy_custom";
    public static final String IS_GUIDE_SHOW = "is_guide_show";
    public static final String MENU_SCROLLER_TIPS = "menu_scroller_tips";
    public static final String MOUSE_SCROLLER_TIPS = "mouse_scroller_tips";
    public static final String MOUSE_OPERATION_TIPS = "mouse_operation_tips";
    public static final String MOUSE_BUTTON_TIPS = "mouse_button_tips";

    /**
     * Returns whatever the last call to setNoticeHostOnOff or initAccountSPKeyCode left in the
     * static field, or "NoticeNoWifi" if neither has run. The result therefore depends on call
     * order, not on any argument.
     */
    public static String getNoticeHostOnOff() {
        return mNoticeHostOnOff;
    }

    /**
     * Overwrites the single static value for every caller in the process, and stores the argument
     * as given, including null.
     */
    public static void setNoticeHostOnOff(String hostOnOff) {
        SPKeyCode.mNoticeHostOnOff = hostOnOff;
    }

    public static final String SHOW_TIMING_DIALOG = "SHOW_TIMING_DIALOG";
    public static final String SHOW_BIND_DIALOG = "SHOW_BIND_DIALOG";
    public static final String POWER_STRIP_CACHE_DATA = "POWER_STRIP_CACHE_DATA";
    public static final String PROMOTION_INFO = "promotion_info";
    public static final String PROMOTION_INFO_CLICK_TIME = "promotion_info_click_time";
    public static final String LOCAL_URL_IMAGE = "local_url_image";
    public static final String SHOW_PARALLEL_DIALOG = "show_parallel_dialog";
    public static final String KVM_VERSION = "kvm_version";
    public static final String KVM_ENTER_PASSWORD = "kvm_enter_password";
    public static final String KVM_IMAGE_SETTING_TIPS = "kvm_image_setting_tips";
    public static final String KVM_IMAGE_CHECK_TIPS = "kvm_image_check_tips";
    public static final String KVM_WIFI_MODULE = "kvm_wifi_moudle";
    public static final String SOCKET_CACHE_DATA = "SOCKET_CACHE_DATA";
    public static final String SESSION_DATA = "session_data";
    public static final String CAMERA_FUNCTION_DATA = "camera_function_data";
    public static final String APP_SCREEN_PROJECTION_PW = "APP_SCREEN_PROJECTION_PW";
    public static final String APP_LOCATIONS = "APP_LOCATIONS";
    public static final String REMOTE_HOST_TIPS_IDS = "remote_host_tips_ids";
    public static final String REMOTE_HOST_TIPS = "remote_host_tips";
    /**
     * One key per platform and per mode, control or watch. The _NEW variants further down are
     * distinct strings, so data saved under the older desktop and kvm keys is separate from data
     * saved under the new ones.
     */
    public static final String ANDROID_CONTROL_EDIT_MENU_DATA = "android_control_edit_menu_data";
    public static final String ANDROID_WATCH_EDIT_MENU_DATA = "android_watch_edit_menu_data";
    public static final String IOS_CONTROL_EDIT_MENU_DATA = "ios_control_edit_menu_data";
    public static final String IOS_WATCH_EDIT_MENU_DATA = "ios_watch_edit_menu_data";
    public static final String DESKTOP_CONTROL_EDIT_MENU_DATA = "desktop_control_edit_menu_data";
    public static final String DESKTOP_WATCH_EDIT_MENU_DATA = "desktop_watch_edit_menu_data";
    public static final String DESKTOP_CONTROL_EDIT_MENU_DATA_NEW = "desktop_control_edit_menu_data_new";
    public static final String KVM_CONTROL_EDIT_MENU_DATA = "kvm_control_edit_menu_data";
    public static final String KVM_WATCH_EDIT_MENU_DATA = "kvm_watch_edit_menu_data";
    public static final String KVM_CONTROL_EDIT_MENU_DATA_NEW = "kvm_control_edit_menu_data_new";


    public static final String SERVICE_ENTERPRISE = "SERVICE_ENTERPRISE";
    public static final String IS_SERVICE_SYNC_COMPLETED = "is_service_sync_completed";

    public static final String APP_SCREEN_PROJECTION_CODE = "APP_SCREEN_PROJECTION_CODE";
    public static final String ISBACK = "isBack";
    public static final String IS_POWER_STRIP_GUIDE_SHOW="IS_POWER_STRIP_GUIDE_SHOW";

    public static final String MEMBER_ALERT_ADVERT_DIALOG = "member_alert_advert_dialog";
    public static final String FREE_DEVICE_BIG_CARD_ADVER = "new_free_device_big_card_adver";
    public static final String FREE_DEVICE_NORMAL_ADVER = "new_free_device_normal_adver";
    public static final String PAYING_DEVICE_BIG_CARD_ADVER = "paying_device_big_card_adver";
    public static final String PAYING_DEVICE_NORMAL_ADVER = "paying_device_normal_adver";
    public static final String SHOW_EDIT_MENU_TIP_DIALOG = "show_edit_menu_tip_dialog";
    public static final String FREE_DEVICE_ALERT_ADVERT_DIALOG = "free_device_advert_dialog";
    public static final String PAYING_DEVICE_ALERT_ADVERT_DIALOG = "paying_device_advert_dialog";
    public static final String SHOW_SOCKET_BIND_HOST_DIALOG = "SHOW_SOCKET_BIND_HOST_DIALOG";
    public static final String REMOTE_DESKTOP_LOCK_DISPLAY_GUIDE_SHOW = "REMOTE_DESKTOP_LOCK_DISPLAY_GUIDE_SHOW";
    public static final String GOOGLE_NOTIFY = "GOOGLE_NOTIFY";
    public static final String HOT_START_UP_ADVERT = "HOT_START_UP_ADVERT";
    public static final String HOT_START_UP_INSERT_ADVERT = "HOT_START_UP_INSERT_ADVERT";
    public static final String HOT_START_UP_INSERT_SHOW_DATE = "HOT_START_UP_INSERT_SHOW_DATE";
    public static final String IS_AD_FOLDOUT_FINISH="is_ad_foldout_finish";
    public static final String REMOTE_HELP_FLOW_ADVERT = "REMOTE_HELP_FLOW_ADVERT";
    public static final String IS_AD_FINISH="is_ad_finish";
    public static final String REMOTE_LOAD_FLOW_ADVERT = "REMOTE_LOAD_FLOW_ADVERT";
    public static final String REMOTE_END_ADVERT = "REMOTE_END_ADVERT";
    public static final String REMOTE_END_ADVER_DIALOG_TIME = "remote_end_adver_dialog_time";
    public static final String REMOTE_END_ADVER_DIALOG = "remote_end_adver_dialog";
    public static final String DISCOVER_FLOW_ADVERT = "DISCOVER_FLOW_ADVERT";

    public static final String REMOTE_END_INSERT_ADVERT = "REMOTE_END_INSERT_ADVERT";
    public static final String REMOTE_END_INSERT_SHOW_DATE = "REMOTE_END_INSERT_SHOW_DATE";
    public static final String HOST_AVATAR_STYLE_TABS = "host_avatar_style_tabs";
    public static final String IS_CHECK_PERSONALIZE_RECOMMEND = "is_check_personalize_recommend";
    public static final String OPEN_AUTO_UNLOCK = "OPEN_AUTO_UNLOCK";
    public static final String CREDIT_HOST_IDS = "CREDIT_HOST_IDS";
    public static final String IS_BUY_SUCCESS="is_buy_success";
    public static final String CLOSE_RED_PACKAGE_EXPIRE = "close_red_package_expire";
    public static final String CLOSE_SERVICE_EXPIRING = "close_service_expiring";
    public static final String OPEN_HOST_COUNT = "OPEN_HOST_COUNT";
    public static final String OPEN_APP_COUNT = "OPEN_APP_COUNT";
    public static final String IS_LOCAL_URL_EXTERNAL_OPEN = "is_local_url_external_open";
    public static final String IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG="IS_CLOSE_GUIDE_BIND_MOBILE_DIALOG";
    public static final String IS_BLUETOOTH_PERMISSION_SHOW="is_bluetooth_permission_show";
    public static final String REQUEST_VERSION_PROHIBITION_DATE = "REQUEST_VERSION_PROHIBITION_DATE";
    public static final String VERSION_PROHIBITION_NOTICE_LIST_KEY = "VERSION_PROHIBITION_NOTICE_LIST_KEY";
    public static final String SHOW_PREVIEW_PROHIBITION_DATE = "SHOW_PREVIEW_PROHIBITION_DATE";
    public static final String IS_HOST_SERVICE_COMPLITE = "is_host_service_compilte";
    /**
     * The constant name drops the IS_ prefix that its value keeps. Lookups use the value
     * "IS_SIGN_IN_REMINDER_ENABLED".
     */
    public static final String SIGN_IN_REMINDER_ENABLED = "IS_SIGN_IN_REMINDER_ENABLED";
    public static final String SING_IN_REMINDER_DATE = "SING_IN_REMINDER_DATE";
    public static final String DEVICE_NOTIFY_ERR_DATE = "DEVICE_NOTIFY_ERR_DATE";
    public static final String DEVICE_NOTIFY_GUIDE = "DEVICE_NOTIFY_GUIDE";

    public static final String SHOW_BLACK_BORDER_GUIDE="SHOW_BLACK_BORDER_GUIDE";

    public static final String GET_TUI_DEVICE_TOKEN = "GET_TUI_DEVICE_TOKEN";
    public static final String SHOW_POWER_STRIP_BIND_DIALOG = "SHOW_POWER_STRIP_BIND_DIALOG";
    public static final String SHOW_PDU_BIND_DIALOG = "SHOW_PDU_BIND_DIALOG";
    public static final String AGREE_PDU_POLICY = "AGREE_PDU_POLICY";
    public static final String AUTO_DETECT_BLACK_BORDER = "AUTO_DETECT_BLACK_BORDER";
    public static final String SWITCH_STR_OUT = "SWITCH_STR_OUT";
    public static final String FIREBASE_MESSAGING_TOKEN = "FIREBASE_MESSAGING_TOKEN";
    public static final String REFRESH_TAB_MORE_SETTING = "refresh_tab_more_setting";
    public static final String REFRESH_TAB_MORE_ME = "refresh_tab_more_me";
    public static final String IS_PDU_GUIDE_SHOW = "IS_PDU_GUIDE_SHOW";
    public static final String IS_SHOW_HOST_TIMING_DIALOG = "is_show_host_timing_dialog";
    public static final String IS_SHOW_FIRST_HOST_TIMING_DIALOG = "IS_SHOW_FIRST_HOST_TIMING_DIALOG";
    /**
     * IS_SHOW_SCORE_DIALOG and SHOW_SCORE_DIALOG differ only by the "is_" prefix, so they are two
     * separate keys and must not be swapped.
     */
    public static final String IS_SHOW_SCORE_DIALOG = "is_show_score_dialog";
    public static final String SHOW_SCORE_DIALOG = "show_score_dialog";
    public static final String IS_SHOW_DRAG_MENU = "is_show_drag_menu";
    public static final String IS_BLE_MOUSE_AUTO_CONNECT = "is_ble_mouse_auto_connect";
    public static final String TRIAL_GAME_KEYBOARD = "TRIAL_GAME_KEYBOARD";
    public static final String IS_SHOW_GAME_KEYBOARD_GUIDE="IS_SHOW_GAME_KEYBOARD_GUIDE";
    public static final String IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE="IS_SHOW_CUSTOM_KEYCODE_SLIDE_GUIDE";
    public static final String IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP="IS_CLOSE_PDU_TEMPERATURE_HUMIDITY_SENSOR_TIP";
    public static final String AGREE_SMART_POLICY = "AGREE_SMART_POLICY";
    public static final String AGREE_POWER_STRIP_POLICY = "AGREE_POWER_STRIP_POLICY";
    public static final String ADVER_FREQUENCE = "adver_frequence";
    public static final String IS_SHOW_MAIN_APP_UPGRADE_DIALOG="IS_SHOW_MAIN_APP_UPGRADE_DIALOG";
    public static final String AD_PLATFORM_DATA="AD_PLATFORM_DATA";
    public static final String IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG = "IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG";
    public static final String IS_CLOSE_RPA_FUNCTION_GUIDE_DIALOG = "IS_CLOSE_RPA_FUNCTION_GUIDE_DIALOG";
    public static final String SHOW_EMPTY_GROUP="SHOW_EMPTY_GROUP";
    public static final String OPEN_VIP_PRIVATE_CHANNEL="open_vip_private_channer";

    public static final String CLOUD_DESKTOP_CHECK_STATUS = "cloud_desktop_check_status";
    public static final String UMENG_DEVICE_TOKEN = "UMENG_DEVICE_TOKEN";
    public static final String SUN_LIGHT_VIEW_ACTIVITY="SUN_LIGHT_VIEW_ACTIVITY";

    public static final String ADVERT_NOTIFY_STATE="ADVERT_NOTIFY_STATE";
    /**
     * Builds the key from the constant prefix each time instead of from the current value, so
     * repeated calls replace the key rather than stacking suffixes. For uid "42" the key becomes
     * "notifiHotsOnOff_42", and a second call with "7" gives "notifiHotsOnOff_7". Java string
     * concatenation turns a null uid into "notifiHotsOnOff_null".
     */
    public static void initAccountSPKeyCode(String uid) {
        setNoticeHostOnOff(NOTIFIHOSTONOFF+"_"+uid);
    }
}
