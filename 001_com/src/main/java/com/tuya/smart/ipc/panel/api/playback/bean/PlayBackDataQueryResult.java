package com.tuya.smart.ipc.panel.api.playback.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayBackDataQueryResult<T0> {
    private TimePieceBean data;
    private boolean empty;
    private boolean fromCurrentData;
    private boolean success;
    public PlayBackDataQueryResult() {
    }
    public TimePieceBean getData() {
        return data;
    }
    public boolean isEmpty() {
        return empty;
    }
    public boolean isFromCurrentData() {
        return fromCurrentData;
    }
    public boolean isSuccess() {
        return success;
    }
}
