package com.tuya.device.base.info.interactor.repository;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import java.io.File;

/** Part of its module that the tree lacks: the members its callers use. */
public class ModifyDevInfoInteractor {
    public ModifyDevInfoInteractor() {
    }
    public void isDefaultIcon(String arg0, ITuyaDataCallback<Boolean> arg1) {
    }
    public void modifyDeviceImg(String arg0, String arg1, File arg2, ModifyDevInfoInteractor.ModifyDeviceImgCallback arg3) {
    }
    public void modifyDeviceImgForDefaultIcon(String arg0, String arg1, String arg2, ModifyDevInfoInteractor.ModifyDeviceImgCallback arg3) {
    }
    public void resetDefaultIcon(String arg0, ITuyaDataCallback<String> arg1) {
    }

    public interface ModifyDeviceImgCallback {
        void onModifyDeviceImgFailure();
        void onModifyDeviceImgSuccess(String arg0);
    }
}
