package com.tuya.smart.homepage.repo.provider;

/** Part of its module that the tree lacks: the members its callers use. */
public class RepoFactory {
    public RepoFactory() {
    }
    public static Object factoryDeviceCore() {
        return null;
    }
}
