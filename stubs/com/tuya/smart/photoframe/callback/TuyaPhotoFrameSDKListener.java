package com.tuya.smart.photoframe.callback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface TuyaPhotoFrameSDKListener {
    void sendApmLog(String text, String text2);
    void sendFullLinkLog(String text, String text2, String text3, String text4, String text5, long id);
    void sendNativeLog(String text);
}
