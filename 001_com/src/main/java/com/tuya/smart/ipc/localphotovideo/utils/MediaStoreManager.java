package com.tuya.smart.ipc.localphotovideo.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class MediaStoreManager {
    public MediaStoreManager() {
    }
    public Object cancelAllTask() {
        return null;
    }
    public Object saveImageFileIntoDCIM() {
        return null;
    }
    public Object saveVideoFileIntoDCIM() {
        return null;
    }

    public interface ISaveFileIntoDCIMCallback {
        void onResult(boolean arg0, String arg1);
        default Object getIt() {
            return null;
        }
    }
}
