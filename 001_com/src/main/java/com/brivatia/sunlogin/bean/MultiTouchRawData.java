/*
 * Holds a list of MultiTouchItem entries and its size; the jni-prefixed getters return the same
 * values as the plain getters.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class MultiTouchRawData {
    /**
     * Has no setter of its own and is set only through setItem.
     */
    private int count;

    private List<MultiTouchItem> item;

    public int getCount() {
        return count;
    }

    public List<MultiTouchItem> getItem() {
        return item;
    }

    public int jniGetCount() {
        return getCount();
    }

    public List<MultiTouchItem> jniGetItem() {
        return getItem();
    }

    /**
     * count changes only for a non-null list, so passing null leaves item null while count keeps
     * its earlier value.
     */
    public void setItem(List<MultiTouchItem> list) {
        this.item = list;
        if (list != null) {
            this.count = list.size();
        }
    }
}
