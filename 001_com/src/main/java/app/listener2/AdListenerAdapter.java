/*
 * Implements every AdListener callback with an empty body, so a subclass overrides only the
 * callbacks it needs and ignores the rest.
 */
package app.listener2;

/**
 * 简单适配器.
 */

public class AdListenerAdapter implements AdListener {

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdFailed(int errorCode, String errMsg) {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
