/*
 * Opens the service upgrade page in a web view once a token-login request finishes. The page
 * address is built from the stored access token, and both a missing token and a failed request
 * show the session-expired dialog.
 */
package me;

import android.text.TextUtils;

import app.util.WebViewUtils;
import app.util.TokenManager;
import app.util.RxUtils;
import app.util.LoadingView;

import io.reactivex.disposables.Disposable;

import app.mvp.SimpleWebFragment;

/**
 * 服务升级web界面
 */
public class UpgradeWebFragment extends SimpleWebFragment
{
    public Disposable subscription;

    @Override
    public void loadWebView()
    {
        LoadingView.showLoadingView(rootView);
        // The loading view stays up until the request succeeds or fails; the subscription is kept
        // for onDestroy.
        subscription = WebViewUtils.getTokenLoginUrl().subscribe(this::loadUpgradeUrl, this::handleUpgradeError);
    }

    public final void loadUpgradeUrl(String json) throws Exception {
        String accessToken = TokenManager.getInstance().getAccessToken();
        // With an empty access token, no URL is set and the expiry dialog is shown.
        if (!TextUtils.isEmpty(accessToken))
        {
            // The access token goes into the query string, and jump-to-login is enabled before the
            // web view is set up.
            setUrl("https://portal.vendor.example/clientweb/service-upgrade?token=" + accessToken + "&platform=app");
            setJumpLogin(true);
            setWebView(webView, rootView);
        }
        else
        {
            WebViewUtils.showExpireDialog(getMainActivity());
        }
    }

    public final void handleUpgradeError(Throwable throwable) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Disposing the subscription stops a late result from reaching a destroyed view.
        RxUtils.disposeAll(subscription);
    }
}
