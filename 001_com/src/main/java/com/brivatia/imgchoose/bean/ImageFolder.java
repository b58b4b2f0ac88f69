/*
 * Holds a named group of images for the picker: a display name plus an image list. The list is
 * created lazily on the first accepted add, so a folder built with only a name keeps a null list
 * until an image with a non-empty path arrives.
 */
package com.brivatia.imgchoose.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    public String name;
    public List<ImageBean> imageList;

    public ImageFolder(String name) {
        this.name = name;
    }

    public ImageFolder(String name, List<ImageBean> imageList) {
        this.name = name;
        this.imageList = imageList;
    }

    public void addImage(ImageBean image) {
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return;
        }
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.add(image);
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
