package com.tuya.smart.ipc.localphotovideo.adapter;

/** Part of its module that the tree lacks: the members its callers use. */
public class LocalAlbumContentAdapter {
    public static Object ShowPhotoListener;
    public LocalAlbumContentAdapter() {
    }
    public LocalAlbumContentAdapter(Object arg0, Object arg1, Object arg2) {
    }
    public Object getItemBean(Object arg0) {
        return null;
    }
    public Object notifyItemChanged(Object arg0) {
        return null;
    }
    public Object notifyItemChanged(Object arg0, Object arg1) {
        return null;
    }
    public Object removeItem(Object arg0) {
        return null;
    }
    public Object setCurrentPosition(Object arg0) {
        return null;
    }
    public Object setOnAlbumContentAdapterListener(Object arg0) {
        return null;
    }
    public Object updateData(Object arg0) {
        return null;
    }

    public interface OnAlbumContentAdapterListener {
    }
}
