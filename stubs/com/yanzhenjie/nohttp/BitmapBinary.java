// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): a bitmap sent as a multipart file part, encoded as PNG or JPEG after its file name.
package com.yanzhenjie.nohttp;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapBinary extends BasicBinary {

    private final byte[] data;

    public BitmapBinary(Bitmap bitmap, String fileName) {
        this(bitmap, fileName, null);
    }

    public BitmapBinary(Bitmap bitmap, String fileName, String mimeType) {
        super(fileName, mimeType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            boolean png = fileName != null && fileName.toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        data = out.toByteArray();
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    protected InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
