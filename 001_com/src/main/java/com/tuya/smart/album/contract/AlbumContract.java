package com.tuya.smart.album.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumContract {
    public AlbumContract() {
    }

    public interface View {
        default Object hideLoading() {
            return null;
        }
        default Object showLoading() {
            return null;
        }
        default Object updateData(Object arg0) {
            return null;
        }
    }
}
