/*
 * Splash ad callbacks. Show, click, close and load failure must be implemented, while load success
 * and render results default to no-ops.
 */
package com.obbevel.sdk.ad;

public interface SplashAdListener {

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdClose();

    void onSplashLoadFail(int errorCode, String errorMsg);

    default void onSplashLoadSuccess() {
    }

    default void onSplashRenderFail(int errorCode, String errorMsg){

    }

    default void onSplashRenderSuccess(){

    }
}
