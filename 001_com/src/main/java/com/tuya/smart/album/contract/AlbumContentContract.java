package com.tuya.smart.album.contract;

import com.tuya.smart.album.bean.MediaBean;

/** The media viewer page as its presenter sees it. */
public interface AlbumContentContract {
    interface View {
        void onDeleteMediaFinish(MediaBean mediaBean);
    }
}
