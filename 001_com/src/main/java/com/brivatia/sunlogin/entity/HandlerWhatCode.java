/*
 * Integer codes for Handler messages, grouped by feature into separate number ranges: advert
 * timing in the 1000s, sharing in the 200s, host login at 10002 and 10003, payment in the 9000s,
 * recording at 50001, firmware in the 40000s and webview actions in the 20000s. A Handler tells
 * messages apart only by these numbers, so a new code must not reuse a value its Handler already
 * reads.
 */
package com.brivatia.sunlogin.entity;

/**
 * handler的消息标识
 */
public class HandlerWhatCode {
	/**显示广告时间操作码 **/
	public final static int AD_TIME_GOING=1000;
	public final static int AD_TIME_OVER=1001;
	public final static int AD_TV_HIDE=1002;
	
	/**
	 * Share results take consecutive values 200 to 203 after IS_SHARE.
	 */
	public final static int IS_SHARE=200;
	public final static int SHARE_SUC=201;
	public final static int SHARE_CANCEL=202;
	public final static int SHARE_FAIL=203;
	
	public final static int HOST_LOGIN=10002;
	public final static int SHATRFINISH=10003;
	
	/** 支付宝支付操作码**/
	public final static int SDK_PAY_FLAG=9000;
	/** 获取支付宝支付费用**/
	public final static int ALIPAY_INFO=9002;
	/** 获取支付宝支付费用失败**/
	public final static int ALIPAY_INOF_FAIL=9003;
	/**微信支付**/
	public final static int WEIXIN_PAY_FLAG=9001;
	
	/** 刷新录制文字 **/
	public static final int REFRESH_RECORDER_TEXT = 50001;
	
	public static final int FIRMWARE_UPGRADE_SUC = 40001;
	public static final int FIRMWARE_UPGRADE_FAIL = 40002;
	public static final int FIRMWARE_UPGRADE_PROGRESS = 40003;
	
	public static final int LOGICUTIL_CHECK_ACCOUNT = 30001;
	
	public static final int WEBVIEW_PAY = 20001;
	public static final int WEBVIEW_SHARE = 20002;
	public static final int WEBVIEW_SHOWADVER = 20003;
	/**
	 * This value, 500, lies outside the 20000s range of the webview codes above it.
	 */
	public static final int GET_WEBVIEW_PAYINFO_FAIL = 500;
	
	public static final int HOSTLOGINLISTENER_LOGIN_SUCCESS = 20001;
	
}
