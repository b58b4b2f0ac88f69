package com.tuya.smart.album.bean;

import android.net.Uri;
import java.util.Locale;

/**
 * One photo or video of the album (AlbumTools fills it
 * from the media store or from a folder). createTime and duration are in milliseconds.
 */
public class MediaBean implements IMediaBean {
    private String name;
    private Uri mediaUri;
    private String mimeType;
    private long createTime;
    private long duration;
    private boolean select;

    public MediaBean() {
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Uri getMediaUri() {
        return mediaUri;
    }
    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
    public String getMimeType() {
        return mimeType;
    }
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getDuration() {
        return duration;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public boolean isSelect() {
        return select;
    }
    public void setSelect(boolean select) {
        this.select = select;
    }
    /** Whether the media is a plain file (not a media-store row). */
    public boolean isFileUri() {
        return mediaUri != null && "file".equals(mediaUri.getScheme());
    }
    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }
    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }
    /** The duration as m:ss, or h:mm:ss from an hour on. */
    public String getDurationString() {
        long s = Math.max(0, duration) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
    @Override
    public int getItemType() {
        return isVideo() ? TYPE_VIDEO : TYPE_PHOTO;
    }
}
