package com.tuya.smart.transferpeertopeer.p2p;

/** Part of its module that the tree lacks: the members its callers use. */
public interface P2POperateListener {
    void cancel();
    void onFail(Exception arg0);
    void onProgress(int arg0);
    void onSuccess();
}
