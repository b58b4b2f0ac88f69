/*
 * Keeps up to three live P2P pre-connections to cameras of the current home in an LRU cache, and
 * closes a link whenever its entry leaves the cache. preConnect, reset and handleDeviceReady each
 * first ask isPreConnectManagerEnable, whose server flag is cached after its first successful
 * fetch. handleDeviceReady feeds device ids to worker threads, taken from the order saved for the
 * home or else from the home's device list; preConnect feeds a single id. tryPreConnect pulls ids
 * from a shared iterator until one connects, and lruAdd then stores it and persists the order.
 * currentHomeId and interceptDeviceReady are shared across threads to stop stale or repeated runs.
 */
package com.tuya.smart.camera.preconnect;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.asynclib.Async;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.camera.ICameraResultCallback;
import com.tuya.smart.camera.utils.chaos.SDKSharePreferencesUtil;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备预连接
 * handleDeviceReady(homeId)：按家庭恢复缓存并尝试预连接
 * preConnect(devId)：进入面板时对单个设备预连接
 */
public class PreConnectManager {
    private static final String TAG = "PreConnectManager";
    /**
     * Cache capacity in entries. With LruCache's default size of one per entry, adding a fourth
     * device evicts the least recently used one.
     */
    private static final int MAX_SIZE = 3;
    private final LruCache<String, PreConnectCamera> lru = new LruCache<String, PreConnectCamera>(
            MAX_SIZE) {
        // Because lruAdd never puts a key that is already present, this runs for evictions and
        // remove calls. Either way, the departing camera's link is closed through handleLruRemove.
        @Override
        protected void entryRemoved(boolean evicted, String key, PreConnectCamera oldValue, PreConnectCamera newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            L.i(TAG, "lru entry removed: " + key + ", is evicted: "+ evicted);
            handleLruRemove(oldValue);
        }
    };

    /**
     * Shared by every cached camera. When the feature is enabled, a deleted device is removed from
     * the cache on the io pool, which closes its link and rewrites the saved order.
     */
    private PreConnectCamera.OnRemovedListener onRemovedListener = new PreConnectCamera.OnRemovedListener() {
        @Override
        public void onRemoved(final String devId) {
            L.i(TAG, "device onRemoved: " + devId);
            isPreConnectManagerEnable(new ICameraResultCallback<Boolean>() {
                @Override
                public void onCallback(Boolean result) {
                    if (result) {
                        runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                lruRemove(devId);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Null until the server flag has been fetched successfully; after that,
     * isPreConnectManagerEnable answers from it without a network call.
     */
    private volatile Boolean isEnabled;
    private static final String CACHE_KEY = "preConnectCache";
    /**
     * Built lazily by getSp; volatile so that threads skipping the lock still see the fully
     * constructed instance.
     */
    private volatile SDKSharePreferencesUtil sp;
    /**
     * The home whose devices are being pre-connected. It is 0 after reset, and tryPreConnect
     * treats 0 as no home filter.
     */
    private volatile long currentHomeId;

    //拦截重复尝试
    private volatile boolean interceptDeviceReady = false;

    private PreConnectBusiness business;

    /**
     * Initialises the P2P module with the signed-in user's uid; any exception is only logged, so
     * the singleton is still constructed.
     */
    private PreConnectManager() {
        business = new PreConnectBusiness();
        try {
            String uid = TuyaIPCSdk.getHomeProxy().getUserInstance().getUser().getUid();
            ITuyaP2P p2P = TuyaIPCSdk.getP2P();
            p2P.init(uid);
            p2P.initLogModule();
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    private void destroy() {
        business.onDestroy();
    }

    public static PreConnectManager getInstance() {
        return PreConnectManagerHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates the instance during this class's initialisation on the
     * first getInstance call, and that runs only once.
     */
    static class PreConnectManagerHolder {
        static PreConnectManager instance = new PreConnectManager();
    }


    /**
     * Adds a connected camera as the most recently used entry. If its id is already cached, the
     * passed object is discarded and the existing entry is touched with get to move it to the
     * newest end; for example [A,B,C] with key A becomes [B,C,A]. When isClearOrder is true, the
     * new order is persisted. A new id is put, which may evict the oldest entry.
     */
    private synchronized void lruAdd(PreConnectCamera object, boolean isClearOrder) {
        String key = object.getDevId();
        List<String> snapshot = snapshot();
        if (snapshot.size() > 0 && snapshot.contains(key)) {
            // snapshot lists keys from least to most recently used, so when the key is already
            // last there is nothing to reorder or save.
            if (!key.equals(snapshot.get(snapshot.size() - 1))) {
                lru.get(key);
                if (isClearOrder) {
                    updateCacheBySp(currentHomeId);
                }
            }
            return;
        }

        L.i(TAG, "lru entry add: " + key);
        lru.put(key, object);
        // The device listener is attached only to objects actually stored, so a duplicate passed
        // in never registers one.
        object.setRemovedListener(onRemovedListener);
        if (isClearOrder) {
            updateCacheBySp(currentHomeId);
        }
    }

    /**
     * The remove fires entryRemoved, which closes the link; the saved order is then rewritten
     * without this id.
     */
    private synchronized void lruRemove(String devId) {
        lru.remove(devId);
        updateCacheBySp(currentHomeId);
    }

    /**
     * Entry from a device panel. Only this id is tried, on the io pool and against the current
     * home; on success it becomes the newest cache entry, otherwise the run reaches its end and
     * clears interceptDeviceReady.
     */
    public void preConnect(final String devId) {
        L.i(TAG, "enter panel:" + devId);
        isPreConnectManagerEnable(new ICameraResultCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> devIds = new ArrayList<>();
                            devIds.add(devId);
                            tryPreConnect(currentHomeId, devIds.iterator());
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from entryRemoved, so closing here releases both the P2P link and the device listener
     * of the camera that left the cache.
     */
    void handleLruRemove(PreConnectCamera value) {
        if (value != null) {
            L.d(TAG, "disconnect: " + value.getDevId());
            value.closePreConnect();
        }
    }

    /**
     * 移除所有缓存的预连接
     */
    private void removeAll() {
        // Iterates a copy because each remove fires entryRemoved and closes that camera. The saved
        // order is left untouched, so a later handleDeviceReady for the same home can restore it.
        if (lru.size() > 0) {
            L.d(TAG, "removeAll");
            Map<String, PreConnectCamera> map = lru.snapshot();
            for (Map.Entry<String, PreConnectCamera> entry : map.entrySet()) {
                lru.remove(entry.getKey());
            }
        }
    }

    /**
     * Stores the cache keys, least recent first, as a JSON array under a per-home key; for homeId
     * 42 and cache [A,B] it writes ["A","B"] to "preConnectCache42".
     */
    private void updateCacheBySp(long homeId) {
        List<String> snapshot = snapshot();
        String jsonString = JSON.toJSONString(snapshot);
        String key = CACHE_KEY + homeId;
        getSp().putStringValue(key, jsonString);
        L.d(TAG, "update cache order:" + jsonString);
    }

    /**
     * Reads on the io pool and answers only through onSuccess: with the parsed id list, or with
     * null when parsing throws. The caller treats null and an empty list alike.
     */
    private void resumeCacheBySp(final long homeId, final ITuyaResultCallback<List<String>> callback) {
        runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = CACHE_KEY + homeId;
                    String jsonString = getSp().getStringValue(key, null);
                    if (!TextUtils.isEmpty(jsonString)) {
                        L.i(TAG, "get lru cache:" + jsonString);
                    }
                    List<String> list = JSONArray.parseArray(jsonString, String.class);
                    L.i(TAG, "get cache devId size: " + (list == null ? 0 : list.size()));
                    callback.onSuccess(list);
                } catch (Exception e) {
                    L.e(TAG, "parse json error: " + e.toString());
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Double-checked locking on this manager. The unlocked check skips the lock once sp is set,
     * and the second check stops two threads from both creating it.
     */
    private SDKSharePreferencesUtil getSp() {
        if (sp == null) {
            synchronized (this) {
                if (sp == null) {
                    L.d(TAG, "sp init");
                    sp = new SDKSharePreferencesUtil(TuyaSmartSdk.getApplication(), CACHE_KEY);
                }
            }
        }
        return sp;
    }


    /**
     * LruCache.snapshot copies entries from least to most recently accessed, so the ids keep that
     * order; this is the order that gets saved and restored.
     */
    private List<String> snapshot() {
        Map<String, PreConnectCamera> snapshot = lru.snapshot();
        List<String> devIds = new ArrayList<>();
        for (Map.Entry<String, PreConnectCamera> entry : snapshot.entrySet()) {
            devIds.add(entry.getKey());
        }

        return devIds;
    }


    /**
     * 重置缓存
     */
    public void reset() {
        // When enabled, closes every cached link and returns to the no-home state. The next
        // handleDeviceReady with a nonzero home then sees a home change, and interceptDeviceReady
        // no longer blocks a new run.
        isPreConnectManagerEnable(new ICameraResultCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    removeAll();
                    currentHomeId = 0;
                    interceptDeviceReady = false;
                }
            }
        });
    }


    /**
     * 切换到指定家庭，并按缓存或家庭设备列表尝试预连接
     */
    public void handleDeviceReady(final long homeId) {
        isPreConnectManagerEnable(new ICameraResultCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    // A different home clears the cache and the retry guard. After that, a
                    // non-empty cache means links already exist for this home and nothing more is
                    // tried.
                    if (currentHomeId != homeId) {
                        currentHomeId = homeId;
                        L.d(TAG, "change home, homeId:" + homeId);
                        removeAll();
                        interceptDeviceReady = false;
                    }

                    if (lru.size() == 0) {
                        L.d(TAG, "handlePreConnect");
                        // Restored ids take priority; the home's device list supplies candidates
                        // only when nothing is saved for this home.
                        resumeCacheBySp(homeId, new ITuyaResultCallback<List<String>>() {
                            @Override
                            public void onSuccess(List<String> result) {
                                if (result != null && !result.isEmpty()) {
                                    // The guard is checked and set under the manager lock, so two
                                    // overlapping calls cannot both start workers for the same
                                    // list.
                                    synchronized (PreConnectManager.this) {
                                        if (interceptDeviceReady) {
                                            L.i(TAG, "already try");
                                            return;
                                        }
                                        interceptDeviceReady = true;
                                    }
                                    // Tried in saved order; an id enters the cache only once its
                                    // link is up.
                                    final List<String> snapshot = new ArrayList<>(result);
                                    Iterator<String> iterator = snapshot.iterator();
                                    // Starts one named thread per saved id, all sharing one
                                    // iterator. Each thread keeps taking ids until one connects or
                                    // none remain; with three saved ids where one fails, that
                                    // thread moves on to any id still untaken.
                                    for (int i = 0; i < snapshot.size(); i++) {
                                        runOnNewThread("preConnect" + i, new Runnable() {
                                            @Override
                                            public void run() {
                                                tryPreConnect(homeId, iterator);
                                            }
                                        });
                                    }
                                } else {
                                    //缓存为空，也需要尝试
                                    AbsFamilyService absFamilyService = (AbsFamilyService) MicroContext.findServiceByInterface(
                                            AbsFamilyService.class.getName());
                                    // The fallback needs both the family service and its current
                                    // home; if either is missing, nothing is tried.
                                    if (absFamilyService != null) {
                                        ITuyaHome iTuyaHome = absFamilyService.getTuyaHome();
                                        if (iTuyaHome != null) {
                                            iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
                                                @Override
                                                public void onSuccess(HomeBean bean) {

                                                    // Checked again because the home-detail callback may
                                                    // arrive after another run has already started.
                                                    if (interceptDeviceReady) {
                                                        L.i(TAG, "already try");
                                                        return;
                                                    }
                                                    List<DeviceBean> deviceList = bean.getDeviceList();
                                                    if (!deviceList.isEmpty()) {
                                                        // A CopyOnWriteArrayList iterator walks a fixed
                                                        // copy, so the workers sharing it see a stable list.
                                                        List<String> devIds = new CopyOnWriteArrayList<>();
                                                        for (DeviceBean deviceBean : deviceList) {
                                                            devIds.add(deviceBean.getDevId());
                                                        }
                                                        final Iterator<String> iterator = devIds.iterator();
                                                        interceptDeviceReady = true;
                                                        L.i(TAG, "begin try");

                                                        // Three workers, matching MAX_SIZE, so this run
                                                        // opens at most three links at once and each can
                                                        // fill one cache slot.
                                                        for (int i = 0; i < 3; i++) {
                                                            runOnNewThread("preConnect" + i, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tryPreConnect(homeId, iterator);
                                                                }
                                                            });
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg) {
                                                    L.e(TAG, "getHomeDetail error: " + errorMsg);
                                                }
                                            });
                                        }

                                    }

                                }

                            }

                            // resumeCacheBySp reports only through onSuccess, so this is never
                            // reached from it.
                            @Override
                            public void onError(String errorCode, String errorMsg) {

                            }
                        });
                    }
                }
            }
        });
    }

    private void runOnBackgroundThread(Runnable runnable) {
        ThreadEnv.io().execute(runnable);
    }

    private void runOnNewThread(String name, Runnable runnable) {
        Async.newThread(name, runnable, 5,true);
    }


    /**
     * Resolves the server switch. Once a query has succeeded, the callback gets true or false
     * directly from isEnabled. While the answer is still unknown, the callback runs only on a true
     * reply; a false reply or a failure calls nothing, and after a failure isEnabled stays null so
     * the next call asks again. Calls made before the first reply each send their own request.
     */
    private void isPreConnectManagerEnable(final ICameraResultCallback<Boolean> callback) {
        //动态开关
        if (isEnabled == null) {
            business.getP2pPreConnectStatus(new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                    L.e(TAG, "getP2pPreConnectStatus failure");

                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                    L.i(TAG, "getP2pPreConnectStatus result:" + result);
                    isEnabled = result;
                    if (result) {
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                    }
                }
            });
        } else if (isEnabled) {
            if (callback != null) {
                callback.onCallback(true);
            }
        } else {
            if (callback != null) {
                L.d(TAG, "PreConnectManager disable");
                callback.onCallback(false);
            }

        }
    }

    /**
     * Pulls one id at a time from the shared iterator and recurses on failure. Each call chain
     * therefore ends either with one camera stored by lruAdd or with the iterator exhausted.
     */
    private void tryPreConnect(long homeId, Iterator<String> iterator) {
        // Stops once a newer home has been chosen; for example, a run for home 5 stops when
        // currentHomeId becomes 7. With currentHomeId 0 after reset, runs for any home continue.
        if (homeId != currentHomeId && currentHomeId != 0) {
            //中断
            L.i(TAG, "change home, stop try preConnect");
            return;
        }
        String finalDevId = null;
        // hasNext and next are paired under one class-wide lock, so two workers cannot both see
        // the last remaining id and both call next. An iterator exception leaves finalDevId null,
        // which ends this chain.
        synchronized (PreConnectManager.class) {
            try {
                if (iterator.hasNext()) {
                    finalDevId = iterator.next();
                }
            } catch (Exception e) {
                L.e(TAG, "tryPreConnect " + e.toString());
            }
        }

        if (!TextUtils.isEmpty(finalDevId)) {

            final PreConnectCamera preConnectCamera = new PreConnectCamera(finalDevId);

            // Devices that fail the low-power or online check are skipped by recursing to the next
            // id.
            if (preConnectCamera.isSupportPreConnect()) {

                //开启预连接
                final String finalDevId1 = finalDevId;
                preConnectCamera.startPreConnect(new ITuyaResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        // The home is checked again on completion, so a link that finished after a
                        // switch is closed at once instead of being cached under the new home.
                        if (homeId == currentHomeId) {
                            L.i(TAG, "startPreConnect suc: " + finalDevId1);
                            lruAdd(preConnectCamera, true);
                        } else {
                            L.i(TAG, "startPreConnect suc but change home, close pre connect" + finalDevId1);
                            preConnectCamera.closePreConnect();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "startPreConnect error: " + errorCode + ", " + finalDevId1);
                        // A failed connect moves on to the next id on the same thread.
                        tryPreConnect(homeId, iterator);
                    }
                });
            } else {
                DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(finalDevId);
                if (deviceBean != null) {
                    L.i(TAG, "not support pre connect:" + finalDevId + ", " + deviceBean.getName());
                }
                tryPreConnect(homeId, iterator);
            }
        } else {
            // The first chain that finds no ids left clears the guard, which lets the next
            // handleDeviceReady start another run; other chains may still be connecting at that
            // point.
            L.i(TAG, "try pre connect end");
            interceptDeviceReady = false;
        }
    }
}
