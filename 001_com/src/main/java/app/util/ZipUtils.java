/*
 * Extracts zip archives to disk. unzip writes entries under a given folder and returns false if
 * any file entry's canonical path falls outside it. unzipToNamedDir extracts into a subfolder
 * named after the archive minus its extension, re-decodes ISO-8859-1-encodable names as GB2312,
 * and can delete the archive afterwards. Both report failure by returning false instead of
 * throwing, and both use isWithinDirectory for the containment check.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 1 MB copy buffer used by unzipToNamedDir; unzip uses its own 1 KB buffer.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    /*
     * Unzip file
     */
    public static boolean unzip(String zipPath, String location) {
        Enumeration entries;
        ZipFile zipFile = null;
        try {
            // A missing or unreadable archive returns false before anything is created.
            zipFile = new ZipFile(zipPath);
            entries = zipFile.entries();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        File destDirectory = new File(location);

        if (!destDirectory.exists()) {
            destDirectory.mkdirs();
        }
        byte[] readBuffer = new byte[1024];
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        int length = 0;
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            try {
                // Backslashes become slashes first, so names written with backslashes resolve as
                // subfolders before the containment check.
                File entryFile = new File(destDirectory, zipEntry.getName().replace("\\", "/"));
                // For example, an entry named "../x" resolves outside destDirectory and aborts the
                // whole extraction with false. Entries written before it stay on disk.
                if (!isWithinDirectory(destDirectory, entryFile)) {
                    IoUtils.closeQuietly(bufferedInputStream, bufferedOutputStream, zipFile);
                    return false;
                }
            } catch (IOException e) {
                IoUtils.closeQuietly(bufferedInputStream, bufferedOutputStream, zipFile);
                return false;
            }
            if (zipEntry.isDirectory()) {
                String pathFix = location + File.separator + zipEntry.getName();
                pathFix.trim();
                File dirNew = new File(pathFix);
                dirNew.mkdirs();
            } else {
                // createFile builds any missing parent folders, so a file entry works even when
                // its folder entry is absent or comes later.
                File destFile = createFile(location, zipEntry.getName());
                OutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(destFile);
                } catch (FileNotFoundException e) {
                    IoUtils.closeQuietly(zipFile);
                    return false;
                }
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                try {
                    bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    while ((length = bufferedInputStream.read(readBuffer, 0, 1024)) != -1) {
                        bufferedOutputStream.write(readBuffer, 0, length);
                    }
                    // Closed per entry, so only one pair of streams is open at a time.
                    bufferedInputStream.close();
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    IoUtils.closeQuietly(bufferedInputStream, bufferedOutputStream, zipFile);
                    return false;
                }
            }
        }
        try {
            zipFile.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
     * the prefix stops "/data/out2" from passing as inside "/data/out".
     */
    private static boolean isWithinDirectory(File directory, File target) throws IOException {
        String dirPath = directory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
    }

    /**
     * Splits on "/" after mapping backslashes. For example, "a\b/c.txt" under folder f gives
     * f/a/b/c.txt and creates f/a/b.
     */
    public static File createFile(String folder, String fileName) {
        fileName = fileName.replace("\\", "/");
        String[] dirs = fileName.split("/");
        File destDir = new File(folder);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                destDir = new File(destDir, dir);
            }
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            fileName = dirs[dirs.length - 1];
            return new File(destDir, fileName);
        } else {
            return new File(destDir, fileName);
        }
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFile zip
     * @return 是否解压成功
     */
    public static boolean unzipToNamedDir(File zipFile, String path, boolean isDeleteOfFinish) {
        // The output folder is path/<archive name without its last extension>, so "logs.v2.zip"
        // under "/sd" gives "/sd/logs.v2". A name without a dot is used whole.
        String fileName = zipFile.getName();
        // -----------为输出的文件创建目录-------------
        String outPath = path + "/" + (fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf(".")));

        File file = new File(outPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // ----------开始读文件--------------------
        InputStream in = null;
        OutputStream out = null;
        ZipEntry entry = null;
        ZipFile zipFile_a = null;
        try {
            zipFile_a = new ZipFile(zipFile);

            for (Enumeration entries = zipFile_a.entries(); entries
                    .hasMoreElements(); ) {
                entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    String name = entry.getName();
                    // Names that ISO-8859-1 can encode are turned back into bytes and re-decoded
                    // as GB2312. Plain ASCII names come through unchanged.
                    if (Charset.forName("8859_1").newEncoder().canEncode(name)) {
                        name = new String(name.getBytes("8859_1"), "GB2312");
                    }
                    // Containment is checked after re-decoding, on the same name used to create
                    // the folder.
                    if (!isWithinDirectory(file, new File(file, name))) {
                        throw new IOException("Entry is outside of the target dir: " + name);
                    }
                    File fileTemp = new File(file, name);
                    fileTemp.mkdir();
                } else {
                    in = zipFile_a.getInputStream(entry);
                    // The path is built from outPath plus the raw entry name and then re-decoded
                    // as a whole.
                    String readFile = outPath + File.separator + entry.getName();
                    if (Charset.forName("8859_1").newEncoder().canEncode(readFile)) {
                        readFile = new String(readFile.getBytes(
                                        "8859_1"), "GB2312");
                    }
                    File temp = new File(readFile);
                    if (!isWithinDirectory(file, temp)) {
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    }
                    if (!temp.exists()) {
                        File parentFile = temp.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        temp.createNewFile();
                    }

                    // FileOutputStream truncates an existing file, so extracting again overwrites
                    // earlier output.
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = 0;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                }
            }

            // The archive is deleted only after every entry succeeded. Any exception skips this
            // step and the method returns false.
            if (isDeleteOfFinish)
                zipFile.delete();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the last entry's streams and the archive on both the success and failure
            // paths.
            IoUtils.closeQuietly(in, out, zipFile_a);
        }
        return false;

    }


}
