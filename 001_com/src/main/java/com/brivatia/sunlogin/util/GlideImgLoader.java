/*
 * Implements ImgLoader by loading an ImageBean into an ImageView through ImageLoadUtils, with
 * R.drawable.pictures_no as the placeholder.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.imgchoose.loader.ImgLoader;
import com.brivatia.sunlogin.R;

public class GlideImgLoader implements ImgLoader {

    @Override
    public void displayImage(Context context, ImageBean imageBean, ImageView imageView) {
        // From Android Q on, the image is loaded by its content Uri; older versions use its file
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ImageLoadUtils.loadImage(imageView, imageBean.getUri(), R.drawable.pictures_no);
        } else {
            ImageLoadUtils.loadImage(imageView, imageBean.getPath(), R.drawable.pictures_no);
        }
    }
}
