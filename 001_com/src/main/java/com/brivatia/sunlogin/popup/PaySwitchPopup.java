/*
 * Offers a choice between two payment channels in a full-size popup window and starts the chosen
 * payment. Clicking a channel checks for an active network, starts that channel's payment utility
 * with the order params, hides the window, shows a loading dialog and records analytics. The
 * utilities call back onDismissLoadingDialog, and the second channel also reports through
 * onPayResult, which forwards the result to the caller's Handler. The product type and source read
 * from params in the constructor decide which analytics events fire when the window shows and when
 * a channel is picked.
 */
package com.brivatia.sunlogin.popup;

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
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.interfaces.IDismissLoadingDialogListener;
import com.brivatia.sunlogin.util.AliPayUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.FastBlurUtility;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.WeChatPayUtils;
import com.brivatia.sunlogin.wxapi.WXPayEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PaySwitchPopup implements View.OnClickListener, LoadingDialog.OnTimeoutListener, IDismissLoadingDialogListener, WXPayEntryActivity.OnPayResultListener {

    private PopupWindow window;
    private Context mContext;
    private View mView;
    /**
     * Order parameters passed on to the payment utilities. pay_product_type, pay_source and
     * order_id are read from it.
     */
    private ArrayMap<String, String> params;
    /**
     * The caller's handler: it is handed to the first channel's utility and is the target of the
     * message sent by onPayResult.
     */
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    private String mProductType;
    private String mSource;

    public PaySwitchPopup(Context context, ArrayMap<String, String> params, Handler handler) {
        this.params = params;
        mContext = context;
        mHandler = handler;
        // A missing or empty value leaves the field null, which turns off the matching analytics
        // branches.
        if (params != null && params.get("pay_product_type") != null && !TextUtils.isEmpty(params.get("pay_product_type"))) {
            mProductType = params.get("pay_product_type");
        }

        if (params != null && params.get("pay_source") != null && !TextUtils.isEmpty(params.get("pay_source"))) {
            mSource = params.get("pay_source");
        }

        mView = LayoutInflater.from(mContext).inflate(R.layout.pay_switch_ui, null);

        mLoadingDialog = new LoadingDialog(context);
        // 30 * 1000 = 30000 ms. The timeout listener is this popup, whose onTimeOut shows a
        // time-out toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setTips(R.string.loading);
        mLoadingDialog.setOnTimeoutListener(this);

        // Both dimensions start as MATCH_PARENT. showWithConfiguration narrows the width unless
        // activityModel is set.
        window = new PopupWindow(mView, android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
        window.setFocusable(true);

        View weixinPayWays = mView.findViewById(R.id.rl_weixin_pay_ways);
        // Custom packages hide the second channel's row, leaving only the first.
        if (FileOperationUtils.isCustomPackage()) {
            weixinPayWays.setVisibility(View.GONE);
        }

        mView.findViewById(R.id.alipay_ways).setOnClickListener(this);
        mView.findViewById(R.id.weixin_pay_ways).setOnClickListener(this);
        mView.findViewById(R.id.close_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view: {
                hideWindow();
                break;
            }
            case R.id.weixin_pay_ways: {
                // Without a network a toast appears and the window stays open.
                if (NetWorkUtil.hasActiveNet(mContext)) {
                    WeChatPreparePay();
                } else {
                    ToastUtils.showSingleToast(R.string.accountlogon_network_noconnect, mContext);
                }
                break;
            }
            case R.id.alipay_ways: {
                if (NetWorkUtil.hasActiveNet(mContext)) {
                    AliPreparePay();
                } else {
                    ToastUtils.showSingleToast(R.string.accountlogon_network_noconnect, mContext);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onConfigurationChange(Configuration newConfig) {
        // Only tablets are resized on a configuration change, and the height is kept.
        if (DeviceHelper.isTablet(mContext)) {
            if (window != null)
                window.update(DeviceHelper.getDisplayWidth(newConfig, mContext, true), window.getHeight());
        }
    }

    /**
     * prePay runs before the window hides. The dismiss listener is registered through a static
     * setter on the utility class.
     */
    private void AliPreparePay() {

        AliPayUtils aPayUtils = new AliPayUtils(mHandler, mContext, params);
        aPayUtils.prePay();
        AliPayUtils.setOnDismissDialogListener(this);
        hideWindow();
        showLoadingDialog();
        sensorOrderChannel("支付宝");
    }

    private void WeChatPreparePay() {
        // When the channel is unsupported only a toast appears: no listener is registered and the
        // window stays open.
        if (WeChatPayUtils.isSupportWeiXinPay(mContext)) {
            WeChatPayUtils weChatPayUtils = new WeChatPayUtils();
            // Reads order_id from params, so params must be non-null on this path.
            weChatPayUtils.Pay(params.get("order_id"), mContext);
            WeChatPayUtils.setOnDismissLoadingListener(this);
            WXPayEntryActivity.setOnPayResultListener(this);
            hideWindow();
            showLoadingDialog();
            sensorOrderChannel("微信");
        } else {
            ToastUtils.showSingleToast(R.string.weixin_pay_unsupprot, mContext);
        }
    }

    /**
     * The product type is matched by substring in the order vip, seed, global, and only the first
     * match fires. For example, a type containing both vip and seed sends only the vip event. The
     * source check is separate, so one call can send two events.
     */
    private void sensorOrderChannel(String value){

        if(!TextUtils.isEmpty(mProductType)){
            if(mProductType.contains("vip")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_超级会员_支付订单渠道",value);
            }else if(mProductType.contains("seed")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_瓜子会员_支付订单渠道",value);
            }else if(mProductType.contains("global")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_全球会员_支付订单渠道",value);
            }
        }

        if(!TextUtils.isEmpty(mSource) && "mine_order".equalsIgnoreCase(mSource)){
            if(value.equalsIgnoreCase("支付宝")){
                StatisticUtil.sendSensorEvent("Android我的订单页面","我的订单页面_支付宝支付",value);
            }else if(value.equalsIgnoreCase("微信")){
                StatisticUtil.sendSensorEvent("Android我的订单页面","我的订单页面_微信支付",value);
            }
        }
    }

    @Override
    public void onPayResult(int result) {
        // Targets the caller's handler. what carries the fixed code 100013 and arg1 the raw
        // result.
        Message msg = Message.obtain(mHandler);
        msg.arg1 = result;
        msg.what = 100013;
        msg.sendToTarget();
        // Unregistered after the first result, so later results from the pay screen do not reach
        // this popup.
        WXPayEntryActivity.removeOnPayResultListener(this);
    }

    @Override
    public void onTimeOut() {
        ToastUtils.showSingleToast(R.string.connected_time_out, mContext);
    }

    private void showLoadingDialog() {
        // The guard keeps a second channel click from showing the dialog twice.
        if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Every overload does nothing while already showing. Overloads without a parent anchor on the
     * hosting activity's window.
     */
    public void showPaySwitchPopup() {
        if (window != null && !window.isShowing()) {
            show(defaultParent(), false);
        }
    }

    public void showPaySwitchPopup(boolean activityModel) {
        if (window != null && !window.isShowing()) {
            show(defaultParent(), activityModel);
        }
    }

    private View defaultParent() {
        Activity activity = FastBlurUtility.findActivity(mContext);
        // Without an enclosing activity, the popup's own content view is used as the anchor.
        return activity != null ? activity.getWindow().getDecorView() : mView;
    }

    public void showPaySwitchPopup(View parent) {
        if (window != null && !window.isShowing()) {
            show(parent, false);
        }
    }

    public void showPaySwitchPopup(View parent, boolean activityModel) {
        if (window != null && !window.isShowing()) {
            show(parent, activityModel);
        }
    }

    private void show(View parent, boolean activityModel) {
        showWithConfiguration(parent, mContext.getResources().getConfiguration(), activityModel);
    }

    private void showWithConfiguration(View parent, Configuration configuration, boolean activityModel) {
        // With activityModel the width stays at the MATCH_PARENT set in the constructor; otherwise
        // it takes the display width for the configuration.
        if (!activityModel)
            window.setWidth(DeviceHelper.getDisplayWidth(configuration, mContext, true));
        window.showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
        // Fires on every show, so reopening after a close records another order-created event.
        sensorGenerateOrder();
    }

    private void sensorGenerateOrder(){
        if(!TextUtils.isEmpty(mProductType)){
            if(mProductType.contains("vip")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_超级会员_生成订单");
            }else if(mProductType.contains("seed")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_瓜子会员_生成订单");
            }else if(mProductType.contains("global")){
                StatisticUtil.sendSensorEvent("APP端内购买页","APP端内购买页_全球会员_生成订单");
            }
        }
    }

    public void hideWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    @Override
    public void onDismissLoadingDialog() {
        // Called by the payment utilities this popup registered with, once the loading indicator
        // should close.
        dismissLoadingDialog();
    }

}
