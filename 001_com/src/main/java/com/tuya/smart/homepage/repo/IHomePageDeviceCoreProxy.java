package com.tuya.smart.homepage.repo;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IHomePageDeviceCoreProxy {
    default Object getHomeDataInstance(Object arg0) {
        return null;
    }
}
