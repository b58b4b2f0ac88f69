/*
 * Static helpers that move file data between local files, assets, content URIs and MediaStore's
 * Downloads collection, plus helpers that delete, probe and name files. Byte copies run buffered
 * read/write loops of 4 KB or 1 KB. The async variants either wrap a copy in a Flowable whose
 * emitter reports the result, or post it to a ThreadPoolManager pool and return at once.
 * insertDownloadFile and insertDownloadEntry create a Downloads row on Android 10 or later and
 * hand the new URI to copyFileToUriAsync, which streams the local file into it. Picture files are
 * keyed by remote id as <id>.jpg under the folder StoragePathFactory returns for the picture key.
 */
package app.util;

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

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.constants.AppConstants2;
import app.device2.DeviceInfoUtils;
import app.plugin.StoragePathFactory;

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

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

/**
 * 文件读写
 */
public class FileHelper {

    public static final String TAG = FileHelper.class.getSimpleName();
    public static final String AWESUN_DIR_NAME = "awesun";
    public static final String CUSTOM_DIR_NAME = "custom";
    public static final String ROOT_DIR_NAME = "oray";
    public static final String JPG_SUFFIX = ".jpg";
    /**
     * Substring that insertDownloadFile looks for in insert failure messages, to tell a name clash
     * from other save failures.
     */
    public static final String UNIQUE_FILE_ERROR = "Failed to build unique file";

    /**
     * 复制文件
     *
     * @param filePath 文件目录
     * @param fileUri uri 的文件
     * @param resolver contentProvider
     */
    public static void copyFileToUri(String filePath, Uri fileUri, ContentResolver resolver) {
        // Streams the file at filePath into fileUri. When the URI is null or the resolver gives no
        // stream, nothing is written, but the source is still opened and closed.
        InputStream inputStream = null;
        OutputStream outStream = null;
        File file = new File(filePath);
        try {
            inputStream = new FileInputStream(file);
            if (fileUri != null) {
                outStream = resolver.openOutputStream(fileUri);
            }
            if (outStream != null) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            // Any read or write failure lands here, including a missing source via
            // FileNotFoundException. The target row is then deleted so no truncated entry stays
            // behind.
            e.printStackTrace();
            if (fileUri != null) {
                resolver.delete(fileUri, null, null);
            }
        } finally {
            // Closes both streams on every path; either of them may be null.
            IoUtils.close(inputStream, outStream);
        }
    }

    /**
     * 复制文件
     *
     * @param sFile 源文件
     * @param tFile 目标文件
     */
    public static void copyFile(final File sFile, final File tFile, FlowableEmitter<Boolean> emitter) throws Exception {
        // Emits true after a full copy and false on an IOException, then completes unless
        // cancelled. If either file is null, nothing is copied and only completion is emitted.
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            if (sFile != null) {
                inputStream = new FileInputStream(sFile);
            }
            if (tFile != null) {
                outStream = new FileOutputStream(tFile);
            }
            if (outStream != null && inputStream != null) {
                byte[] buffer = new byte[4096];
                int readLen;
                while ((readLen = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, readLen);
                }
                if (!emitter.isCancelled()) {
                    emitter.onNext(true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!emitter.isCancelled()) {
                emitter.onNext(false);
            }
        } finally {
            IoUtils.close(inputStream, outStream);
            if (!emitter.isCancelled()) {
                emitter.onComplete();
            }
        }
    }

    /**
     * 异步拷贝文件
     */
    public static Flowable<String> copyUriToDownloadsAsync(Context context, Uri fileUri) {
        // BUFFER keeps the emitted path until a subscriber requests it. The copy runs when the
        // Flowable is subscribed, on the subscribing thread or scheduler.
        return Flowable.create(emitter -> copyUriToDownloads(context,fileUri,emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 将uri对应的文件拷贝到下载目录
     */
    public static void copyUriToDownloads(Context context, Uri fileUri, FlowableEmitter<String> emitter) throws Exception {
        // A URI that DocumentFile cannot wrap ends the stream with no value and no error.
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUri);
        if (documentFile == null) {
            emitter.onComplete();
            return;
        }
        String name = documentFile.getName();
        if (name != null) {
            // Strips any directory part from the display name, so "a/b.txt" becomes "b.txt" and
            // the copy lands directly in the download folder.
            name = new File(name).getName();
        }
        // The target path is <app external files>/Download/<DOWNLOAD_DIR>/<name>. A null name is
        // concatenated as the text "null".
        String targetPath = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + AppConstants2.DOWNLOAD_DIR + File.separator + name;
        File tFile = new File(targetPath);
        if (tFile.getParentFile()!=null && !tFile.getParentFile().exists()) {
            tFile.getParentFile().mkdirs();
        }
        OutputStream outStream = null;
        InputStream inputStream = null;
        try {
            // The target is opened before the source, so if the source cannot be opened the empty
            // target is removed by the catch below.
            outStream = new FileOutputStream(tFile);
            outStream = new BufferedOutputStream(outStream);
            inputStream = context.getContentResolver().openInputStream(fileUri);
            inputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readLen);
            }
            // Emits the target path, then completes. A cancelled subscriber receives nothing.
            if (!emitter.isCancelled()) {
                emitter.onNext(targetPath);
                emitter.onComplete();
            }
        } catch (IOException e) {
            // A failed copy removes the partial target and reports the IOException as an error.
            e.printStackTrace();
            tFile.delete();
            if (!emitter.isCancelled()) {
                emitter.onError(e);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 复制文件
     *
     * @param assetsPath asset文件夹下的文件名
     * @param targetPath 目标路径
     */
    public static void copyAsset(Context context, String targetPath, String assetsPath) {
        // Copies the asset to targetPath/assetsPath, keeping the asset's subfolders. An existing
        // target is left untouched, so a changed asset is not copied again.
        AssetManager assetManager = context.getAssets();
        int byteRead;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = assetManager.open(assetsPath);
            File file = new File(targetPath, assetsPath);
            if (!file.exists()) {
                //创建父目录
                file.getParentFile().mkdirs();
                //写入文件
                fs = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
                fs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inStream, fs);
        }
    }

    /**
     * 异步复制文件
     *
     * @param sFile 源文件
     * @param tFile 目标文件
     */
    public static Flowable<Boolean> copyFileAsync(final File sFile, final File tFile) {
        // Emits the single Boolean from copyFile and then completes.
        return Flowable.create(emitter -> copyFile(sFile, tFile, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 复制文件
     *
     * @param filePath 文件目录
     * @param fileUri uri 的文件
     * @param resolver contentProvider
     */
    public static void copyFileToUriAsync(final String filePath, final Uri fileUri, final ContentResolver resolver) {
        // Returns immediately; the caller gets no result or error. The only failure handling is
        // copyFileToUri deleting the URI.
        ThreadPoolManager.getNetworkPool().execute(() -> copyFileToUri(filePath,fileUri,resolver));
    }

    /**
     * 复制文件夹
     *
     * @param sourceDir 源文件夹
     * @param targetDir 目标文件夹
     * @return 操作结果
     */
    public static boolean copyDirectory(String sourceDir, String targetDir) {
        // Recursive copy. It returns false at the first entry that cannot be created, read or
        // copied, and whatever was copied up to then stays in place.
        try {
            // 新建目标目录
            File targetDirFile = new File(targetDir);
            // mkdirs is checked only when the folder does not exist yet, so an existing target is
            // reused and same-named files in it are overwritten.
            if (!targetDirFile.exists() && !targetDirFile.mkdirs()) {
                return false;
            }
            // 获取源文件夹当前下的文件或目录
            String[] files = new File(sourceDir).list();
            for (String string : files) {
                File sourceFile;
                // Avoids a doubled separator when sourceDir already ends with one.
                if (sourceDir.endsWith(File.separator)) {
                    sourceFile = new File(sourceDir + string);
                } else {
                    sourceFile = new File(sourceDir + File.separator + string);
                }
                if (sourceFile.isDirectory()) {
                    //复制文件夹
                    String srcDir = sourceDir + "/" + string;
                    String dstDir = targetDir + "/" + string;
                    if (!copyDirectory(srcDir, dstDir)) {
                        return false;
                    }
                } else {
                    if (sourceFile.exists()) {
                        if (sourceFile.isFile()) {
                            if (sourceFile.canRead()) { // 判断是否可读
                                FileInputStream fis = new FileInputStream(sourceFile);
                                FileOutputStream outStream = null;
                                try {
                                    // A name containing ".jpg" or ".png" anywhere, not only as a
                                    // suffix, also creates an empty .nomedia file in the target
                                    // folder, which tells Android media scanners to skip that
                                    // folder.
                                    outStream = new FileOutputStream(targetDir + "/" + (sourceFile.getName()));
                                    //如果是截图文件，则建空的.nomedia文件
                                    if (!TextUtils.isEmpty(sourceFile.getName()) && (sourceFile.getName().contains(".jpg") || sourceFile.getName().contains(".png")))
                                        createNoMediaFile(targetDir);
                                    byte[] buffer = new byte[1024];
                                    int bytesum;
                                    while ((bytesum = fis.read(buffer)) != -1) {
                                        outStream.write(buffer, 0, bytesum);
                                    }
                                    fis.close();
                                    outStream.flush(); //刷新缓冲区
                                    outStream.close();
                                } finally {
                                    // On success the streams are already closed. This covers an
                                    // exception during the copy, which the outer catch then turns
                                    // into false.
                                    IoUtils.close(fis, outStream);
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 在Android10及以上版本将文件保存到公共目录
     *
     * @param context
     * @param path
     * @param name
     */
    public static void insertDownloadFile(Context context, String path, String name) {
        // Does nothing before Android 10, because MediaStore.Downloads and RELATIVE_PATH exist
        // only from that level.
        if (!VersionUtils.isAndroidQOrLater()) return;
        // 利用Mediastore在Download目录下创建下载时间目录
        ContentValues downloadValues = new ContentValues();
        downloadValues.put(MediaStore.Downloads.DISPLAY_NAME, name);
        downloadValues.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeType(name));
        downloadValues.put(MediaStore.Downloads.TITLE, name);
        downloadValues.put(MediaStore.Downloads.RELATIVE_PATH, AppConstants2.RELATIVE_DOWNLOAD_PATH);
        Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // 根据Mediastore创建文件目录
        try {
            // insert creates the Downloads row. Copying path + name into it happens later on the
            // network pool, so copy failures never reach this catch.
            Uri dyFileUri = contentResolver.insert(uri, downloadValues);
            copyFileToUriAsync(path + name, dyFileUri, contentResolver);
        } catch (Exception e) {
            String message = e.getMessage();
            // A message containing UNIQUE_FILE_ERROR means the provider could not build a unique
            // file name. The user is then asked to change the name instead of seeing the generic
            // failure toast.
            if (message != null && message.contains(UNIQUE_FILE_ERROR)) {
                ToastUtils.showShortToastResource(R.string.try_modify_file_name, context);
            } else {
                ToastUtils.showShortToastResource(R.string.save_fail, context);
            }
        }
    }

    /**
     * 在Android10及以上版本将文件保存到公共目录
     *
     * @param context
     * @param path
     * @param name
     */
    public static void insertDownloadEntry(Context context, boolean withMime, String downloadEntry, String path, String name, String originFileName) {
        if (!VersionUtils.isAndroidQOrLater()) return;
        // 利用Mediastore在Download目录下创建下载时间目录
        ContentValues downloadValues = new ContentValues();
        downloadValues.put(MediaStore.Downloads.DISPLAY_NAME, name);
        // The MIME type comes from originFileName, not from the display name, and is left out
        // entirely when withMime is false.
        if (withMime)
            downloadValues.put(MediaStore.Downloads.MIME_TYPE, FileUtils.getMimeType(originFileName));
        downloadValues.put(MediaStore.Downloads.TITLE, name);
        downloadValues.put(MediaStore.Downloads.RELATIVE_PATH, downloadEntry);
        Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // 根据Mediastore创建文件目录
        Uri dyFileUri = contentResolver.insert(uri, downloadValues);
        copyFileToUriAsync(path + originFileName, dyFileUri, contentResolver);
    }

    /**
     * 在指定目录下创建一个空的.nomedia文件
     *
     * @param targetDir
     */
    public static void createNoMediaFile(String targetDir) {
        File file = new File(targetDir + File.separator + ".nomedia");
        if (!file.exists()) {
            try {
                // The result is only logged; a failure here does not stop the caller.
                boolean createResult = file.createNewFile();
                AppLog.info(TAG, "createResult>>>" + createResult);
            } catch (IOException e) {
                AppLog.info(TAG, "createFail>>>");
            }
        }
    }

    /**
     * 递归删除文件及文件夹
     *
     * @param file
     */
    public static void deleteRecursively(File file) {
        // 若file不存在则返回
        if (file==null || !file.exists())
            return;
        //是文件夹，就递归删除下面的文件
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory. listFiles
            // returns null on an I/O error, and then only the delete attempt below runs.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        //删除文件、空文件夹
        file.delete();
    }

    /**
     * 删除指定目录下，某个后缀的文件
     *
     * @param dirPath 目录
     * @param endWith 后缀
     */
    public static void deleteFilesEndingWith(String dirPath, String endWith) {
        File directory = new File(dirPath);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Matches against the full path string, not just the name. Only direct
                    // children are checked, and a matching subdirectory is removed only if it is
                    // empty.
                    if (f.toString().endsWith(endWith)) {
                        f.delete();
                    }
                }
            }
        }

    }

    /**
     * 异步删除设备对应的图片文件
     *
     * @param device
     * @param context
     */
    public static void scanDeviceFileAsync(final RemoteDevice device, Context context) {
        // Posts scanDeviceFile to the pool from ThreadPoolManager.getSinglePool and returns at
        // once.
        ThreadPoolManager.getSinglePool().execute(() -> scanDeviceFile(device,context));
    }

    /**
     * 删除设备对应的图片文件
     *
     * @param device
     * @param context
     */
    public static void scanDeviceFile(RemoteDevice device, Context context) {
        // Deletes the cached bitmap keyed by the device's remote id. Nothing happens when the id
        // is empty or write-storage permission is not granted.
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        if (!TextUtils.isEmpty(remoteId) && PermissionUtils.hasRuntimePermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BitmapUtils.deleteBitmapFile(remoteId);
        }
    }

    /**
     * 删除在Download目录下创建文件
     *
     * @param context
     * @param name
     */
    public static void deleteDownloadByName(Context context, String name) {
        if (!VersionUtils.isAndroidQOrLater()) return;
        ContentResolver resolver = context.getContentResolver();
        // Removes every Downloads row with this display name that the app can see, not just one.
        // Works only on Android 10 or later.
        resolver.delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.DISPLAY_NAME + "=?", new String[]{name});
    }

    /**
     * 判断有无jpg文件
     *
     * @param remoteId
     * @return
     */
    public static boolean hasJpgFile(String remoteId) {
        boolean result = false;
        String newName = remoteId;
        // Checks <picture dir>/<remoteId>.jpg, the same path that getJpgPath returns.
        File file = new File(StoragePathFactory.getInstance().getPath(AppConstants2.PICTURE_DIR_KEY),
                File.separator + newName + JPG_SUFFIX);
        if (file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * 获取图片完整路径
     *
     * @param remoteId
     * @return
     */
    public static String getJpgPath(String remoteId) {
        String path = "";
        String newName = remoteId;
        File file = new File(StoragePathFactory.getInstance().getPath(AppConstants2.PICTURE_DIR_KEY),
                File.separator
                + newName
                + JPG_SUFFIX);
        // Returns the path whether or not the file exists; use hasJpgFile to test for it.
        path = file.getAbsolutePath();
        return path;
    }

    public static FileDescriptor getFileDescriptor(Context context, Uri uri) {
        FileDescriptor fileDescriptor = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Returns null when the provider reports no such file or gives no descriptor.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileDescriptor;
    }

    /**
     * 转换uri
     *
     * @param file
     * @param context
     * @return
     */
    public static Uri getFileUri(File file, Context context) {
        Uri uri;
        if (VersionUtils.isAndroidNOrLater()) {
            String authority = context.getApplicationInfo().packageName + ".fileprovider";
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static InputStream openInputStream2(Context context, Uri assetsUri) {
        InputStream inputStream = null;
        try {
            // Any failure is printed and yields null, so callers must null-check. The caller owns
            // the returned stream and must close it.
            inputStream = context.getContentResolver().openInputStream(assetsUri);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 根据日志文件读取日志文本
     *
     * @param file
     * @return
     */
    public static String readLastLines(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        List<String> logList = new ArrayList<>();
        try {
            // Reads the whole file into memory and keeps only the tail below. A read error keeps
            // the lines read so far.
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                logList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(bufferedReader);
        }
        int startIndex = 0;
        if (logList.size() > 500) {
            startIndex = logList.size() - 500;
        }
        for (int i = startIndex; i < logList.size(); i++) {
            stringBuilder.append(logList.get(i));
            stringBuilder.append("\n");
        }
        // An empty or unreadable file yields an empty string.
        return stringBuilder.toString();
    }

    /**
     * 获取文件的MIME类型
     *
     * @param localFile
     * @return
     */
    public static String getMimeType(File localFile) {
        String extension = getFileExtension(localFile);
        //获取文件类型
        if (extension == null) {
            return "file/*";
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            // MimeTypeMap expects a lower-case extension without the dot, which getFileExtension
            // supplies.
            String type = mime.getMimeTypeFromExtension(extension);

            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }

        return "file/*";
    }

    /**
     * 获取存储文件夹名
     *
     * @return
     */
    public static String getStorageDirName() {
        // Returns "custom" for customized packages and "oray" otherwise. This depends on the
        // application's package config already being loaded.
        if (isCustomEdition()) {
            return CUSTOM_DIR_NAME;
        }
        return ROOT_DIR_NAME;
    }

    /**
     * 获取文件扩展名
     *
     * @param file 文件名
     * @return 文件扩展名
     */
    public static String getFileExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String name = file.getName();
        if (name.equals("") || name.endsWith(".")) {
            return null;
        }
        // Takes the text after the last dot: "Report.PDF" gives "pdf", "a.tar.gz" gives "gz" and
        // ".bashrc" gives "bashrc".
        int index = name.lastIndexOf(".");
        if (index != -1) {
            // Locale.US keeps lower-casing stable under locales such as Turkish, where "I" would
            // otherwise map to a dotless i.
            return name.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    /**
     * 是否是定制版 使用时要保证SunloginApplication已初始化完成
     *
     * @return
     */
    public static boolean isCustomEdition() {
        boolean isCustomEdition = false;
        SunloginApplication sunloginApplication = AppContext.getContext();
        // Falls back to false while the application object or its package config is missing, so
        // early callers see the default edition.
        if (sunloginApplication != null && sunloginApplication.getPackageConfig() != null) {
            isCustomEdition = sunloginApplication.getPackageConfig().isCustomed();
        }
        return isCustomEdition;
    }

}
