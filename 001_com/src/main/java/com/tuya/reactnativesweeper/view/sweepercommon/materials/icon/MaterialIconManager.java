/*
 * Downloads icon bitmaps through the Fresco pipeline, scales them, and caches them by key in
 * iconMap. loadIcon skips work while a load is running, or when isDiffList finds the new material
 * map equal to the last one. Otherwise it stores the map, clears loadFinish and, on an IO thread,
 * issues one request per entry through createRequest. It then waits on a CountDownLatch sized to
 * the entry count. Each request's success or failure callback counts the latch down, so the
 * listener hears onIconLoadFinish after every request has reported.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.materials.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.reactnativesweeper.bean.RoomPropertyInfo;
import com.tuya.reactnativesweeper.bean.RoomPropertyPanelBean;
import com.tuya.reactnativesweeper.util.CollectionUtils;
import com.tuya.reactnativesweeper.util.SizeUtils;
import com.tuya.reactnativesweeper.view.sweepercommon.property.icon.ILoadIconBitmap;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * 材质图标管理类
 */

public class MaterialIconManager {

    /**
     * bitmap map 缓存
     */
    public HashMap<String, Bitmap> iconMap = new HashMap<>();

    /**
     * 表面材质map
     */
    private HashMap<String, HashMap<String, Object>> materialsMaps;
    /**
     * 加载图片完成的标志
     */
    public volatile boolean loadFinish = true;

    /**
     * 等待图片下载完成的计数器
     */
    private CountDownLatch downloadNum;

    /**
     * get icon img bitmap
     *
     * @param materialsMaps 材质图标数据集合
     * @param context       context
     * @param listener      load finish callback
     */
    public void loadIcon(final HashMap<String, HashMap<String, Object>> materialsMaps, final Context context, final ILoadIconBitmap listener) {
        // A null or empty map finishes at once without touching the cache or the stored map.
        if (materialsMaps == null || materialsMaps.size() == 0) {
            listener.onIconLoadFinish();
            return;
        }

        // While a load is in flight, the call returns without calling the listener.
        if (!loadFinish) {
            return;
        }

        // Unchanged input reports finish straight away, using the bitmaps already in iconMap.
        if (!isDiffList(this.materialsMaps, materialsMaps)) {
            listener.onIconLoadFinish();
            return;
        }
        // The map is stored and loadFinish is cleared on the caller's thread before the task runs,
        // so a call made right after this one sees loadFinish false.
        this.materialsMaps = materialsMaps;
        loadFinish = false;
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                // The latch is created before any request starts, because the request callbacks
                // count it down. It holds one count per entry.
                downloadNum = new CountDownLatch(materialsMaps.size());
                for (Map.Entry<String, HashMap<String, Object>> entry : materialsMaps.entrySet()) {
                    // A key's new bitmap replaces any earlier one under the same key. Keys absent
                    // from the new map stay in iconMap.
                    createRequest(entry.getKey(), entry.getValue(), context, listener);
                }
                try {
                    // Blocks this IO thread until every request has succeeded or failed. An
                    // interruption ends the wait early but still reports finish.
                    downloadNum.await();
                    loadFinish = true;
                    listener.onIconLoadFinish();
                } catch (InterruptedException e) {
                    loadFinish = true;
                    listener.onIconLoadFinish();
                }
            }
        });

    }

    /**
     * 获取所有的图片url
     */
    private List<String> getAllIconUrl(List<RoomPropertyInfo> roomPropertyInfos) {
        // Collects the distinct values of properties whose type is "uri", in first-seen order, and
        // skips rooms with no properties. The contains check makes this quadratic in the number of
        // URLs.
        List<String> urls = new ArrayList<>();
        for (RoomPropertyInfo info : roomPropertyInfos) {
            List<RoomPropertyPanelBean.RoomPropertyBean> properties = info.getRoomProperty();
            if (CollectionUtils.isEmpty(properties)) {
                continue;
            }
            for (RoomPropertyPanelBean.RoomPropertyBean propertyBean : properties) {
                if (!TextUtils.equals(propertyBean.getPropertyType(), "uri")) {
                    continue;
                }

                if (urls.contains(propertyBean.getValue())) {
                    continue;
                }

                urls.add(propertyBean.getValue());
            }
        }

        return urls;
    }

    private void createRequest(final String key, final HashMap<String, Object> material, final Context context, final ILoadIconBitmap listener) {

        // Expects material to hold a "uri" string, plus Integer "width" and "height" in dp for a
        // successful load.
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse((String) material.get("uri"))).setRotationOptions(RotationOptions.autoRotate()).build();

        final DataSource<CloseableReference<CloseableImage>>       dataSource               = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

        // With CallerThreadExecutor, the callbacks run on whichever thread delivers the result.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bmp) {
                //是否下载完成
                if (dataSource.isFinished() && bmp != null) {
                    // The source is closed once the bitmap arrives. The cached value is then
                    // produced from bmp by copy or createBitmap below.
                    dataSource.close();
                    //压缩
                    //这里是需要获取到dp
                    int widthDpi  =  (Integer) material.get("width");
                    int heightDpi =  (Integer) material.get("height");

                    float scaleWidth  = SizeUtils.dip2px(context, widthDpi);
                    float scaleHeight = SizeUtils.dip2px(context, heightDpi);
                    // A non-positive width or height keeps the original size and caches a copy.
                    if (widthDpi <= 0 || heightDpi <=0) {
                        Bitmap copy = bmp.copy(bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888, false);
                        // Writes to iconMap lock the map, because callbacks for different requests
                        // can run on different threads.
                        synchronized (iconMap) {
                            iconMap.put(key, copy);
                        }
                    } else {
                        // The smaller ratio is used so the icon fits inside the target box with
                        // its aspect kept. Example: a 200×100 bitmap with both dip2px targets at
                        // 80 gives ratios 0.4 and 0.8, so the scale is 0.4 and the result is
                        // 80×40.
                        float scaleMax = Math.min(scaleHeight / (float) bmp.getHeight(), scaleWidth / (float) bmp.getWidth());
                        Matrix matrix  = new Matrix();
                        matrix.postScale(scaleMax, scaleMax);
                        Bitmap mbitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                        synchronized (iconMap) {
                            iconMap.put(key, mbitmap);
                        }
                    }

                }
                // The count drops even when the result is unfinished or null, in which case
                // nothing is cached for this key.
                downloadNum.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failure closes the source and counts down too, so a failed icon does not hold
                // up the finish; it is simply absent from iconMap.
                if (dataSource != null) {
                    dataSource.close();
                }
                downloadNum.countDown();
            }
        }, CallerThreadExecutor.getInstance());

    }

    /**
     * Treats the maps as different when exactly one is null, the sizes differ, a key is missing,
     * or a key's uri, width or height differ. Two nulls count as equal, and other fields are
     * ignored.
     */
    private boolean isDiffList(HashMap<String, HashMap<String, Object>> list1, HashMap<String, HashMap<String, Object>> list2) {
        if (list1 == null && list2 != null) {
            return true;
        }

        if (list2 == null && list1 != null) {
            return true;
        }

        if (list1 == null && list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return true;
        }

        for (Map.Entry<String, HashMap<String, Object>> entry : list2.entrySet()) {

            if (!list1.containsKey(entry.getKey())) {
                return true;
            }
            HashMap<String, Object> material1 = list1.get(entry.getKey());
            HashMap<String, Object> material2 = list2.get(entry.getKey());
            // uri is compared with the null-safe TextUtils.equals. Width and height use
            // Objects.equals, so an Integer 40 and a Long 40 count as different.
            if (!TextUtils.equals((String)material1.get("uri"), (String)material2.get("uri"))) {
                return true;
            }

            if (!Objects.equals(material1.get("width"), material2.get("width")) || !Objects.equals(material1.get("height"), material2.get("height"))) {
                return true;
            }
        }

        return false;
    }


}
