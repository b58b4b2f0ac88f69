package com.tuya.smart.camera.newpanel.playback.action;

import com.tuya.smart.camera.panelimpl.base.action.base.BaseAction;
import com.tuya.smart.camera.panelimpl.base.action.base.BaseActionAdapter;

/** The "PlayBackDownLoadCheckStart" action of the playback panel, done by DownLoadCheckStartAdapter. */
public class DownLoadCheckAction extends BaseAction {

    @Override
    public String getActionName() {
        return "PlayBackDownLoadCheckStart";
    }

    @Override
    public BaseActionAdapter getActionAdapter() {
        return new DownLoadCheckStartAdapter();
    }
}
