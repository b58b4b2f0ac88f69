package com.tuya.device.base.info.interactor.impl;

import com.tuya.device.base.info.data.source.GroupInfoRepositoryImpl;
import com.tuya.device.base.info.interactor.repository.ModifyGroupInfoInteractor;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyGroupInfoInteractorImpl extends ModifyGroupInfoInteractor {
    public ModifyGroupInfoInteractorImpl() {
    }
    public ModifyGroupInfoInteractorImpl(GroupInfoRepositoryImpl arg0) {
    }
}
