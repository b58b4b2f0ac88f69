package com.tuya.smart.messagepush.service;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IService {
    Object setResultListener(Object arg0);
    Object startService(Object arg0);
    Object stopService(Object arg0);
}
