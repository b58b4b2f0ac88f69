/*
 * Describes one image folder: its name, up to four image paths for a preview, and a count of
 * images. All values are stored exactly as given.
 */
package com.brivatia.sunlogin.bean;

public class ImageBean {

    private String folderName;
    private String topImagePath;
    private String secondImagePath;
    private String thirdImagePath;
    private String fourthImagePath;

    /**
     * imageCounts is set on its own and is not derived from which path fields are non-null, so it
     * can be larger than four, for example 12 images with four paths filled.
     */
    private int imageCounts;

    public String getFolderName() {
        return folderName;
    }

    public String getFourthImagePath() {
        return fourthImagePath;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public String getSecondImagePath() {
        return secondImagePath;
    }

    public String getThirdImagePath() {
        return thirdImagePath;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFourthImagePath(String fourthImagePath) {
        this.fourthImagePath = fourthImagePath;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public void setSecondImagePath(String secondImagePath) {
        this.secondImagePath = secondImagePath;
    }

    public void setThirdImagePath(String thirdImagePath) {
        this.thirdImagePath = thirdImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
