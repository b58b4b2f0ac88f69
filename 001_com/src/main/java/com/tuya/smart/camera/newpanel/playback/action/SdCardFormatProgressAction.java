package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "SdCardFormatProgress" action of the playback panel, done by SdCardFormatProgressAdapter. */
public class SdCardFormatProgressAction extends BaseAction {

    @Override
    public String getActionName() {
        return "SdCardFormatProgress";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new SdCardFormatProgressAdapter();
    }
}
