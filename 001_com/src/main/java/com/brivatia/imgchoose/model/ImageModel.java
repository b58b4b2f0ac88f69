/*
 * Scans the device's JPEG and PNG images through MediaStore on a background thread and groups them
 * into folders for the picker. loadImage reports the start and the result through
 * ScanImageCallBack. splitFolder can then turn that list into an all-images entry plus one
 * ImageFolder per parent directory name, using getFolderName and getFolder.
 */
package com.brivatia.imgchoose.model;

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
import com.brivatia.imgchoose.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageModel {

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the dot ends
     * the path: "a/b.jpg" gives "jpg", while "a/b." and "a/b" give "".
     */
    public static String getExtensionName(String path) {
        if ((path != null) && (path.length() > 0)) {
            int i = path.lastIndexOf('.');
            if ((i > -1) && (i < (path.length() - 1))) {
                return path.substring(i + 1);
            }
        }
        return "";
    }

    public static boolean checkImgExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * The first entry always reuses the given list object as its image list, even when it is null
     * or empty. Other folders are matched by directory name alone, so two directories both named
     * Camera merge into one entry.
     */
    public static List<ImageFolder> splitFolder(List<ImageBean> imageList) {
        List<ImageFolder> imageFolders = new ArrayList<>();
        ImageFolder allImage = new ImageFolder("All picture", imageList);
        imageFolders.add(allImage);
        if (imageList == null || imageList.size() <= 0) {
            return imageFolders;
        }

        int count = imageList.size();
        for (int i = 0; i < count; i++) {
            ImageBean imageBean = imageList.get(i);

            String path = imageBean.getPath();
            String folderName = getFolderName(path);
            if (TextUtils.isEmpty(folderName)) {
                continue;
            }

            ImageFolder folder = getFolder(folderName, imageFolders);


            folder.addImage(imageBean);

        }
        return imageFolders;
    }


    /**
     * Linear search by name. On a miss it creates a folder and appends it, unless the list is
     * null, in which case the new folder is returned detached.
     */
    public static ImageFolder getFolder(String folderName, List<ImageFolder> imageFolders) {

        if (imageFolders != null && imageFolders.size() > 0) {
            int size = imageFolders.size();
            for (int i = 0; i < size; i++) {
                ImageFolder folder = imageFolders.get(i);

                if (folderName.equals(folder.getName())) {
                    return folder;
                }
            }
        }
        ImageFolder newFolder = new ImageFolder(folderName);
        if (imageFolders != null) {
            imageFolders.add(newFolder);
        }
        return newFolder;
    }


    /**
     * Takes the second-to-last path segment: "/sdcard/DCIM/Camera/x.jpg" gives "Camera". "x.jpg"
     * has one segment and gives "", which splitFolder skips.
     */
    public static String getFolderName(String path) {

        if (!TextUtils.isEmpty(path)) {
            String[] strings = path.split(File.separator);
            if (strings.length >= 2) {
                return strings[strings.length - 2];
            }
        }
        return "";
    }

    public static void loadImage(Context context, ScanImageCallBack scanImageCallBack) {
        // Without mounted external storage the user is told by a toast and neither callback fires.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Toast.makeText(context, R.string.no_sd_find, Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanImageCallBack != null) {
            scanImageCallBack.startScan();
        }
        // startScan runs on the caller's thread, but the query and scanSuccess run on this new
        // thread, so a callback that touches views must switch back to the main thread itself.
        new Thread(() -> {

            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // Sorted by modification time ascending, which the reverse below turns into newest
            // first.
            Cursor cursor = contentResolver.query(imgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

            List<ImageBean> images = new ArrayList<>();

            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // Content URI for the row, formed by appending its _ID to the images collection
                // URI.
                Uri imgPath = imgUri.buildUpon().appendPath(String.valueOf(id)).build();
                // The value stored as lastModified is read from the DATE_ADDED column, not
                // DATE_MODIFIED.
                long lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                images.add(new ImageBean(path, imgPath, lastModified));
            }
            if (cursor != null) {
                cursor.close();
            }
            List<ImageBean> imgs = new ArrayList<>();
            for (ImageBean img : images) {
                // Entries whose extension is "downloading" are skipped, and rows whose file no
                // longer exists on disk are dropped.
                if ("downloading".equals(getExtensionName(img.getPath()))) {
                    continue;
                }
                if (checkImgExists(img.getPath())) {
                    imgs.add(img);
                }
            }
            Collections.reverse(imgs);
            if (scanImageCallBack != null) {
                scanImageCallBack.scanSuccess(imgs);
            }
        }).start();
    }


    public interface ScanImageCallBack {
        void startScan();

        void scanSuccess(List<ImageBean> images);

    }
}
