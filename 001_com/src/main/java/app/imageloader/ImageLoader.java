/*
 * Declares one callback that draws an ImageBean into an ImageView.
 */
package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.brivatia.imgchoose.bean.ImageBean;

public interface ImageLoader {

    void load(Context context, ImageBean imageBean, ImageView view);
}
