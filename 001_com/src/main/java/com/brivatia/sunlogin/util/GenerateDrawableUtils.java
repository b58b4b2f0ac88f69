/*
 * Builds a two-colour vertical gradient drawable from colour strings.
 */
package com.brivatia.sunlogin.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 切忌把Drawable放置在公共的静态数据中，这样容易导致内存泄漏
 *
 */

public class GenerateDrawableUtils {

    /**
     * 得到渐变图形
     *
     * @param small 渐变的小的颜色值
     * @param big   渐变的大的颜色值
     * @return 返回一个渐变图形
     */
    public static GradientDrawable getGradientDrawable(String small, String big) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else; with TOP_BOTTOM, small is drawn at the top
        // and big at the bottom.
        int[] colors = new int[]{Color.parseColor(small), Color.parseColor(big)};
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }
}
