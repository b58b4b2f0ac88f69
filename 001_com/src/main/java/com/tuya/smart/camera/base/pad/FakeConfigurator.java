package com.tuya.smart.camera.base.pad;

/** Part of its module that the tree lacks: a page told when a pad fakes an orientation change. */
public interface FakeConfigurator {
    void fakeConfigurationChanged(boolean portrait);
}
