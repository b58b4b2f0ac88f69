package com.tuya.smart.camera.panelimpl.playback.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class QueryDataByDayAndPageResult {
    public QueryDataByDayAndPageResult() {
    }
    public QueryDataByDayAndPageResult(boolean arg0, List<TimePieceBean> arg1, List<TimePieceBean> arg2) {
    }
}
