/*
 * Shows a web page of temperature and humidity sensor data, or the sensor settings page when the
 * IS_CONNECT argument is true, for the device given by KEY_SN. The loading animation starts first
 * and a token login runs. When the login succeeds, the page URL is built with the serial number
 * and the user's credentials and then loaded. When it fails, the expiry dialog is shown.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.WebViewUtils;

import io.reactivex.disposables.Disposable;

public class TemperatureHumiditySensorWebUI extends BaseWebView {

    public static final String IS_CONNECT = "is_connect";

    private String mSn;
    private boolean mIsConnect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present here; a missing IS_CONNECT flag reads as false, which
        // selects the data page title.
        mSn = getArguments().getString("KEY_SN");
        mIsConnect = getArguments().getBoolean(IS_CONNECT);
        setTitle(mIsConnect ? getString(R.string.str_pdu_sensor_setting_web_title) :
                getString(R.string.str_pdu_temperature_humidity_web_title));
    }

    @Override
    protected void setWebView() {
        LoadingAnimUtil.startAnim(mView);
        // The subscription goes into the disposable list, which onDestroy disposes.
        Disposable subscribe = WebViewUtils.loginClientWithToken()
                .subscribe(s -> {
                    // The connect flag picks the settings route; otherwise the main route is used.
                    // authFormatUrl combines the route with the serial number and the credentials.
                    setUrl(SocketMainUIParse.authFormatUrl(mIsConnect
                            ? "https://console.vendor.example/subs/slcc-mobile-web/temperature-humidity.html#/setting"
                            : "https://console.vendor.example/subs/slcc-mobile-web/temperature-humidity.html#/",
                            mSn, getUserName(), getPassword()));
                    setJumpLogin(true);
                    setWebView(mWebView, mView);
                }, throwable -> WebViewUtils.showExpireDialog(getMainActivity()));
        getDisposableList().add(subscribe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
    }
}
