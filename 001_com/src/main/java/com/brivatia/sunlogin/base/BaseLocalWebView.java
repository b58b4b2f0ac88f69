/*
 * Hosts a WebView that loads either a local file index or the default setup from BaseWebViewUI.
 * Subclasses must call setFileIndex, setFileIndexPath or setFileIndexParams before the first
 * onCreateView, because initView reads fileIndex only on that first inflation. The status bar is
 * in light mode while resumed and returns to default on pause.
 */
package com.brivatia.sunlogin.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;

import java.util.HashMap;

public class BaseLocalWebView extends BaseWebViewUI {

    private View mView;
    private String fileIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.ui_base_local_webview, null);
            initView();
        }
        return mView;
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

    protected void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    protected void setFileIndexPath(String path) {
        setFilePath(path);
    }

    protected void setFileIndexParams(HashMap<String, String> params) {
        setFileParams(params);
    }

    protected void initView() {
        WebView webView = mView.findViewById(R.id.webView);
        // A null or empty fileIndex falls back to the plain setWebView path.
        if (!TextUtils.isEmpty(fileIndex)) {
            setWebViewFileIndex(webView, mView,fileIndex);
        } else {
            setWebView(webView, mView);
        }
    }
}
