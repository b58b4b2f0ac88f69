/*
 * Wraps a single list of ProhibitionNoticeBean as a Serializable object. Java serialization of it
 * succeeds only if the list implementation and each element in it are Serializable too.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.List;

public class VersionProhibitionInfo implements Serializable {

    private List<ProhibitionNoticeBean> prohibitionNoticeBeanList;

    /**
     * Returns the stored list, or null if none was set.
     */
    public List<ProhibitionNoticeBean> getProhibitionNoticeBeanList() {
        return prohibitionNoticeBeanList;
    }

    public void setProhibitionNoticeBeanList(List<ProhibitionNoticeBean> prohibitionNoticeBeanList) {
        this.prohibitionNoticeBeanList = prohibitionNoticeBeanList;
    }
}
