/*
 * Shows a picked image in an ImageView for the image chooser. On Android 10 and later it loads the
 * image by content Uri, and on older versions by file path, with the same placeholder drawable in
 * both cases.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.sunlogin.R;

import com.brivatia.imgchoose.loader.ImgLoader;

public class ImageBeanLoader implements ImgLoader {

    @Override
    public void displayImage(Context context, ImageBean imageBean, ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ImageLoader.loadUriPlaceholder(imageView, imageBean.getUri(), R.drawable.pictures_no);
        } else {
            ImageLoader.loadUrlPlaceholder(imageView, imageBean.getPath(), R.drawable.pictures_no);
        }
    }
}
