package com.tuya.smart.album.contract;

import com.tuya.smart.album.bean.MediaBean;

/** Part of its module that the tree lacks: the media viewer page as its presenter sees it. */
public interface AlbumContentContract {
    interface View {
        void onDeleteMediaFinish(MediaBean mediaBean);
    }
}
