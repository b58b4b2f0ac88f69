/*
 * Holds a list of Promotion entries along with the current-time string that came with them.
 * Serializing it also serializes the list, so every Promotion must be Serializable too.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionListBean implements Serializable {
    private String currentTime;
    private ArrayList<Promotion> mLists;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public ArrayList<Promotion> getmLists() {
        return mLists;
    }

    public void setmLists(ArrayList<Promotion> mLists) {
        this.mLists = mLists;
    }
}
