/*
 * Shows a slide-captcha web page in a full-height dialog and turns the page's result messages into
 * listener callbacks. The constructor inflates the layout and links the WebView to a main-looper
 * Handler through BaseWebViewCallBack. It starts loading the page right away, so loading begins
 * before show() is called. A passed message with a JSON payload closes the dialog and reports a
 * ManMachineAuthBean, but only when sessionId, sig and token are all non-empty. A cancelled
 * message closes the dialog and reports cancellation.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ManMachineAuthWebDialog extends Dialog {

    /**
     * JSON keys read from the payload of a passed captcha; a value for each of the three is
     * required before success is reported.
     */
    private final static String SESSION_ID = "sessionId";
    private final static String SIG = "sig";
    private final static String TOKEN = "token";

    private final View mView;
    private OnManMachineAuthListener mOnManMachineAuthListener;
    private final Context mContext;

    public ManMachineAuthWebDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // Because the Handler is bound to the main looper, dismiss() and the listener calls run on
        // the UI thread whichever thread sends the message.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // slide captcha passed
                    case 1026:
                        // A payload that is not a String, is empty, or lacks any of the three
                        // values is dropped: the dialog stays open and no callback fires.
                        if (msg.obj instanceof String) {
                            String data = (String) msg.obj;
                            if (!TextUtils.isEmpty(data)) {
                                String sessionId = JSONUtils.parseJsonString(data, SESSION_ID);
                                String sig = JSONUtils.parseJsonString(data, SIG);
                                String token = JSONUtils.parseJsonString(data, TOKEN);
                                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(token)) {
                                    ManMachineAuthBean manMachimeAuthBean = new ManMachineAuthBean();
                                    manMachimeAuthBean.setSessionId(sessionId);
                                    manMachimeAuthBean.setSig(sig);
                                    manMachimeAuthBean.setToken(token);
                                    // The dialog is dismissed first, so the listener receives the
                                    // result with the captcha already closed.
                                    dismiss();
                                    if (mOnManMachineAuthListener != null){
                                        mOnManMachineAuthListener.verifySuccess(manMachimeAuthBean);
                                    }
                                }
                            }
                        }
                        break;
                    // slide captcha cancelled
                    case 1027:
                        // A cancelled captcha closes the dialog even when no listener has been
                        // set.
                        dismiss();
                        if (mOnManMachineAuthListener != null){
                            mOnManMachineAuthListener.cancelVerify();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_man_machine_auth, null);
        WebView webView = mView.findViewById(R.id.webView);
        final BaseWebViewCallBack webViewCallBack = new BaseWebViewCallBack(mHandler);
        // Runs before loadUrl so the settings and the Handler-backed callback are in place when
        // the page starts loading.
        WebViewUtils.loadSetting(webView, webViewCallBack);
        // The page language follows LanguageUtils.getLang(); the theme and platform query values
        // are fixed.
        String loadUrl = "https://captcha.example/verify.html#/slide-verify?lang=" + LanguageUtils.getLang() + "&theme=dark&platform=app";
        webView.loadUrl(loadUrl);
        // The same URL is also passed to the analytics helper once the load has started.
        SensorsDataAutoTrackHelper.loadUrl2(webView, loadUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Neither the back key nor an outside tap closes it, so the page's pass or cancel message
        // is the normal way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setDialogSize();
    }

    /**
     * Sets the window width to DeviceHelper's display width for the current configuration and the
     * height to full screen. It anchors the window bottom-start with the slide animation style and
     * clears the decor padding so the content fills that width. It returns early when there is no
     * window.
     */
    private void setDialogSize() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = DeviceHelper.getDisplayWidth(mContext.getResources().getConfiguration(), mContext, false);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.popwindow_add_host);
    }

    /**
     * The listener may stay null; both handler branches check for null before calling it.
     */
    public void setOnManMachineAuthListener(OnManMachineAuthListener onManMachineAuthListener) {
        this.mOnManMachineAuthListener = onManMachineAuthListener;
    }

    public interface OnManMachineAuthListener {
        void verifySuccess(ManMachineAuthBean manMachineAuthBean);

        void cancelVerify();
    }
}
