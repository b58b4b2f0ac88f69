/*
 * Requests payment order info from the server with the caller's parameters, then passes the
 * returned info string to AliPay, which reports results through the supplied Handler. A static
 * listener, set separately, is told once to dismiss a loading dialog when the request ends either
 * way. It is then cleared.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;

import com.alipay.android.AliPay;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.IDismissLoadingDialogListener;

import org.json.JSONObject;
import com.brivatia.nohttp.rxjava.Subscribe;

public class AliPayUtils {

    private AliPay mAliPay;
    private final Context mContext;
    private final java.util.Map<String, String> mAskPayParams;
    private final Handler mPayResultHandler;
    private static IDismissLoadingDialogListener mListener;

    private static final String PAY_RETURN_URL = "pay_returnurl";
    private static final String RETURN_URL = "return_url";
    private static final String TRADE_TYPE = "trade_type";
    private static final String APP = "APP";
    private static final String INFO = "info";
    private static final String DATA = "datas";

    public AliPayUtils(Handler mPayResultHandler, Context context, java.util.Map<String, String> params) {
        this.mContext = context;
        this.mPayResultHandler = mPayResultHandler;
        this.mAskPayParams = params;
        // Changes the caller's map in place and overwrites any existing return_url and trade_type
        // entries.
        this.mAskPayParams.put(RETURN_URL, PAY_RETURN_URL);
        this.mAskPayParams.put(TRADE_TYPE, APP);
    }


    public void prePay() {
        RequestServerUtils.requestAliPay(mAskPayParams)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    disPopupWindow();
                    JSONObject object = new JSONObject(s);
                    // Expects a response shaped as {"datas":{"info":...}}. A missing key or a
                    // wrong type throws inside the consumer, which RxJava routes to the error
                    // lambda, and that lambda then shows the failure toast.
                    JSONObject datas = (JSONObject) object.get(DATA);
                    String info = datas.getString(INFO);
                    // Created lazily and reused by later prePay calls on the same instance.
                    if (mAliPay == null) {
                        mAliPay = new AliPay(mContext, mPayResultHandler);
                    }
                    mAliPay.pay(info);
                }, throwable -> {
                    ToastUtils.showSingleToast(R.string.get_payInfo_fail, mContext);
                    disPopupWindow();
                });
    }

    public static void setOnDismissDialogListener(IDismissLoadingDialogListener listener) {
        mListener = listener;
    }

    private void disPopupWindow() {
        if (mListener != null) {
            mListener.onDismissLoadingDialog();
        }
        // The listener is cleared after one notification, so it must be set again before each
        // request that needs it.
        mListener = null;
    }
}
