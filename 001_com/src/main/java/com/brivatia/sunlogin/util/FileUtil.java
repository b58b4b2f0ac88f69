package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.List;

import app.util.FileUtils;

/**
 * Local file helpers of the file screens: type icons and MIME types, sizes and dates, storage
 * volumes, finished downloads, filtering, sorting and sharing. The work is done by
 * app.util.FileUtils.
 */
public class FileUtil {
    public static final String APK_MIME = FileUtils.APK_MIME_TYPE;

    /**
     * Extension (with its dot) to MIME type.
     */
    public static final String[][] MIME_MapTable = FileUtils.MIME_TYPES;

    /**
     * The icon of a file with that extension.
     */
    public static int getResourceId(String extension) {
        return FileUtils.getFileIconResId(extension);
    }

    public static String formatFileSize(long size) {
        return FileUtils.formatSize(size);
    }

    public static String getLastModifiedFormat(long time) {
        return FileUtils.formatFileDate(time);
    }

    public static String getLastModifiedFormat(File file) {
        return FileUtils.formatFileDate(file);
    }

    /**
     * The storage volumes of the device.
     */
    public static String[] getStorageSpace(Context context) {
        return FileUtils.getVolumePaths(context);
    }

    /**
     * True when at most one of the volumes holds anything, so there is one storage to show.
     */
    public static boolean getSingleStorage(String[] paths) {
        return !FileUtils.hasMultipleDirectories(paths);
    }

    public static File[] getDownloadFinishList() {
        return FileUtils.listRootFiles();
    }

    public static File[] filterData(File[] files, String query) {
        return FileUtils.filterFiles(files, query);
    }

    public static File[] sortByFileName(File[] files) {
        return FileUtils.sortByName(files);
    }

    public static File[] sortByLastModified(File[] files) {
        return FileUtils.sortByDate(files);
    }

    public static void shareFile(List<File> files, Activity activity) {
        FileUtils.shareFiles(files, activity);
    }

    /** The MIME type for a file name's extension, as FileUtils.getMimeType gives it. */
    public static String getFileMineType(String fileName) {
        return app.util.FileUtils.getMimeType(fileName);
    }
}
