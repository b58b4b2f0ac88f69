package com.tuya.smart.transferpeertopeer.p2p;

/** Told how a P2P upload goes: progress, success, failure or cancel. */
public interface P2POperateListener {
    void cancel();

    void onFail(Exception e);

    void onProgress(int progress);

    void onSuccess();
}
