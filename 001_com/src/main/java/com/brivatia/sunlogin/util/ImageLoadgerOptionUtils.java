package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Universal Image Loader options for host avatars: cached in memory and on disk, with a
 * placeholder drawable shown while loading, for an empty url and on failure. The offline variant
 * shows the avatar greyed.
 */
public class ImageLoadgerOptionUtils {

    public static DisplayImageOptions getImageLoadOption(int placeholderRes) {
        return builder(placeholderRes).build();
    }

    public static DisplayImageOptions getOfflineImageLoadOption(int placeholderRes) {
        return builder(placeholderRes).postProcessor(UIUtils::convertGreyImg).build();
    }

    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer());
    }
}
