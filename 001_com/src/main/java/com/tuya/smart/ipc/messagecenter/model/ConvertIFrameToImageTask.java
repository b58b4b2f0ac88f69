package com.tuya.smart.ipc.messagecenter.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConvertIFrameToImageTask {
    public ConvertIFrameToImageTask() {
    }
    public ConvertIFrameToImageTask(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
    public String getFolderPath() {
        return null;
    }
    public Object getModel() {
        return null;
    }
}
