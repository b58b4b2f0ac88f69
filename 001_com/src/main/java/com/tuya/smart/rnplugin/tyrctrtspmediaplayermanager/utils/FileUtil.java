/*
 * Static file helpers for reading a whole file into bytes or a Base64 string, deleting
 * recursively, creating files and directories, and picking a storage root from storage state and
 * API level. Creation methods report FLAG_SUCCESS, FLAG_EXISTS or FLAG_FAILED. Exceptions are
 * caught and printed rather than thrown, so callers see failure only as a null return or
 * FLAG_FAILED.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    /**
     * 成功
     */
    public static final int FLAG_SUCCESS = 1;
    /**
     * 失败
     */
    public static final int FLAG_FAILED  = 3;
    /**
     * 已经存在
     */
    public static final int FLAG_EXISTS  = 2;

    /**
     * readFile
     *
     * @param file file
     * @return 比特数组
     */
    public static byte[] readFile(File file) {
        byte[] buffer = null;
        RandomAccessFile rFile = null;
        try {
            rFile = new RandomAccessFile(file, "r");
            // Allocates exactly the current file length; readFully then fills it or throws if the
            // file ends early.
            byte[] data = new byte[(int) rFile.length()];
            buffer = data;
            rFile.readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(rFile);
        }
        // Reached only after an exception; buffer is still null if opening or sizing failed, but
        // points at the partly filled array if readFully failed.
        return buffer;
    }

    /**
     * Ignores null and prints close failures instead of rethrowing, so it can be called from
     * finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件夹
     */
    public static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null on an I/O error, and then only the final delete is tried.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
        // The boolean result is ignored, so a failed removal goes unreported.
        file.delete();
    }

    /**
     * 创建文件
     */
    public static int CreateFile(String strFile) {
        int result = FLAG_SUCCESS;
        File AFile = new File(strFile);

        // An existing path returns FLAG_EXISTS even when it is a directory.
        if (AFile.exists()) {
            return FLAG_EXISTS;
        }

        // A trailing separator marks a directory path, which this method refuses.
        if (strFile.endsWith(File.separator)) {
            return FLAG_FAILED;
        }

        // Missing parents are created first; getParentFile is null for a bare name such as
        // "a.txt", which is then resolved against the working directory.
        if (AFile.getParentFile() != null && !AFile.getParentFile().exists()) {
            if (!AFile.getParentFile().mkdirs()) {
                return FLAG_FAILED;
            }
        }

        try {
            boolean rs = AFile.createNewFile();
            if (!rs) {
                result = FLAG_FAILED;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = FLAG_FAILED;
        }

        return result;
    }

    /**
     * 创建文件夹
     */
    public static int createDir(String strDir) {
        int result = FLAG_SUCCESS;
        File AFile = new File(strDir);

        // An existing path, file or directory, counts as FLAG_EXISTS.
        if (AFile.exists()) {
            return FLAG_EXISTS;
        }

        if (!strDir.endsWith(File.separator)) {
            strDir = strDir + File.separator;
        }

        // mkdirs also creates missing parents; a false return yields FLAG_FAILED.
        if (!AFile.mkdirs()) {
            result = FLAG_FAILED;
        }
        return result;
    }

    /**
     * 获取当前文件储存路径
     */
    public static String getSDPath(Context context) {
        String sdDir = null;
        // From Android Q (API 29) on, the app-specific external directory is returned instead of
        // the shared root; when external storage is not mounted, the system root directory path is
        // returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sdDir = Environment.getExternalStorageDirectory().toString();
            } else {
                sdDir = context.getExternalFilesDir(null).toString();
            }
        } else {
            sdDir = Environment.getRootDirectory().toString();
        }
        return sdDir;
    }

    /**
     * 文件转成64位
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // available() is taken as the size and a single read() fills the buffer; the count
            // actually read bounds the encoded range.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file is missing or reading fails.
        return base64;
    }

}
