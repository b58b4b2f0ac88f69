// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): writes one download to its file on the calling thread, reporting through the listener on the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.HttpConnection;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

public final class Downloader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Downloader() {
    }

    public static void download(int what, DownloadRequest request, DownloadListener listener) {
        try {
            File dir = new File(request.getFileDir());
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("Can not create the folder: " + dir);
            }
            String name = request.getFileName();
            File target = !TextUtils.isEmpty(name) ? new File(dir, name) : null;
            if (target != null && target.exists() && request.isDeleteOld()) {
                target.delete();
            } else if (target != null && target.exists() && !request.isRange()) {
                final String path = target.getAbsolutePath();
                final long length = target.length();
                MAIN.post(() -> {
                    listener.onStart(what, false, length, new Headers(), length);
                    listener.onFinish(what, path);
                });
                return;
            }
            File temp = target != null ? new File(dir, name + ".nohttp") : null;
            long range = request.isRange() && temp != null && temp.exists() ? temp.length() : 0;
            if (range > 0) {
                request.setHeader(Headers.HEAD_KEY_RANGE, "bytes=" + range + "-");
            } else {
                request.removeHeader(Headers.HEAD_KEY_RANGE);
            }
            try (HttpConnection.Result result = HttpConnection.execute(request)) {
                int code = result.responseCode;
                if (code >= 400) {
                    throw new IOException("Download failed, the server response code is " + code + ": " + request.url());
                }
                if (code != 206) {
                    range = 0;
                }
                if (target == null) {
                    name = fileNameOf(result.headers, request.url());
                    target = new File(dir, name);
                    if (target.exists() && request.isDeleteOld()) {
                        target.delete();
                    }
                    temp = new File(dir, name + ".nohttp");
                }
                long contentLength = result.headers.getContentLength();
                final long all = contentLength > 0 ? contentLength + range : 0;
                final long startRange = range;
                final Headers headers = result.headers;
                MAIN.post(() -> listener.onStart(what, startRange > 0, startRange, headers, all));
                try (RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                    out.setLength(range);
                    out.seek(range);
                    byte[] buffer = new byte[8192];
                    long count = range;
                    long lastTime = System.currentTimeMillis();
                    long lastCount = count;
                    int lastProgress = -1;
                    int len;
                    while ((len = result.stream.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            MAIN.post(() -> listener.onCancel(what));
                            return;
                        }
                        out.write(buffer, 0, len);
                        count += len;
                        long now = System.currentTimeMillis();
                        int progress = all > 0 ? (int) (count * 100 / all) : 0;
                        if (progress != lastProgress || now - lastTime >= 300) {
                            final long speed = now > lastTime ? (count - lastCount) * 1000 / (now - lastTime) : 0;
                            final long fileCount = count;
                            final int p = progress;
                            lastProgress = progress;
                            lastTime = now;
                            lastCount = count;
                            MAIN.post(() -> listener.onProgress(what, p, fileCount, speed));
                        }
                    }
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("Can not rename " + temp + " to " + target);
                }
                final String path = target.getAbsolutePath();
                MAIN.post(() -> listener.onFinish(what, path));
            }
        } catch (Exception e) {
            if (request.isCanceled()) {
                MAIN.post(() -> listener.onCancel(what));
            } else {
                MAIN.post(() -> listener.onDownloadError(what, e));
            }
        }
    }

    private static String fileNameOf(Headers headers, String url) {
        String disposition = headers.getFirstValue("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("filename=")) {
                    String n = part.substring(9).replace("\"", "").trim();
                    if (!n.isEmpty()) {
                        return n;
                    }
                }
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String n = path.substring(path.lastIndexOf('/') + 1);
        try {
            n = URLDecoder.decode(n, "utf-8");
        } catch (Exception ignored) {
            // keep it as it is
        }
        return n.isEmpty() ? Integer.toHexString(url.hashCode()) : n;
    }
}
