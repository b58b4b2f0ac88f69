/*
 * Exposes methods that page JavaScript calls by name through the WebView bridge, and turns each
 * call into an android.os.Message posted to the single Handler given at construction. Bridge calls
 * arrive on a background thread owned by the WebView, so posting moves the real work onto the
 * handler's looper thread. Most methods parse a small JSON argument and copy selected fields into
 * a String, a HashMap or a bean (OpenUrlParams, ToolBarMessage, GooglePayBean). Each message is
 * tagged with an integer what code that the handler switches on, and many empty or unparsable
 * arguments fall back to code 1005 instead of throwing into the bridge. Apart from parsing and
 * logging, the only work done in place is one preference write in activemodule.
 */
package com.brivatia.sunlogin.interfaces;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.bean.webview.ToolBarMessage;

import app.util.AppLog;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.ParseUtils;

import java.util.HashMap;

import app.parser.JsonRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与JavaScript交互接口，方法名称与js方法名称必须统一
 */
public class BaseWebViewCallBack {
	/**
	 * Tag passed to every AppLog.info call in this class.
	 */
	public static final String logTag = "BaseWebViewCallBack";
    /**
     * Receives every message this bridge produces, so the what codes used below are the contract
     * with its owner; changing one here needs the same change in the handler. It is public and
     * non-final, so it can be replaced after construction; some methods check it for null, others
     * use it directly.
     */
    public Handler handler;

    public BaseWebViewCallBack(Handler handler) {
        this.handler = handler;
    }

	/**
	 * 更换皮肤
	 */
	@JavascriptInterface
	@Deprecated
	public void changeSkin(String param) {
	}

	/**
	 * 关闭窗口
	 */
	@JavascriptInterface
	public void closeWindow(String param) {
		// The argument is only logged; the handler gets an empty 1002 message with no payload.
		AppLog.info(logTag, "closeWindow " + param);
		handler.sendEmptyMessage(1002);

	}

	@JavascriptInterface
	public void openbuy(String str) {
		// Signal-only calls like this one ignore their argument and send an empty message,
		// skipping the send when no handler is set.
		if (handler != null) {
			handler.sendEmptyMessage(1015);
		}
	}

	/**
	 * 充值完成
	 */
	@JavascriptInterface
	public void paysuccess(String str) {
		if (handler != null) {
			handler.sendEmptyMessage(1013);
		}
	}

	/**
	 * 重新加载网页
	 */
	@JavascriptInterface
	public void reload(String param) {
		if (handler != null) {
			handler.sendEmptyMessage(1016);
		}
	}

	/**
	 * 取消认证
	 */
	@JavascriptInterface
	public void cancelVerify(String param) {
		AppLog.info(logTag, "cancelVerify>>>");
		if (handler != null) {
			handler.sendEmptyMessage(1027);
		}
	}

	@JavascriptInterface
	public void pcSunAds(String param) {
		AppLog.info(logTag, "pcSunAds>>>");
		if (handler != null) {
			handler.sendEmptyMessage(1033);
		}
	}

	/**
	 * 查看广告
	 * param:
	 * {
	 *     "type": "video"
	 * }
	 */
	@JavascriptInterface
	public void viewAds(String param) {
		AppLog.info(logTag, "viewAds>>> param: " + param);
		// The type field is forwarded as-is in obj under 1030, and the message is sent even if the
		// page omitted type, so the handler gets whatever the helper returns for a missing field.
		String adTypeString = JsonRequests.getStringFieldFromJson(param, "type");
		AppLog.info(logTag, "viewAds type: " + adTypeString);
		if (handler != null) {
			Message m = Message.obtain();
			m.what = 1030;
			m.obj = adTypeString;
			handler.sendMessage(m);
		}
	}

	/**
	 * 预加载广告
	 * param:
	 * {
	 *     "type": "video"
	 * }
	 */
	@JavascriptInterface
	public void preloadAds(String param) {
		AppLog.info(logTag, "preloadAds>>> param: " + param);
		// Same extraction as viewAds, but tagged 1029 so the handler can tell the two calls apart.
		String adTypeString = JsonRequests.getStringFieldFromJson(param, "type");
		AppLog.info(logTag, "preloadAds type: " + adTypeString);
		if (handler != null) {
			Message m = Message.obtain();
			m.what = 1029;
			m.obj = adTypeString;
			handler.sendMessage(m);
		}
	}

	/**
	 * 购买
	 */
	@JavascriptInterface
	public void pay(String str) {
		AppLog.info(logTag, "pay" + str);
		// Shares handlerPayInfo with params, so both bridge names produce the same 20001 map.
		handlerPayInfo(str);
	}
	/**
	 * 分享
	 */
	@JavascriptInterface
	public void share(String param) {
		// share and shareinvite both go out as non-article shares (20002); only shareArticle sets
		// the flag.
		share(param, false);
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void shareinvite(String param) {
		AppLog.info(logTag, "shareinvite" + param);
		share(param, false);
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void shareArticle(String param) {
		share(param, true);
	}

	/**
	 * 是否显示横幅广告，参数格式{"url":"banner"}
	 */
	@JavascriptInterface
	public void showadver(String param) {
		AppLog.info(logTag, "showadver");
		boolean isBanner;
		// Empty input and the literal text "null" both count as no banner. Example:
		// {"url":"banner"} yields true, {"url":"popup"} yields false, and {} makes getString
		// throw, which the catch also maps to false.
		if (!TextUtils.isEmpty(param) && !"null".equals(param)) {
			try {
				isBanner = "banner".equals(new JSONObject(param).getString("url"));
			} catch (Exception e) {
				e.printStackTrace();
				isBanner = false;
			}
		} else {
			isBanner = false;
		}
		// A parse failure does not fall back to 1005 here; the outcome travels as a Boolean in obj
		// under 20003.
		Message message = Message.obtain(handler);
		message.what = 20003;
		message.obj = isBanner;
		message.sendToTarget();
	}

	/**
	 * 登录成功
	 */
	@JavascriptInterface
	public void loginSuccess(String successInfo) {
		AppLog.info(logTag, "loginSuccess>>>");
		// The success string is forwarded unparsed; an empty one is dropped without any message
		// rather than reported as 1005.
		if (handler != null && !TextUtils.isEmpty(successInfo)) {
			Message message = handler.obtainMessage(1023);
			message.obj = successInfo;
			handler.sendMessage(message);
		}
	}

	/**
	 * 企业登录成功
	 */
	@JavascriptInterface
	public void addEntAccount(String successInfo) {
		AppLog.info(logTag, "addEntAccount>>>");
		// Same shape as loginSuccess, but under 1024 so the handler can tell the two callbacks
		// apart.
		if (handler != null && !TextUtils.isEmpty(successInfo)) {
			Message message = handler.obtainMessage(1024);
			message.obj = successInfo;
			handler.sendMessage(message);
		}
	}

	/**
	 * 重新登录客户端
	 */
	@JavascriptInterface
	public void reloginClient(String loginInfo) {
		AppLog.info(logTag, "reloginClient>>>");
		// loginInfo is only named, never read; just the empty 1022 signal is sent.
		if (handler != null) {
			handler.sendEmptyMessage(1022);
		}
	}

	@JavascriptInterface
	public void params(String str) {
		AppLog.info(logTag, "params" + str);
		handlerPayInfo(str);
	}

	@JavascriptInterface
	public void openUrl(String param) {
		// Empty input goes straight to 1005; otherwise url and skiplogin are copied only if their
		// names appear in the raw text.
		if (!TextUtils.isEmpty(param)) {
			try {
				OpenUrlParams openUrlParams = new OpenUrlParams();
				JSONObject jsonObj = new JSONObject(param);
				// This is a substring test on the raw JSON text, not a key lookup: a value
				// containing "url" passes it, getString then throws JSONException for the missing
				// key, and the catch sends 1005. A skiplogin that is neither a boolean nor
				// "true"/"false" text fails the same way.
				if (param.contains("url")) {
					openUrlParams.setUrl(jsonObj.getString("url"));
				}
				if (param.contains("skiplogin")) {
					openUrlParams.setSkiplogin(jsonObj.getBoolean("skiplogin"));
				}
				// The bean goes out under 1007 with only the fields whose names were found; the
				// rest keep OpenUrlParams' own defaults.
				Message message = Message.obtain(handler);
				message.obj = openUrlParams;
				message.what = 1007;
				message.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * webId订阅消息上传
	 */
	@JavascriptInterface
	public void subscribeWebId(String info) {
		AppLog.info(logTag, "subscribeWebId>>>");
		HashMap<String, String> subscribeInfo = new HashMap<>();
		// Each field is read on its own through the helper and stored under its JSON name, so the
		// map gets all four keys even when the page left some out.
		String preEntrustId = JsonRequests.getStringFieldFromJson(info, "pre_entrustweb_id");
		String token = JsonRequests.getStringFieldFromJson(info, "token");
		String miniprogramUsername = JsonRequests.getStringFieldFromJson(info, "miniprogram_username");
		String miniprogramPath = JsonRequests.getStringFieldFromJson(info, "miniprogram_path");
		subscribeInfo.put("pre_entrustweb_id", preEntrustId);
		subscribeInfo.put("token", token);
		subscribeInfo.put("miniprogram_username", miniprogramUsername);
		subscribeInfo.put("miniprogram_path", miniprogramPath);
		Message message = Message.obtain();
		message.what = 1042;
		message.obj = subscribeInfo;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public void setSignInReminder(String name) {
		AppLog.info(logTag, "setSignInReminder>>>" + name);
		Message message = Message.obtain();
		message.what = 1041;
		// The name is forwarded untouched under 1041; no JSON parsing happens here.
		message.obj = name;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public void getSignInReminder(String callback) {
		AppLog.info(logTag, "getSignInReminder>>>" + callback);
		Message message = Message.obtain();
		message.what = 1040;
		// The argument is passed on unparsed under 1040 for the handler to use.
		message.obj = callback;
		handler.sendMessage(message);
	}

	/***
	 * 阿里验证码滑块通过后回调
	 */
	@JavascriptInterface
	public void AliyunCaptchaSuccess(String value) {
		AppLog.info(logTag, "AliyunCaptchaSuccess>>>");
		Message message = Message.obtain();
		message.what = 1037;
		// The captcha value travels unparsed in obj under 1037.
		message.obj = value;
		handler.sendMessage(message);
	}

	/***
	 * 阿里验证码滑块失败后回调
	 */
	@JavascriptInterface
	public void AliyunCaptchaFail(String value) {
		AppLog.info(logTag, "AliyunCaptchaFail>>>" + value);
		// value only reaches the log; the 1038 message carries no payload.
		Message message = Message.obtain();
		message.what = 1038;
		handler.sendMessage( message);
	}

	/***
	 * 阿里验证码authenticate方法回调
	 */
	@JavascriptInterface
	public void auth(String value) {
		AppLog.info(logTag, "auth>>>");
		Message message = Message.obtain();
		// Forwarded unparsed under 1034.
		message.what = 1034;
		message.obj = value;
		handler.sendMessage(message);
	}

	/***
	 * 登录或者退出，切换账号
	 */
	@JavascriptInterface
	public void switchLoginType(String value) {
		AppLog.info(logTag, "switch_login_type>>>");
		Message message = Message.obtain();
		message.what = 1035;
		message.obj = value;
		handler.sendMessage(message);
	}

	/**
	 * 实名认证成功
	 */
	@JavascriptInterface
	public void verifySuccess(String value) {
		AppLog.info(logTag, "verifySuccess>>>successInfo>>>" + value);
		// Empty values are dropped without a message, as in loginSuccess.
		if (handler != null && !TextUtils.isEmpty(value)) {
			Message message = handler.obtainMessage(1026);
			message.obj = value;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取套餐商品信息
	 */
	@JavascriptInterface
	public void productsInfo(String value) {
		AppLog.info(logTag, "productsInfo>>>");
		Message message = Message.obtain();
		message.what = 1036;
		message.obj = value;
		handler.sendMessage(message);
	}

	/**
	 * 将 is_session 标记为 false
	 */
	@JavascriptInterface
	public void activemodule(String value) {
		// The one bridge method that does its work on the calling bridge thread instead of posting
		// to the handler: it ignores value and writes false for is_session through
		// MmkvPreferences.
		MmkvPreferences.putBoolean2("is_session", false, ViewUtils.getContext());
	}

	/**
	 * 查看活动页面
	 */
	@JavascriptInterface
	public void viewActivity(String param) {
		AppLog.info(logTag, "viewActivity>>>");
		try {
			// Any exception from the helper is logged and swallowed, and an empty url sends
			// nothing, so this method never produces 1005.
			String url = JsonRequests.getStringFieldFromJson(param, "url");
			if (!TextUtils.isEmpty(url)) {
				Message m = Message.obtain();
				m.what = 1031;
				m.obj = url;
				if (handler != null) {
					handler.sendMessage(m);
				}
			}
		}catch (Exception e) {
			AppLog.info(logTag, ">>>>>>>>>>>" + e.getLocalizedMessage());
		}
	}

	/**
	 * 设置网页返回键拦截
	 */
	@JavascriptInterface
	public void onInterceptBackPress(String param) {
		AppLog.info(logTag, "onInterceptBackPress>>>");
		if (handler != null) {
			handler.sendEmptyMessage(1032);
		}
	}

	/**
	 * 自定义顶部工具栏，参数格式
	 * {"id":"share","text":"分享","callback":"shareCallback"}
	 */
	@JavascriptInterface
	public void topBarControl(String param) {
		// The bean is created before parsing so every branch, including empty input and
		// JSONException, can still send a 1001 message; empty input yields a bean with no fields
		// set.
		ToolBarMessage toolBarMessage = new ToolBarMessage();
		if (TextUtils.isEmpty(param)) {
			Message msg = Message.obtain(handler);
			msg.what = 1001;
			msg.obj = toolBarMessage;
			msg.sendToTarget();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(param);
				// Unlike the substring checks elsewhere, has() tests real keys, so a missing key
				// just leaves that field unset. Example: {"id":"share","text":"分享"} sends a bean
				// with id and text and no callback.
				if (jsonObj.has("id")) {
					toolBarMessage.setId(jsonObj.getString("id"));
				}
				if (jsonObj.has("text")) {
					toolBarMessage.setText(jsonObj.getString("text"));
				}
				if (jsonObj.has("callback")) {
					toolBarMessage.setCallback(jsonObj.getString("callback"));
				}
				Message msg = Message.obtain(handler);
				msg.what = 1001;
				msg.obj = toolBarMessage;
				msg.sendToTarget();
			} catch (JSONException e) {
				// Reached when param is not valid JSON; the bean, possibly with no fields set,
				// still goes out under 1001, so this method never sends 1005.
				Message msg = Message.obtain(handler);
				msg.what = 1001;
				msg.obj = toolBarMessage;
				msg.sendToTarget();
			}

		}
	}


	@JavascriptInterface
	public void wifiBindSuccess(String param) {
		AppLog.info(logTag, "wifiBindSuccess>>>" + param);
		Message message = Message.obtain();
		// param only appears in the log; the 1039 message is sent without a payload.
		message.what = 1039;
		handler.sendMessage(message);
	}

	/**
	 * 谷歌支付，自定义方法，与JS方法名一致
	 */
	@JavascriptInterface
	public void googleIAP(String str) {
		AppLog.info(logTag, "googlePayInfo---" + str);
		if (!TextUtils.isEmpty(str)) {
			// The bean is filled field by field from the parsed object and sent under 1014; only a
			// JSONException on the way leads to 1005.
			GooglePayBean googlePayBean = new GooglePayBean();
			try {
				JSONObject jsonObj = new JSONObject(str);
				if (str.contains("product")) {
					googlePayBean.setProductId(jsonObj.getString("product"));
				}
				if (str.contains("orderid")) {
					googlePayBean.setOrderId(jsonObj.getString("orderid"));
				}
				if (str.contains("notifyApi")) {
					googlePayBean.setNotifyUrl(jsonObj.getString("notifyApi"));
				}
				// A short name like sn can match inside another key or value. Example:
				// {"product":"p1"} has no "sn", so orderSn stays unset, but {"product":"snack"}
				// contains "sn", getString("sn") throws and 1005 is sent.
				if (str.contains("sn")) {
					googlePayBean.setOrderSn(jsonObj.getString("sn"));
				}
				// type is read through JsonRequests with "disposable_type" as the fallback, so the
				// pay type is set on every path that reaches the send.
				googlePayBean.setPayType(JsonRequests.getStringFieldOrDefault(str, "type", "disposable_type"));
				Message message = Message.obtain(handler);
				message.obj = googlePayBean;
				message.what = 1014;
				message.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	@JavascriptInterface
	public void next(String param) {
		// param is ignored; only the empty 10002 signal is sent.
		handler.sendEmptyMessage(10002);
	}

	@JavascriptInterface
	public void sundomain(String param) {
		// Empty input sends nothing here, not 1005.
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				// -1 stays as the code when neither flag is the string "1", and the message is
				// still sent with it. Example: {"opendomain":"1"} gives 100211,
				// {"opendomain":"0","closedomain":"1"} gives 100212, and with both "1" opendomain
				// wins because it is tested first.
				int msgWhat = -1;
				if (param.contains("opendomain") && jsonObject.getString("opendomain").equals("1")) {
					msgWhat = 100211;
				} else if (param.contains("closedomain") && jsonObject.getString("closedomain").equals("1")) {
					msgWhat = 100212;
				}
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = msgWhat;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				// Any exception, such as a name found in the text but absent as a key, maps to
				// 1005.
				if (handler != null) {
					handler.sendEmptyMessage(1005);
				}
			}
		}
	}

	@JavascriptInterface
	public void jumpAppPage(String param) {
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				// getString throws when name is missing, giving 1005; a present but empty name
				// sends nothing.
				String name = jsonObject.getString("name");
				if (!TextUtils.isEmpty(name)) {
					Message message = Message.obtain(handler);
					message.what = 1017;
					message.obj = name;
					message.sendToTarget();
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}
	// 拨打电话
	@JavascriptInterface
	public void callNumber(String number) {
		// An empty argument sends nothing; otherwise the JSON must hold a num key or 1005 is sent,
		// and the number is forwarded as a String under 1009.
		if (!TextUtils.isEmpty(number)) {
			try {
				JSONObject jsonObject = new JSONObject(number);
				String num = jsonObject.getString("num");
				if (!TextUtils.isEmpty(num)) {
					Message message = Message.obtain(handler);
					message.obj = num;
					message.what = 1009;
					message.sendToTarget();
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		}
	}

	@JavascriptInterface
	public void inAppJump(String url) {
		AppLog.info(logTag, "inAppJump:" + url);
		if (!TextUtils.isEmpty(url)) {
			try {
				JSONObject jsonObject = new JSONObject(url);
				// url is required: a missing key throws and the catch sends 1005.
				String jumpUrl = jsonObject.getString("url");
				// navHidden is read separately and converted by ParseUtils.parseInt into arg1, so
				// one 1008 message carries the url in obj and the flag as an int.
				String fieldFromJson = JsonRequests.getStringFieldFromJson(url, "navHidden");
				Message msg = Message.obtain(handler);
				msg.obj = jumpUrl;
				msg.arg1 = ParseUtils.parseInt(fieldFromJson);
				msg.what = 1008;
				msg.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	@JavascriptInterface
	public void inAppJumpWithToken(String url) {
		AppLog.info(logTag, "inAppJumpWithToken:" + url);
		if (!TextUtils.isEmpty(url)) {
			try {
				JSONObject jsonObject = new JSONObject(url);
				// Same url handling as inAppJump, but without the navHidden flag and tagged 1025.
				String jumpUrl = jsonObject.getString("url");
				Message msg = Message.obtain(handler);
				msg.obj = jumpUrl;
				msg.what = 1025;
				msg.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	@JavascriptInterface
	public void jump(String url) {
		AppLog.info(logTag, "jumpUrl:" + url);
		if (!TextUtils.isEmpty(url)) {
			try {
				JSONObject jsonObject = new JSONObject(url);
				// Same url-only extraction, tagged 1003.
				String jumpUrl = jsonObject.getString("url");
				Message msg = Message.obtain(handler);
				msg.obj = jumpUrl;
				msg.what = 1003;
				msg.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	@JavascriptInterface
	public void webOperation(String param) {
		// The whole string is forwarded unparsed under 1004, so its format is settled by the
		// handler; empty input sends nothing.
		if (!TextUtils.isEmpty(param)) {
			Message message = Message.obtain(handler);
			message.what = 1004;
			message.obj = param;
			message.sendToTarget();
		}
	}


	/**
	 * 前往原生页面
	 */
	@JavascriptInterface
	public void jumpNativePage(String param) {
		AppLog.info(logTag, "jumpNativePage: " + param);
		if (!TextUtils.isEmpty(param)) {
			// Only emptiness is checked; page is sent under 1020 whatever the helper returns,
			// including when the key is missing.
			String page = JsonRequests.getStringFieldFromJson(param, "page");
			Message message = Message.obtain(handler);
			message.obj = page;
			message.what = 1020;
			message.sendToTarget();
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * 前往本地页面
	 */
	@JavascriptInterface
	public void jumpLocalPage(String param) {
		AppLog.info(logTag, "jumpLocalPage: " + param);
		if (!TextUtils.isEmpty(param)) {
			Message message = Message.obtain(handler);
			// The raw string passes through unparsed under 1019.
			message.obj = param;
			message.what = 1019;
			message.sendToTarget();
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * 保存图片
	 */
	@JavascriptInterface
	public void saveImg(String param) {
		AppLog.info(logTag, "saveImg>>>" + param);
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObj = new JSONObject(param);
				// The url key is required; its value is forwarded under 1018 without further
				// checks.
				String url = jsonObj.getString("url");

				Message message = Message.obtain(handler);
				message.obj = url;
				message.what = 1018;
				message.sendToTarget();
			} catch (JSONException e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * 返回并重新加载
	 */
	@JavascriptInterface
	public void goBackReload(String param) {
		AppLog.info(logTag, "goBackReload: " + param);
		// param is only logged; the 1021 signal carries nothing.
		handler.sendEmptyMessage(1021);
	}

	/**
	 * Builds the 20001 payment map for pay and params, copying orderid, product and source, each
	 * only when its name appears in the raw text. Example: {"orderid":"42","product":"vip"} yields
	 * a two-entry map; any exception, including a matched name that is not a key, sends 1005
	 * instead.
	 */
	private void handlerPayInfo(String info) {
		if (!TextUtils.isEmpty(info)) {
			try {
				JSONObject jsonObj = new JSONObject(info);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				if (info.contains("orderid")) {
					hashMap.put("orderid", jsonObj.getString("orderid"));
				}

				if (info.contains("product")) {
					hashMap.put("product", jsonObj.getString("product"));
				}

				if (info.contains("source")) {
					hashMap.put("source", jsonObj.getString("source"));
				}

				Message message = Message.obtain(handler);
				message.what = 20001;
				message.obj = hashMap;
				message.sendToTarget();

			} catch (Exception e) {
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}

	/**
	 * @param info
	 *            参数格式{"title":"xxxx","url":"xxxx","shareType":"xxxx","content":"xxxx"}
	 * @param isArticle
	 *            是否分享文章
	 */
	private void share(String info, boolean isArticle) {
		// title is stored under the key subject, while url, shareType and content keep their
		// names; each is copied only when its name appears in the raw text.
		AppLog.info(logTag, "share" + info);
		HashMap<String, String> shareInfo = new HashMap<String, String>();
		if (!TextUtils.isEmpty(info)) {
			try {
				JSONObject jsonObj = new JSONObject(info);
				if (info.contains("title")) {
					shareInfo.put("subject", jsonObj.getString("title"));
				}

				if (info.contains("url")) {
					shareInfo.put("url", jsonObj.getString("url"));
				}

				if (info.contains("shareType")) {
					shareInfo.put("shareType", jsonObj.getString("shareType"));
				}

				if (info.contains("content")) {
					shareInfo.put("content", jsonObj.getString("content"));
				}

				Message message = Message.obtain(handler);
				// isArticle alone picks the code: 20004 for shareArticle, 20002 for share and
				// shareinvite.
				message.what = isArticle ? 20004 : 20002;
				message.obj = shareInfo;
				message.sendToTarget();

			} catch (Exception exp) {
				// Any exception sends 1005 and the partly filled map is discarded.
				handler.sendEmptyMessage(1005);
			}
		} else {
			handler.sendEmptyMessage(1005);
		}
	}
}
