package app.ads;

/**
 * Events of a reward video advertisement. Each has a default that does nothing, so a listener
 * overrides only what it needs.
 */
public interface AdCallback {
    /** Loading ended: clicked/succeeded or not, with the error when it failed. */
    default void onAdLoadResult(boolean success, int errCode, String errMsg) {
    }

    /** The server confirmed the reward (or refused it). */
    default void onAdFill(boolean success, int code, String result) {
    }

    /** The advertisement is over, watched to the end or not. */
    default void onAdFinish(boolean success, int errCode, String errMsg) {
    }

    default void onAdShow() {
    }

    default void onAdComplete() {
    }

    default void onAdClose() {
    }

    /** The video could not be played. */
    default void onVideoError() {
    }

    default void onAdVideoBarClick() {
    }

    /** The reward was granted for watching. */
    default void onReward() {
    }
}
