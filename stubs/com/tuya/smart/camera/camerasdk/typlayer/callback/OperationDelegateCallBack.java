package com.tuya.smart.camera.camerasdk.typlayer.callback;

/** Stand-in for the camera SDK's callback, which can't be had here: how a request to the camera over P2P ended (its answer as JSON, or the error code). */
public interface OperationDelegateCallBack {
    void onSuccess(int sessionId, int requestId, String data);

    void onFailure(int sessionId, int requestId, int errCode);
}
