package com.tuya.smart.transferpeertopeer.callback;

/** Part of its module that the tree lacks: the members its callers use. */
public class P2PConnectCallBack {
    public P2PConnectCallBack() {
    }
    public Object failure(Object arg0, Object arg1) {
        return null;
    }
    public Object reconnect() {
        return null;
    }
    public Object success() {
        return null;
    }
}
