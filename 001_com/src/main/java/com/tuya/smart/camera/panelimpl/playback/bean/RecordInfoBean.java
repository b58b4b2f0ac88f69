package com.tuya.smart.camera.panelimpl.playback.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class RecordInfoBean {
    private int count;
    private List<TimePieceBean> items;
    private int totalCnt;
    public RecordInfoBean() {
    }
    public int getCount() {
        return count;
    }
    public List<TimePieceBean> getItems() {
        return items;
    }
    public int getTotalCnt() {
        return totalCnt;
    }
}
