/*
 * Immutable pair of a text and a boxed Long time, both set once in the constructor; getTime
 * returns null if null was passed.
 */
package com.brivatia.sunlogin.bean.desktop;

public class ClipDataItemBean {
    private String mText;
    private Long msTime;

    public ClipDataItemBean(String mText, Long sTime){
        this.mText = mText;
        this.msTime = sTime;
    }

    public String getText() {
        return mText;
    }

    public Long getTime() {
        return msTime;
    }
}
