/*
 * Picks a directory for saving files, preferring a writable removable card with enough free space
 * over primary external storage. getSdCardPath is the entry point: on the newer-platform branch it
 * returns the app's own downloads folder, otherwise it collects candidate card paths from the
 * mount table or a /storage listing. It then checks free space through isAvailable and
 * getAvailSize and probes writability through canSaveOutSDCard. Any failed check falls back to
 * primary external storage, and the returned SDCardAttr records the chosen path and whether it is
 * an outer card.
 */
package com.brivatia.sunlogin.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.SDCardAttr;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtils {

    /**
     * Threshold in megabytes, compared strictly, so exactly 20 MB free counts as unavailable.
     */
    private static final int AVAIL_SIZE_RECORDER = 20;
    /**
     * 可用内存是否大于20m
     *
     * @param path 路径
     * @return true 可用 false 不可用
     */
    public static boolean isAvailable(String path) {
        // getAvailSize truncates to whole megabytes first, so 20.9 MB free becomes 20 and fails
        // this test.
        return getAvailSize(path) > AVAIL_SIZE_RECORDER;
    }

    /**
     * 获取SD卡路径
     *
     * @return SDCardAttr
     */
    public static SDCardAttr getSdCardPath() {
        SDCardAttr sdCardAttr = new SDCardAttr();
        // When BuildConfig.hasQ() is true, no card probing happens and the caller gets the
        // app-specific downloads directory with isOutSD left unset.
        if (BuildConfig.hasQ()) {
            sdCardAttr.sdPath = ContextHolder.getContext().getExternalFilesDir
                    (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            sdCardAttr.isBuildVersionQ = true;
            return sdCardAttr;
        } else {
            // Primary external storage is the default that every later fallback returns to.
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            List<String> list = getExtSDCardPaths();
            if (list != null && list.size() > 0) {
                for (String path : list) {
                    // The match ignores case and the first path containing "SD" wins, so the order
                    // of mount-table entries decides between several cards.
                    if (path.toUpperCase().contains("sd".toUpperCase())) {
                        sdCardPath = path;
                        break;
                    }
                }
            } else {
                String path;
                path = getExtSDCardPath();
                // The /storage listing is used only when the mount table gave nothing, and only on
                // API M or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(path))
                    sdCardPath = path;
            }
            /**
             * 当获取到不为内置SD卡的外置SD卡后,再对其进行检测可用内存
             */
            if (!sdCardPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                String brand = BrandUtils.getBrand();
                String tmpPathForCheckAvailableSize = sdCardPath;
                // On the listed old API level with that brand string, free space is measured on
                // primary storage instead of the card path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                        && brand.toUpperCase().equals(("Xiaomi").toUpperCase())) {
                    tmpPathForCheckAvailableSize = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                sdCardAttr.isOutSD = true;
                if (!isAvailable(tmpPathForCheckAvailableSize)) {
                    // For that brand the card path is kept even though space was short, but
                    // isOutSD is still cleared, so the final write probe is skipped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                            && brand.toUpperCase().equals(("Xiaomi").toUpperCase())) {

                    } else {
                        sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                    sdCardAttr.isOutSD = false;
                } else {
                    // The path whose space was checked becomes the chosen path, which on the brand
                    // branch is primary storage while isOutSD stays true.
                    sdCardPath = tmpPathForCheckAvailableSize;
                }
            } else {
                sdCardAttr.isOutSD = false;
            }
            sdCardAttr.sdPath = sdCardPath;
            // A final write probe runs only for an outer card, and failure reverts both fields to
            // primary storage.
            if (sdCardAttr.isOutSD && !canSaveOutSDCard(sdCardPath)) {
                sdCardAttr.sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                sdCardAttr.isOutSD = false;
            }
        }

        return sdCardAttr;
    }

    /**
     * Probes a temp folder under the app's parent folder name: if it is missing, the result is
     * whether mkdirs succeeds, otherwise whether deleting the existing folder succeeds.
     */
    public static boolean canSaveOutSDCard(String sdCardPath) {
        try {
            File sdCard = new File(sdCardPath, File.separator + FileOperationUtils.getParentFileName()
                    + File.separator + "temp" + File.separator);
            if (!sdCard.exists()) {
                return sdCard.mkdirs();
            }
            return sdCard.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Returns the paths to removable storage volumes (ex: SD Card)
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<>();
        String extFileStatus = Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();
        // Primary storage is added first only when its state string ends in "unmounted" and the
        // directory exists and is writable.
        if (extFileStatus.endsWith("unmounted")
                && extFile.exists() && extFile.isDirectory()
                && extFile.canWrite()) {
            paths.add(extFile.getAbsolutePath());
        }
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // Parse output
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A mount line is kept only if it names fat, fuse or storage and contains none of
                // the excluded words, which filters out system and app-private mounts.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        && !line.contains("secure") && !line.contains("asec")
                        && !line.contains("firmware") && !line.contains("shell")
                        && !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) {
                    String[] parts = line.split(" ");
                    if (parts.length <= 1)
                        continue;
                    // The second space-separated field is the mount point, so "/dev/fuse
                    // /storage/sdcard1 fuse rw" yields "/storage/sdcard1".
                    String path = parts[1];
                    if (!path.contains("/")) {
                        continue;
                    }
                    if (path.contains("data") || path.contains("Data")) {
                        continue;
                    }
                    File tmp = new File(path);
                    if (tmp.exists() && tmp.isDirectory() &&
                            tmp.canWrite() && !path.equals(extFile.getAbsolutePath())) {
                        paths.add(path);
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is swallowed and the paths gathered so far are returned, so callers
            // may get an empty list.
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
            CloseUtils.closeQuietly(inputStreamReader);
            CloseUtils.closeQuietly(bufferedReader);
        }
        return paths;
    }

    /**
     * 获取外置存储所在文件路径
     *
     * @return 外置存储所在文件路径
     */
    public static String getExtSDCardPath() {
        String path = "";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("ls /storage");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            String output = "";
            while ((line = bufferedReader.readLine()) != null) {
                output += (line + ",");
                // Each entry that is neither emulated nor self overwrites the previous one, so for
                // "emulated", "self", "ABCD-1234" the result is "/storage/ABCD-1234".
                if (!TextUtils.isEmpty(line) && !line.toUpperCase().contains("emulated".toUpperCase())
                        && !line.toUpperCase().contains("self".toUpperCase())) {
                    path = "/storage/" + line;
                }
            }
            LogUtil.i("storage", output);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
            CloseUtils.closeQuietly(inputStreamReader);
            CloseUtils.closeQuietly(bufferedReader);
        }

        // Returns an empty string when no entry qualifies or the command fails, which the caller
        // treats as no card.
        return path;
    }

    /**
     * 获取可用内存
     *
     * @param path 路径
     * @return 可用内存（MB）
     */
    public static long getAvailSize(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Integer division truncates: 5000 blocks of 4096 bytes is 20,480,000 bytes, which gives
        // 19 MB.
        return availableBlocks * blockSize / 1024 / 1024;
    }
}
