package com.brivatia.sunlogin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivatia.sunlogin.entity.Constant;
import com.brivatia.sunlogin.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity WeChat opens when a WeChat Pay payment ends (WeChat requires this name, in the
 * package's wxapi folder). It hands the payment result code to the registered pay pages
 * (0 paid, -1 error, -2 cancelled by the user) and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    public interface OnPayResultListener {
        void onPayResult(int payResult);
    }

    private static final List<OnPayResultListener> sListeners = new CopyOnWriteArrayList<>();

    public static void setOnPayResultListener(OnPayResultListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeOnPayResultListener(OnPayResultListener listener) {
        sListeners.remove(listener);
    }

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            for (OnPayResultListener listener : sListeners) {
                listener.onPayResult(resp.errCode);
            }
        }
        finish();
    }
}
