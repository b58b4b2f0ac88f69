package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackRecordCheck" action of the playback panel, done by RecordCheckAdapter. */
public class RecordCheckAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackRecordCheck";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new RecordCheckAdapter();
    }
}
