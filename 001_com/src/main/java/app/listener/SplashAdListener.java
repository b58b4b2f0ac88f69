/*
 * Splash ad callback whose click and close methods default to no-ops, so implementers must supply
 * load, show, skip and error.
 */
package app.listener;

/**
 * 启动屏广告加载回调
 */
public interface SplashAdListener {
    void onSplashAdLoad(String msg);
    default void onSplashAdClick(String msg) {
    }

    void onSplashAdShow(String msg,boolean isMocAd);

    default void onSplashAdClose(String msg) {
    }

    void onSplashAdSkip(String msg,boolean isMocAd);

    void onSplashAdError(int code, String msg,String adTag);
}
