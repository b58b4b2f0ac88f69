/*
 * A serializable record of one media item: three ids, a content type, width, height and a URL, all
 * set and read through plain accessors.
 */
package privizo;

import java.io.Serializable;

public class Media implements Serializable {
    private int bannerId;
    private String contentType;
    /**
     * Width and height are plain ints with no range check, so zero or negative values are kept as
     * given.
     */
    private int height;
    private int mediaId;
    /**
     * The URL is stored as a String; this class never parses or validates it.
     */
    private String mediaUrl;
    private int positionId;
    private int width;

    public int getBannerId() {
        return this.bannerId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getHeight() {
        return this.height;
    }

    public int getMediaId() {
        return this.mediaId;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public int getPositionId() {
        return this.positionId;
    }

    public int getWidth() {
        return this.width;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints all seven fields, starting with mediaId and ending with mediaUrl in quotes.
     */
    @Override
    public String toString() {
        return "Media{mediaId=" + this.mediaId + ", positionId=" + this.positionId + ", bannerId=" + this.bannerId + ", contentType='" + this.contentType + "', width=" + this.width + ", height=" + this.height + ", mediaUrl='" + this.mediaUrl + "'}";
    }
}
