/*
 * Integer event codes, loosely grouped by numeric range. The ranges are: the 9000s for payment,
 * 10000s for host login, 200s for sharing, 20000s for the web view, 40000s for firmware upgrade,
 * 50000s for P2P service and recording, and 1000s for ad countdown and popup actions.
 */
package com.brivatia.sunlogin.constants;

public interface HandlerWhatCode {

	/**
	 * 设置结果
	 */
	int SDK_PAY_FLAG = 9000;
	/** 微信--step2： 设置返回码 */
	int WEIXIN_PAY_FLAG = 9001;
	
	int ALIPAY_INFO = 9002;
	/**
	 * 获取设置信息失败
	 */
	int ALIPAY_INOF_FAIL = 9003;

	/** 主机登录界面handler value */
	int HOST_LOGIN = 10002;
	/**
	 * 取消连接
	 */
	int SHATRFINISH = 10003;
	/**
	 * 登录主机返回 MAC 地址
	 */
	int KVM_WIFI_MODULE_INFO = 12;
	
	/**
	 * This has the same value as WEBVIEW_PAY (20001). A comparison against either code matches
	 * both, and the two cannot both be case labels in one switch.
	 */
	int HOSTLOGINLISTENER_LOGIN_SUCCESS = 20001;

	/** 登录主机的 handler 的notify值 */
	int LOGICUTIL_CHECK_ACCOUNT = 30001;

	/**
	 * 判断是否分享
	 */
	int IS_SHARE = 200;
	/**
	 * 分享成功
	 */
	int SHARE_SUC = 201;
	/**
	 * 分享取消
	 */
	int SHARE_CANCEL = 202;
	/**
	 * 分享失败
	 */
	int SHARE_FAIL = 203;
	/**
	 * share text error
	 */
	int SHRAE_TEXT_FAIL = 204;
	/**
	 * 请求微信支付信息失败
	 */
	int GET_WEBVIEW_PAYINFO_FAIL = 500;
	
	int WEBVIEW_PAY = 20001;
	
	int WEBVIEW_SHARE = 20002;
	/**
	 * 显示广告倒计时
	 */
	int WEBVIEW_SHOWADVER = 20003;
	
	int WEBVIEW_SHARE_ARTICLE = 20004;
	/**
	 * 升级固件成功
	 */
	int FIRMWARE_UPGRADE_SUC = 40001;
	/**
	 * 升级固件失败
	 */
	int FIRMWARE_UPGRADE_FAIL = 40002;
	/**
	 * 升级固件阶段,更新进度
	 */
	int FIRMWARE_UPGRADE_PROGRESS = 40003;
	/**
	 * service登陆
	 */
	int P2P_SERVICE_LOGIN = 50005;
	/**
	 * P2P_SERVICE接口连接成功
	 */
	int P2P_SPEED_SERVICE_SUCCESS = 50006;
	/**
	 * P2P_SERVICE接口连接失败
	 */
	int P2P_SPEED_SERVICE_FAIL = 50007;
	/**
	 * P2P更新测速时间
	 */
	int P2P_SPEED_REFRESH_TIME = 50008;
	/**
	 * 实时返回键盘的高度
	 */
	int SEND_KEYBOARD_HEIGHT = 50004;
	
	int SPACE_OBSERVABLER = 50003;

	int STOPRECORDER = 50002;
	
	int REFRESH_RECORDER_TEXT = 50001;
	
	/**
	 * 1000 to 1009, together with 1100, cover the ad countdown, popup button clicks, a P2P request
	 * timeout and plugin cancellation.
	 */
	int AD_TIME_GOING = 1000;
	
	int AD_TIME_OVER = 1001;
	
	int AD_TV_HIDE = 1002;
	
	int AD_TIME_DONE = 1003;
	
	int POP_CLICK_CANCEL = 1004;
	
	int POP_CLICK_RETRY = 1005;

	int POP_CLICK_BUG = 1006;
	
	int POP_CLICK_SEND_ERROR_INFO = 1007;
	
	int REQUETS_P2P_SERVIE_TIME_OUT = 1008;
	
	int CANCEL_PLUGIN_SUCCESS = 1009;

	/**
	 * 停止获取展示主机登录
	 */
	int HOST_LOGIN_POP_CLICK_CANCEL = 1100;

}
