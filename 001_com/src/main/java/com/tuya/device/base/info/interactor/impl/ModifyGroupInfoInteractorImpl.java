package com.tuya.device.base.info.interactor.impl;

import com.tuya.device.base.info.data.source.GroupInfoRepositoryImpl;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyGroupInfoInteractorImpl {
    public ModifyGroupInfoInteractorImpl() {
    }
    public ModifyGroupInfoInteractorImpl(GroupInfoRepositoryImpl arg0) {
    }
}
