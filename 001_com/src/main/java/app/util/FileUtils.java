package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.brivatia.sunlogin.R;

import app.constants.AppConstants2;
import app.plugin.StoragePathFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local files of the download and upload pages: type (MIME and icon), size and date text, listing,
 * filtering, sorting and sharing.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Extension (with its dot, lower case) to MIME type; the first match wins.
     */
    public static final String[][] MIME_TYPES = {
            {".3gp", "video/3gpp"}, {".apk", APK_MIME_TYPE}, {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"}, {".c", "text/plain"}, {".conf", "text/plain"}, {".cpp", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".exe", "application/octet-stream"}, {".gif", "image/gif"}, {".gtar", "application/x-gtar"},
            {".gz", "application/x-gzip"}, {".h", "text/plain"}, {".htm", "text/html"}, {".html", "text/html"},
            {".jar", "application/java-archive"}, {".java", "text/plain"}, {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"}, {".js", "application/x-javascript"}, {".log", "text/plain"},
            {".m3u", "audio/x-mpegurl"}, {".m4a", "audio/mp4a-latm"}, {".m4v", "video/x-m4v"},
            {".mov", "video/quicktime"}, {".mp2", "audio/x-mpeg"}, {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"}, {".mpeg", "video/mpeg"}, {".mpg", "video/mpeg"}, {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"}, {".png", "image/png"}, {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".prop", "text/plain"}, {".rar", "application/x-rar-compressed"}, {".rtf", "application/rtf"},
            {".sh", "text/plain"}, {".tar", "application/x-tar"}, {".tgz", "application/x-compressed"},
            {".txt", "text/plain"}, {".wav", "audio/x-wav"}, {".wma", "audio/x-ms-wma"},
            {".wmv", "video/x-ms-wmv"}, {".xml", "text/plain"}, {".zip", "application/zip"},
            {"", "*/*"}
    };

    /**
     * The MIME type of a file name by its extension; any type when unknown.
     */
    public static String getMimeType(String name) {
        if (!TextUtils.isEmpty(name)) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String ext = name.substring(dot).toLowerCase(Locale.ROOT);
                for (String[] type : MIME_TYPES) {
                    if (type[0].equals(ext)) {
                        return type[1];
                    }
                }
            }
        }
        return "*/*";
    }

    /**
     * The list icon of a file by its extension (without the dot).
     */
    public static int getFileIconResId(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.file_doc;
            case "xls":
            case "xlsx":
                return R.drawable.file_xls;
            case "ppt":
            case "pptx":
                return R.drawable.file_ppt;
            case "pdf":
                return R.drawable.file_pdf;
            case "txt":
            case "log":
                return R.drawable.file_txt;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return R.drawable.file_zip;
            case "apk":
                return R.drawable.file_apk;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.file_image;
            case "mp4":
            case "avi":
            case "mov":
            case "mkv":
            case "3gp":
            case "wmv":
                return R.drawable.file_video;
            case "mp3":
            case "wav":
            case "wma":
            case "ogg":
            case "m4a":
                return R.drawable.music;
            default:
                return R.drawable.unknown_file;
        }
    }

    /**
     * A size in bytes as text, e.g. "1.50 MB".
     */
    public static String formatSize(long bytes) {
        return Formatter.formatFileSize(AppContext.getContext(), bytes);
    }

    public static String formatFileDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatFileDate(File file) {
        return formatFileDate(file.lastModified());
    }

    /**
     * The mounted storage volumes' root paths; null when the system won't tell.
     */
    public static String[] getVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method method = StorageManager.class.getMethod("getVolumePaths");
            method.setAccessible(true);
            return (String[]) method.invoke(storageManager);
        } catch (Exception e) {
            AppLog.error(TAG, "getVolumePaths " + e.getMessage());
            return null;
        }
    }

    /**
     * Whether more than one of the paths is a folder with something in it.
     */
    public static boolean hasMultipleDirectories(String[] paths) {
        int count = 0;
        if (paths != null) {
            for (String path : paths) {
                File[] files = new File(path).listFiles();
                if (files != null && files.length > 0) {
                    count++;
                }
            }
        }
        return count > 1;
    }

    /**
     * The finished downloads: the files in the download folder.
     */
    public static File[] listRootFiles() {
        File dir = new File(StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR));
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The files whose name contains the query (ignoring case); all of them for an empty query.
     */
    public static File[] filterFiles(File[] files, String query) {
        if (files == null || TextUtils.isEmpty(query)) {
            return files;
        }
        String lower = query.toLowerCase(Locale.ROOT);
        List<File> result = new ArrayList<>();
        for (File file : files) {
            if (file.getName().toLowerCase(Locale.ROOT).contains(lower)) {
                result.add(file);
            }
        }
        return result.toArray(new File[0]);
    }

    public static File[] sortByName(File[] files) {
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        }
        return files;
    }

    /**
     * Newest first.
     */
    public static File[] sortByDate(File[] files) {
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        return files;
    }

    /**
     * Offers the files to the apps that take them.
     */
    public static void shareFiles(List<File> files, Activity activity) {
        if (files == null || files.isEmpty() || activity == null) {
            return;
        }
        Intent intent;
        if (files.size() == 1) {
            File file = files.get(0);
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileHelper.getFileUri(file, activity));
            intent.setType(getMimeType(file.getName()));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                uris.add(FileHelper.getFileUri(file, activity));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
