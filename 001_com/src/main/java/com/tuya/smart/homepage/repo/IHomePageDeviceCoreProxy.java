package com.tuya.smart.homepage.repo;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IHomePageDeviceCoreProxy {
    Object getHomeDataInstance(Object arg0);
}
