package com.tuya.smart.rnplugin.tyrctrtspmediamanager;

import com.facebook.react.bridge.Promise;

/** What the React Native panels call on the LAN camera stream module (TYRCTRTSPMediaManager): each call names the player view by its React tag and answers through the promise. */
public interface ITYRCTRTSPMediaManagerSpec {
    void forceMirror(int viewTag, boolean mirror, Promise promise);
    void initStream(int viewTag, Promise promise);
    void openAlbum(Promise promise);
    void snapshot(int viewTag, Promise promise);
    void snapshotWithScale(int viewTag, float scale, Promise promise);
    void startPlay(int viewTag, Promise promise);
    void startRecord(int viewTag, Promise promise);
    void stopPlay(int viewTag, Promise promise);
    void stopRecord(int viewTag, Promise promise);
    void transformPlayerWithScale(int viewTag, float scale, Promise promise);
}
