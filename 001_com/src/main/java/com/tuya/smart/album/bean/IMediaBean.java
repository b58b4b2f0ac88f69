package com.tuya.smart.album.bean;

/**
 * An album list item. Item type 0 is a date heading
 * (MediaTimeBean); the media types match AlbumAdapter.TYPE_PHOTO (1) and TYPE_VIDEO (2).
 */
public interface IMediaBean {
    int TYPE_TIME = 0;
    int TYPE_PHOTO = 1;
    int TYPE_VIDEO = 2;

    int getItemType();
}
