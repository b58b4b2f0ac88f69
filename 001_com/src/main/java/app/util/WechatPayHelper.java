/*
 * Starts WeChat payments and subscription flows through the WeChat open SDK. requestPay fetches an
 * order from ApiClient, turns the returned JSON into a PayReq inside a Flowable, and sends it from
 * the main thread. requestSubscribedPay fetches a QR order, then launches either a mini program or
 * a business webview. The IWXAPI handle and the pay callback are static, so every instance shares
 * them and each request replaces the handle. Each success and error path of both requests ends in
 * disposeTasks, which cancels both subscriptions and resets and clears the callback.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import app.listener.KeyInputHandler;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class WechatPayHelper {

    /**
     * requestPay and requestSubscribedPay each recreate and register this shared handle, while
     * isWxApiSupported creates one only when none exists yet.
     */
    public static IWXAPI wxApi;
    /**
     * showServerError uses this for its toast, so a request must assign it before any error
     * callback can run.
     */
    public Context context;

    public static final String ENTRUST_ID_KEY  = "pre_entrustweb_id";

    /**
     * Because this is static, whichever instance next calls disposeTasks resets and clears a
     * callback that another instance may have set.
     */
    public static KeyInputHandler payCallback;
    public static final int payRequestCode = 100013;
    public Disposable payTask, callTask;

    public void requestPay(String orderKey, Context context) {
        // An empty or null order key does nothing at all, and the callback is not reset.
        if(!TextUtils.isEmpty(orderKey)){
            this.context = context;
            wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            // The order JSON passes through createPayObservable and is observed on the main
            // thread. It ends in sendPayRequest or onPayError.
            payTask = ApiClient.createWeixinOrder(orderKey)
                    .flatMap(this::createPayObservable)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::sendPayRequest, this::onPayError);
        }
    }

    /**
     * Can run repeatedly, because null or already-disposed subscriptions are skipped and the
     * callback is reset only while it is still set.
     */
    public final void disposeTasks() {
        if(payTask != null && !payTask.isDisposed()){
            payTask.dispose();
        }
        if(callTask != null && !callTask.isDisposed()){
            callTask.dispose();
        }
        if(payCallback != null) {
            payCallback.onReset();
        }
        payCallback = null;
    }

    public final void sendPayRequest(PayReq request) throws Exception {
        // The request is sent before disposal, so the pay subscription that delivered it is
        // disposed from inside its own onNext.
        wxApi.sendReq(request);
        disposeTasks();
    }

    public final void onPayError(Throwable throwable) throws Exception {
        showServerError();
    }

    public final void handleCallback(String userName, String path, String entrusetId, String result) throws Exception {
        // Mini-program launch wins when both userName and path are non-empty. Otherwise a
        // non-empty entrust ID opens the webview. If neither holds, only the cleanup runs, and the
        // result argument is never read.
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)){
            launchMiniProgram(userName, path);
        } else if(!TextUtils.isEmpty(entrusetId)){
            openBusinessWebview(entrusetId);
        }

        disposeTasks();
    }

    public final void onCallbackError(Throwable throwable) throws Exception {
        showServerError();
    }

    public final void showServerError() {
        ToastUtils.showShortToastResource(R.string.ServerError, context);
        disposeTasks();
    }

    public final void launchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    public final void openBusinessWebview(String entrustId){
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<>();
        map.put(ENTRUST_ID_KEY, entrustId);
        req.queryInfo = map;
        wxApi.sendReq(req);
    }

    public static boolean isWxApiSupported(Context context){
        if(wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(context, null);
        }
        // Compares the installed app's supported API level with a fixed threshold.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    public static void setPayCallback(KeyInputHandler callback){
        payCallback = callback;
    }

    public void requestSubscribedPay(String entrustId, String userName, String path, String qCode, Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Unlike requestPay, no input is checked before the QR order request is made.
        callTask = ApiClient.scanQrOrder(qCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> handleCallback(userName, path, entrustId, result), this::onCallbackError);
    }

    public final Flowable<PayReq> createPayObservable(final String json) {
        return Flowable.create(emitter -> emitPayRequest(json, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * Requires a "datas" object whose result_code equals "SUCCESS". JSONObject.getJSONObject and
     * get throw JSONException when a key is missing, and Flowable.create turns that exception into
     * an onError for the subscriber.
     */
    public static void emitPayRequest(final String json, final FlowableEmitter<PayReq> emitter) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject result = jsonObject.getJSONObject("datas");
            if (result != null && result.get("result_code") != null && result.get("result_code").equals("SUCCESS")) {
                PayReq request = new PayReq();
                request.appId = result.getString("appid");
                request.partnerId = result.getString("mch_id");
                request.prepayId = result.getString("prepay_id");
                request.nonceStr = result.getString("nonce_str");
                request.timeStamp = result.getString("timestamp");
                // A fixed value, not a field read from the response.
                request.packageValue = "Sign=WXPay";
                request.sign = result.getString("paysign");
                // Emission is skipped once the subscriber has cancelled, for example after
                // disposeTasks has disposed payTask.
                if(!emitter.isCancelled()){
                    emitter.onNext(request);
                    emitter.onComplete();
                }
            }else{
                if(!emitter.isCancelled()){
                    emitter.onError(new Throwable("error"));
                }
            }
        } else {
            if(!emitter.isCancelled()){
                emitter.onError(new Throwable("error"));
            }
        }
    }
}
