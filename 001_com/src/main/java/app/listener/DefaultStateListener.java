/*
 * Show, hide and toggle callbacks with empty default bodies, so implementers override only what
 * they need.
 */
package app.listener;

public interface DefaultStateListener {

    default void onShow() {
    }

    default void onHide() {

    }

    default void onToggle(boolean enabled) {

    }
}
