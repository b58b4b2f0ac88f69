/*
 * Builds a shareable Uri for a file, taking the FileProvider route from Android N on and a plain
 * file Uri before that.
 */
package com.brivatia.imgchoose.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {
    //根据文件的路径，得到文件的uri
    public static Uri getFileUri(File file, Context mContext) {
        Uri mUri;
        String packageName = mContext.getApplicationInfo().packageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Needs a FileProvider declared with authority packageName plus ".fileprovider" whose
            // paths cover the file, or getUriForFile throws.
            mUri = FileProvider.getUriForFile(mContext, packageName + ".fileprovider", file);
        } else {
            mUri = Uri.fromFile(file);
        }
        return mUri;
    }
}
