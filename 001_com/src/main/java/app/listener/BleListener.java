/*
 * Callbacks for a BLE device being found, connecting, and returning a command result, each
 * identified by a uuid.
 */
package app.listener;

import com.clj.fastble.data.BleDevice;

public interface BleListener {
    public void onDeviceFound(String uuid, BleDevice device, boolean isFilterType);

    public void onConnected(String uuid, int code, boolean autoDataReport);

    public void onDataReceived(String uuid, int cmd, int result);
}
