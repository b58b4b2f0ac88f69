package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "SdCardFormatCheck" action of the playback panel, done by SdCardFormatCheckAdapter. */
public class SdCardFormatCheckAction extends BaseAction {

    @Override
    public String getActionName() {
        return "SdCardFormatCheck";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new SdCardFormatCheckAdapter();
    }
}
