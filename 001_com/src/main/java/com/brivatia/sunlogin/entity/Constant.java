/*
 * Holds app-wide string constants: service endpoint URLs, a log directory, and the keys and flag
 * values passed between screens and requests. The literal strings are compile-time constants, so
 * the compiler inlines them into every class that uses them, and editing one needs those classes
 * rebuilt as well. LOG_PATH is the exception, because it is computed at runtime.
 */
package com.brivatia.sunlogin.entity;

import android.os.Environment;

/**
 * 常量类
 */
public class Constant {
	/** 程序中使用到的URL */
	public final static String URL_ACCOUNT_REGISTER = "https://api.service.example/passport/register-account";
	/**
	 * Each URL is a full absolute address with no shared base constant, so changing a host or
	 * scheme means editing every entry that uses it.
	 */
	public final static String URL_GET_VBGIST_INFO = "https://api.service.example/passport/get-regist-info";
	public final static String URL_SEND_REG_CODE = "https://api.service.example/passport/send-reg-code";
	public final static String URL_VERFY = "https://api.service.example/passport/verify";
	public final static String URL_SEND_VERFY_CODE = "https://api.service.example/passport/send-verify-code";
	public final static String URL_UPDATE_MOBILE = "https://api.service.example/passport/update-mobile";
	public final static String URL_GET_VERFY_INFO = "https://api.service.example/passport/get-verify-info";
	public final static String URL_REGISTER_SUCCESS = "http://www.service.example/client/register/success";
	/**
	 * The string is a prefix of URL_REGISTER_SUCCESS, so a prefix match against it also matches
	 * the success page; keep the two consistent.
	 */
	public final static String URL_REGISTER_SUCCESS_DOMAIN = "http://www.service.example/client/register/";
	public final static String URL_ADVER_MAIN = "http://api.service.example/client/adver";
	public final static String URL_ADVER_CONFIG_MAIN = "http://api.service.example/client/adver-config";
	public final static String URL_MESSAGE_NOTIFICATION = "http://api.service.example/client/message";
	public final static String URL_AUTH_ACCOUNT_ADD = "https://api.service.example/passport/auth";
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * The action string sits under the app's package name, which keeps it apart from other apps'
	 * broadcast actions.
	 */
	public final static String WEIXIN_RESULT_BROADCAST_ACTION = "com.brivatia.sunlogin.weixinresultbroad";
	public final static String WEIXIN_MSG = "weixin_result_msg";
	public final static String URL_SUN_PLAN = "https://api.service.example/experience";
	public final static String URL_CONFIG_SAVE_NOTIFICATION = "https://api.service.example/passport/config.save";
	public final static String URL_CONFIG_NOTIFICATION = "https://api.service.example/passport/config";
	
	public final static String URL_ACCOUNT_CHECK= "https://api.service.example/sunlogin/account-check";
	public final static String URL_CLIENT_LOGIN = "https://login.service.example/login/client-login";
	public final static String URL_SUN_ENTER_UI = "http://www.service.example/client/experience/";
	public final static String URL_AVATAR_SAVE = "https://api.service.example/sunlogin/avatar-save";
	public final static String URL_HOST_AVATAR_STYLE = "https://api.service.example/sunlogin/avatar-type";
	public final static String URL_DOWNLOAD_AVATAR = "http://upload.service.example/slavatar.php";
	public final static String URL_FUNCTION_LIST = "http://www.service.example/mobile/price/";
	public final static String URL_INSTALL_MAIN = "http://client.service.example/feedback/install";
	
	public final static String URL_APP_UPGRADE="https://api.service.example/upgrade";
	
	public final static String URL_ALIPAY = "https://pay.service.example/api/alipay";
	public final static String URL_BUY_INFO_PUBLIC = "https://pay.service.example/api/buy-info";
	public final static String URL_SERVICE_BUG="http://buy.service.example/buy/";
	public final static String URL_ASASCQ_STORE="http://url.service.example/asascq";
	
	public final static String URL_SHARE_HINT_PUBLIC = "http://www.service.example/client/share/hint";
	public final static String URL_SHARE_PUBLIC = "http://www.service.example/client/share";
	public final static String URL_PAYINFO="http://pay.service.example/api/order";
	public final static String URL_PROMOTION_INFO="https://api.service.example/client/promotion-info";
	public final static String URL_UNBIND_PUBLIC="https://api.service.example/passport/device-unbind";
	/** 程序日志保存地址 */
	public final static String LOG_PATH = Environment.getExternalStorageDirectory() + "/appvendor/log";
	
	/**
	 * Key name only; the value stored under it is set elsewhere.
	 */
	public final static String SP_DATE = "Date";
	
	/** 登录的用户名 */
	public final static String BUNDLE_USERNAME = "username";
	public final static String BUNDLE_PASSWORD = "password";
	public final static String BUNDLE_CHANGELOGIN="isChangeLogin";
	public final static String OBJMAP_CHANGELOGIN="changeLogin";
	/**
	 * Extra key; the string values "control", "view", "file", "ssh" and "camera" below are
	 * separate constants and are not tied to this key here.
	 */
	public final static String REMOTE_CMD = "cmd";
	
	/** 开启消息推送 **/
	public final static String ENABLENOTIFY="1";
	/** 关闭消息推送 **/
	public final static String DISABLENOTIFY="0";
	
	/**桌面远程**/
	public final static String REMOTE_DESKTOP_CONTROL = "control";
	public final static String REMOTE_DESKTOP_VIEW = "view";
	
	public final static String REMOTE_FILE = "file";
	public final static String REMOTE_SSH = "ssh";
	public final static String REMOTE_CAMERA = "camera";
	/**
	 * Holds the HTTP header name, not an agent string.
	 */
	public final static String USER_AGENT = "User-Agent";
	public static final String SN = "sn";
	
	/**
	 * Key names for payment and sharing fields, not values.
	 */
	public static final String PAYSUM="paysum";
	public static final String PAYMENTID="paymentid";
	public static final String SUBJECT="subject";
	public static final String SHAREURL="url";
}
