/*
 * Gives every TgSplashAdListener method an empty body, so a subclass overrides only the splash
 * events it needs, including the render callbacks that showSplashAd does not call.
 */
package com.brivatia.ad;

public class TgSplashAdListenerWrapper implements TgSplashAdListener {
    @Override
    public void onSplashLoadFail(int code, String msg) {

    }

    @Override
    public void onSplashLoadSuccess() {

    }

    @Override
    public void onSplashRenderSuccess() {

    }

    @Override
    public void onSplashRenderFail(int code, String msg) {

    }

    @Override
    public void onSplashAdShow() {

    }

    @Override
    public void onSplashAdClick() {

    }

    @Override
    public void onSplashAdClose() {

    }
}
