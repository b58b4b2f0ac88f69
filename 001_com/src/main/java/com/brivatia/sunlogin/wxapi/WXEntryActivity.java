package com.brivatia.sunlogin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivatia.sunlogin.entity.Constant;
import com.brivatia.sunlogin.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * The activity WeChat opens for this app (WeChat requires this name, in the package's wxapi
 * folder): requests from WeChat, and the results of a WeChat login (SendAuth) and of sharing to
 * WeChat. Each result goes to the one listener registered for it, then the activity closes.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	/** Result of sharing to WeChat: 0 shared, -2 cancelled, -4 failed (BaseResp.ErrCode). */
	public interface onWeiXinShareListener {
		void onShareResult(int errorCode);
	}

	/** Result of a WeChat login: the error code (0 success), the auth code and the user's open id. */
	public interface OnLoginResultListener {
		void onLoginResult(int errCode, String code, String openId);
	}

	/**
	 * Result of sharing to WeChat for the app's share dialogs, under either of the two names they
	 * implement; the result is delivered through onWechatResult.
	 */
	public interface WechatResultListener {
		default void onWechatResult(int errCode) {
			handleWxResult(errCode);
		}

		default void handleWxResult(int errCode) {
		}
	}

	private static onWeiXinShareListener sShareListener;
	private static WechatResultListener sWechatResultListener;
	private static OnLoginResultListener sLoginListener;

	/** Replaces the earlier share listener. */
	public static void setOnWeiXinShareListener(onWeiXinShareListener listener) {
		sShareListener = listener;
	}

	/** Replaces the earlier WeChat share result listener of the app's share dialogs. */
	public static void setWechatResultListener(WechatResultListener listener) {
		sWechatResultListener = listener;
	}

	public static void setWechatListener(WechatResultListener listener) {
		setWechatResultListener(listener);
	}

	/** Replaces the earlier login listener. */
	public static void setOnLoginResultListener(OnLoginResultListener listener) {
		sLoginListener = listener;
	}

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		try {
			if (!api.handleIntent(intent, this)) {
				finish();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "handleIntent " + e.getMessage());
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i(TAG, "onResp type " + resp.getType() + " code " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			OnLoginResultListener listener = sLoginListener;
			if (listener != null) {
				String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
				listener.onLoginResult(resp.errCode, code, resp.openId);
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			onWeiXinShareListener listener = sShareListener;
			if (listener != null) {
				listener.onShareResult(resp.errCode);
			}
			WechatResultListener resultListener = sWechatResultListener;
			if (resultListener != null) {
				resultListener.onWechatResult(resp.errCode);
			}
		}
		finish();
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Any request from WeChat only brings this app's own launch screen forward. The message
		// itself is ignored.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only app-extend messages are shown, as a toast of their extInfo. Anything else is
		// dropped silently.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
