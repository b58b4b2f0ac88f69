// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): a stream sent as a multipart file part.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBinary extends BasicBinary {

    private final InputStream stream;

    public InputStreamBinary(InputStream stream, String fileName) {
        this(stream, fileName, null);
    }

    public InputStreamBinary(InputStream stream, String fileName, String mimeType) {
        super(fileName, mimeType);
        this.stream = stream;
    }

    @Override
    public long getLength() {
        try {
            return stream.available();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    protected InputStream getInputStream() {
        return stream;
    }
}
