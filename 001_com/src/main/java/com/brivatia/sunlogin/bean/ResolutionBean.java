/*
 * Wraps a count and a list of DisplayListBean entries in a Serializable bean; count is stored on
 * its own, and nothing here keeps it equal to the list's size.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.List;

public class ResolutionBean implements Serializable {

    private int count;
    private List<DisplayListBean> display_list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DisplayListBean> getDisplay_list() {
        return display_list;
    }

    public void setDisplay_list(List<DisplayListBean> display_list) {
        this.display_list = display_list;
    }
}
