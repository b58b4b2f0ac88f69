// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): bytes in memory sent as a multipart file part.
package com.yanzhenjie.nohttp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayBinary extends BasicBinary {

    private final byte[] data;

    public ByteArrayBinary(byte[] data, String fileName) {
        this(data, fileName, null);
    }

    public ByteArrayBinary(byte[] data, String fileName, String mimeType) {
        super(fileName, mimeType);
        this.data = data != null ? data : new byte[0];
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
