package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.listener.ActionListener;

/**
 * Bottom sheet with the page that sells the Wi-Fi service of a device. The page reports through the
 * "wifiPay" JavaScript object: a finished purchase calls onAction on the callback, closing the page
 * calls onCancel. Closing the sheet by hand also counts as cancel.
 */
public class WifiPayDialog extends BasePopup {
    /** The service's mobile web pages; the server stand-in answers them on this machine. */
    public static final String WIFI_SERVICE_PAGE = "https://console.vendor.example/subs/slcc-mobile-web/wifiservice.html";

    public final WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ActionListener payCallback;
    /** Set once the page reported a purchase, so the dismissal does not report cancel as well. */
    public boolean paid;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WifiPayDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PayBridge(), "wifiPay");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        close.setTextColor(Color.DKGRAY);
        int padding = (int) (12 * density);
        close.setPadding(padding, padding / 2, padding, padding / 2);
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        contentView = root;
        setContentView(root);
        setWidth(getDefaultWidth());
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(() -> {
            if (!paid && payCallback != null) {
                payCallback.onCancel();
            }
        });
    }

    public void setPayCallback(ActionListener callback) {
        this.payCallback = callback;
    }

    /**
     * Loads the service page for the device with this serial number. fromSetup tells the page that
     * it was opened while setting up the device's network.
     */
    public void loadWifiServiceUrl(String sn, boolean fromSetup) {
        paid = false;
        String url = WIFI_SERVICE_PAGE + "?sn=" + (sn == null ? "" : android.net.Uri.encode(sn)) + "&from=" + (fromSetup ? "setup" : "detail");
        webView.loadUrl(url);
    }

    public void reload() {
        paid = false;
        webView.reload();
    }

    @Override
    public void showAtAnchor(View anchor) {
        anchorView = anchor;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void updateForConfiguration(Configuration config) {
        update(computeWidth(config), getHeight());
    }

    /**
     * Called by the page from its JavaScript thread; the callbacks run on the main thread.
     */
    public class PayBridge {
        @JavascriptInterface
        public void onPaySuccess() {
            mainHandler.post(() -> {
                paid = true;
                if (payCallback != null) {
                    payCallback.onAction();
                }
                dismiss();
            });
        }

        @JavascriptInterface
        public void onClose() {
            mainHandler.post(WifiPayDialog.this::dismiss);
        }
    }
}
