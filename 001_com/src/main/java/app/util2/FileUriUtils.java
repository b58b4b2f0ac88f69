/*
 * Builds a content Uri for a file through FileProvider, using the package name plus
 * ".fileprovider" as the authority.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    public static Uri getFileUri(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
    }
}
