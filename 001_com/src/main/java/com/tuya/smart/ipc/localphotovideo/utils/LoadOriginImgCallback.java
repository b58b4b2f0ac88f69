package com.tuya.smart.ipc.localphotovideo.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public interface LoadOriginImgCallback {
    void onDownloadFailed(String arg0);
    void onDownloadStart();
    void onDownloadSuc();
    void onLoading(int arg0);
    void onOriginShow(boolean arg0);
    void onThumbnailShow(boolean arg0);
    default Object checkP2PState(Object arg0) {
        return null;
    }
    default Object getIt() {
        return null;
    }
    default Object getMSyteNoCamera() {
        return null;
    }
    default Object getNot() {
        return null;
    }
    default Object observeOn(Object arg0) {
        return null;
    }
    default Object resultError(Object arg0, Object arg1, Object arg2) {
        return null;
    }
    default Object resultSuccess(Object arg0, Object arg1) {
        return null;
    }
    default Object subscribeOn(Object arg0) {
        return null;
    }
}
