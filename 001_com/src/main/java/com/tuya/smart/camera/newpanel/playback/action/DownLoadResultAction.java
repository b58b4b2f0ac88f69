package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackDownLoadResult" action of the playback panel, done by DownLoadResultAdapter. */
public class DownLoadResultAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackDownLoadResult";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new DownLoadResultAdapter();
    }
}
