/*
 * Opens the service-upgrade web page once a client login token request completes. setWebView
 * starts the loading animation; on success it reads the stored access token, places it in the page
 * URL, enables jumping to login and hands over to the base class's WebView setup. A failed request
 * or an empty token shows the expiry dialog instead, and onDestroy disposes the request.
 */
package com.brivatia.sunlogin.ui;

import android.text.TextUtils;

import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebViewUtils;

import io.reactivex.disposables.Disposable;

public class UpgradeServiceUI extends BaseWebView {

    private Disposable tokenDisposable;

    @Override
    protected void setWebView() {
        LoadingAnimUtil.startAnim(mView);
        tokenDisposable = WebViewUtils
                .loginClientWithToken()
                .subscribe(
                        (String getToken) -> {
                            // The value the request emits is not used; the URL takes the access
                            // token read here.
                            final String accessToken = RefreshTokenUtils.getInstance().getAccessToken();
                            // With no access token, nothing is loaded and the expiry dialog
                            // is shown.
                            if (TextUtils.isEmpty(accessToken)) {
                                WebViewUtils.showExpireDialog(getMainActivity());
                                return;
                            }
                            final String url = "https://app.example/clientweb/service-upgrade?token=%s&platform=app";
                            setUrl(String.format(url, accessToken));
                            setJumpLogin(true);
                            setWebView(mWebView, mView);
                        },
                        throwable -> WebViewUtils.showExpireDialog(getMainActivity())
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribe.disposable(tokenDisposable);
    }
}
