/*
 * Requests an Alipay order from the server with the caller's parameters and hands the returned
 * order info to the AliPay client. The constructor stamps return_url and trade_type into the given
 * map. requestPayInfo posts the map and observes on the main thread. Both the response path and
 * the error path call onReset on the static callback and then clear it.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;

import com.brivatia.sunlogin.R;

import app.listener.KeyInputHandler;

import com.alipay.android.AliPay;

import org.json.JSONObject;

public class PayRequest {
    public static final String returnUrlKey = "return_url";
    public static final String payReturnUrl = "pay_returnurl";
    public static final String tradeTypeKey = "trade_type";
    public static final String appTradeType = "APP";
    public static final String datasKey = "datas";
    public static final String infoKey = "info";
    public final Context context;
    public final Handler handler;
    public final ArrayMap<String, String> params;
    public AliPay payHandler;
    /**
     * Shared by every instance; it is set before a request and cleared after one response or
     * error.
     */
    public static KeyInputHandler callback;

    public static void setCallback(KeyInputHandler callback2) {
        callback = callback2;
    }

    public PayRequest(Handler handler, Context context, ArrayMap<String, String> map) {
        this.context = context;
        this.handler = handler;
        this.params = map;
        // The caller's map is modified in place.
        map.put(returnUrlKey, payReturnUrl);
        this.params.put(tradeTypeKey, appTradeType);
    }

    public final void finishCallback() {
        KeyInputHandler current = callback;
        if (current != null) {
            current.onReset();
        }
        callback = null;
    }

    public final void handlePayResponse(String str) throws Exception {
        // The callback is cleared before parsing, so it is cleared even when the response is
        // malformed.
        finishCallback();
        // Expects a response shaped as datas.info; a missing key makes the JSON parser throw.
        String string = ((JSONObject) new JSONObject(str).get(datasKey)).getString(infoKey);
        if (this.payHandler == null) {
            // Created on the first response and reused for later ones on this instance.
            this.payHandler = new AliPay(this.context, this.handler);
        }
        this.payHandler.pay(string);
    }

    public final void onPayError(Throwable th) throws Exception {
        ToastUtils.showShortToastResource(R.string.get_payInfo_fail, this.context);
        finishCallback();
    }

    public void requestPayInfo() {
        ApiClient.createAlipayOrder(this.params)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::handlePayResponse,
                        this::onPayError);
    }
}
