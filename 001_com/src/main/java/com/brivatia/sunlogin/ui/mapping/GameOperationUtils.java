/*
 * Static helpers for the game mapping screens. They convert bitmaps and strings to and from Base64
 * with NO_WRAP, so the output has no line breaks, and they format counts in units of ten thousand.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GameOperationUtils {
    private static final String TAG = "GameOperationUtils";

    public static String bitmapToBase64(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel. A null bitmap throws here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // 图片转为 base64
        return Base64.encodeToString(byteArray, Base64.NO_WRAP).trim();
    }

    public static Bitmap base64ToBitmap(String base64) {
        LogUtil.i(TAG, "base64ToBitmap>>>" + base64);
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            // Bad Base64 throws IllegalArgumentException, which is caught and gives null. Bytes
            // that are not a readable image also give null from decodeByteArray.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtil.i(TAG, "base64ToBitmap>>>" + e.getMessage());
        }
        return bitmap;
    }


    /**
     * 对内容进行 Base64 编码
     *
     * @param blurResult 需要编码的内容
     */
    public static String base64EncodeString(String blurResult) {
        // The platform default charset is used for both encoding and decoding, so both sides must
        // share it.
        byte[] b = blurResult.getBytes();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static String base64DecodeString(String data) {
        byte[] b = data.getBytes();
        byte[] result = Base64.decode(b, Base64.NO_WRAP);
        return new String(result);
    }

    /**
     * 设置单位，达到一万时以万为单位显示
     */
    public static String convertUnits(Context context, int data) {
        DecimalFormat decimalFormat = new DecimalFormat("#");
        //向下取整
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Values are floored, for example 25999 becomes "2" plus the unit string, while 9999 stays
        // "9999". Negative values are returned unchanged.
        if (data >= 10000) {
            return decimalFormat.format(data / 10000.0) + context.getString(R.string.wang_unit);
        } else {
            return String.valueOf(data);
        }
    }
}
