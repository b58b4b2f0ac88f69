package com.tuya.device.base.info.interactor.repository;

import java.io.File;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyGroupInfoInteractor {
    public ModifyGroupInfoInteractor() {
    }
    public void modifyGroupImg(long arg0, File arg1, ModifyGroupInfoInteractor.ModifyGroupImgCallback arg2) {
    }

    public interface ModifyGroupImgCallback {
        void onModifyGroupImgFailure();
        void onModifyGroupImgSuccess(String arg0);
    }
}
