package com.tuya.smart.camera.panelimpl.playback.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;

import java.util.List;

/** The outcome of PlayBackDataQueryHelper's query of a day: whether it succeeded, the recorded slices and the event slices. */
public class QueryDataByDayAndPageResult {
    private final boolean success;
    private final List<TimePieceBean> fragmentTimeList;
    private final List<TimePieceBean> eventTimeList;

    public QueryDataByDayAndPageResult(boolean success, List<TimePieceBean> fragmentTimeList, List<TimePieceBean> eventTimeList) {
        this.success = success;
        this.fragmentTimeList = fragmentTimeList;
        this.eventTimeList = eventTimeList;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<TimePieceBean> getFragmentTimeList() {
        return fragmentTimeList;
    }

    public List<TimePieceBean> getEventTimeList() {
        return eventTimeList;
    }
}
