// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): a file part read from a stream, written in chunks with upload progress.
package com.yanzhenjie.nohttp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary implements Binary {

    private final String fileName;
    private final String mimeType;
    private OnUploadListener uploadListener;
    private int what;
    private volatile boolean canceled;

    public BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /** The data to send; the stream is closed after writing. */
    protected abstract InputStream getInputStream() throws IOException;

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : null;
        String type = ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()) : null;
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public long getLength() {
        return -1;
    }

    @Override
    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    @Override
    public void onWriteBinary(OutputStream writer) throws IOException {
        OnUploadListener listener = uploadListener;
        if (listener != null) {
            listener.onStart(what);
        }
        long total = getLength();
        long written = 0;
        int lastProgress = 0;
        try (InputStream in = getInputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while (!canceled && (len = in.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
                written += len;
                if (listener != null && total > 0) {
                    int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(what, progress);
                    }
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(what, e);
            }
            throw e;
        }
        if (listener != null) {
            if (canceled) {
                listener.onCancel(what);
            } else {
                listener.onFinish(what);
            }
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
