/*
 * Queries MediaStore for JPEG and PNG images on a background thread, drops entries whose extension
 * is "downloading" or whose file is missing, and hands the rest to a ScanCallback, most recently
 * modified first. groupByFolder then buckets such a list: index 0 is an "All picture" folder built
 * from the whole list, followed by one folder per parent directory name, each created the first
 * time it is seen by findOrAddFolder. All members are static and share no state.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivatia.imgchoose.R;
import com.brivatia.imgchoose.bean.ImageBean;

import app.imagepick.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {

    public interface ScanCallback {
        void onScanStarted();

        void onImagesLoaded(List<ImageBean> images);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns the text after the last dot, or an empty string for empty input, no dot, or a
     * trailing dot: "b.jpg" gives "jpg", and "b." gives "".
     */
    public static String getFileExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            int lastDotIndex = path.lastIndexOf('.');
            if (lastDotIndex > -1 && lastDotIndex < path.length() - 1) {
                return path.substring(lastDotIndex + 1);
            }
        }
        return "";
    }

    /**
     * Linear search by exact name. When nothing matches, a new folder is appended to a non-null
     * list; with a null list the new folder is returned unattached.
     */
    public static ImageFolder findOrAddFolder(String name, List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0) {
            int size = folders.size();
            for (int i = 0; i < size; i++) {
                ImageFolder imageFolder = folders.get(i);
                if (name.equals(imageFolder.getName())) {
                    return imageFolder;
                }
            }
        }

        ImageFolder newFolder = new ImageFolder(name);
        if (folders != null) {
            folders.add(newFolder);
        }
        return newFolder;
    }

    public static String getParentFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // For "/storage/DCIM/Camera/x.jpg" the split yields "", "storage", "DCIM", "Camera" and
        // "x.jpg", so the second-to-last element "Camera" is returned; a bare "x.jpg" gives one
        // element and an empty string.
        String[] folders = filePath.split(File.separator);
        if (folders.length >= 2) {
            return folders[folders.length - 2];
        }
        return "";
    }

    public static void loadImages(Context context, ScanCallback callback) {
        // Without mounted storage only a toast is shown, and the callback receives neither event.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.no_sd_find, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.onScanStarted();
        }
        // onScanStarted runs on the calling thread, but onImagesLoaded is invoked from this worker
        // thread, so view updates made in it need posting back to the main thread.
        new Thread(() -> {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            Cursor cursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            List<ImageBean> tmpImageList = new ArrayList<>();
            // A null cursor skips the loop, so an empty list is still delivered.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri contentUri = mImageUri.buildUpon().appendPath(String.valueOf(imageId)).build();
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                tmpImageList.add(new ImageBean(path, contentUri, dateAdded));
            }
            if (cursor != null) {
                cursor.close();
            }

            List<ImageBean> allImageList = new ArrayList<>();
            // Filter out items being downloaded and items that do not exist
            for (ImageBean imageItem : tmpImageList) {
                if (!"downloading".equals(getFileExtension(imageItem.getPath())) && fileExists(imageItem.getPath())) {
                    allImageList.add(imageItem);
                }
            }
            // The query sorts by modification date in ascending order, so reversing puts the
            // newest image first.
            Collections.reverse(allImageList);
            if (callback != null) {
                callback.onImagesLoaded(allImageList);
            }
        }).start();
    }

    public static List<ImageFolder> groupByFolder(List<ImageBean> allImageList) {
        List<ImageFolder> folderList = new ArrayList<>();
        folderList.add(new ImageFolder("All picture", allImageList));
        if (allImageList != null && allImageList.size() > 0) {
            int size = allImageList.size();
            for (int i = 0; i < size; i++) {
                ImageBean imageBean = allImageList.get(i);
                String parentFolderName = getParentFolderName(imageBean.getPath());
                // Images with no parent name stay only in the "All picture" folder.
                if (!TextUtils.isEmpty(parentFolderName)) {
                    ImageFolder folder = findOrAddFolder(parentFolderName, folderList);
                    folder.addImage(imageBean);
                }
            }
        }
        return folderList;
    }

}
