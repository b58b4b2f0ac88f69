package com.tuya.smart.reactnative.config;

/** Stand-in for the React Native panel host's bundle config, which can't be had here: whether the panel's bundle uses the preloaded React instance (none is preloaded here). */
public class BundleConfig {
    private boolean preLoad;

    public boolean isPreLoad() {
        return preLoad;
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }
}
