package com.tuya.smart.album.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumContract {
    public AlbumContract() {
    }

    public interface View {
        Object hideLoading();
        Object showLoading();
        Object updateData(Object arg0);
    }
}
