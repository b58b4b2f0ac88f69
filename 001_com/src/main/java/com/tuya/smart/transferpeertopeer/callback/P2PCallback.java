package com.tuya.smart.transferpeertopeer.callback;

/** Told how a file sent over P2P goes: its progress, its end, or an error with its code. */
public interface P2PCallback {
    void onError(Exception e, int code);

    void onProgress(int progress);

    void onSuccess();
}
