package com.tuya.smart.album.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumContentContract {
    public AlbumContentContract() {
    }

    public interface View {
        default Object onDeleteMediaFinish(Object arg0) {
            return null;
        }
    }
}
