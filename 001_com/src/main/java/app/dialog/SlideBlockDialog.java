/*
 * Hosts a web page running a slider captcha in a WebView and relays the outcome to a
 * SlideBlockCallback. The WebView is created and starts loading in the constructor, with a
 * main-thread Handler passed to its callback object. The Handler turns messages into
 * onVerifySuccess, onError or onTimeOut. A single timeout message is armed at construction and on
 * reload, and is removed on success, failure or close. onCreate attaches the already-loading
 * WebView to the layout, and the close button is the only user-driven exit.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.util.AppLog;
import app.util.WebViewUtils;
import app.util.DeviceInfo2;
import app.ads2.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云滑块认证弹框.
 */
public class SlideBlockDialog extends Dialog {
    /**
     * Differs from the page's result codes 1037 and 1038, so the handler can tell them apart.
     * TIMEOUT_MS is 20,000 ms, or 20 seconds.
     */
    public static final int MSG_TIMEOUT = 1001;
    public static final long TIMEOUT_MS = 20_000L;
    public SlideBlockCallback callback;
    public WebView webView;

    /**
     * Bound to the main looper, so callbacks and dismiss run on the UI thread regardless of which
     * thread posts.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message message) {
            int what = message.what;
            // 1037：验证成功，1038：验证失败
            if (what == 1037) {
                // The timeout is removed first, so onTimeOut cannot follow a success. The payload
                // must be a JSON string; optString returns an empty string for a missing key. If
                // parsing fails, no callback fires and the dialog stays open.
                messageHandler.removeMessages(MSG_TIMEOUT);
                String data = (String) message.obj;
                AppLog.info(AppLog.tag, "handleMessage: " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String val = json.optString("val");
                    String sceneId = json.optString("sceneId");
                    if (callback != null) {
                        callback.onVerifySuccess(val, sceneId);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (what == 1038) {
                // On failure the dialog is not dismissed; reloadCaptcha can restart the page and
                // the timer.
                messageHandler.removeMessages(MSG_TIMEOUT);
                if (callback != null) {
                    callback.onError();
                }
            } else if (what == MSG_TIMEOUT) {
                // A timeout only notifies the callback; dismissing is left to the caller.
                if (callback != null) {
                    callback.onTimeOut();
                }
            }
        }
    };

    /**
     * Loading and the 20-second timer start here, so the timeout counts from construction, not
     * from when the dialog is shown.
     */
    public SlideBlockDialog(@NonNull Context context, SlideBlockCallback callback) {
        super(context, R.style.CustomDialogTheme);
        this.callback = callback;
        webView = new WebView(context);
        WebViewUtils.setupWebViewWithCallback(webView, new BaseWebViewCallBack(messageHandler));
        webView.getSettings().setBuiltInZoomControls(false);
        JSHookAop.loadUrl(webView, "https://cc.example/appclient.html#/aliyunCaptcha");
        webView.loadUrl("https://cc.example/appclient.html#/aliyunCaptcha");
        messageHandler.removeMessages(MSG_TIMEOUT);
        messageHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * Removing before sending keeps exactly one pending timeout, restarted at the full 20 seconds.
     */
    public void reloadCaptcha() {
        webView.reload();
        messageHandler.removeMessages(MSG_TIMEOUT);
        messageHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * On large screens the container width is capped at 320 dp or half of the relevant screen
     * side. For example, if 320 dp is 640 px and a landscape screen is 1200 px tall, the width
     * becomes min(640, 600) = 600.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_slide_block);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClick);
        View container = findViewById(R.id.container);
        if (DeviceInfo2.isLargeScreen(getContext())) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            int defaultWidth = ScreenUtils.dpToPx(320, getContext());
            if (DeviceInfo2.isLandscape(getContext())) {
                layoutParams.width = Math.min(defaultWidth, ScreenUtils.getScreenHeight(getContext()) / 2);
            } else {
                layoutParams.width = Math.min(defaultWidth, ScreenUtils.getScreenWidth(getContext()) / 2);
            }
            container.setLayoutParams(layoutParams);
        }
        // The WebView was built without a parent in the constructor and is added here, filling the
        // frame.
        FrameLayout frameLayout = findViewById(R.id.webview);
        frameLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Cancels the timer, reports onCancel, then dismisses. Because the dialog is not cancelable,
     * this is the only way the user can close it.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        messageHandler.removeMessages(MSG_TIMEOUT);
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface SlideBlockCallback {
        void onCancel();

        void onTimeOut();

        void onError();

        void onVerifySuccess(String val, String sceneId);
    }
}
