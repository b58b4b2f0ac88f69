package app.util2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;


/**
 * The picker's crop step: the chosen picture is cropped by the system crop screen into a file in
 * the app's cache folder, which the picker then returns.
 */
public class CaptureUtil {

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static void startCapture(Activity activity, String sourcePath, Uri outUri, int requestCode) {
        Uri source = FileUriUtils.getFileUri(new File(sourcePath), activity);
        UIUtils.crop(activity, source, outUri, requestCode);
    }
}
