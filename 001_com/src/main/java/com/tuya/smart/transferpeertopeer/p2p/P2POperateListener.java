package com.tuya.smart.transferpeertopeer.p2p;

/** Part of its module that the tree lacks: the members its callers use. */
public interface P2POperateListener {
    default void cancel() {
    }
    default void onFail(Exception arg0) {
    }
    default void onProgress(int arg0) {
    }
    default void onSuccess() {
    }
}
