/*
 * Converts between text, Base64 and Android Bitmaps, and formats large counts for display. All
 * methods are static and keep no state; logTag is used only for log output.
 */
package app.gamepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brivatia.sunlogin.R;

import app.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ImageCodec {
    public static final String logTag = "d";

    /**
     * Both getBytes and new String use the platform default charset, so the Base64 text matches
     * another system only if it uses the same charset.
     */
    public static String base64Decode(String encode) {
        return new String(Base64.decode(encode.getBytes(), Base64.NO_WRAP));
    }

    public static String base64Encode(String decode) {
        return Base64.encodeToString(decode.getBytes(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        AppLog.info(logTag, "base64ToBitmap>>>" + base64Data);
        Bitmap bitmap = null;
        try {
            // Invalid Base64 makes decode throw, and the catch turns that into a null result.
            // Bytes that are not a decodable image also give null, from decodeByteArray.
            byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            AppLog.info(logTag, "base64ToBitmap>>>" + e.getMessage());
        }
        return bitmap;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        // 首先把Bitmap转换为字节数组
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but drops any transparency the bitmap had.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // 进行Base64编码
        return Base64.encodeToString(bytes, Base64.NO_WRAP).trim();
    }

    public static String formatCount(Context context, int count) {
        DecimalFormat decimalFormat = new DecimalFormat("#");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Counts under 10000 print unchanged. Larger ones are divided by 10000 and floored to a
        // whole number before the unit suffix is added, e.g. 25999 gives 2.5999, shown as "2" plus
        // the unit.
        String result = count >= 10000 ? decimalFormat.format(count / 10000.0) + context.getString(R.string.wang_unit) : String.valueOf(count);
        return result;
    }


}
