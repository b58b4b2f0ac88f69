package com.tuya.smart.nearunlock.enter;

/** Part of its module that the tree lacks: the members its callers use. */
public class NearUnlockOperateManager {
    public NearUnlockOperateManager() {
    }
    public static NearUnlockOperateManager getInstance() {
        return null;
    }
    public void onLogin() {
    }
    public void onLogout() {
    }
}
