/*
 * Entry point for the image picker: builder() returns a builder that fills an ImageConfig through
 * chained setters, then start() sends that config as an Intent extra to ImageChooseActivity and
 * launches it for a result. The image loader is not kept in the config but written straight into
 * the shared ImgLoaderInstance singleton. The string constants are extra keys under which the
 * config and picked results are passed.
 */
package com.brivatia.imgchoose;

import android.app.Activity;
import android.content.Intent;

import com.brivatia.imgchoose.bean.ImageConfig;
import com.brivatia.imgchoose.loader.ImgLoader;
import com.brivatia.imgchoose.loader.ImgLoaderInstance;

/**
 * 图片选择器
 */

public class ImageSelector {

    /**
     * start() takes its own requestCode and does not use this value.
     */
    public static final int REQUEST_IMAGE_CHOOSE = 100;
    public static final String IMAGE_CONFIG = "image_config";
    public static final String SINGLE_IMAGE_PATH = "single_image_path";
    public static final String MULTIPLE_IMAGE_LIST = "multiple_image_list";
    public static final String IS_SINGLE_CHOICE = "is_single_choice";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        public ImageConfig imageConfig;

        /**
         * Private, so builders are only made through builder(), each with a fresh ImageConfig.
         */
        private ImageSelectorBuilder() {
            imageConfig = new ImageConfig();
        }

        /**
         * 设置图片加载器
         *
         * @param imgLoader 图片加载器
         */
        public ImageSelectorBuilder setImgLoader(ImgLoader imgLoader) {
            // Takes effect globally right away, even if start() is never called, and replaces any
            // loader set before.
            ImgLoaderInstance.getInstance().setImgLoader(imgLoader);
            return this;
        }

        /**
         * 设置图片选择的最大数量
         *
         * @param maxSelectCount 图片最大选择的数量
         */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            imageConfig.maxCount = maxSelectCount;
            return this;
        }

        /**
         * 设置是否为单选模式
         *
         * @param single isSingle
         */
        public ImageSelectorBuilder setSingle(boolean single) {
            imageConfig.singleChoice = single;
            return this;
        }

        /**
         * 设置图片是否升序展示
         *
         * @param sortByAsc 是否升序
         */
        public ImageSelectorBuilder setSortByAsc(boolean sortByAsc) {
            // Stored inverted: setSortByAsc(true) records sortDescending as false.
            imageConfig.sortDescending = !sortByAsc;
            return this;
        }

        public ImageSelectorBuilder setSupportCrop(boolean isSupportCrop) {
            // The crop flag is written to the config's cameraEnabled field.
            imageConfig.cameraEnabled = isSupportCrop;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageChooseActivity.class);
            // The config travels inside the Intent, so setters called after start() do not reach
            // the launched activity.
            intent.putExtra(IMAGE_CONFIG, imageConfig);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
