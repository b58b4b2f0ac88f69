package com.brivatia.sunlogin.bean.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;

/**
 * A page's file chooser request.
 */
public class UploadFileParams {
    private FileChooserParams fileChooserParams;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserParams getFileChooserParams() {
        return fileChooserParams;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFileChooserParams(FileChooserParams fileChooserParams) {
        this.fileChooserParams = fileChooserParams;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }
}
