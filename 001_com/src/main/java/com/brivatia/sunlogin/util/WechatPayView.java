/*
 * Runs a WeChat payment: Pay asks the server for a prepay order, transformData turns the JSON
 * reply into a PayReq, and the subscriber hands it to the static IWXAPI. A loading popup and
 * back-key interception stay on during the request, and dismissPop undoes both after success or
 * error.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.popup.LoadingPopup;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;
import org.reactivestreams.Publisher;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

public class WechatPayView {

    private LoadingPopup mPayProcessView;
    private FragmentUI mUI;
    public final static int WECHAT_PAY_RESULT = 100013;
    /**
     * Set by Pay and cleared only in dismissPop; while it is true, Pay returns at once.
     */
    private boolean isLoading;
    private static IWXAPI api;
    private Disposable disposable;

    public void Pay(String user, String passWord, String sn, Context context, FragmentUI ui) {
        // Missing input or a payment already running makes this a silent no-op, with no popup or
        // error shown.
        if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(sn) || TextUtils.isEmpty(user) || isLoading) {
            return;
        }
        // Built once from the first caller's activity and reused on later payments.
        if (mPayProcessView == null) {
            mPayProcessView = new LoadingPopup(ui.getActivity());
        }
        ((Main) ui.getActivity()).setInterceptBack(true);
        mPayProcessView.show(ui.getView());
        isLoading = true;
        // Must be set before the reply arrives, because showErrorMessage and dismissPop read its
        // activity.
        this.mUI = ui;
        //执行加载
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A bad reply becomes an error in transformData, so it reaches showErrorMessage instead of
        // the success consumer.
        disposable = RequestServerUtils.requestWeixinPay(user, passWord, sn)
                .flatMap(new Function<String, Publisher<PayReq>>() {
                    @Override
                    public Publisher<PayReq> apply(String result) throws Exception {
                        return transformData(result);
                    }
                })
                .compose(Subscribe.<PayReq>switchSchedulers())
                .subscribe(new Consumer<PayReq>() {
                    @Override
                    public void accept(PayReq payReq) throws Exception {
                        // Only the request is sent from here; the payment result itself does not
                        // come back through this stream.
                        api.sendReq(payReq);
                        dismissPop();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorMessage();
                    }
                });
    }

    /**
     * Emits one PayReq when datas.result_code equals SUCCESS, and an error for an empty reply or
     * any other code. A missing datas object or field throws a JSONException, which
     * Flowable.create also passes on as an error.
     */
    private Flowable<PayReq> transformData(final String result) {
        return Flowable.create(new FlowableOnSubscribe<PayReq>() {
            @Override
            public void subscribe(FlowableEmitter<PayReq> e) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObj = jsonObject.getJSONObject("datas");
                    if (jsonObj != null && !(jsonObj.get("result_code") == null)
                            && jsonObj.get("result_code").equals("SUCCESS")) {
                        PayReq req = new PayReq();
                        req.appId = jsonObj.getString("appid");
                        req.partnerId = jsonObj.getString("mch_id");
                        req.prepayId = jsonObj.getString("prepay_id");
                        req.nonceStr = jsonObj.getString("nonce_str");
                        req.timeStamp = jsonObj.getString("timestamp");
                        // This value is a fixed literal, and the other fields come from datas.
                        req.packageValue = "Sign=WXPay";
                        req.sign = jsonObj.getString("paysign");
                        // Skips emitting once the subscriber has cancelled, such as after
                        // dismissPop has disposed the stream.
                        if (!e.isCancelled()) {
                            e.onNext(req);
                            e.onComplete();
                        }
                    } else {
                        if (!e.isCancelled()) {
                            e.onError(new Throwable("error"));
                        }
                    }
                } else {
                    if (!e.isCancelled()) {
                        e.onError(new Throwable("error"));
                    }
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    private void showErrorMessage() {
        UIUtils.showSingleToast(R.string.ServerError, mUI.getActivity());
        dismissPop();
    }

    /**
     * Creates the shared handle if Pay has not done so yet, then compares the API level that the
     * WeChat app reports with a fixed minimum.
     */
    static boolean isSupportWeiXinPay(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, null);
        }
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Dispose and dismiss are guarded, so they are skipped when the subscription is already
     * disposed or the popup is already hidden.
     */
    private void dismissPop() {
        isLoading = false;
        ((Main) mUI.getActivity()).setInterceptBack(false);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mPayProcessView != null && mPayProcessView.isShowing()) {
            mPayProcessView.dismiss();
        }
    }
}
