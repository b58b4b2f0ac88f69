/*
 * Hosts a WebView from WebViewFragment2 that loads a local index file when indexPath is set and
 * otherwise goes through setWebView. The layout is inflated and the WebView is set up once, so
 * setIndexPath must come before onCreateView to take effect. onResume switches to light mode and
 * onPause restores the default mode.
 */
package app.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

public class WebViewFragment extends WebViewFragment2 {

    public View rootView;

    public String indexPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_base_local_webview, null);
            initWebView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    public void initWebView() {
        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        // A null or empty indexPath falls back to setWebView.
        if (!TextUtils.isEmpty(indexPath)) {
            setWebViewFileIndex(webView, rootView, indexPath);
        } else {
            setWebView(webView, rootView);
        }
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    /**
     * Passes the parameters straight to the base class.
     */
    public void applyFileParams(HashMap<String, String> params) {
        setFileParams(params);
    }

    public void applyFilePath(String string) {
        setFilePath(string);
    }
}
