package com.tuya.smart.album.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import com.tuya.smart.album.bean.MimeType;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a photo or video file into the system gallery. */
public final class AlbumUtils {
    private AlbumUtils() {
    }

    /**
     * Copies the file at path into Pictures (images) or Movies (videos) of the shared storage and
     * lets the media store know. deleteOrigin removes the source file after a successful copy.
     * Returns whether the copy succeeded.
     */
    public static boolean saveToAlbum(Context context, String path, String mimeType, boolean deleteOrigin) {
        File src = new File(path);
        if (!src.isFile()) {
            return false;
        }
        boolean video = MimeType.isVideo(mimeType);
        String dir = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        boolean ok;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, src.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
                Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    return false;
                }
                try (InputStream in = new FileInputStream(src); OutputStream out = resolver.openOutputStream(uri)) {
                    copy(in, out);
                } catch (Exception e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }
            } else {
                File target = new File(Environment.getExternalStoragePublicDirectory(dir), src.getName());
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        if (ok && deleteOrigin) {
            //noinspection ResultOfMethodCallIgnored
            src.delete();
        }
        return ok;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        if (out == null) {
            throw new java.io.IOException("no output stream");
        }
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
