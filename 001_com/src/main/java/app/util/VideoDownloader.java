/*
 * Downloads an MP4 into a cache directory and reports the local path to a Handler through a
 * MSG_DOWNLOAD_DONE message. The file name is the URL's hash text plus ".mp4". A file that already
 * exists is reported at once without a download. Otherwise every existing .mp4 in the directory is
 * deleted before the new download starts, so earlier cached videos do not survive.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import app.callback2.TransferListenerAdapter;
import app.constants.AppConstants2;
import app.http2.HttpManager;
import app.plugin.StoragePathFactory;
import app.request.DownloadRequest;

/***
 * MP4 视频下载处理，完成后通过 Handler 发送本地文件路径
 */
public class VideoDownloader {

    public static final String MP4_SUFFIX = ".mp4";

    public static final int MSG_DOWNLOAD_DONE = 10022;
    /**
     * The file name and handler are overwritten by each download call and read later by the async
     * callback. Starting a second download on the same instance before the first finishes changes
     * what the first callback reports.
     */
    public String fileName;
    public Handler handler;

    /**
     * Resolved once, when the class is initialised.
     */
    public static final String CACHE_DIR = StoragePathFactory.getInstance().getPath(AppConstants2.VIDEO_DIR);

    /**
     * Used only as the value given to the download request's connect timeout.
     */
    public static final int THREAD_COUNT = 12;


    public static String getCacheDir() {
        return CACHE_DIR;
    }

    public void download(String downloadUrl, Handler handler) {
        fileName = HashUtils.md5Text(downloadUrl) + MP4_SUFFIX;
        File file = new File(CACHE_DIR + File.separator + fileName);
        this.handler = handler;
        if (file.exists()) {
            Message message = Message.obtain(this.handler);
            message.what = MSG_DOWNLOAD_DONE;
            message.obj = CACHE_DIR + File.separator + fileName;
            message.sendToTarget();
        } else {
            File saveFilePath = new File(CACHE_DIR);
            if (saveFilePath.exists() && saveFilePath.isDirectory()) {
                FileHelper.deleteFilesEndingWith(CACHE_DIR, MP4_SUFFIX);
            } else {
                // Creates the directory when it is missing. In that case there are no old files to
                // delete.
                saveFilePath.mkdirs();
            }
            DownloadRequest request = new DownloadRequest();
            request.setUrl(downloadUrl).setFileName(fileName).setFileFolder(CACHE_DIR).setConnectTimeout(THREAD_COUNT);
            HttpManager.downloadWithCallback(request, new TransferListenerAdapter() {
                @Override
                public void onMessage(int requestCode, String filePath) {
                    super.onMessage(requestCode, filePath);
                    // A null handler means the completion goes unreported.
                    if (VideoDownloader.this.handler != null) {
                        Message message = Message.obtain(VideoDownloader.this.handler);
                        message.what = MSG_DOWNLOAD_DONE;
                        // Sends the path rebuilt from the directory and the current fileName, not
                        // the filePath argument of onMessage.
                        message.obj = getCacheDir() + File.separator + fileName;
                        message.sendToTarget();
                    }
                }
            });
        }
    }
}
