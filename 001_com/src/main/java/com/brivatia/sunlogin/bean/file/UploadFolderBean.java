package com.brivatia.sunlogin.bean.file;

import java.util.List;

/**
 * A folder of files chosen for upload.
 */
public class UploadFolderBean {
    private String folderName;
    private int imageCounts;
    private List<UploadBean> thumbnailList;

    public String getFolderName() {
        return folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public List<UploadBean> getThumbnailList() {
        return thumbnailList;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public void setThumbnailList(List<UploadBean> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }
}
