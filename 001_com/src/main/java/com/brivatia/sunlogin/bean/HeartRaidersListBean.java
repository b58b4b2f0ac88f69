/*
 * Groups a current-time string, a list URL, a module string, a list of HeartRaidersBean items and
 * a list of AdverImage items as a Serializable bean with plain getters and setters.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeartRaidersListBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String currentTime;
    private String listURl;
    private String module;
    private ArrayList<HeartRaidersBean> mList;
    private List<AdverImage> adverImages;

    public List<AdverImage> getAdverImages() {
        return adverImages;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getListURl() {
        return listURl;
    }

    public String getModule() {
        return module;
    }

    public ArrayList<HeartRaidersBean> getmList() {
        return mList;
    }

    public void setAdverImages(List<AdverImage> adverImages) {
        this.adverImages = adverImages;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setListURl(String listURl) {
        this.listURl = listURl;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setmList(ArrayList<HeartRaidersBean> mList) {
        this.mList = mList;
    }

    @Override
    public String toString() {
        // adverImages is left out of the text. mList is printed through the list's own toString,
        // which calls toString on each element.
        return "HeartRaidersListBean{" +
                "currentTime='" + currentTime + '\'' +
                ", listURl='" + listURl + '\'' +
                ", module='" + module + '\'' +
                ", mList=" + mList +
                '}';
    }
}
