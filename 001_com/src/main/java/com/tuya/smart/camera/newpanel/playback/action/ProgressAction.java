package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackDeleteOrDownLoadProgress" action of the playback panel, done by ProgressActionAdapter. */
public class ProgressAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackDeleteOrDownLoadProgress";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new ProgressActionAdapter();
    }
}
