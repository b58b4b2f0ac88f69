package com.tuya.smart.messagepush.service;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IService {
    default Object setResultListener(Object arg0) {
        return null;
    }
    default Object startService(Object arg0) {
        return null;
    }
    default Object stopService(Object arg0) {
        return null;
    }
}
