/*
 * Drives a full-screen chooser between Alipay and WeChat payment, starts the chosen payment, shows
 * a loading dialog while waiting, and relays the WeChat result to the caller's Handler. The
 * constructor reads product type, source and the subscription flag from payParams before building
 * the view, because that flag decides which method rows stay visible. A tap starts a payment
 * method, which sets paying, dismisses the popup and shows loading. The dismiss callback then
 * tells the BoolCallback whether dismissal came from starting a payment. Analytics events are
 * recorded on each showing and on each channel choice, keyed on productType and paySource.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.FastBlurUtility;
import com.brivatia.sunlogin.wxapi.WXPayEntryActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.BoolCallback;
import app.listener.KeyInputHandler;
import app.dialog.LoadingDialog;
import app.util.AnalyticsHelper;
import app.util.DeviceInfo2;
import app.util.FileHelper;
import app.util.NetworkUtils;
import app.util.PayRequest;
import app.util.ToastUtils;
import app.util.WechatPayHelper;

public class PayPopup implements View.OnClickListener, LoadingDialog.OnTimeoutListener, KeyInputHandler, WXPayEntryActivity.OnPayResultListener, PopupWindow.OnDismissListener {
    public Context context;
    public View contentView;
    public PopupWindow popupWindow;
    public Handler handler;
    /**
     * Order data from the caller; keys read here are pay_product_type, pay_source, pay_type,
     * pay_by, order_id, token, pre_entrustweb_id, miniprogram_username and miniprogram_path.
     */
    public ArrayMap<String, String> payParams;
    public String productType;
    public String paySource;
    public LoadingDialog loadingDialog;
    public BoolCallback payDismissListener;
    /**
     * True once a payment has been started during the current showing; it is reset each time the
     * popup is shown and is reported by onDismiss.
     */
    public boolean paying = false;
    /**
     * Set when pay_type equals sub; it selects the mini-program WeChat path and limits which
     * methods are visible.
     */
    public boolean isSubscription = false;

    public PayPopup(Context context, ArrayMap<String, String> payParams, Handler handler) {
        this.payParams = payParams;
        this.context = context;
        this.handler = handler;
        // Must run before the visibility checks below, because they read isSubscription, which
        // this call sets.
        parsePayParams();
        contentView = LayoutInflater.from(this.context).inflate(R.layout.pay_switch_ui, null);
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setTipTextRes(R.string.loading);
        loadingDialog.setOnTimeoutListener(this);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        View weixinPayWays = contentView.findViewById(R.id.rl_weixin_pay_ways);
        View alipayPayWays = contentView.findViewById(R.id.rl_alipay_pay_ways);
        // Custom editions hide WeChat whether or not the payment is a subscription.
        if (FileHelper.isCustomEdition()) {
            weixinPayWays.setVisibility(View.GONE);
        }
        // Example: pay_type sub with pay_by alipay hides WeChat; with pay_by missing or any other
        // value, Alipay is hidden instead.
        if (isSubscription) {
            //订阅支付时只保留 pay_by 指定的支付方式
            if (payParams != null) {
                if ("alipay".equals(payParams.get("pay_by"))) {
                    weixinPayWays.setVisibility(View.GONE);
                } else {
                    alipayPayWays.setVisibility(View.GONE);
                }
            }
        }
        contentView.findViewById(R.id.alipay_ways).setOnClickListener(this);
        contentView.findViewById(R.id.weixin_pay_ways).setOnClickListener(this);
        contentView.findViewById(R.id.close_view).setOnClickListener(this);
    }


    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void showPopupInternal(View anchor, boolean isWidthMatchScreen) {
        // Clears the flag left by an earlier attempt, so a plain close in this showing reports
        // false.
        paying = false;
        showAtLocation(anchor, context.getResources().getConfiguration(), isWidthMatchScreen);
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onReset() {
        // Hides the loading dialog if it is showing; this object is registered as the callback of
        // PayRequest and WechatPayHelper.
        dismissLoading();
    }


    @Override
    public void onPayResult(int payResult) {
        // Sends the result to the caller's Handler with what set to 100013 and the result in arg1,
        // then unregisters from WXPayEntryActivity; each WeChat attempt registers again.
        Message msg = Message.obtain(handler);
        msg.arg1 = payResult;
        msg.what = 100013;
        msg.sendToTarget();
        WXPayEntryActivity.removeOnPayResultListener(this);
    }

    public final void payByAlipay() {
        // paying is set before dismissPopup, so the onDismiss triggered there reports true to
        // payDismissListener.
        paying = true;
        PayRequest request = new PayRequest(handler, context, payParams);
        request.requestPayInfo();
        PayRequest.setCallback(this);
        dismissPopup();
        showLoading();
        reportPayChannel("支付宝");
    }

    public final void payByWeixin() {
        if (WechatPayHelper.isWxApiSupported(context)) {
            paying = true;
            WechatPayHelper helper = new WechatPayHelper();
            helper.requestPay(payParams.get("order_id"), context);
            WechatPayHelper.setPayCallback(this);
            WXPayEntryActivity.setOnPayResultListener(this);
            dismissPopup();
            showLoading();
            reportPayChannel("微信");
        } else {
            ToastUtils.showShortToastResource(R.string.weixin_pay_unsupprot, context);
        }

    }

    public final void payByWeixinMiniProgram() {
        if (WechatPayHelper.isWxApiSupported(context)) {
            String preEntrustwebId = payParams.get("pre_entrustweb_id");
            String token = payParams.get("token");
            String miniprogram_username = payParams.get("miniprogram_username");
            String miniprogram_path = payParams.get("miniprogram_path");
            // Because && binds tighter than ||, paying is set when token is non-empty and either
            // both mini-program fields are set or pre_entrustweb_id is empty. Example: with token
            // t, username u, empty path and pre_entrustweb_id e, the test is false, yet the
            // request below is still made.
            if ((!TextUtils.isEmpty(miniprogram_username) && !TextUtils.isEmpty(miniprogram_path) ||
                    TextUtils.isEmpty(preEntrustwebId)) &&
                    !TextUtils.isEmpty(token)) {
                paying = true;
            }

            WechatPayHelper helper = new WechatPayHelper();
            helper.requestSubscribedPay(preEntrustwebId, miniprogram_username, miniprogram_path, token, context);
            WechatPayHelper.setPayCallback(this);
            WXPayEntryActivity.setOnPayResultListener(this);
            dismissPopup();
            showLoading();
            reportPayChannel("微信");
        } else {
            ToastUtils.showShortToastResource(R.string.weixin_pay_unsupprot, context);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The width is recomputed only on large screens; elsewhere the popup keeps the width it
        // was shown with.
        if (DeviceInfo2.isLargeScreen(context) && popupWindow != null) {
            int width = DeviceInfo2.getAdjustedScreenWidth(newConfig, context, true);
            popupWindow.update(width, popupWindow.getHeight());
        }
    }


    public final void parsePayParams() {
        // Each field changes only for a non-empty value, so missing keys leave the defaults in
        // place; a null map changes nothing.
        if (payParams != null) {
            if (!TextUtils.isEmpty(payParams.get("pay_product_type"))) {
                productType = payParams.get("pay_product_type");
            }
            if (!TextUtils.isEmpty(payParams.get("pay_source"))) {
                paySource = payParams.get("pay_source");
            }
            if (!TextUtils.isEmpty(payParams.get("pay_type"))) {
                isSubscription = "sub".equals(payParams.get("pay_type"));
            }

        }

    }

    //生成订单埋点
    public final void reportOrderCreate() {
        if (!TextUtils.isEmpty(productType)) {
            // The checks run in order and the first match wins; for example, a type containing
            // both vip and seed is reported as vip.
            if (productType.contains("vip")) {
                AnalyticsHelper.recordKeyValue("APP端内购买页", "APP端内购买页_超级会员_生成订单");
            } else if (productType.contains("seed")) {
                AnalyticsHelper.recordKeyValue("APP端内购买页", "APP端内购买页_瓜子会员_生成订单");
            } else if (productType.contains("global")) {
                AnalyticsHelper.recordKeyValue("APP端内购买页", "APP端内购买页_全球会员_生成订单");
            }
        }
    }

    //支付渠道埋点
    public final void reportPayChannel(String payChannel) {
        if (!TextUtils.isEmpty(productType)) {
            if (productType.contains("vip")) {
                AnalyticsHelper.recordEventWithParams("APP端内购买页", "APP端内购买页_超级会员_支付订单渠道", payChannel);
            } else if (productType.contains("seed")) {
                AnalyticsHelper.recordEventWithParams("APP端内购买页", "APP端内购买页_瓜子会员_支付订单渠道", payChannel);
            } else if (productType.contains("global")) {
                AnalyticsHelper.recordEventWithParams("APP端内购买页", "APP端内购买页_全球会员_支付订单渠道", payChannel);
            }
        }

        // When the source is mine_order, compared ignoring case, order-page events are recorded in
        // addition to the product-type events above.
        if (!TextUtils.isEmpty(paySource) && "mine_order".equalsIgnoreCase(paySource)) {
            if (payChannel.equalsIgnoreCase("支付宝")) {
                AnalyticsHelper.recordEventWithParams("Android我的订单页面", "我的订单页面_支付宝支付", payChannel);
            } else if (payChannel.equalsIgnoreCase("微信")) {
                AnalyticsHelper.recordEventWithParams("Android我的订单页面", "我的订单页面_微信支付", payChannel);
            }
        }
    }

    public void show(boolean isWidthMatchScreen) {
        // Every show entry point does nothing if the popup is already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            showPopupInternal(defaultAnchor(),isWidthMatchScreen);
        }
    }

    public void showContentPopup() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            showPopupInternal(defaultAnchor(),false);
        }
    }

    private View defaultAnchor() {
        Activity activity = FastBlurUtility.findActivity(context);
        // Falls back to the popup's own content view as the anchor when the context has no
        // Activity.
        return activity != null ? activity.getWindow().getDecorView() : contentView;
    }

    public void showAt(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            showPopupInternal(anchor,false);
        }
    }

    public void showAtWithFlag(View anchor,boolean isWidthMatchScreen) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            showPopupInternal(anchor,isWidthMatchScreen);
        }
    }

    public final void showAtLocation(View anchor, Configuration newConfig, boolean isWidthMatchScreen) {
        // The popup is built MATCH_PARENT; unless full width is requested, its width is set to the
        // adjusted screen width for the given configuration.
        if (!isWidthMatchScreen) {
            int width = DeviceInfo2.getAdjustedScreenWidth(newConfig, context, true);
            popupWindow.setWidth(width);
        }
        popupWindow.showAtLocation(anchor, Gravity.END | Gravity.BOTTOM, 0, 0);
        // Runs on every showing, so each display records an order-creation event.
        reportOrderCreate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Both payment branches check connectivity first and only show a toast when offline; for
        // WeChat, the subscription flag picks the mini-program path.
        if (id == R.id.weixin_pay_ways) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (isSubscription) {
                    payByWeixinMiniProgram();
                } else {
                    payByWeixin();
                }
            } else {
                ToastUtils.showShortToastResource(R.string.accountlogon_network_noconnect, context);
            }
        } else if (id == R.id.alipay_ways) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                payByAlipay();
            } else {
                ToastUtils.showShortToastResource(R.string.accountlogon_network_noconnect, context);
            }
        } else if (id == R.id.close_view) {
            dismissPopup();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnPayPopDismissListener(BoolCallback listener) {
        this.payDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (payDismissListener != null) {
            // Receives paying: true when the dismissal came from starting a payment, false when
            // the popup was closed any other way.
            payDismissListener.onResult(paying);
        }
    }

    @Override
    public void onTimeOut() {
        // Called by the loading dialog when its timeout elapses; here it only shows a toast.
        ToastUtils.showShortToastResource(R.string.connected_time_out, context);
    }
}
