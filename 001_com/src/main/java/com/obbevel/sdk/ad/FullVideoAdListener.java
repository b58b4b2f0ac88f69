package com.obbevel.sdk.ad;

/**
 * Callbacks for a full-screen video ad; onLoad reports the outcome with a code and message, and
 * the last three default to no-ops.
 */
public interface FullVideoAdListener {
    void onLoad(boolean success, int code, String message);

    void onShow();

    void onAdClose();

    default void onVideoComplete() {
    }

    default void onSkippedVideo() {
    }

    default void onAdVideoBarClick() {
    }
}
