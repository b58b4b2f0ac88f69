/*
 * Downloads a batch of avatar images as PNG files into a fixed folder on external storage and
 * tells a single Handler when every request in the batch has finished. DownLoadManager builds one
 * request per avatar name, and downLoad queues them with the list index as the what code. One
 * shared listener counts finishes in static state, so only one batch is tracked at a time and a
 * new call replaces the handler and request list.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.nohttp.CallServer;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.brivatia.sunlogin.utils.UIUtils;

public class DownloadBitmapUtils {
    public static String FileSuffix = ".png"; // 文件后缀名
    public static String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "examplevendor"
            + File.separator + "image";
    private static Handler mHandler;
    public static final int DOWN_REQUEST_HANDLER_WHAT = 1008;
    public static final int DOWN_REQUEST_ERROR = 10010;
    /**
     * Finished requests in the current batch; reset to 0 once it reaches the batch size so the
     * next batch starts counting from zero.
     */
    private static int count = 0;
    private static List<DownloadRequest> mDownloadRequests;

    /**
     * 下载头像列表，全部完成后通过handler通知
     * 
     * @param downloadList
     * @param handler
     */
    public static void DownLoadManager(ArrayList<String> downloadList, Handler handler) {
        File directory = new File(path);
        // mkdir creates only the last folder, so the parent folder must already exist for this to
        // succeed.
        if (!directory.exists() && !directory.isDirectory()) {
            directory.mkdir();
        }
        mHandler = handler;
        mDownloadRequests = new ArrayList<DownloadRequest>();

        for (String avatar : downloadList) {
            String avater = "http://upload.examplevendor.example/slavatar.php?avatar=" + avatar;

            // Saved as the avatar name plus the suffix, e.g. avatar "abc" becomes abc.png under
            // path, which is the name FileExist checks.
            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(avater, path, avatar + FileSuffix, true,
                    true);
            downloadRequest.setHeader("User-Agent", UIUtils.getUserAgent());
            mDownloadRequests.add(downloadRequest);
        }

        // With an empty list no request is queued, so onFinish never runs and the handler gets no
        // message.
        downLoad();
    }

    private static void downLoad() {
        for (int i = 0; i < mDownloadRequests.size(); i++) {
            CallServer.getDownloadInstance().add(i, mDownloadRequests.get(i), downloadListener);
        }
    }

    private static DownloadListener downloadListener = new DownloadListener() {

        // An error sends DOWN_REQUEST_ERROR at once and then counts the request through onFinish;
        // with three requests and one failure, the handler gets one error message and, after the
        // third finish, the completion message.
        @Override
        public void onDownloadError(int what, Exception exception) {
            Message message = Message.obtain();
            message.what = DOWN_REQUEST_ERROR;
            mHandler.sendMessage(message);
            onFinish(what, null);
        }

        @Override
        public void onFinish(int what, String filePath) {
            count++;
            if (count == mDownloadRequests.size()) {
                Message message = Message.obtain();
                message.what = DOWN_REQUEST_HANDLER_WHAT;
                mHandler.sendMessage(message);
                count = 0;
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {

        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onCancel(int what) {

        }
    };

    /**
     * 判断文件是否存在
     * 
     * @param fileName
     * @return
     */
    public static boolean FileExist(String fileName) {
        // fileName is given without the suffix, which is appended here.
        File file = new File(path + File.separator + fileName + FileSuffix);
        return file.exists();
    }
}
