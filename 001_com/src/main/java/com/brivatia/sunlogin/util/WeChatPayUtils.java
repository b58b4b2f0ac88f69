/*
 * Starts a WeChat payment for an order. Pay asks the server for prepay data, transformData turns
 * the response JSON into a PayReq, and the subscriber sends that request to the WeChat app. Both
 * success and failure end in dismissPop, which disposes the subscription, calls the static loading
 * listener once and then drops it. A listener is therefore needed again for each later payment.
 * The IWXAPI instance is static and shared with isSupportWeiXinPay.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.IDismissLoadingDialogListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;
import com.brivatia.nohttp.rxjava.Subscribe;

public class WeChatPayUtils {

    public static final int WECHAT_PAY_RESULT = 100013;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static, so every instance shares it; dismissPop sets it back to null.
     */
    private static IDismissLoadingDialogListener mListener;
    private static IWXAPI api;
    private Disposable disposable;
    private Context mContext;

    /**
     * Does nothing for a null or empty order code. Each payment replaces the static api with a new
     * one and registers the app id before requesting prepay data.
     */
    public void Pay(String orderCode, Context context) {
        if (!TextUtils.isEmpty(orderCode)) {
            mContext = context;
            api = WXAPIFactory.createWXAPI(context, null);
            api.registerApp(WECHAT_APP_ID);
            disposable = RequestServerUtils.requestWeixinPay(orderCode)
                    .flatMap(this::transformData)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(payReq -> {
                        api.sendReq(payReq);
                        dismissPop();
                    }, throwable -> {
                        showErrorMessage();
                    });
        }
    }

    /**
     * Expects a body whose datas object holds result_code SUCCESS and the payment fields. An empty
     * body or any other result_code emits an error. A missing key makes the JSON getters throw,
     * and Flowable.create passes that on as an error too. Every error path ends in the server
     * error toast.
     */
    private Flowable<PayReq> transformData(String s) {
        return Flowable.create(emitter -> {
            String httpBody = s;
            if (!TextUtils.isEmpty(httpBody)) {
                JSONObject jBody = new JSONObject(httpBody);
                JSONObject jsonObject = jBody.getJSONObject("datas");
                if (jsonObject != null && jsonObject.get("result_code") != null && jsonObject.get("result_code").equals("SUCCESS")) {
                    PayReq payReq = new PayReq();
                    payReq.appId = jsonObject.getString("appid");
                    payReq.partnerId = jsonObject.getString("mch_id");
                    payReq.prepayId = jsonObject.getString("prepay_id");
                    payReq.nonceStr = jsonObject.getString("nonce_str");
                    payReq.timeStamp = jsonObject.getString("timestamp");
                    // packageValue is the fixed Sign=WXPay; the other fields, including the
                    // signature from paysign, come from the server.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = jsonObject.getString("paysign");
                    // Emits only while the downstream is still subscribed.
                    if (!emitter.isCancelled()) {
                        emitter.onNext(payReq);
                        emitter.onComplete();
                    }

                } else if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable("error"));
                }
            } else if (!emitter.isCancelled()) {
                emitter.onError(new Throwable("error"));
            }
        }, BackpressureStrategy.BUFFER);
    }

    private void showErrorMessage() {
        ToastUtils.showSingleToast(R.string.ServerError, mContext);
        dismissPop();
    }

    public static void setOnDismissLoadingListener(IDismissLoadingDialogListener listener) {
        mListener = listener;
    }

    /**
     * Reuses the static api if Pay or an earlier call created it; otherwise it creates one without
     * registering an app id.
     */
    public static boolean isSupportWeiXinPay(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, null);
        }
        // minimum WeChat SDK version that supports payment
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * The subscription is disposed first; then the listener runs once and is dropped.
     */
    private void dismissPop() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        if (mListener != null)
            mListener.onDismissLoadingDialog();
        mListener = null;
    }


}
