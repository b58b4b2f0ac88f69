package com.tuya.smart.camera.panelimpl.playback.model.tool;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackDataTool {
    public PlayBackDataTool() {
    }
    public List filterEventRecord(List<TimePieceBean> arg0) {
        return new java.util.ArrayList<>();
    }
    public List filterTimes2(List<TimePieceBean> arg0, List<TimePieceBean> arg1) {
        return new java.util.ArrayList<>();
    }
}
