package com.tuya.smart.ipc.localphotovideo.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public interface LoadOriginImgCallback {
    void onDownloadFailed(String arg0);
    void onDownloadStart();
    void onDownloadSuc();
    void onLoading(int arg0);
    void onOriginShow(boolean arg0);
    void onThumbnailShow(boolean arg0);
    Object checkP2PState(Object arg0);
    Object getIt();
    Object getMSyteNoCamera();
    Object getNot();
    Object observeOn(Object arg0);
    Object resultError(Object arg0, Object arg1, Object arg2);
    Object resultSuccess(Object arg0, Object arg1);
    Object subscribeOn(Object arg0);
}
