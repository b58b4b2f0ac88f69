/*
 * Hosts a slide verification page in a WebView and turns its result into a ManMachineAuthBean. The
 * page reports through a BaseWebViewCallBack that posts messages to a main-looper Handler built in
 * the constructor. A success message whose JSON holds non-empty sessionId, sig and token dismisses
 * the dialog and hands the bean to the listener. A cancel message dismisses it and calls onClose.
 * The page starts loading at construction, before show(), and the window is sized in onCreate.
 */
package app.dialog;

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
import com.brivatia.sunlogin.constants.WebViewConfig;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.parser.JsonRequests;
import app.util.DeviceInfo2;
import app.util.LocaleUtils;
import app.util.WebViewUtils;
import net.ixsavo.HostResolver;

public class ManMachineAuthDialog extends Dialog {

    /**
     * Field names read from the verification result JSON; all three must be non-empty for a
     * success.
     */
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_SIG = "sig";
    public static final String KEY_TOKEN = "token";

    public final Context context;
    public final View view;
    public ManMachineAuthListener listener;

    public ManMachineAuthDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // Bound to the main looper, so dismiss and the listener calls run on the UI thread no
        // matter which thread posts the message.
        Handler handler = new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case WebViewConfig.MAN_MACHINE_AUTH_SUCCESS://人机验证结果
                        Object result = msg.obj;
                        // Anything other than a non-empty String is ignored, as is JSON missing
                        // any of the three fields. For example, a result with sessionId and sig
                        // but an empty token leaves the dialog open and the listener uncalled.
                        if (result instanceof String){
                            String resultJson = (String) result;
                            if (!TextUtils.isEmpty(resultJson)) {

                                String sessionId = JsonRequests.getStringFieldFromJson(resultJson, KEY_SESSION_ID);
                                String sig = JsonRequests.getStringFieldFromJson(resultJson, KEY_SIG);
                                String token = JsonRequests.getStringFieldFromJson(resultJson, KEY_TOKEN);

                                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(token)) {
                                    ManMachineAuthBean bean = new ManMachineAuthBean();
                                    bean.setSessionId(sessionId);
                                    bean.setSig(sig);
                                    bean.setToken(token);
                                    // The dialog is dismissed before onAuthSuccess runs, so the
                                    // listener can show other UI straight away.
                                    dismiss();
                                    if (null != listener) {
                                        listener.onAuthSuccess(bean);
                                    }
                                }
                            }
                        }

                        break;
                    case WebViewConfig.MAN_MACHINE_AUTH_CANCEL://关闭验证
                        dismiss();
                        if (null != listener) {
                            listener.onClose();
                        }
                        break;
                }
            }
        };
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_man_machine_auth, null);

        WebView webView = view.findViewById(R.id.webView);

        // The callback holds the handler, which is how the page's results reach handleMessage
        // above.
        WebViewUtils.setupWebViewWithCallback(webView, new BaseWebViewCallBack(handler));

        // The query carries the app's current locale, a dark theme and the app platform. The URL
        // is then passed through HostResolver.replaceHost before it is loaded.
        String url = "https://cc.example/verify.html#/slide-verify?lang=" + LocaleUtils.getAppLocale() + "&theme=dark&platform=app";
        url = HostResolver.getInstance().replaceHost(url);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Back press and outside touches are both disabled, so the page's success or cancel
        // message is what closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adjustWindow();
    }

    public final void adjustWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Decor padding is cleared so the width computed below is the window's real width. The
        // height fills the screen, and the window sits at the bottom-start corner with its own
        // animation style.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = DeviceInfo2.getAdjustedScreenWidth(context.getResources().getConfiguration(), context, false);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.popwindow_add_host);
    }

    public void setOnManMachineAuthListener(ManMachineAuthListener listener) {
        this.listener = listener;
    }

    public interface ManMachineAuthListener {

        void onClose();

        void onAuthSuccess(ManMachineAuthBean manMachineAuthBean);
    }

}
