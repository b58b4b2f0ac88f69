/*
 * Static helpers for files, used across the app: deleting trees or files by suffix, copying
 * assets, folders and single files, and building share URIs and avatar paths. Helpers also read
 * the tail of a log and resolve MIME types. A file reaches the public Downloads collection through
 * a MediaStore row inserted by copyPrivateFileToDownload, and copyFile then streams the private
 * file into that row on a background pool. copyUriFileToPrivateSD does the reverse: it copies a
 * content URI into an upload folder under the app's external files directory and reports the new
 * path through a Flowable. No state is shared apart from the constants below.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作 工具类
 */
public class FileOperationUtils {
    /**
     * Log tag passed to LogUtil by createNewMediaFile.
     */
    private static final String TAG = "FileOperationUtils";
    /**
     * Extension appended to every avatar name by FileAvatarExist and getFileAvatar.
     */
    private static final String FileSuffix = ".jpg";
    private static final String INTERNATIONAL_PACKAGE = "awesun";
    /**
     * Returned by getParentFileName for customised builds; ORAY is returned otherwise.
     */
    private static final String CUSTOM_PACKAGE = "custom";
    private static final String ORAY = "oray";
    /**
     * Matched as a substring of the insert exception message, so the user is told to rename rather
     * than given a generic save failure.
     */
    private static final String UNIQUE_EXCEPTION = "Failed to build unique file";

    /**
     * 删除并且递归删除文件夹
     *
     * @param file 文件路径
     */
    public static void deleteAllFile(File file) {
        // A null or missing path is a no-op.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory;
            // listFiles can return null on an I/O error, and then only the final delete is tried.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    deleteAllFile(childFile);
                }
            }
        }
        file.delete();
    }

    public static String getParentFileName() {
        // Folder name chosen by the package configuration: CUSTOM_PACKAGE when isCustomPackage is
        // true, else ORAY.
        return isCustomPackage() ? CUSTOM_PACKAGE : ORAY;
    }

    public static boolean isCustomPackage() {
        SunloginApplication instance = ContextHolder.getContext();
        // Treated as not customised when the application context or its package config is not
        // available.
        return instance != null && instance.getPackageConfig() != null && instance.getPackageConfig().isCustomed();
    }

    /**
     * 删除单个文件夹下所有指定类型的文件
     */
    public static void deleteAllFile(String folderPath, String fileSuffix) {
        File file = new File(folderPath);
        // Only direct children are checked, and subfolders are not entered.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    // The match is on the whole path string, so with ".jpg" a child named "a.jpg"
                    // is deleted while "a.JPG" is not.
                    if (childFile.toString().endsWith(fileSuffix)) {
                        childFile.delete();
                    }
                }

            }
        }
    }

    /**
     * android 7.0 分享文件uri使用fileprovider
     *
     * @param file
     */
    public static Uri getFileUri(File file, Context context) {
        Uri uri;
        // FileProvider.getUriForFile needs a provider whose authority is the package name plus
        // ".fileprovider" and whose paths cover the file; otherwise it throws
        // IllegalArgumentException.
        if (BuildConfig.hasN()) {
            uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * 判断头像是否存在
     *
     * @param fileName 文件名
     * @return true|false
     */
    public static boolean FileAvatarExist(String fileName) {
        // The leading separator on the child is harmless: name "123" resolves to "<img
        // path>/123.jpg".
        File file = new File(StorageFactoryManager.getInstance().getStoragePath(StorageConstant.IMG_PATH), File.separator + fileName + FileSuffix);
        return file.exists();
    }

    /**
     * 获取头像文件绝对路径
     *
     * @param fileName 文件名
     * @return 绝对路径
     */
    public static String getFileAvatar(String fileName) {
        File file = new File(StorageFactoryManager.getInstance().getStoragePath(StorageConstant.IMG_PATH), File.separator + fileName + FileSuffix);
        return file.getAbsolutePath();
    }

    /**
     * 删除图片
     */
    public static void deleteBitmap(RemoteDevice remoteDevice, Context context) {
        // Runs on the single-thread pool, so deletions run one after another, off the caller's
        // thread.
        ThreadPoolManage.getSinglePool().execute(() -> {
            String fileName = RemoteDeviceUtils.getRemoteId(remoteDevice);
            // Skipped without a remote id, or when write permission on external storage is
            // missing.
            if (TextUtils.isEmpty(fileName) ||
                    !PermissionUtils.hasStoragePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            BitmapOperationUtils.deleteSDBitmap(fileName);
        });
    }

    /**
     * 从assets 目录下拷贝文件
     *
     * @param context  上下文
     * @param savePath 保存路径
     * @param name     文件名
     */
    public static void copyAssertToSD(Context context, String savePath, String name) {

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(name);
            // The target keeps the asset's own name, so a nested asset name such as "a/b.txt"
            // needs its parent folders created below.
            File saveFile = new File(savePath, name);
            //目标文件不存在时才拷贝
            if (!saveFile.exists()) {
                saveFile.getParentFile().mkdirs();
                fos = new FileOutputStream(saveFile);
                int len;
                byte[] buf = new byte[1024];
                // 将inputstream 输入到fileoutstream 中
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.close();
            }
        } catch (IOException e) {
            // A missing asset or a write error is only printed, so the caller cannot tell that
            // nothing was copied.
            e.printStackTrace();

        } finally {
            CloseUtils.closeQuietly(is, fos);
        }
    }

    /**
     * 复制整个文件夹内容
     *
     * @param fromFile 原始文件地址
     * @param toFile   目标文件地址
     */
    public static boolean copyFolder(String fromFile, String toFile) {
        try {
            File to = new File(toFile);
            // Fails early when the destination neither exists nor can be created.
            if (!((to.exists() || to.mkdirs()))) {
                return false;
            }
            File filePath = new File(fromFile);
            // list returns null when fromFile is not a readable directory; the loop then throws,
            // and the outer catch turns that into false.
            String[] fileList = filePath.list();
            String temp;
            for (String s : fileList) {
                // Avoids a doubled separator: "a/" plus "x" gives "a/x", and "a" plus "x" gives
                // the same.
                if (fromFile.endsWith(File.separator)) {
                    temp = fromFile + s;
                } else {
                    temp = fromFile + File.separator + s;
                }
                File fileT = new File(temp);
                if (fileT.isDirectory()) {
                    // Subfolders are copied depth first, and the first failing subfolder aborts
                    // the whole copy; files already copied stay in place.
                    if (!copyFolder(fromFile + "/" + s, toFile + "/" + s)) {
                        return false;
                    }
                } else {
                    if (!fileT.exists()) {
                        return false;
                    }
                    if (!fileT.isFile()) {
                        return false;
                    }
                    if (!fileT.canRead()) {
                        return false;
                    }
                    FileInputStream from = null;
                    FileOutputStream to1 = null;
                    try {
                        from = new FileInputStream(fileT);
                        to1 = new FileOutputStream(toFile + "/" + fileT.getName());
                        if (!TextUtils.isEmpty(fileT.getName())) {
                            // Uses contains, so "x.jpg.bak" also counts; a .nomedia marker is then
                            // written into the destination so the media scanner skips the copied
                            // images.
                            if (fileT.getName().contains(".jpg") || fileT.getName().contains(".png")) {
                                createNewMediaFile(toFile);
                            }
                        }
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        // 读入到输入流里面
                        while ((byteRead = from.read(buffer)) != -1) {
                            to1.write(buffer, 0, byteRead);
                        }
                        from.close();
                        to1.flush();
                        to1.close();
                    } finally {
                        CloseUtils.closeQuietly(from, to1);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 新建.nomedia文件屏蔽多媒体扫描
     *
     * @param toFile
     */
    public static void createNewMediaFile(String toFile) {
        // The marker is empty and is only created when absent; a failure is logged and never
        // thrown.
        File file = new File(toFile + File.separator + ".nomedia");
        if (!file.exists()) {
            try {
                boolean createNewFile = file.createNewFile();
                LogUtil.i(TAG, "createResult>>>" + createNewFile);
            } catch (IOException e) {
                LogUtil.i(TAG, "createFail>>>");
            }
        }
    }

    /**
     * 获取文件后缀名(小写)
     */
    private static String getSuffix(File f) {
        // Folders, missing files and names ending in a dot have no suffix.
        if (f == null || !f.exists() || f.isDirectory()) {
            return null;
        }
        String fileNmae = f.getName();
        if (fileNmae.equals("") || fileNmae.endsWith(".")) {
            return null;
        }
        // The last dot wins: "a.tar.GZ" gives "gz", and ".nomedia" gives "nomedia".
        int index = fileNmae.lastIndexOf(".");
        if (index != -1) {
            return fileNmae.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    public static String getMimeType(File file) {
        // Fallback when there is no suffix or the platform map does not know it; "Photo.JPG"
        // becomes "jpg", which MimeTypeMap maps to "image/jpeg".
        String type = "file/*";//文件的类型
        String fileend = getSuffix(file);
        if (fileend == null) {
            return type;
        }
        MimeTypeMap instance = MimeTypeMap.getSingleton();
        String mimeType = instance.getMimeTypeFromExtension(fileend);
        if (!TextUtils.isEmpty(mimeType)) {
            type = mimeType;
        }
        return type;
    }

    /**
     * 获取文件最后500行内容
     *
     * @param file
     */
    public static String getLimitFile(File file) {
        StringBuilder sb = new StringBuilder();
        List<String> strings = new ArrayList<>();
        BufferedReader br = null;
        try {
            String temp;
            br = new BufferedReader(new FileReader(file));
            // The whole file is read into memory before trimming, so the cost grows with the
            // file's size, not with the 500 lines kept.
            while ((temp = br.readLine()) != null) {
                strings.add(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On a read error the lines read so far are still used below, so the result may be
            // partial or empty.
            CloseUtils.closeQuietly(br);
        }
        int count = 0;
        if (strings.size() > 500) {
            count = strings.size() - 500;
        }
        for (int i = count; i < strings.size(); i++) {
            sb.append(strings.get(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 将文件保存到download目录
     *
     * @param context
     */
    public static void copyPrivateFileToDownload(Context context, boolean isNewMedia, String newPath, String oldPath, String newName, String oldFileName) {
        // Does nothing before the version BuildConfig.hasQ checks, since RELATIVE_PATH and
        // MediaStore.Downloads need it.
        if (!BuildConfig.hasQ()) {
            return;
        }
        ContentValues values = new ContentValues();
        //设置文件名称
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newName);
        if (isNewMedia) {
            // The MIME type is only set for new media; otherwise MediaStore infers it from the
            // display name.
            values.put(MediaStore.Images.Media.MIME_TYPE, FileUtil.getFileMineType(oldFileName));
        }
        values.put(MediaStore.Images.Media.TITLE, newName);
        //设置文件目录(可创建文件夹)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, newPath);

        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // An insert failure throws straight to the caller here; a null result reaches copyFile,
        // which then writes nothing.
        Uri insertUri = resolver.insert(external, values);
        // Path and name are joined without a separator, so oldPath must end with one.
        copyFile(oldPath + oldFileName, insertUri, resolver);
    }

    private static void deletePrivateFileToDownload(Context context, String name) {
        if (!BuildConfig.hasQ()) {
            return;
        }
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Removes every Downloads row with this display name, whatever folder it sits in.
        resolver.delete(external, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name});
    }

    public static void copyPrivateFileToDownload(Context context, String oldPath, String oldFileName) {
        if (!BuildConfig.hasQ()) {
            return;
        }
        ContentValues values = new ContentValues();
        //设置文件名称
        values.put(MediaStore.Images.Media.DISPLAY_NAME, oldFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, FileUtil.getFileMineType(oldFileName));
        values.put(MediaStore.Images.Media.TITLE, oldFileName);
        //设置文件目录(可创建文件夹)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, StorageConstant.REMOTE_FILE_DOWNLOAD_PATH);
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try {
            // Only the insert is guarded by this try: copyFile returns at once and its errors
            // happen on the pool thread.
            Uri insertUri = resolver.insert(external, values);
            copyFile(oldPath + oldFileName, insertUri, resolver);
        } catch (Exception e) {
            String message = e.getMessage();
            // A name clash with an existing download shows the rename hint; any other failure
            // shows the generic save error.
            if (message != null && message.contains(UNIQUE_EXCEPTION)) {
                ToastUtils.showSingleToast(R.string.try_modify_file_name, context);
            } else {
                ToastUtils.showSingleToast(R.string.save_fail, context);
            }
        }


    }


    public static void copyFile(String oldPath, Uri uri, ContentResolver resolver) {
        // The copy runs on the short-task pool, so the caller returns before the bytes are
        // written.
        ThreadPoolManage.getShortPool().execute(() -> {
            InputStream inputStream = null;
            OutputStream os = null;
            try {
                inputStream = new FileInputStream(new File(oldPath));
                // With a null URI the source is still opened, but nothing is written.
                if (uri != null) {
                    os = resolver.openOutputStream(uri);
                }
                if (os != null) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (uri != null) {
                    // Removes the half-written MediaStore row so no truncated download is left
                    // visible.
                    resolver.delete(uri, null, null);
                }
            } finally {
                CloseUtils.closeQuietly(inputStream, os);
            }
        });
    }


    public static Flowable<String> copyUriFileToPrivateSD(Context context, Uri srcUri){
        // Emits the copied file's absolute path once and then completes; it completes without
        // emitting when the URI cannot be resolved or the name escapes the upload folder.
        return Flowable.create(e -> {
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, srcUri);
            if (documentFile == null) {
                e.onComplete();
                return;
            }
            // The provider's display name becomes the file name, so it is checked against the
            // target folder before any write.
            String fileName = documentFile.getName();
            String uploadPath = ContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + StorageConstant.UPLOAD_PATH;
            String copyToPath = uploadPath + File.separator + fileName;
            File outFile = new File(copyToPath);
            // A name such as "../x" resolves outside uploadPath and is refused; an IOException
            // from canonicalising is passed by Flowable.create to onError.
            if (!isInsideFolder(outFile, uploadPath)) {
                e.onComplete();
                return;
            }
            //如果上层目录不存在，则创建一个
            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            OutputStream out = null;
            InputStream in = null;
            try {

                out = new BufferedOutputStream(new FileOutputStream(outFile));
                in = new BufferedInputStream(context.getContentResolver().openInputStream(srcUri));

                byte[] buffer = new byte[4096];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }

                // After cancellation the result is dropped, but the copied file stays on disk.
                if (!e.isCancelled()) {
                    e.onNext(copyToPath);
                }
            } catch (IOException exce) {
                exce.printStackTrace();
                // A failed copy removes the partial output before the error is reported.
                outFile.delete();
                if (!e.isCancelled()) {
                    e.onError(exce);
                }
            } finally {
                try{
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException execption) {
                    execption.printStackTrace();
                }
            }
            // Reached after onError too; the emitter ignores terminal events once terminated.
            e.onComplete();
        }, BackpressureStrategy.BUFFER);

    }

    private static boolean isInsideFolder(File file, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        // A trailing separator is enforced so a sibling such as "upload2" is not taken as inside
        // "upload".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Nullable
    public static InputStream getInputStream(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            // The caller owns the returned stream and must close it; any failure, including a null
            // URI scheme mismatch, yields null.
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inputStream;
    }

    @Nullable
    public static FileDescriptor getFileDescriptor(final Context context, final Uri uri){
        FileDescriptor result = null;
        try {
            // Opened read-only; null is returned when the provider returns no descriptor or the
            // file cannot be found.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                result = parcelFileDescriptor.getFileDescriptor();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

}
