/*
 * Builds a horizontal row of ATNativeImageView children from image paths, clearing old children on
 * each setImages call. Each image gets 5dp padding and equal weight, and a height taken from the
 * screen width split across the images.
 */
package com.brivatia.ad.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.nativead.api.ATNativeImageView;

import java.util.List;

import app.ads2.ScreenUtils;

public class MutiImageView extends LinearLayout {
    public int padding;

    public MutiImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        padding = ScreenUtils.dpToPx(context, 5);
    }

    public void setImages(List<String> imgPaths, int realPicWidth, int realPicHeight) {
        removeAllViews();

        int totalImgSize = imgPaths.size();
        for (String imgPath : imgPaths) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            ATNativeImageView imageView = new ATNativeImageView(getContext());
            imageView.setImage(imgPath);
            imageView.setPadding(padding, padding, padding, padding);

            // Default height uses integer math, e.g. width 1080 with 3 images gives
            // 600*1080/3/1024 = 210px; when real dimensions are given, 1080*500/3/1000 = 180px
            // keeps their aspect ratio. An empty list never reaches this division.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600 * screenWidth / totalImgSize / 1024);
            if (realPicWidth > 0 && realPicHeight > 0) {
                params.height = screenWidth * realPicHeight / totalImgSize / realPicWidth;
            }
            params.weight = 1;
            addView(imageView, params);
        }
    }
}
