/*
 * A popup lets the user pick WeChat Pay or Alipay and then starts that payment with order
 * parameters. The parameters come from the constructor or setParams(map). When they are null, a
 * page implementing IPrePayInfoListener prepares them and passes them back through setParams(map,
 * payType). WeChat results arrive through the WeChatPayReceiver listener and are forwarded to the
 * caller's Handler as message what 100013. The Main activity's back interception is cleared when
 * the popup is dismissed.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.receiver.WeChatPayReceiver;
import com.brivatia.sunlogin.interfaces.IPrePayInfoListener;

import java.util.HashMap;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 支付宝和微信支付切换UI的工具类
 *
 */
public class PaySwitchUtils implements View.OnClickListener,WeChatPayReceiver.OnPayResultListener{

    /**
     * Full-screen, focusable popup built once in the constructor; every show, hide and isShowing
     * call goes through it.
     */
    private PopupWindow window;
    //跳转到支付界面的view对象
    private View mView;
    //激活参数
    private HashMap<String,String> params;
    //微信支付
    private WechatPayView wechatPayView;
    //支付宝付的工具类
    private AliPayUtils mAliPayUtils;
    private FragmentUI mUI;

    private Activity mActivity;
    private Handler mHandler;

    /**
     * mHandler is given to AliPayUtils and also receives WeChat results through OnPayResult.
     */
    public PaySwitchUtils(Activity activity, HashMap<String,String> params, Handler mHandler, FragmentUI mFragmentUI) {
        this.mUI = mFragmentUI;
        this.params = params;
        this.mActivity = activity;
        this.mHandler = mHandler;
        mView = activity.getLayoutInflater().inflate(R.layout.pay_switch_ui,null);
        window = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The cast means activity must be a Main instance, or dismissal throws
                // ClassCastException.
                if(mActivity!=null){
                    ((Main)mActivity).setInterceptBack(false);
                }
            }
        });

        window.setFocusable(true);
        RelativeLayout weixin_pay_ways = (RelativeLayout) mView.findViewById(R.id.weixin_pay_ways);
        RelativeLayout rl_weixin_pay_ways = (RelativeLayout) mView.findViewById(R.id.rl_weixin_pay_ways);
        SunloginApplicationLike applicationLike = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        // On special channel packages the WeChat option row is hidden.
        if (applicationLike.getPackageConfig().isSpecialPackage) {
            //应用市场渠道包，禁用该功能
            rl_weixin_pay_ways.setVisibility(View.GONE);
        }
        RelativeLayout alipay_ways = (RelativeLayout) mView.findViewById(R.id.alipay_ways);
        View close_view= mView.findViewById(R.id.close_view);
        close_view.setOnClickListener(this);
        weixin_pay_ways.setOnClickListener(this);
        alipay_ways.setOnClickListener(this);

        window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
    }
    /**
     * 设置激活参数
     * @param parms
     */
    public void setParams(HashMap<String,String> parms) {
        // Setting null sends later clicks down the IPrePayInfoListener path instead of paying
        // directly.
        this.params=parms;
    }

    /**
     * Anchored at the popup's own content view; it shows only when not already showing.
     */
    public void Show() {
        if(window!=null){
            if(!window.isShowing()){
                window.showAtLocation(mView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * The caller's view supplies the window token, so that view must be attached to a window.
     */
    public void Show(View view) {
        if(window!=null){
            if(!window.isShowing()){
                window.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    public void hideWindow(){
        if(window!=null){
            if(window.isShowing()){
                window.dismiss();
            }
        }
    }
    /**
     * True only when the popup exists and is currently visible.
     */
    public boolean isShowing(){
        if(window!=null){
            if(window.isShowing()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // When params are set, the chosen payment starts right away. Without them, a page that
        // prepares its own order (IPrePayInfoListener) is asked to do so for that pay type; any
        // other UI gets no action.
        switch (v.getId()) {
            case R.id.weixin_pay_ways:
                // The network is checked first; without a connection a toast is shown and the
                // popup stays open.
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    if (params != null ) {
                        WeixinPreparePay();
                    } else {
                        if (mUI instanceof IPrePayInfoListener) {
                            ((IPrePayInfoListener) mUI).preParInfo("weixin");
                        }
                    }
                } else {
                    UIUtils.showSingleToast(R.string.accountlogon_network_noconnect,mActivity);
                }
                break;
            case R.id.alipay_ways:
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    if (params != null ) {
                        // A new AliPayUtils is built on each click from the current params.
                        mAliPayUtils = new AliPayUtils(mHandler, mActivity, params);
                        mAliPayUtils.prePay();
                        // The popup closes once Alipay starts; on the WeChat path,
                        // WeixinPreparePay closes it only when WeChat is supported.
                        hideWindow();
                    } else {
                        if (mUI instanceof IPrePayInfoListener) {
                            ((IPrePayInfoListener) mUI).preParInfo("alipay");
                        }
                    }
                } else {
                    UIUtils.showSingleToast(R.string.accountlogon_network_noconnect,mActivity);
                }
                break;
            case R.id.close_view:
                hideWindow();
                break;

            default:
                break;
        }
    }

    /**
     * 改变这里的参数并且调用微信支付 和 支付宝 支付界面
     * @param ordersMap
     * @param payType
     */
    public void setParams(HashMap<String, String> ordersMap,String payType) {
        // payType must match "alipay" or "weixin" exactly; any other value does nothing, and null
        // throws NullPointerException. For WeChat, ordersMap must hold the keys "account",
        // "password" and "sn".
        if (payType.equals("alipay")) {
            mAliPayUtils = new AliPayUtils(mHandler, mActivity, ordersMap);
            mAliPayUtils.prePay();
            hideWindow();
        } else if (payType.equals("weixin")) {
            if (WechatPayView.isSupportWeiXinPay(mActivity)) {
                wechatPayView = new WechatPayView();
                wechatPayView.Pay(ordersMap.get("account"),ordersMap.get("password"),ordersMap.get("sn"),mActivity,mUI);
                // Registering makes OnPayResult fire for this instance; OnPayResult removes it
                // again.
                WeChatPayReceiver.setOnPayResultListener(this);
                hideWindow();
            } else {
                UIUtils.showSingleToast(R.string.weixin_pay_unsupprot,mActivity);
            }
        }
    }

    /**
     * 支持微信支付时发起微信支付
     */
    private void WeixinPreparePay(){
        // When WeChat Pay is not supported, a toast is shown and the popup stays open.
        if (WechatPayView.isSupportWeiXinPay(mActivity)) {
            wechatPayView = new WechatPayView();
            wechatPayView.Pay(params.get("account"),params.get("password"),params.get("sn"),mActivity,mUI);

            WeChatPayReceiver.setOnPayResultListener(this);
            hideWindow();
        } else {
            UIUtils.showSingleToast(R.string.weixin_pay_unsupprot,mActivity);
        }

    }

    /**
     * 微信支付广播回来的结果
     * @param theErrorId
     */
    @Override
    public void OnPayResult(int theErrorId) {
        // Message.obtain(mHandler) sets the target; arg1 carries the error id and what 100013
        // marks a WeChat result.
        Message message = Message.obtain(mHandler);
        message.arg1 = theErrorId;
        message.what = 100013;
        message.sendToTarget();
        // Unregisters after the first result, so later broadcasts do not reach this instance.
        WeChatPayReceiver.removeOnPayResultListener(this);
    }
}
