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
        Object getAlbum_delete();
        Object getCcv_content_image();
        Object getCcv_content_selected();
        Object getIntent();
        Object getView_separator_1();
    }
}
