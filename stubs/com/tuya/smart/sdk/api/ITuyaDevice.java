package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDevice {
    void onDestroy();
    void publishDps(String arg0, IResultCallback arg1);
    void registerDevListener(IDevListener arg0);
    void removeDevice(IResultCallback arg0);
    void renameDevice(String arg0, IResultCallback arg1);
    void requestWifiSignal(WifiSignalListener arg0);
    void resetFactory(IResultCallback arg0);
    void unRegisterDevListener();
}
