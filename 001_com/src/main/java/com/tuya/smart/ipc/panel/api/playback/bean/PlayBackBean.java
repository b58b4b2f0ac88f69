package com.tuya.smart.ipc.panel.api.playback.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackBean {
    private TimePieceBean currentTimePieceBean;
    private List<TimePieceBean> timePieceBeans;
    public PlayBackBean() {
    }
    public PlayBackBean(List<TimePieceBean> arg0, TimePieceBean arg1) {
    }
    public TimePieceBean getCurrentTimePieceBean() {
        return currentTimePieceBean;
    }
    public List<TimePieceBean> getTimePieceBeans() {
        return timePieceBeans;
    }
}
