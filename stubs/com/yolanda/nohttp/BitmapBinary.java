// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): a bitmap sent as a multipart file part.
package com.yolanda.nohttp;

import android.graphics.Bitmap;

public class BitmapBinary extends com.yanzhenjie.nohttp.BitmapBinary {

    public BitmapBinary(Bitmap bitmap, String fileName) {
        super(bitmap, fileName);
    }

    public BitmapBinary(Bitmap bitmap, String fileName, String mimeType) {
        super(bitmap, fileName, mimeType);
    }
}
