package com.tuya.smart.ipc.messagecenter.adapter;

import com.tuya.smart.ipc.messagecenter.bean.MJPEGInfoItemBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraMJEPGItemAdapter {
    public CameraMJEPGItemAdapter() {
    }
    public CameraMJEPGItemAdapter(Object arg0) {
    }
    public Object getSelectedItem() {
        return null;
    }
    public Object selectItem(Object arg0) {
        return null;
    }
    public Object setOnItemClickListener() {
        return null;
    }
    public Object updateList(Object arg0) {
        return null;
    }

    public interface OnItemClickListener {
        void onClick(MJPEGInfoItemBean arg0);
        default Object getAlbum_delete() {
            return null;
        }
        default Object getCcv_content_image() {
            return null;
        }
        default Object getCcv_content_selected() {
            return null;
        }
        default Object getIntent() {
            return null;
        }
        default Object getView_separator_1() {
            return null;
        }
    }
}
