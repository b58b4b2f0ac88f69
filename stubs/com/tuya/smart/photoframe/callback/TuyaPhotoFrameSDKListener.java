package com.tuya.smart.photoframe.callback;

/** Stand-in for the photo frame SDK's log sink (P2PSdkManager) (the vendor's code can't be had here). */
public interface TuyaPhotoFrameSDKListener {
    void sendApmLog(String eventId, String value);
    void sendFullLinkLog(String eventName, String trackType, String traceId, String jsonPublic, String jsonPrivate, long timeout);
    void sendNativeLog(String message);
}
