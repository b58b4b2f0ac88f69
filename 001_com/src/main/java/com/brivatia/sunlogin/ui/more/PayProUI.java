/*
 * Shows a purchase web page in a WebView and turns messages from that page and from the payment
 * window into payment actions. The handler is made in onCreate and handed to the web clients and
 * to PaySwitchUtils, so their callbacks return through PayHandler.handleMessage. One branch takes
 * an order's sn and paymentid, builds account parameters and shows a payment-switch window. Other
 * branches read result codes and either show a toast or call handlerSuccess. handlerSuccess stores
 * flags, sets PAY_SUCCESS in the shared object map, refreshes pay info and closes the fragment.
 */
package com.brivatia.sunlogin.ui.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.android.PayResult;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.PaySwitchUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.WebViewUitls;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 购买界面
 */
public class PayProUI extends FragmentUI {

    private View mView;
    private WebView mWv_service_pay;
    public static final String KEY_PAY_SRC = "key_pay_src";
    public static final String IS_BACK_LOGIN = "is_back_login";
    public static final String IS_HOST_ADD ="isHostAdd";
    private String mSn;
    private String mPayid;
    public static final int PAY_SUCCESS = 10001;
    private PaySwitchUtils mPaySwitchUtils;
    public Handler mHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView runs initView, so the web clients and settings receive
        // a non-null handler.
        mHandler = new PayHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once; if the view is requested again, the same view and
        // WebView are returned and the page is not reloaded.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.paypro_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        mWv_service_pay = (WebView) mView.findViewById(R.id.wv_service_pay);

        String url = "";
        // A level above zero opens the buy page with the level as serviceid, so level 2 gives
        // ...?serviceid=2; zero or below opens the price page.
        if (Main.getUserLevel() > 0) {
            url = "https://buy.vendor.example/buy/?serviceid="+Main.getUserLevel();
        } else {
            url = "https://remote.vendor.example/mobile/price/";
        }
        // The WebView loads the URL built by loginedUrl from the user name and password, while the
        // WebView client below is given the plain url.
        String loginedUrl = WebViewUitls.loginedUrl(url, getUserName(), getPassword());
        mWv_service_pay.loadUrl(loginedUrl);
        WebViewUitls.HandleWebView client = new WebViewUitls.HandleWebView(mView, url);

        mWv_service_pay.setWebViewClient(client);
        WebViewUitls.HandleWebChrome chromeClient = new WebViewUitls.HandleWebChrome(mHandler);
        mWv_service_pay.setWebChromeClient(chromeClient);

        WebViewUitls.loadSetting(mWv_service_pay, new BaseWebViewCallBack(mHandler));
        ((TextView)mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.paypreview_title);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is stopped, emptied and destroyed, then nulled so that later null checks
        // skip it.
        if (mWv_service_pay != null) {
            mWv_service_pay.stopLoading();
            mWv_service_pay.removeAllViews();
            mWv_service_pay.destroy();
            mWv_service_pay = null;
        }
        if (mPaySwitchUtils != null) {
            mPaySwitchUtils = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The window is hidden only if it is showing, and the reference is dropped so the next
        // order creates a new window.
        if (mPaySwitchUtils != null && mPaySwitchUtils.isShowing()) {
            mPaySwitchUtils.hideWindow();
            mPaySwitchUtils = null;
        }
    }
    @SuppressLint("HandlerLeak")
    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100013:
                    int resultCode = msg.arg1;
                    OnPayResult(resultCode);
                    break;
                case 20001:
                    // msg.obj must be a map; if the sn or paymentid key is missing, null is stored
                    // and later put into params.
                    Map<String, String> obj = (Map<String, String>) msg.obj;
                    mSn = obj.get("sn");
                    mPayid = obj.get("paymentid");
                    HashMap<String, String> params = new HashMap<String, String>();
                    String password = getPassword();
                    // A null or empty password becomes "" so that a value is still passed to
                    // MD5.string2Md5.
                    if (TextUtils.isEmpty(password)) {
                        password = "";
                    }

                    params.put("account", getUserName());
                    params.put("password", MD5.string2Md5(password));
                    params.put("paymentid", mPayid);
                    params.put("sn", mSn);
                    // A new window is built when there is none or the current one is showing; a
                    // hidden one is reused with the new params.
                    if (mPaySwitchUtils == null || mPaySwitchUtils.isShowing()) {
                        mPaySwitchUtils = new PaySwitchUtils(getActivity(), params, mHandler, PayProUI.this);
                    } else {
                        mPaySwitchUtils.setParams(params);
                    }
                    mPaySwitchUtils.Show();
                    break;
                case 500:
                    showToast(R.string.ServerError);
                    break;
                case 9000:
                    // Here msg.obj is expected to be a result string, which PayResult parses.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (!TextUtils.isEmpty(resultStatus)) {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            handlerSuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_enter_order);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast(R.string.pay_cancel);
                        } else {
                            showToast(R.string.pay_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * Code 0 runs the success path, -2 shows the cancel toast, and -1 or any other value shows the
     * failure toast.
     */
    private void  OnPayResult(int resultCode){
        switch(resultCode){
            case 0:
                handlerSuccess();
                break;
            case -2:
                showToast(R.string.pay_cancel);
                break;
            case -1:
                showToast(R.string.pay_fail);
                break;
            default:
                showToast(R.string.pay_fail);
                break;
        }
    }
    private void handlerSuccess() {
        showToast(R.string.pay_success);
        // Both flags are written before the map is updated and the fragment closes, so screens
        // shown afterwards can read them.
        SPUtils.putBoolean("is_session", false, getActivity());
        //标记用户购买了付费版
        SPUtils.putBoolean("is_buy_success", true, getActivity());
        //通知界面用户购买成功
        getObjectMap().putBoolean(PAY_SUCCESS, true);
        // Pay info is refreshed with the account manager's most recent login credentials, not with
        // getUserName and getPassword.
        LogicUtil.getInstance().toGetPayInfo(getAccountManager().getRecentLoginAccount(), getAccountManager().getRecentLoginPassword());
        //收起购买页面
        backFragment();
    }

    @Override
    public boolean onBackPressed() {
        // An open window is closed first, and the press is still passed to the base class, whose
        // return value is returned.
        if (mPaySwitchUtils != null && mPaySwitchUtils.isShowing()) {
            mPaySwitchUtils.hideWindow();
            mPaySwitchUtils = null;
        }

        return super.onBackPressed();
    }

}
