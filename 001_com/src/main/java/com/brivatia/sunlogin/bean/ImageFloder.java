package com.brivatia.sunlogin.bean;

/**
 * An image folder of the picker: path, name, first image and image count.
 */
public class ImageFloder {
    private int count;
    private String dir;
    private String firstImagePath;
    private String name;

    public int getCount() {
        return count;
    }

    public String getDir() {
        return dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
}
