package com.tuya.device.base.info.interactor.impl;

import com.tuya.device.base.info.data.source.DeviceInfoRepositoryImpl;
import com.tuya.device.base.info.interactor.repository.ModifyDevInfoInteractor;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyDevInfoInteractorImpl extends ModifyDevInfoInteractor {
    public ModifyDevInfoInteractorImpl() {
    }
    public ModifyDevInfoInteractorImpl(DeviceInfoRepositoryImpl arg0) {
    }
}
