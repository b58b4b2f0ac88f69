package com.tuya.smart.ipc.panel.api.basemvp;

import android.content.res.Configuration;

/**
 * A camera panel presenter as BaseMVPCompatActivity drives
 * it — given its view once made, then told the page's lifecycle.
 */
public interface IBasePresenter {
    default void attachView(Object view) {
    }
    default void onStart() {
    }
    default void onResume() {
    }
    default void onPause() {
    }
    default void onDestroy() {
    }
    default void onConfigurationChanged(Configuration newConfig) {
    }
}
