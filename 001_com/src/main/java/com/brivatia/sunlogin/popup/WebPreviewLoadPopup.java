/*
 * Shows a web page in a full-screen dialog with a header back button, signing in through a
 * credential URL when no web cookie is cached. The four-argument constructor inflates the layout
 * and runs initData, which sets up the header and the WebView and starts the load. showDialog
 * sizes the window and shows it, and onCreate installs the inflated view. HandleWebView loads
 * links in place, copies each page's cookie into Main.cookie and records a purchase level. goBack
 * walks the WebView history and closes the dialog once it is back at the start page.
 */
package com.brivatia.sunlogin.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.TelUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebViewUitls;

public class WebPreviewLoadPopup extends Dialog implements View.OnClickListener {
    private View mView;
    private WebView mWv_preview;
    private View mStatusBarView;
    private ImageButton leftButton;
    private TextView title;
    private String url;
    private String username;
    private String password;

    /**
     * Uses the myDialog style. Only the four-argument constructor inflates the layout and sets up
     * the WebView; the others leave mView null until getDialogView creates it.
     */
    public WebPreviewLoadPopup(Context context) {
        this(context, R.style.myDialog);
    }

    public WebPreviewLoadPopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WebPreviewLoadPopup(Context context, String username,
                               String password, String url) {
        this(context, R.style.myDialog);
        mView = LayoutInflater.from(context).inflate(R.layout.webpreview, null);

        // The fields are set before initData because it reads url for the client and the page
        // load, and reads the credentials when no cookie exists.
        this.username = username;
        this.password = password;
        this.url = url;

        initData();
    }

    public String getCurrUsername() {
        return username;
    }

    public String getCurrPassword() {
        return password;
    }

    private void initData() {

        title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.paypreview_title);

        leftButton = (ImageButton) mView
                .findViewById(R.id.g_headtitle_leftback_button);
        leftButton.setOnClickListener(this);

        View headerTitle = mView.findViewById(R.id.g_headtitle_viewgroup);
        if (headerTitle != null) {
            headerTitle.setBackgroundColor(FragmentUI.statusBarColor);
        }

        mWv_preview = (WebView) mView.findViewById(R.id.wv_preview);
        mWv_preview.setWebViewClient(new HandleWebView(mView, url));
        // With no cached cookie, the page opens through WebViewUitls.loginedUrl with the
        // credentials. Once a page finish stores a cookie, later popups load url directly.
        if (TextUtils.isEmpty(Main.cookie)) {
            mWv_preview.loadUrl(WebViewUitls
                    .loginedUrl(url, username, password));
        } else {
            mWv_preview.loadUrl(url);
        }
        // Returning true consumes long presses, so the WebView shows no default long-press action.
        mWv_preview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The settings and chrome client start without a Handler. setHandler replaces both with
        // versions that carry the caller's Handler, and it needs the WebView that initData found.
        WebViewUitls.loadSetting(mWv_preview, new BaseWebViewCallBack(null));
        mWv_preview.setWebChromeClient(new WebViewUitls.HandleWebChrome(null));
        mWv_preview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public View getDialogView() {
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(
                    R.layout.webpreview, null);
        }
        return mView;
    }

    public void setHandler(Handler mHandler) {
        WebViewUitls.loadSetting(mWv_preview, new BaseWebViewCallBack(mHandler));
        mWv_preview
                .setWebChromeClient(new WebViewUitls.HandleWebChrome(mHandler));
    }

    /**
     * On KitKat and later, builds the bar once: as wide as the screen and as tall as the status
     * bar. It is inserted at the top of the root view, which must be a ViewGroup.
     */
    private void addStatusBar(int color, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mStatusBarView == null) {
                mStatusBarView = new View(context);
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = UIUtils.getStatusHeight(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        width, height);
                mStatusBarView.setLayoutParams(params);
                mStatusBarView.requestLayout();
                mStatusBarView.setBackgroundColor(color);
                if (mView != null) {
                    ((ViewGroup) mView).addView(mStatusBarView, 0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView must already exist here. The back key cancels the dialog, but touches outside it
        // do not.
        setContentView(mView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Clearing the decor padding, then setting MATCH_PARENT size with top-left gravity, makes the
     * dialog fill the screen.
     */
    public void showDialog() {
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        this.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Closes when the history is missing or empty, or when the current entry is the start url or
     * begins with it, such as url plus a query string. It also closes when there is no earlier
     * page; otherwise it steps back one page.
     */
    private void goBack() {

        WebBackForwardList mWebBackForwardList = mWv_preview
                .copyBackForwardList();
        if (mWebBackForwardList != null
                && mWebBackForwardList.getCurrentIndex() != -1) {
            int currentIndex = mWebBackForwardList.getCurrentIndex();
            String oldUrl = mWebBackForwardList.getItemAtIndex(currentIndex)
                    .getUrl();
            if (!TextUtils.isEmpty(oldUrl)
                    && (UIUtils.urlEquals(oldUrl, url) || oldUrl
                    .startsWith(url))) {
                dismiss();
            } else {
                if (mWv_preview.canGoBack()) {
                    mWv_preview.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    }

    public static class HandleWebView extends WebViewClient {
        /**
         * pageIndex counts navigations away from initUrl and resets to 0 when initUrl loads again;
         * start, A, B gives 2 with isFirtPage false.
         */
        private int pageIndex = 0;
        private boolean isFirtPage = true;
        private View mView;
        private String initUrl = "";

        public HandleWebView() {
            super();
        }

        public HandleWebView(View mView, String url) {
            super();
            this.mView = mView;
            initUrl = url;
        }

        /**
         * Any URL containing tel: goes to TelUtils, and all others load in this view. Returning
         * true in both cases tells WebView the load is handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("tel:")) {
                TelUtils.tel(url, view.getContext());
            } else {
                view.loadUrl(url);
                LogUtil.i("progress", "override---" + url);
                if (url.equals(initUrl)) {
                    isFirtPage = true;
                    pageIndex = 0;
                } else {
                    isFirtPage = false;
                    pageIndex++;
                }
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.i("progress", "loading Resouce:" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Checking first keeps redirects from restarting an animation that is already running.
            if (!LoadingAnimUtil.isLoading(mView)) {
                LoadingAnimUtil.startAnim(mView);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LoadingAnimUtil.stopAnim(mView);
            // The cookie for the finished URL replaces Main.cookie only when it is non-empty, so a
            // page without cookies keeps the earlier session.
            CookieManager cookieManager = CookieManager.getInstance();
            String loadedUrl = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(loadedUrl)) {
                Main.cookie = loadedUrl;
            }

            if (url.contains("https://buy.vendor.example/buy/")) {
                // On a purchase page, the text between the first and second = becomes
                // Main.paySucLevel. A URL ending in ?level=3 gives 3; one with no = leaves it
                // unchanged.
                String[] sureUrl = url.split("=");
                if (sureUrl.length > 1) {
                    String sucLevel = sureUrl[1];
                    if (!TextUtils.isEmpty(sucLevel))
                        Main.paySucLevel = sucLevel;
                }
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Only the header back button is wired to this listener, so every click goes through
     * onBackPressed to goBack, just like the system back key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

}
