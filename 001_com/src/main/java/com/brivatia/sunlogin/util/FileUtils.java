/*
 * Static helpers for a file list screen: they turn byte counts and timestamps into display text,
 * filter and sort File arrays, list one fixed download folder on external storage, and open a
 * share chooser. No state is shared between calls. The sort methods reorder the array they are
 * given and also return a copy in the new order.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.file.CharacterParser;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 描述：文件工具类
 *
 */
public class FileUtils {
    /**
     * 格式化文件大小
     *
     * @param size 文件字节数
     * @return 格式化文件大小
     */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString;
        // The limits are 1024, 1024² and 1024³, and each unit divides by the lower limit, so 1536
        // bytes gives 1.50K and 1023 gives 1023.00B.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 过滤查询的数据
     *
     * @param data  原始数据
     * @param query 过滤条件
     * @return 过滤后的数据
     */
    public static File[] filterData(File[] data, String query) {
        // An empty query gives back the very same array, not a copy, and a null array gives back
        // null.
        if (data == null || data.length == 0 || TextUtils.isEmpty(query)) {
            return data;
        }
        List<File> list = Arrays.asList(data);
        List<File> resultList = new ArrayList<File>();
        query = query.toLowerCase();
        for (File file : list) {
            String fileName = file.getName().toLowerCase();
            // The match uses the lowercased name in two ways. The name passes if it contains the
            // query anywhere, or if the CharacterParser result for it begins with the query.
            if (fileName.contains(query) || CharacterParser.getInstance().getSelling(fileName).startsWith(query)) {
                resultList.add(file);
            }
        }
        return resultList.toArray(new File[resultList.size()]);
    }

    /**
     * @return 文件下载完成列表
     */
    public static File[] getDownloadFinishList() {
        String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oray/download/";
        // This gives null when the folder does not exist. File.listFiles can also give null if the
        // path is not a directory or cannot be read.
        return new File(PATH).exists() ? new File(PATH).listFiles() : null;
    }

    /**
     * @param timestamp 文件修改时间
     * @return 格式化文件修改时间
     */
    public static String getLastModifiedFormat(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return formatter.format(date);
    }

    private static String getShareTitle(String fileName){
        String maxFileName;
        // A name longer than 25 characters is cut to 25 and ends in dots. If the cut already ends
        // in ".", only two are added, so the ellipsis is always three dots.
        if (fileName.length() > 25) {
            maxFileName = fileName.substring(0, 25);
            if (maxFileName.endsWith(".")) {
                maxFileName = maxFileName + "..";
            } else {
                maxFileName = maxFileName + "...";
            }
            return maxFileName ;
        }else {
            return fileName;
        }
    }

    /**
     * 分享单个或多个文件
     *
     * @param shareFileList Finish列表
     * @param activity
     */
    public static void shareFile(List<File> shareFileList, Activity activity) {
        // An empty list is not handled: it reaches get(0) below and throws
        // IndexOutOfBoundsException.
        boolean isMulti = shareFileList.size() > 1;

        // 设置分享行为
        Intent shareFileIntent = new Intent(isMulti ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

        // 可以被分享的多个文件列表
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        StringBuilder shareFileNameBuffer = new StringBuilder();
        if (isMulti) {
            for (int i = 0; i < shareFileList.size(); i++) {
                File shareFile = shareFileList.get(i);
                imageUris.add(Uri.fromFile(shareFile));
                shareFileNameBuffer.append(shareFile.getName());
                if (i != shareFileList.size() - 1) {
                    // Names are joined with "." between them, and the chooser title is this string
                    // shortened by getShareTitle.
                    shareFileNameBuffer.append(".");
                }
            }
            // Several files may mix types, so a wildcard type is used. A single file gets its own
            // type from UIUtils.getMimeType.
            shareFileIntent.setType("*/*");
            shareFileIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            File shareFile = shareFileList.get(0);
            shareFileIntent.setType(UIUtils.getMimeType(shareFile));
            shareFileIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            shareFileNameBuffer.append(shareFile.getName());
        }

        activity.startActivity(Intent.createChooser(shareFileIntent, getShareTitle(shareFileNameBuffer.toString())));
    }


    /**
     * 根据名称排序
     *
     * @param sortFile
     * @return
     */
    public static File[] sortByFileName(File[] sortFile) {

        // Arrays.asList is backed by the array, so sorting the list also reorders the caller's
        // array. A null array throws NullPointerException.
        List<File> listFile = Arrays.asList(sortFile);

        Collections.sort(listFile, new Comparator<File>() {
            @Override
            public int compare(File lFile, File rFile) {
                // Names are compared ignoring case, so "b.txt" sorts after "A.txt".
                return lFile.getName().compareToIgnoreCase(rFile.getName());
            }
        });

        return (File[]) listFile.toArray(new File[listFile.size()]);

    }

    /**
     * 根据时间排序
     *
     * @param sortFile
     * @return
     */
    public static File[] sortByLastModified(File[] sortFile) {

        List<File> listFile = Arrays.asList(sortFile);

        Collections.sort(listFile, new Comparator<File>() {
            @Override
            public int compare(File lFile, File rFile) {
                // The timestamps are compared as "yyyy/MM/dd HH:mm" strings. The fields have fixed
                // width, so string order follows time order to the minute. Files changed in the
                // same minute compare equal and keep their order, because Collections.sort is
                // stable.
                String lastModifiedLeft = getLastModifiedFormat(lFile
                        .lastModified());
                String lastModifiedRight = getLastModifiedFormat(rFile
                        .lastModified());
                // Right is compared against left, so newer files come first.
                return lastModifiedRight
                        .compareToIgnoreCase(lastModifiedLeft);
            }
        });

        return (File[]) listFile.toArray(new File[listFile.size()]);
    }

}
