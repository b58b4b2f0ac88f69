package com.tuya.smart.photoframe.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface TuyaPhotoFrameSDKListener {
    void sendApmLog(String arg0, String arg1);
    void sendFullLinkLog(String arg0, String arg1, String arg2, String arg3, String arg4, long arg5);
    void sendNativeLog(String arg0);
}
