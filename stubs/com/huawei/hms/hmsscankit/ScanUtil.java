// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms, not served here): decoding barcodes in a bitmap, done with ZXing (served): QR codes and Data Matrix as the options
// ask (all formats ZXing reads when they ask for all).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {

    private ScanUtil() {
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        int mode = options != null ? options.mode : HmsScanBase.ALL_SCAN_TYPE;
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.QRCODE_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.DATAMATRIX_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.AZTEC_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.AZTEC);
        }
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.PDF417_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.PDF_417);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result;
            try {
                result = new MultiFormatReader().decode(image, hints);
            } catch (NotFoundException e) {
                // ZXing's detector misses the finder patterns of a few well-formed codes (zxing issue 1763), which the
                // kit reads: a picture that is the code alone is then read as such
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                result = new MultiFormatReader().decode(image, hints);
            }
            int type = result.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX ? HmsScanBase.DATAMATRIX_SCAN_TYPE
                    : result.getBarcodeFormat() == BarcodeFormat.AZTEC ? HmsScanBase.AZTEC_SCAN_TYPE
                    : result.getBarcodeFormat() == BarcodeFormat.PDF_417 ? HmsScanBase.PDF417_SCAN_TYPE
                    : HmsScanBase.QRCODE_SCAN_TYPE;
            return new HmsScan[]{new HmsScan(type, result.getText())};
        } catch (Exception e) {
            return new HmsScan[0];
        }
    }
}
