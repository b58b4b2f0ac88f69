package com.tuya.device.base.info.interactor.impl;

import com.tuya.device.base.info.data.source.DeviceInfoRepositoryImpl;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyDevInfoInteractorImpl {
    public ModifyDevInfoInteractorImpl() {
    }
    public ModifyDevInfoInteractorImpl(DeviceInfoRepositoryImpl arg0) {
    }
}
