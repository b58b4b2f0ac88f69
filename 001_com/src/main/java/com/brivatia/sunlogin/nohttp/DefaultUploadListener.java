package com.brivatia.sunlogin.nohttp;

import com.yolanda.nohttp.OnUploadListener;

public class DefaultUploadListener implements OnUploadListener {
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onCancel(int what) {

    }

    @Override
    public void onProgress(int what, int progress) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onError(int what, Exception exception) {

    }
}
