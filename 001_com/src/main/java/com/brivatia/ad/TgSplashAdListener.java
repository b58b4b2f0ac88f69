/*
 * Receives splash ad events from TgAdUtils.showSplashAd, which calls every method except the two
 * render methods.
 */
package com.brivatia.ad;

/**
 * 广告加载提供接口
 */
public interface TgSplashAdListener {
    void onSplashLoadFail(int code, String msg);

    void onSplashLoadSuccess();

    void onSplashRenderSuccess();

    void onSplashRenderFail(int code, String msg);

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdClose();
}
