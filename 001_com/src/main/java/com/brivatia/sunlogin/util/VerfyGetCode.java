/*
 * Builds the verification-code and mobile-change urls for the account service and reports each
 * result to a Handler as a Message. Both methods sign the url with an MD5 of its fields and the
 * current time, pass it through the application-like object's ReplaceSlapi, and send it as a GET
 * through RequestUtil. The XML reply is parsed by PasswordXml2Map, and its "code" field goes into
 * arg1, with what set to 1 for requestCodes and 2 for updateMoblie. A missing or empty code, or a
 * network error, gives arg1 6003.
 */
package com.brivatia.sunlogin.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.function.PasswordXml2Map;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.util.HashMap;
import com.brivatia.sunlogin.utils.MD5;

/**
 * 获取验证码
 * @Title:   VerfyGetCode.java
 * @Package  com.brivatia.sunlogin.util
 * @Description： 获取验证码
 */
public class VerfyGetCode {

	public static void requestCodes(final Handler handler,final String account, SunloginApplication app,final String mobile){

		final long t = System.currentTimeMillis();
		final String domain = "portal.example";

		//md5（account+method+t+domain）
		final String method = "mobile";
		// MD5 of account, "mobile", the millisecond timestamp and domain concatenated in that
		// order; the same t value is sent in the url next to the checksum, and "mobile" serves as
		// both method and action.
		final String checksum = MD5.string2Md5(account+method+t+domain);
		String url= "https://api.example/passport/send-verify-code?account=" + Uri.encode(account) + "&method="+method+"&action="+method+"&t="+t+"&checksum="+ checksum+"&target="+Uri.encode(mobile);
		LogUtil.d("StringURL", url);
		SunloginApplicationLike applike  = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
		String newurl = applike.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl,null,new UserAgentStringRequest.ResStringListener() {

			@Override
			public void response(boolean isSuccess, String response, VolleyError volleyError) {
				int code;
				if (isSuccess) {
					LogUtil.d("AccountRegister",response);
					// If the reply cannot be parsed into a map, no message is sent, so the handler
					// gets nothing for that request.
					HashMap<String, String> map = PasswordXml2Map.Xml2Map(response);
					if (map != null) {
						Message msg = Message.obtain(handler);

						String codeString = map.get("code");
						// An absent or empty code falls back to 6003, the same value sent on
						// network failure.
						if (codeString ==null || codeString.equals("")){
							code = 6003;
						}else {
							code = Integer.parseInt(map.get("code"));
						}
						msg.what = 1;
						msg.arg1 = code;
						msg.sendToTarget();
					}
				} else {
					LogUtil.d("ForgetPassWord",volleyError.toString());
					Message msg = Message.obtain(handler);
					code = 6003;
					msg.what = 1;
					msg.arg1 = code;
					msg.sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 更换手机号
	 * @param account
	 * @param password
	 * @param moblie
	 * @param code
	 * @param app
	 * @param isShipVerfy true ：跳过验证
	 */
	public static void updateMoblie(final Handler handler,final String account,final String password,final String moblie,final String code,SunloginApplication app,boolean isShipVerfy){

		
		String url = null;
		final long t = System.currentTimeMillis();
		// key is MD5 of mobile, account and t in that order and appears only in the
		// skip-verification url; the password is always sent as its MD5.
		final String key = MD5.string2Md5(moblie+account+t);
		final String s = MD5.string2Md5(password);
		// With isShipVerfy true, the url carries time and key in place of the user-entered code;
		// otherwise it carries code and no time or key.
		if (isShipVerfy ){//跳过验证接口 account	password	mobile	time	key
			url = "https://api.example/passport/update-mobile?account="+Uri.encode(account)+"&password="+s+"&mobile="+
					Uri.encode(moblie)+"&time="+t+"&key="+ key;
			
		}else {//正常修改手机号接口
			url = "https://api.example/passport/update-mobile?account="+Uri.encode(account)+"&password="+s+"&mobile="+
					Uri.encode(moblie)+"&code="+code;
		}

		// the url carries the password hash, so only the mode is logged
		LogUtil.d("StringURL","skip:"+isShipVerfy);
		SunloginApplicationLike applike  = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
		String newurl = applike.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl,null,new UserAgentStringRequest.ResStringListener() {

			@Override
			public void response(boolean isSuccess, String response, VolleyError volleyError) {
				int code;
				if (isSuccess) {
					LogUtil.d("AccountRegister",response);
					LogUtil.d("log.example",response);
					HashMap<String, String> map = PasswordXml2Map.Xml2Map(response);
					if (map != null) {
						Message msg = Message.obtain(handler);
						String codeString = map.get("code");
						if (codeString ==null || codeString.equals("")){
							code = 6003;
						}else {
							code = Integer.parseInt(map.get("code"));
						}
						// what 2 marks the mobile-change result, distinct from the 1 used by
						// requestCodes.
						msg.what = 2;
						msg.arg1 = code;
						msg.sendToTarget();
					}
				} else {
					LogUtil.d("ForgetPassWord",volleyError.toString());
					Message msg = Message.obtain(handler);
					code = 6003;
					msg.what = 2;
					msg.arg1 = code;
					msg.sendToTarget();
				}
			}
		});
	}
}
