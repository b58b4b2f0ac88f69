// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): progress of one file sent in a multipart body.
package com.yanzhenjie.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
