/*
 * Extracts zip archives to disk and refuses any entry whose canonical path would fall outside the
 * target folder. The two-argument upZipFile extracts straight into targetPath and places files
 * through getRealFileName. The three-argument form extracts into a subfolder named after the
 * archive without its extension, and can delete the archive afterwards. Both stop with false at
 * the first failure or escaping entry, so entries already written stay on disk, and both rely on
 * isInsideDir for the path check.
 */
package com.brivatia.sunlogin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private final static int BUFF_SIZE = 1048576; // 1M Byte

    /**
     * Entries are written in archive order. Directory entries are created with mkdir, not mkdirs,
     * so a directory whose parent is missing is not made here; files get their parent folders from
     * getRealFileName.
     */
    public static boolean upZipFile(String zipFile, String targetPath) {
        ZipFile zip;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration<? extends ZipEntry> entries = zip.entries();
        File f = new File(targetPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        // 按顺序读取压缩文件中的每个条目
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
                String dirstr = new File(targetPath, entry.getName()).getPath();
                dirstr.trim();
                File dir = new File(dirstr);
                if (!isInsideDir(f, dir)) {
                    CloseUtils.closeQuietly(zip);
                    return false;
                }
                dir.mkdir();
                continue;
            }
            // Backslashes are turned into slashes before the check, matching how getRealFileName
            // splits the name, so an entry such as ..\x is refused too.
            if (!isInsideDir(f, new File(targetPath, entry.getName().replace("\\", "/")))) {
                CloseUtils.closeQuietly(zip);
                return false;
            }
            File temp = getRealFileName(targetPath, entry.getName());
            OutputStream os;
            try {
                os = new BufferedOutputStream(new FileOutputStream(temp));
            } catch (FileNotFoundException e) {
                CloseUtils.closeQuietly(zip);
                return false;
            }
            InputStream is;
            try {
                is = new BufferedInputStream(zip.getInputStream(entry));
            } catch (IOException e) {
                CloseUtils.closeQuietly(os, zip);
                return false;
            }

            int readLen = 0;
            byte buf1[] = new byte[1024];
            try {
                while ((readLen = is.read(buf1, 0, 1024)) != -1) {
                    os.write(buf1, 0, readLen);
                }
                // The streams are closed both here and in finally; the quiet close in finally also
                // covers the failure path.
                is.close();
                os.close();
            } catch (IOException e) {
                CloseUtils.closeQuietly(zip);
                return false;
            } finally {
                CloseUtils.closeQuietly(is, os);
            }

        }
        try {
            // A failed close of the archive turns an otherwise complete extraction into false.
            zip.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取正确的文件夹和文件
     *
     * @param zipFileString 压缩包内的文件或文件夹名称 例如 aa/bb
     */
    public static File getRealFileName(String baseDir, String zipFileString) {
        // Each segment before the last becomes a folder under baseDir, created if missing, and the
        // last segment is the file. Example: baseDir /data/out and a\b\c.txt give
        // /data/out/a/b/c.txt, with /data/out/a/b created. A name without a separator goes
        // directly into baseDir.
        zipFileString = zipFileString.replace("\\", "/");

        String[] dirs = zipFileString.split("/");
        File ret = new File(baseDir);

        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                ret = new File(ret, dir);
            }
            if (!ret.exists())
                ret.mkdirs();
            ret = new File(ret, dirs[dirs.length - 1]);//创建文件
            return ret;
        }
        ret = new File(ret, zipFileString);//创建文件
        return ret;
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile    压缩文件
     * @param folderPath 解压缩的目标目录
     * @param deleteZip  解压后是否删除压缩包
     * @return 成功返回true，出错返回false
     */
    @SuppressWarnings("rawtypes")
    public static boolean upZipFile(File zipFile, String folderPath, boolean deleteZip) {
        String zipName = zipFile.getName();
        int dot = zipName.lastIndexOf(".");
        // The output folder is folderPath plus the archive name cut at its last dot, e.g.
        // update.zip with /sdcard/x gives /sdcard/x/update; a name without a dot is used whole.
        String zipPath = folderPath + "/" + (dot >= 0 ? zipName.substring(0, dot) : zipName);
        File desDir = new File(zipPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipFile zf = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            zf = new ZipFile(zipFile);
            for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                if (entry.isDirectory()) {
                    String dirStr = zipPath + File.separator + entry.getName();

                    //在指定路径上建文件夹
                    File f = new File(dirStr);
                    // An escaping directory entry ends extraction with false, and the finally
                    // block still closes the archive.
                    if (!isInsideDir(desDir, f)) {
                        return false;
                    }
                    f.mkdir();
                    continue;
                }

                in = zf.getInputStream(entry);
                String directorypath = zipPath + File.separator + entry.getName();

                //在指定路径上建文件
                File unzipFile = new File(directorypath);
                if (!isInsideDir(desDir, unzipFile)) {
                    in.close();
                    return false;
                }

                // Missing parent folders are created here, so files unpack even when no directory
                // entry comes before them.
                if (!unzipFile.exists()) {
                    File f = unzipFile.getParentFile();
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    unzipFile.createNewFile();
                }

                out = new FileOutputStream(unzipFile);
                // A new 1 MiB buffer is allocated for each file entry.
                byte[] buf = new byte[1024 * 1024];
                int realLength;
                while ((realLength = in.read(buf)) > 0) {
                    out.write(buf, 0, realLength);
                }
                //关闭流
                in.close();
                out.close();
            }

            // The archive is closed before deletion; the result of delete is ignored, so true is
            // returned either way.
            zf.close();
            if (deleteZip) {
                // 删除压缩包
                zipFile.delete();
            }
        } catch (Exception ex) {
            // Any exception, including an IOException while reading or writing, yields false.
            ex.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeQuietly(in, out, zf);
        }
        return true;
    }

    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve .. segments and, where they exist, symbolic links. A
            // separator is appended to the base so that /out2 is not counted as inside /out, and
            // the base itself counts as inside. If either path cannot be resolved, the result is
            // false.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
