/*
 * Defines the string keys under which the app's settings and flags are kept, and makes seven of
 * them specific to each account. The public constants never change. Seven private static fields
 * start out equal to their base constant. initAccountSPKeyCode switches each field to
 * "base_username", and from then on the matching getter returns the account-specific key. If a
 * caller reads these getters before initAccountSPKeyCode runs, it gets the shared base key. The
 * fields are plain statics with no synchronization, so the whole process sees one account's keys
 * at a time.
 */
package com.brivatia.sunlogin.constants;

/**
 * Has only static members and no instance state.
 */
public class SPKeyCode {

	/**
	 * Lookups depend on the string values, not on the constant names. Renaming a constant is
	 * harmless, but editing its value means entries kept under the old string are no longer found.
	 */
	public static final String IS_FIRST_DOWNLOAD = "isFirstDownload"; // 启动程序后是否首次下载key
	public static final String IMAGE_CHOOSE = "host_avatar_choose"; // 设置选择到相册图片的key

	public static final String CLOSE_SERVICE_EXPIRING = "close_service_expiring"; // 关闭被控到期通知

	public static final String USER_SDCARD_PIC = "user_sdcard_pic";

	public static final String ADVER_FREQUENCE = "adver_frequence"; // 广告频率设置的keycode
	public static final String HOSTLIST_ORDER = "hostlistOrder"; // 主机列表排序的keycode
	public static final String IS_GUIDE_SHOW = "is_guide_show";
	public static final String IS_FROM_MANAGER = "is_from_manager";
	public static final String IS_ANDROID_FIRST_REMOTE = "is_android_first_remote"; // 记录是否是android第一次远程控制
	public static final String SESSION_DATA = "session_data"; // 保存session池中的session数据
	public static final String IS_HAVA_SESSION = "is_session";
	public static final String IS_KVM2 = "is_kvm2";
	public static final String KVM_HOST = "is_kvm_host";
	public static final String USER_DEFAULT_AVATAR = "user_default_avatar"; // 当前选中作为头像的默认图标
	public static final String USER_MODIFY_HOST_AVATAR = "user_modify_host_avatar"; // 用户修改过的主机头像数据
	public static final String DEFINED_KEYCODE_TIPS = "defined_keycode_tips"; // 进入自定义键位中的提示操作是否出现过
	public static final String DEFINED_KEYCODE = "defined_keycode"; // 自定义键位的keycode
	public static final String DEFINED_ENJOY_KEYCODE = "default_enjoy_keycode"; // 自定义键位在尚享界面的keycode
	public static final String DEFINED_ENJOY_CUSTOM = "default_enjoy_custom"; // 标记尚享界面可自定义
	public static final String REGISTER_USERNAME = "register_username"; // 注册用户名
	public static final String REGISTER_PASSWORD = "register_password"; // 注册用户名密码
	public static final String IS_LOGIN_TO_MORE = "isLoginToMore"; // 其他界面向更多界面登陆
	public static final String IS_LOGIN = "isLogin"; // 是否进入登陆成功界面
	public static final String IS_SKIP = "isSkip";
	public static final String ISBACK = "isBack"; // 是否返回
	public static final String LASTSHARETIME = "lastsharetime";
	public static final String ISHAVASHARE = "isHaveShare";
	public static final String ISSHARE = "isshare";
	public static final String ISKEEPORIGIN = "isKeepOrigin";
	public static final String SHARE_TIMES = "share_times";
	public static final String ISCHANGECHECK = "isChangeCheck";
	public static final String ISSHOWBINDDIALOG = "isShowBindDialog";
	public static final String HOST_AVATAR = "host_avatar"; // 主机头像图片添加的key
	public static final String IS_SHOW_SCORE_DIALOG = "is_show_score_dialog"; // 界面跳转时是否显示评分框
	public static final String IS_SHOW_KEYBOARD_GUIDE = "is_show_keyboard_guide"; // 是否显示键盘引导
	public static final String IS_SHOW_DRAG_MENU = "is_show_drag_menu"; // 当前菜单菜单栏中是否显示拖动提示信息
	public static final String SHOW_SCORE_DIALOG = "show_score_dialog"; // 是否显示跳转到应用评分界面的框
	public static final String RECENT_ADVER_DIALOG = "recent_adver_dialog"; // 远程主机最近连接广告框
	public static final String RECENT_ADVER_DIALOG_TIME = "recent_adver_dialog_time"; // 远程主机最近连接广告框出现时间
	public static final String MEMBER_ADVER_DIALOG = "member_adver_dialog"; // 远程主机会员广告框
	public static final String MEMBER_ADVER_DIALOG_TIME = "member_adver_dialog_time"; // 远程主机会员广告框出现时间
	public static final String REQUEST_RECENT_INFO = "request_recent_info"; // 是否请求到近期关注数据 =true 表示请求到
	public static final String RECENT_ADVERTISE_TIME = "recent_advertise_time"; // 近期关注广告获取最新的时间
	public static final String IS_BUY_SUCCESS = "is_buy_success";
	public static final String IS_LOGOUT = "isLogout";    //是否退出登陆了
	public static final String IS_HOST_SERVICE_COMPLITE = "is_host_service_compilte";   //服务是否加载完毕

	public static final String IS_BACK_REMOTEHELP = "is_back_remote";  //是否从远程协助回到主人页


	public static final String IS_AD_FINISH = "is_ad_finish";
	public static final String IS_AD_FOLDOUT_FINISH = "is_ad_foldout_finish";
	public static final String MENU_SCROLLER_TIPS = "menu_scroller_tips"; // 菜单滚动条提示信息
	public static final String MOUSE_BUTTON_TIPS = "mouse_button_tips"; // 鼠标双击三击提示信息
	public static final String MOUSE_SCROLLER_TIPS = "mouse_scroller_tips"; // 鼠标滚轮操作分辨率提示信息
	public static final String MOUSE_OPERATION_TIPS = "mouse_operation_tips"; // 鼠标图标自定义提示信息
	public static final String KVM_ENTER_PASSWORD = "kvm_enter_password"; // 进入KVM密码输入的keycode
	public static final String KVM_IMAGE_SETTING_TIPS = "kvm_image_setting_tips"; // KVM颜色设置提示信息
	public static final String KVM_IMAGE_CHECK_TIPS = "kvm_image_check_tips"; // KVM画面调整提示信息

	public static final String LOCAL_URL_IMAGE = "local_url_image";

	public static final String PROMOTION_INFO = "promotion_info"; // 活动推广信息
	public static final String INVITE_FRIEND = "invite_friend"; // 邀请好友信息
	public static final String PROMOTION_INFO_CLICK_TIME = "promotion_info_click_time"; // 记录活动推广信息点击时间

	public static final String KVM_WIFI_MODULE = "kvm_wifi_moudle"; // 是否有无线模块
	public static final String OPEN_VIP_PRIVATE_CHANNEL = "open_vip_private_channer"; // 是否开启VIP专用通道

	public static final String KVM_VERSION = "kvm_version"; // kvm版本号
	public static final String REFRESH_HOST_LIST = "refresh_host_list";
	public static final String REFRESH_HOST_LATELY = "refresh_host_lately";
	public static final String LAST_LOGIN_TYPE = "last_login_type"; // 上次登录类型

	public static final String MODIFY_AVATAR = "modify_avatar"; // 我的页面修改头像显示的keycode
	public static final String CONNECTION_TIPS = "connection_tips"; // 后台service连接提示的keycode

	public static final String BOOT_STICK_ADD = "boot_stick_add"; // 引导U盘添加项数据

	public static final String CAMERA_DEFINITION_SELECT = "camera_definition_select"; //相机画质的选择

	public static final String DESKTOP_FUNCTION_DATA = "desktop_function_data"; //远程桌面菜单界面显示数据
	public static final String CAMERA_FUNCTION_DATA = "camera_function_data"; //远程摄像头菜单界面显示数据
	public static final String LOAD_P2P_SERVICE = "load_p2p_service"; // 是否加载了P2P服务

	public static final String REMOTE_HOST_IS_FROM_DEVICE = "remote_host_is_from_devices"; // 是否从全局跳转远程

	public static final String REMOTE_DESKTOP_MODE_CURSOR = "remote_desktop_mode_cursor"; //光标鼠标模式
	public static final String REFRESH_TAB_MORE_ME = "refresh_tab_more_me"; // 是否刷新tab
	public static final String REFRESH_TAB_MORE_SETTING = "refresh_tab_more_setting"; //是否刷新tab

	/**
	 * initAccountSPKeyCode suffixes TOPIDS, TRANSFERONLYWIFI, NOTICENOWIFI, NOTIFIHOSTONOFF,
	 * SHOWOFFLINEHOST, HOST_AVATAR_STYLE and HOSTLIST_ORDER per account. Using one of these
	 * constants directly skips the account suffix.
	 */
	public static final String TOPIDS = "topids";
	public static final String TRANSFERONLYWIFI = "TransferOnlyWifi";
	public static final String NOTICENOWIFI = "NoticeNoWifi";
	public static final String NOTIFIHOSTONOFF = "notifiHotsOnOff";
	public static final String SHOWOFFLINEHOST = "showOfflineHost";
	public static final String HOST_AVATAR_STYLE = "host_avatar_style";
	/**
	 * Unlike HOST_AVATAR_STYLE, this key has no per-account field, so it stays the same for every
	 * account.
	 */
	public static final String HOST_AVATAR_STYLE_TABS = "host_avatar_style_tabs";

	/**
	 * Starts as the shared base key. getHostlistOrderKey returns "hostlistOrder" until
	 * initAccountSPKeyCode or setHostListOrderKey replaces it.
	 */
	private static String mHhostlistOrderKey = HOSTLIST_ORDER;
	private static String mTransferOnlyWifi = TRANSFERONLYWIFI;
	private static String mNoticeNoWifi = NOTICENOWIFI;
	private static String mNoticeHostOnOff = NOTIFIHOSTONOFF;

	private static String mShowOfflineHost = SHOWOFFLINEHOST;
	private static String mTopHostIds = TOPIDS;
	private static String mHostAvatarStyle = HOST_AVATAR_STYLE;

	// 按账号区分各项设置的key
	public static void initAccountSPKeyCode(String username) {
		// Each key is rebuilt from its constant, not from the current field. Calling again for
		// another account therefore replaces the suffix instead of stacking it: "user1" then
		// "user2" gives "hostlistOrder_user2", not "hostlistOrder_user1_user2". String
		// concatenation turns a null username into the text "null", giving "hostlistOrder_null";
		// an empty username gives "hostlistOrder_".
		setHostListOrderKey(HOSTLIST_ORDER + "_" + username);
		setTransferOnlyWifiKey(TRANSFERONLYWIFI + "_" + username);
		setNoticeNoWifi(NOTICENOWIFI + "_" + username);
		setShowOfflineHost(SHOWOFFLINEHOST + "_" + username);
		setNoticeHostOnOff(NOTIFIHOSTONOFF + "_" + username);
		setTopHostIds(TOPIDS + "_" + username);
		setHostAvatarStyle(HOST_AVATAR_STYLE + "_" + username);
	}

	/**
	 * Each setter stores the given string unchanged, with no suffix and no null check. Passing
	 * null makes the matching getter return null.
	 */
	public static void setHostAvatarStyle(String s) {
		mHostAvatarStyle = s;
	}

	public static String getHostAvatarStyle() {
		return mHostAvatarStyle;
	}

	public static String getTopHostIds() {
		return mTopHostIds;
	}

	/**
	 * The argument becomes the key that getTopHostIds returns, as with the other setters.
	 * initAccountSPKeyCode passes "topids_" plus the username.
	 */
	public static void setTopHostIds(String ids) {
		mTopHostIds = ids;
	}

	/**
	 * Returns whichever key was set last: the base constant or the account-suffixed one.
	 */
	public static String getHostlistOrderKey() {
		return mHhostlistOrderKey;
	}

	public static void setHostListOrderKey(String s) {
		mHhostlistOrderKey = s;
	}

	public static String getTransferOnlyWifiKey() {
		return mTransferOnlyWifi;
	}

	public static void setTransferOnlyWifiKey(String key) {
		mTransferOnlyWifi = key;
	}

	public static String getNoticeNoWifi() {
		return mNoticeNoWifi;
	}

	public static void setNoticeNoWifi(String key) {
		mNoticeNoWifi = key;
	}

	public static String getNoticeHostOnOff() {

		return mNoticeHostOnOff;
	}

	public static void setNoticeHostOnOff(String key) {
		mNoticeHostOnOff = key;
	}

	public static String getShowOfflineHost() {
		return mShowOfflineHost;
	}

	public static void setShowOfflineHost(String key) {
		mShowOfflineHost = key;
	}

}
