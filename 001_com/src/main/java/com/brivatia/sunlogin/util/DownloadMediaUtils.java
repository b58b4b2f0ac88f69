/*
 * Caches a remote video on external storage and reports its local path through a Handler message.
 * getFileUrl names the file after the MD5 of the URL. If that file already exists, it posts
 * DOWNLOAD_REQUEST_SUCCESS right away. Otherwise it prepares the directory and queues a NoHttp
 * download whose finish callback posts the same message. The file name and handler are instance
 * fields that the callback reads later, so a second call on the same instance before a download
 * finishes changes what the earlier callback reports.
 */
package com.brivatia.sunlogin.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.DownloadListenerAdapter;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

import javax.net.ssl.SSLContext;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;

public class DownloadMediaUtils {

    private Handler mHandler;
    public static final int DOWNLOAD_REQUEST_SUCCESS = 10022;

    private String APP_NAME;// 保存的文件名
    private final static String APP_SUFFIX = ".mp4";// 文件后缀
    /**
     * Resolved once, when the class loads, under the external storage root.
     */
    private final static String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "oray" + File.separator + "spalsh";// 视频保存路径
    private static final int DOWNLOAD_WHAT_TAG = 12;

    public DownloadMediaUtils() {
    }

    public void getFileUrl(String filePath, Handler handler) {
        // Hashing the URL maps each URL to one stable file name, so a repeated call finds the
        // cached copy.
        APP_NAME = MD5.string2Md5(filePath) + APP_SUFFIX;
        File appFile = new File(APP_PATH + File.separator + APP_NAME);
        mHandler = handler;
        if (appFile.exists()) {
            // The handler must be non-null here, because only the download callback checks for
            // null.
            Message msg = Message.obtain(mHandler);
            msg.what = DOWNLOAD_REQUEST_SUCCESS;
            msg.obj = APP_PATH + File.separator + APP_NAME;
            msg.sendToTarget();
        }else{
            File file = new File(APP_PATH);
            // An existing directory is handed to UIUtils.deleteAllFile together with the suffix
            // before the new download starts; a missing directory is created.
            if(file.exists() && file.isDirectory())
            {
                UIUtils.deleteAllFile(APP_PATH, APP_SUFFIX);
            }
            else
            {
                file.mkdirs();
            }
            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(filePath,
                    APP_PATH, APP_NAME, true, false);
            downloadRequest.setHeader("User-Agent", UIUtils.getUserAgent());
            // The custom SSL socket factory is applied only when SSLContextUtil returns one. The
            // hostname verifier is always set.
            SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
            if (sslContext != null) {
                downloadRequest.setSSLSocketFactory(
                        sslContext.getSocketFactory());// https 下载需要设置
            }
            downloadRequest.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
            CallServer.getDownloadInstance().add(DOWNLOAD_WHAT_TAG, downloadRequest, new DownloadListenerAdapter() {
                @Override
                public void onFinish(int what, String filePath) {
                    // Reports the computed cache path, not the filePath parameter passed to
                    // onFinish.
                    if (null != mHandler) {
                        Message msg = Message.obtain(mHandler);
                        msg.what = DOWNLOAD_REQUEST_SUCCESS;
                        msg.obj = APP_PATH + File.separator + APP_NAME;
                        msg.sendToTarget();
                    }
                }
            });
        }
    }
}
