package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackDeleteResult" action of the playback panel, done by DeleteResultAdapter. */
public class DeleteResultAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackDeleteResult";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new DeleteResultAdapter();
    }
}
