/*
 * Web screen for electricity statistics, opened with KEY_SN and optionally a model, chart URL,
 * index and title. onCreate reads these and sets the title, falling back to the usage census
 * string when none is given. setWebView, a BaseWebView hook, starts a loading animation and
 * refreshes the login token. Only after that does it give the authorised URL to the base class to
 * load; a token failure shows the expiry dialog instead.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.WebViewUtils;

/**
 * @Fuction: 用电统计
 */
public class ElectricQuantityWebUI extends BaseWebView {

    public final static String MODEL = "MODEL";
    public final static String CHARTURL = "CHARTURL";
    public final static String INDEX = "INDEX";
    public final static String TITLE = "TITLE";
    private String sn;
    private String model;
    private String url;
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        model = getArguments().getString(MODEL);
        // CHARTURL and INDEX matter only for PDU patch board models; getInt yields 0 when INDEX is
        // absent.
        url = getArguments().getString(CHARTURL);
        index = getArguments().getInt(INDEX);
        String title = getArguments().getString("TITLE");
        if (TextUtils.isEmpty(title)) {
            setTitle(getString(R.string.electric_use_census));
        } else {
            setTitle(title);
        }
    }

    /**
     * 设置webview
     */
    @Override
    protected void setWebView() {
        LoadingAnimUtil.startAnim(mView);
        //有可能是登录状态失效
        WebViewUtils.loginClientWithToken().subscribe(s -> {
            setUrl(authFormatUrl());
            setJumpLogin(true);
            setWebView(mWebView, mView);
        }, (Throwable throwable) -> {
            WebViewUtils.showExpireDialog(getMainActivity());
        });
    }

    //根据插座型号获取加载的链接
    private String authFormatUrl() {
        // PDU patch boards use the caller's chart URL together with the socket index. Every other
        // model uses a fixed statistics page, and both forms carry the user name and password.
        if (SocketRequestUtils.isPduPatchBoard(model)) {
            return SocketMainUIParse.authFormatUrl(url, sn, index, getUserName(), getPassword());
        }
        return SocketMainUIParse.authFormatUrl("https://console.vendor.example/subs/slcc-mobile-web/electric.html#/",
                sn, getUserName(), getPassword());
    }


}
