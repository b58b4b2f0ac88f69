package com.tuya.smart.rnplugin.tyrctrtspmediamanager;

import com.facebook.react.bridge.Promise;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ITYRCTRTSPMediaManagerSpec {
    void forceMirror(int arg0, boolean arg1, Promise arg2);
    void initStream(int arg0, Promise arg1);
    void openAlbum(Promise arg0);
    void snapshot(int arg0, Promise arg1);
    void snapshotWithScale(int arg0, float arg1, Promise arg2);
    void startPlay(int arg0, Promise arg1);
    void startRecord(int arg0, Promise arg1);
    void stopPlay(int arg0, Promise arg1);
    void stopRecord(int arg0, Promise arg1);
    void transformPlayerWithScale(int arg0, float arg1, Promise arg2);
}
