package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackDeleteCheck" action of the playback panel, done by DeleteCheckAdapter. */
public class DeleteCheckAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackDeleteCheck";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new DeleteCheckAdapter();
    }
}
