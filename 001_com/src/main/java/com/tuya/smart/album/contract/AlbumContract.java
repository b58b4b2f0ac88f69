package com.tuya.smart.album.contract;

import com.tuya.smart.album.bean.IMediaBean;
import java.util.List;

/** The album page as its presenter sees it. */
public interface AlbumContract {
    interface View {
        void showLoading();
        void hideLoading();
        void updateData(List<IMediaBean> mediaBeans);
    }
}
