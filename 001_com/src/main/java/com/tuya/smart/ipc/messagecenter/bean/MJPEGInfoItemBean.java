package com.tuya.smart.ipc.messagecenter.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MJPEGInfoItemBean {
    private Object filename;
    private Object timestampString;
    public MJPEGInfoItemBean() {
    }
    public Object getFilename() {
        return filename;
    }
    public Object getTimestampString() {
        return timestampString;
    }
}
