/*
 * Decides whether an older account must go through phone verification and reports the answer to a
 * Handler as one message with what 6 and arg1 0 or 1. getOldAccountVerfy starts with the
 * enable-mobile query. A second query for the account's verify info runs only when that reply has
 * code 0 and enablemobile 1. arg1 is 1 only when the second reply has code 0 and an empty or
 * missing mobile; every other outcome, including parse or network failure, reports 0.
 */
package com.brivatia.sunlogin.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.function.InnerIpXml2Map;
import com.brivatia.sunlogin.function.PasswordXml2Map;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.util.HashMap;
import com.brivatia.sunlogin.utils.UIUtils;

public class VerificationUIUtils {
	private static final String SunloginClient = "SUNLOGIN_ANDROID";
	public final static String MoblieVerficationURL = "https://api.service.example/passport/get-verify-info";
	public final static String SendCodeURL = "https://api.service.example/passport/send-verify-code";
	public final static String EnanleMoblieURL = "https://api.service.example/passport/get-regist-info";
	public final static String VerfyAccountURL = "https://api.service.example/passport/update-mobile";
	private final static String VersionString = UIUtils.getAppVersionName();
	/**
	 * Static result shared by all calls; it holds -1 until the first reply, and each path sets it
	 * to 0 or 1 just before sendTarget posts it.
	 */
	private static int isVerfyPhone = -1;

	/**
	 * 老用户是否要进入手机验证流程
	 * @param account
	 * @param app
	 * @param handler
	 */
	public static void getOldAccountVerfy(String account, SunloginApplication app, Handler handler) {
		IsInnerIp(account, app, handler);
	}

	/**
	 * 发送请求查看是否需要进行手机验证
	 * @param account
	 * @param app
	 * @param handler
	 */
	public static void sendRequestPhoneVerfication(final String account, SunloginApplication app, final Handler handler) {
		// Uri.encode escapes the account so characters such as @ or & cannot break the query
		// string.
		final String url = MoblieVerficationURL + "?account=" + Uri.encode(account);
		SunloginApplicationLike applike = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
		String newurl = applike.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl, null, new UserAgentStringRequest.ResStringListener() {
			@Override
			public void response(boolean isSuccess, String info, VolleyError error) {
				if (isSuccess) {
					LogUtil.d("AccountRegister", info);
					HashMap<String, String> map = PasswordXml2Map.Xml2Map(info);
					String errorCode = "";
					if (map != null) {
						errorCode = map.get("code");
					}
					// A reply that parses to a null map or carries any code other than "0" goes to
					// the else branch and reports 0.
					if (map != null && errorCode != null && errorCode.equals("0")) {
						String moblie = map.get("mobile");
						// A stored mobile number means no verification is needed (0); an empty or
						// missing one asks for it (1).
						if (moblie != null && !"".equals(moblie)) {
							isVerfyPhone = 0;
							sendTarget(handler);

						} else {
							isVerfyPhone = 1;
							sendTarget(handler);
						}
					} else {
						isVerfyPhone = 0;
						sendTarget(handler);
					}
					if (map != null) {
						map.clear();
					}
				} else {
					LogUtil.d("ForgetPassWord", error.toString());
					isVerfyPhone = 0;
					sendTarget(handler);
				}
			}
		});
	}

	/**
	 * 发送请求查询是否启用手机验证
	 * @param account
	 * @param app
	 * @param handler
	 */
	public static void IsInnerIp(final String account, final SunloginApplication app, final Handler handler) {
		// This query carries only the client name and app version, not the account; the account is
		// passed on to the second request.
		final String url = EnanleMoblieURL + "?client=" + SunloginClient + "&version=" + VersionString;
		SunloginApplicationLike applike = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
		String newurl = applike.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl, null, new UserAgentStringRequest.ResStringListener() {
			@Override
			public void response(boolean isSuccess, String info, VolleyError error) {
				if (isSuccess) {
					HashMap<String, String> map = InnerIpXml2Map.Xml2Map(info);
					String errorCode = "";
					if (map != null) {
						errorCode = map.get("code");
					}
					if (map != null && errorCode != null && errorCode.equals("0")) {
						String isInner = map.get("enablemobile");
						// Only the exact string "1" turns verification on; null or any other value
						// reports 0 without the second request.
						if (isInner != null && "1".equals(isInner)) {
							sendRequestPhoneVerfication(account, app, handler);
						} else {
							isVerfyPhone = 0;
							sendTarget(handler);
						}
					} else {
						isVerfyPhone = 0;
						sendTarget(handler);
					}
					if (map != null) {
						map.clear();
					}
				} else {
					LogUtil.d("ForgetPassWord", error.toString());
					// A network failure here reports 0, as the other failures do.
					isVerfyPhone = 0;
					sendTarget(handler);
				}
			}
		});
	}

	/**
	 * Message.obtain(handler) sets the target, so sendToTarget delivers the current result on the
	 * handler's thread as what 6.
	 */
	private static void sendTarget(Handler handler) {
		Message msg = Message.obtain(handler);
		msg.what = 6;
		msg.arg1 = isVerfyPhone;
		msg.sendToTarget();
		LogUtil.i("mChangeUsername", "isVerfyMobile: sendToTag " + isVerfyPhone);
	}
}
