package com.tuya.smart.transferpeertopeer.business;

/** Part of its module that the tree lacks: the members its callers use. */
public class P2PBusiness {
    public P2PBusiness() {
    }
    public Object requestP2PSessionInit() {
        return null;
    }
}
