// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): a file part of a multipart/form-data body.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    String getFileName();

    String getMimeType();

    /** Length in bytes, or -1 when not known before writing. */
    long getLength();

    void onWriteBinary(OutputStream writer) throws IOException;

    void setUploadListener(int what, OnUploadListener uploadListener);

    void cancel();

    boolean isCanceled();
}
