/*
 * Single-method contract the picker calls to draw an image bean into an ImageView.
 */
package com.brivatia.imgchoose.loader;

import android.content.Context;
import android.widget.ImageView;

import com.brivatia.imgchoose.bean.ImageBean;

public interface ImgLoader {
    void displayImage(Context context, ImageBean path, ImageView imageView);
}
