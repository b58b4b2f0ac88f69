/*
 * Chooses a storage root for app files and reports whether it is a removable card. From Android Q
 * onward it returns the app-specific Downloads directory. On earlier versions it lists writable
 * candidates (the primary external directory, then mount points parsed from the output of the
 * mount command), falls back to listing /storage when that list is empty, and takes the first
 * candidate whose path contains "sd". A removable candidate is kept only when it has more than
 * MIN_FREE_SPACE_MB free and a temp directory can be used there; otherwise the result reverts to
 * primary external storage.
 */
package app.util;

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

public class SdCardDetector {
    /**
     * Threshold in megabytes used by hasEnoughSpace; the comparison is strict, so exactly 20 MB
     * free is not enough.
     */
    public static final int MIN_FREE_SPACE_MB = 20;

    /**
     * Returns true when the temp directory exists and is writable, or when mkdirs creates it; any
     * exception counts as false, which detectSdCard takes as "card not usable".
     */
    public static boolean ensureTempDir(String rootPath) {
        try {
            // Builds "/<storage dir name>/temp/" relative to rootPath; File joins the leading
            // separator onto the root.
            String path = File.separator + FileHelper.getStorageDirName() + File.separator + "temp" + File.separator;
            final File file = new File(rootPath, path);
            if (!file.exists()) {
                return file.mkdirs();
            } else {
                return file.isDirectory() && file.canWrite();
            }
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }

    /**
     * Multiplies block size by available blocks and divides down to whole MiB, dropping the
     * remainder: 4096-byte blocks times 10,000 available is 40,960,000 bytes, which gives 39.
     */
    public static long getFreeSpaceMb(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return (blockSize * blocks) / 1024L / 1024L;
    }

    /**
     * Runs "ls /storage" and returns "/storage/<name>" for the last entry that is not empty and
     * does not contain "emulated" or "self" (ignoring case), or an empty string if none qualifies
     * or the command fails.
     */
    public static String findExternalStorageFromLs() {
        Process process = null;
        InputStream inStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        String sdcardPath = "";
        try {
            String cmd = "ls /storage";
            process = Runtime.getRuntime().exec(cmd);
            inStream = process.getInputStream();
            reader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(reader);
            String text = "";
            String line = null;
            // Every line, skipped ones included, is collected into a comma-separated string that
            // is only used for logging.
            while ((line = bufferedReader.readLine()) != null) {
                text += line + ",";
                if (TextUtils.isEmpty(line)
                        || line.toUpperCase().contains("emulated".toUpperCase())
                        || line.toUpperCase().contains("self".toUpperCase())) {
                } else {
                    // Each qualifying line overwrites the previous one, so the last one printed
                    // wins.
                    sdcardPath = "/storage/" + line;
                }
            }
            AppLog.info("storage", text);
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            // Streams are closed and the process destroyed on every path, including after an
            // exception.
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bufferedReader);
            if (process != null) {
                IoUtils.closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
        return sdcardPath;
    }

    /**
     * Returns writable directories in discovery order, with the primary external directory first
     * when it is mounted and writable, followed by mount points from the mount command output.
     */
    public static List<String> listMountedSdCards() {
        List<String> result = new ArrayList<>();

        String state = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();

        // A primary directory that is not mounted or not writable is left out, but its path is
        // still used below to avoid adding it twice.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (path.exists() && path.isDirectory() && path.canWrite()) {
                result.add(path.getAbsolutePath());
            }
        }

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        InputStream inStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            proc = runtime.exec("mount");
            inStream = proc.getInputStream();
            reader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(reader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Keeps lines that mention fat, fuse or storage, then drops any that contain
                // secure, asec, firmware, shell, obb, legacy or data.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (!line.contains("secure")
                            && !line.contains("asec")
                            && !line.contains("firmware")
                            && !line.contains("shell")
                            && !line.contains("obb")
                            && !line.contains("legacy")
                            && !line.contains("data")) {

                        // The second space-separated token is taken as the mount point; lines with
                        // fewer than two tokens are skipped.
                        String[] parts = line.split(" ");
                        if (1 < parts.length) {
                            String mountPoint = parts[1];
                            if (mountPoint.contains("/") && !mountPoint.contains("data")
                                    && !mountPoint.contains("Data")) {
                                File mountRoot = new File(mountPoint);
                                if (mountRoot.exists() && mountRoot.isDirectory()
                                        && mountRoot.canWrite() && !mountPoint.equals(path.getAbsolutePath())) {
                                    result.add(mountPoint);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bufferedReader);
            if (proc != null) {
                IoUtils.closeQuietly(proc.getErrorStream());
                proc.destroy();
            }
        }

        return result;
    }

    /**
     * Fills an SDCardAttr with the chosen path and flags; on Android Q and later only sdPath and
     * isBuildVersionQ are set.
     */
    public static SDCardAttr detectSdCard() {
        SDCardAttr sDCardAttr = new SDCardAttr();
        if (VersionUtils.isAndroidQ()) {
            //10以后使用应用内部磁盘
            String inStorage = AppContext.getContext().getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            sDCardAttr.sdPath = inStorage;
            sDCardAttr.isBuildVersionQ = true;
            return sDCardAttr;
        }
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<String> list = listMountedSdCards();
        // Takes the first candidate containing "SD" (ignoring case); when none matches, the
        // primary directory is kept even though the list was not empty.
        if (list != null && list.size() > 0) {
            for (String item : list) {
                if (item.toUpperCase().contains("sd".toUpperCase())) {
                    sdcardPath = item;
                    break;
                }
            }
        } else {
            // The ls fallback runs only when the mount-based list is completely empty.
            String inStorage = findExternalStorageFromLs();
            if (!TextUtils.isEmpty(inStorage)) {
                sdcardPath = inStorage;
            }
        }
        //手机支持外置sd
        if (!sdcardPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            DeviceBrand2.getBrand();
            sDCardAttr.isOutSD = true;
            // A card with MIN_FREE_SPACE_MB or less free is dropped in favour of primary storage.
            if (!hasEnoughSpace(sdcardPath)) {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                sDCardAttr.isOutSD = false;
            }
        } else {
            sDCardAttr.isOutSD = false;
        }
        sDCardAttr.sdPath = sdcardPath;

        if (sDCardAttr.isOutSD) {
            // Only a card that passed the space check is probed for a usable temp directory.
            boolean result = ensureTempDir(sdcardPath);
            if (!result) {
                //手机支持外置sd,但是无外置sd读写权限
                sDCardAttr.sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                sDCardAttr.isOutSD = false;
            }
        }
        return sDCardAttr;
    }


    /**
     * True only when free space is strictly above MIN_FREE_SPACE_MB: 21 MB passes and 20 MB fails.
     */
    public static boolean hasEnoughSpace(String path) {
        long freeSpacePath = getFreeSpaceMb(path);
        return freeSpacePath > MIN_FREE_SPACE_MB;
    }
}
