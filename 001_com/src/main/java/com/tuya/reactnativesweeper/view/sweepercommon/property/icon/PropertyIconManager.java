package com.tuya.reactnativesweeper.view.sweepercommon.property.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.reactnativesweeper.bean.RoomPropertyInfo;
import com.tuya.reactnativesweeper.bean.RoomPropertyPanelBean;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The icons of the rooms' properties (those of type "uri"), fetched once each and scaled to
 * defaultIconHeight, as MaterialIconManager does for the materials: iconMap holds them by their uri.
 */
public class PropertyIconManager {
    /** The height, in pixels, that the icons are scaled to (their width keeps the ratio). */
    public static float defaultIconHeight;

    public final HashMap<String, Bitmap> iconMap = new HashMap<>();
    /** False while a load runs. */
    public volatile boolean loadFinish = true;
    /** The number of loads still running, guarded by this. */
    private int runningLoads;

    /** Loads the icons the rooms' properties name and not yet loaded, then tells the listener (at once when there are none). */
    public void loadIcon(CopyOnWriteArrayList<RoomPropertyInfo> roomPropertyInfos, Context context, ILoadIconBitmap listener) {
        List<String> urls = new ArrayList<>();
        for (RoomPropertyInfo info : roomPropertyInfos) {
            if (info.getRoomProperty() == null) {
                continue;
            }
            for (RoomPropertyPanelBean.RoomPropertyBean property : info.getRoomProperty()) {
                String url = property.getValue();
                if (TextUtils.equals(property.getPropertyType(), "uri") && !TextUtils.isEmpty(url)
                        && !urls.contains(url) && !iconMap.containsKey(url)) {
                    urls.add(url);
                }
            }
        }
        if (urls.isEmpty()) {
            listener.onIconLoadFinish();
            return;
        }
        synchronized (this) {
            runningLoads++;
            loadFinish = false;
        }
        ThreadEnv.io().execute(() -> {
            CountDownLatch pending = new CountDownLatch(urls.size());
            for (String url : urls) {
                fetch(url, context, pending);
            }
            try {
                pending.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (this) {
                if (--runningLoads == 0) {
                    loadFinish = true;
                }
            }
            listener.onIconLoadFinish();
        });
    }

    private void fetch(String url, Context context, CountDownLatch pending) {
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (source.isFinished() && bitmap != null) {
                    float scale = defaultIconHeight > 0 ? defaultIconHeight / bitmap.getHeight() : 1f;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    synchronized (iconMap) {
                        iconMap.put(url, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                    }
                    source.close();
                }
                pending.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                dataSource.close();
                pending.countDown();
            }
        }, CallerThreadExecutor.getInstance());
    }
}
