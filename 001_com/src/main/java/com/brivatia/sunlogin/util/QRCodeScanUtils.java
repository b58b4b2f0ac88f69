/*
 * Decodes a QR or Data Matrix code from an image chosen by content Uri. decodeQrCode loads the
 * bitmap on the caller's thread. readBitmap then moves to a long-task pool thread, shrinks the
 * image and runs HMS Scan Kit in photo mode. The first result's raw value, or a failure, goes back
 * through the listener. Decode results arrive on the pool thread, while load failures are reported
 * on the calling thread.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.brivatia.sunlogin.interfaces.IQRDecodeListener;

import java.io.IOException;

public class QRCodeScanUtils {
    private static final String TAG = QRCodeScanUtils.class.getSimpleName();

    public static void decodeQrCode(final Context context, final Uri uri, final IQRDecodeListener scaneListener) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (bitmap != null) {
                QRCodeScanUtils.readBitmap(context, bitmap, scaneListener);
            } else {
                // A null bitmap is reported as a failure carrying an empty exception.
                scaneListener.onDecodeFail(new Exception());
            }
        } catch (IOException e) {
            scaneListener.onDecodeFail(e);
            Log.i(TAG, "Local Scan>>>>>>IOException>>>>>>" + e.getMessage());
        }

    }

    /**
     * HMS Scan Kit的Bitmap识码
     *
     * @param bitmap Bitmap图
     */
    private static void readBitmap(final Context context, Bitmap bitmap, final IQRDecodeListener scaneListener) {
        ThreadPoolManage.getLongPool().execute(() -> {
            Bitmap smallerBitmap = getSmallerBitmap(bitmap);
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, smallerBitmap, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create());
            // Only the first result counts; a null array, an empty array, a null entry or a null
            // value are all reported as failure.
            if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && hmsScans[0].getOriginalValue() != null) {
                scaneListener.onDecodeSuccess(hmsScans[0].getOriginalValue());
            } else {
                scaneListener.onDecodeFail(new Exception("msg is null"));
            }
        });
    }

    /**
     * 缩小Bitmap
     */
    private static Bitmap getSmallerBitmap(Bitmap bitmap) {
        // size is how many 800x800 areas the image covers, rounded down. Example: 3200x2400 gives
        // 7,680,000 / 640,000 = 12, a scale of about 0.289, and a result of about 924x693, near
        // 640,000 pixels.
        int size = bitmap.getWidth() * bitmap.getHeight() / (800 * 800);
        // Images under twice the 800x800 area give size 0 or 1 and are passed through unscaled.
        if (size <= 1) {
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / Math.sqrt(size)),
                    (float) (1 / Math.sqrt(size)));
            // The same factor on both axes keeps the aspect ratio, and filtering is on for a
            // smoother downscale.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
    }
}
