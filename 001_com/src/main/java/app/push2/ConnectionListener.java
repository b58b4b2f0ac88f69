/*
 * Callback contract reporting connection result codes and device changes, including simulated
 * ones.
 */
package app.push2;

public interface ConnectionListener {
    void onConnectChanged(boolean success, String code);

    void onDeviceChanged(boolean simulate, String deviceId);
}
