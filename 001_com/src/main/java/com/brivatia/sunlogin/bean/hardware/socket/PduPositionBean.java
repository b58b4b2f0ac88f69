package com.brivatia.sunlogin.bean.hardware.socket;

/**
 * The position of a power strip outlet.
 */
public class PduPositionBean {
    private boolean check;
    private int index;
    private String note;

    public int getIndex() {
        return index;
    }

    public String getNote() {
        return note;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
