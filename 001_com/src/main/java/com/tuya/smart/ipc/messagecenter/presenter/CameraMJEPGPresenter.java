package com.tuya.smart.ipc.messagecenter.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraMJEPGPresenter {
    public CameraMJEPGPresenter() {
    }
    public CameraMJEPGPresenter(Object arg0, Object arg1, Object arg2) {
    }
    public Object cancelDownload() {
        return null;
    }
    public Object deleteMessage(Object arg0) {
        return null;
    }
    public Object downloadImages() {
        return null;
    }
    public Object downloadVideo(Object arg0, Object arg1) {
        return null;
    }
    public Object onDestroy() {
        return null;
    }
    public Object onPause() {
        return null;
    }
    public Object onResume() {
        return null;
    }
    public Object shareImageItem(Object arg0) {
        return null;
    }
    public Object shareVideo(Object arg0, Object arg1) {
        return null;
    }
    public Object showDownloadSelectedDialog(Object arg0) {
        return null;
    }
    public Object startConvertIFrameToImageForVideoMessage(Object arg0, Object arg1) {
        return null;
    }
}
