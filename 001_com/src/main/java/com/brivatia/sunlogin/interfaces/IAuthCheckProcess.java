/*
 * Declares an authentication process that starts from an Activity with an app id, AuthAttributes
 * and an IAuthCheckListener that receives the results. The remaining calls hide the loading view,
 * leave the login page or login, or run the login. ResultCode names the error code strings a
 * failure can be compared with.
 */
package com.brivatia.sunlogin.interfaces;

import android.app.Activity;

import com.brivatia.sunlogin.bean.AuthAttributes;

public interface IAuthCheckProcess {

	 void oAuthCheck(Activity activity, String appId, AuthAttributes attributes, final IAuthCheckListener listener);

	 void hideLoading();

	 void quitLoginPage();

	 void quitLogin();

	 void doLogin();

	 void quitLoginHideLoading();

	/**
	 * The codes are Strings, so compare them with equals rather than ==.
	 */
	interface ResultCode {
		//超时
		public static final String CODE_ERROR_TIME_OUT_FAIL = "600015";
		//手机不安全
		public static final String CODE_ERROR_PHONE_UNSAFE_FAIL = "600005";
		//本地配置获取失败
		public static final String CODE_ERROR_GET_CONFIG_FAIL = "600004";
		//没有可用的网络支持
		public static final String CODE_ERROR_NO_MOBILE_NETWORK_FAIL = "600008";
		//SIM卡不可用
		public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
		//运营商未知
		public static final String CODE_ERROR_OPERATOR_UNKNOWN_FAIL = "600009";
		//无效的sdk鉴权信息
		public static final String CODE_ERROR_SDK_INFO_INVALID = "600034";
		//网络错误
		public static final String CODE_ERROR_NETWORK = "600031";
	}
}
