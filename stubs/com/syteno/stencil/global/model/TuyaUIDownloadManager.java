package com.syteno.stencil.global.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syteno.stencil.utils.StorageUtil;
import com.tuya.smart.home.sdk.HomeCloud;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the smart-home stencil base library's panel UI downloader (renamed package), which can't
 * be had here: it fetches a UI package ("id_version") from the device cloud (HomeCloud.uiPackage) into
 * the panel host's folder (a web panel's index.html under StorageUtil's deletable cache, h5/id_version),
 * then tells its listeners on the main thread.
 */
public class TuyaUIDownloadManager {

    /** Told of each download's end. */
    public interface DownloadListener {
        void onDownloaded(String uiId, String uiVersion);

        void onDownloadFailed(String uiId, String uiVersion, String code, String message);
    }

    private static final TuyaUIDownloadManager INSTANCE = new TuyaUIDownloadManager();

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static TuyaUIDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addDownloadListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void startDownloader(DeviceBean device, long groupId, int source, String uiId, String uiVersion) {
        download(uiId, uiVersion);
    }

    public void startDownloader(int source, String uiId, String uiVersion, Object rnVersion, CharSequence type, String phase) {
        download(uiId, uiVersion);
    }

    public void startDownloader(String productId, long i18nTime, int source, String uiId, String uiVersion, Object rnVersion,
                                CharSequence type, String phase) {
        download(uiId, uiVersion);
    }

    private void download(String uiId, String uiVersion) {
        String ui = uiId + "_" + uiVersion;
        String page = HomeCloud.get().uiPackage(ui);
        String error = null;
        if (TextUtils.isEmpty(page)) {
            error = "no panel package " + ui;
        } else {
            File dir = new File(StorageUtil.getTuyaDeletableCacheDirectory(), "h5/" + ui);
            try (FileOutputStream out = new FileOutputStream(new File(mkdirs(dir), "index.html"))) {
                out.write(page.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                error = String.valueOf(e.getMessage());
            }
        }
        String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener l : listeners) {
                if (failure == null) {
                    l.onDownloaded(uiId, uiVersion);
                } else {
                    l.onDownloadFailed(uiId, uiVersion, HomeCloud.NOT_FOUND, failure);
                }
            }
        });
    }

    private static File mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        return dir;
    }
}
