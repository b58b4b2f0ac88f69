/*
 * Process-wide holder for the ImgLoader that the picker draws thumbnails with. The loader is null
 * until setImgLoader runs, and callers use getImgLoader's result without a null check.
 */
package com.brivatia.imgchoose.loader;

public class ImgLoaderInstance {
    public static ImgLoaderInstance mInstance;
    public ImgLoader mImgLoader;


    public static ImgLoaderInstance getInstance() {

        if (mInstance == null) {
            synchronized (ImgLoaderInstance.class) {
                if (mInstance == null) {
                    mInstance = new ImgLoaderInstance();
                }
            }
        }
        return mInstance;
    }

    public ImgLoader getImgLoader() {
        return mImgLoader;
    }

    public void setImgLoader(ImgLoader mImgLoader) {
        this.mImgLoader = mImgLoader;
    }

}
