/*
 * Groups images under a folder name; the image list is created lazily on the first accepted add,
 * or supplied by the constructor or setImages.
 */
package app.imagepick;

import android.text.TextUtils;

import com.brivatia.imgchoose.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    public String name;
    public List<ImageBean> images;

    public ImageFolder(String name) {
        this.name = name;
    }

    public ImageFolder(String name, List<ImageBean> images) {
        this.name = name;
        this.images = images;
    }

    /**
     * Null images and images with an empty path are ignored, so a folder whose images come only
     * from addImage keeps a null list until a valid image arrives.
     */
    public void addImage(ImageBean image) {
        if (image != null && !TextUtils.isEmpty(image.getPath())) {
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(image);
        }
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }
}
