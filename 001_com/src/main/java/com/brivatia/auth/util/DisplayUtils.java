/*
 * Static screen helpers that convert between dp and px, read the default display's pixel size,
 * measure text to derive padding, and map a carrier code to a display string. The padding helpers
 * both build on numW or numH, which measure the fixed sample "000****0000" at a given size. The
 * carrier mapping reads app string resources, so it needs a valid Context.
 */
package com.brivatia.auth.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.brivatia.auth.R;

/**
 * 屏幕相关工具类
 */
@SuppressWarnings("unused")
public class DisplayUtils {

    /**
     * 将dp转为px
     *
     * @param dip dip
     * @return 返回px
     */
    public static int dp2px(Context context, float dip) {
        float scale;
        // If the resources can't be read, the method falls back to returning the input unscaled.
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dip;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * scale + 0.5f); // 分别用于四舍五入
    }

    /**
     * 将px转为dp
     *
     * @param px px
     * @return 返回dp
     */
    public static int px2dp(Context context, float px) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) px;
        }
        // The reverse of dp2px with the same rounding, e.g. 28px at density 2.75 gives 10.18 +
        // 0.5, cast to 10.
        return (int) (px / scale + 0.5f); // 分别用于四舍五入
    }

    /**
     * 获得当前手机宽像素数
     *
     * @return 当前手机宽像素数
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // When no WindowManager is returned, the metrics stay unfilled and that unfilled width is
        // returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    /**
     * 获得当前手机高像素数
     *
     * @return 当前手机高像素数
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Same null handling as the width helper, here for heightPixels.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }


    /**
     * 计算左边距
     *
     * @param context       上下文
     * @param leftPadding   左边距
     * @param hintText      提示语内容
     * @param hintTextSizeP 提示语字号
     * @return left
     */
    public static float paddingLeft(Context context, int leftPadding, String hintText, int hintTextSizeP) {
        // The hint size is read as sp, so it follows the user's font scale.
        float textSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , hintTextSizeP, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSizeSP);
        // getTextBounds gives the tight ink box of the glyphs, not their advance width; hintText
        // must be non-null or length() throws.
        paint.getTextBounds(hintText, 0, hintText.length(), rect);
        // leftPadding is handed to numW as a text size, so the result is the sample number's width
        // at that size plus the hint's width.
        return numW(context, leftPadding) + rect.width();
    }

    /**
     * 计算文本的上边距
     *
     * @param context       上下文
     * @param topPadding    顶部间距
     * @param hintText      提示语
     * @param hintTextSizeP 提示语字号sp
     * @return float
     */
    public static float paddingTop(Context context, int topPadding, String hintText, int hintTextSizeP) {
        float textSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , hintTextSizeP, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSizeSP);
        paint.getTextBounds(hintText, 0, hintText.length(), rect);
        // The hint's height is subtracted from the sample number's height at size topPadding, so a
        // hint taller than that number gives a negative result.
        return numH(context, topPadding) - rect.height();
    }


    /**
     * 以样例号码"000****0000"计算文字的高尺寸
     *
     * @param context         上下文
     * @param numberTextSizeP 数字字号sp
     * @return float
     */
    public static float numH(Context context, int numberTextSizeP) {
        float textSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , numberTextSizeP, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSizeSP);
        // Measures the fixed sample string so that height does not depend on the real number
        // shown.
        paint.getTextBounds("000****0000", 0, "000****0000".length(), rect);
        return rect.height();
    }


    /**
     * 以样例号码"000****0000"计算文字的宽尺寸
     *
     * @param context         上下文
     * @param numberTextSizeP 数字字号dp
     * @return float
     */
    public static float numW(Context context, int numberTextSizeP) {
        // Unlike numH, the size here is read as dp, so it ignores the user's font scale.
        float textSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , numberTextSizeP, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSizeSP);
        paint.getTextBounds("000****0000", 0, "000****0000".length(), rect);
        return rect.width();
    }

    /**
     * 由运营商获取运营商名称
     */
    public static String getCurrentCarrierName(String carrier, Context context) {
        // Comparing from the literal side means a null carrier simply falls through.
        if ("CMCC".equals(carrier))
            return context.getString(R.string.cmcc_hint);
        else if ("CUCC".equals(carrier))
            return context.getString(R.string.cucc_hint);
        else if ("CTCC".equals(carrier))
            return context.getString(R.string.ctc_hint);
        // Any code other than the three known ones, including null, gives an empty string.
        return "";
    }
}
