/*
 * Maps string keys to keyboard and remote-view layout resources, and keeps inflated views of them
 * in a caller-supplied ObjectMap so each layout is inflated once per map. Keys fall into two
 * families, held in mViews and mEnjoyViews, and the boolean passed to getCacheView chooses which
 * family is searched. cacheDefaultView and cacheEnjoyView pre-inflate a whole family in the
 * background, while getCacheView returns a cached view or inflates and stores one on the spot.
 * clearCacheView drops every key of both families from the map, so the next lookup inflates again.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class XmlCacheUtils {
    private static final String TAG = XmlCacheUtils.class.getSimpleName();

    /**
     * Each public key string below is what callers pass to getCacheView, paired with a private
     * layout id; the key text itself is only a map key and is used as it stands.
     */
    public static final String PORT_VIEW = "DEFAULT_POST_VIEW";
    private static final int PORT_VIEW_ID = R.layout.keycode_port_view;

    public static final String LAND_VIEW = "DEFAULT_LAND_VIEW";
    private static final int LAND_VIEW_ID = R.layout.keycode_land_view;

    // 默认键盘
    public static final String DEFAULT_KEYBOARD_VIEW = "DEFAULT_KEYBOARD_VIEW";
    private static final int DEFAULT_KEYBOARD_VIEW_ID = R.layout.desktop_keyboard_ctrl;

    // 默认键盘基础部分
    public static final String DEFAULT_KEYBOARD_BASE_VIEW = "DEFAULT_KEYBOARD_BASE_VIEW";
    private static final int DEFAULT_KEYBOARD_BASE_VIEW_ID = R.layout.desktop_keyboard_base;
    public static final String DEFAULT_KEYBOARD_BASE_LAND_VIEW = "DEFAULT_KEYBOARD_BASE_LAND_VIEW";
    private static final int DEFAULT_KEYBOARD_BASE_LAND_VIEW_ID = R.layout.desktop_keyboard_base_land;

    // 默认键盘捷键部分
    public static final String DEFAULT_KEYBOARD_SHORTCUT_VIEW = "DEFAULT_KEYBOARD_SHORTCUT_VIEW";
    private static final int DEFAULT_KEYBOARD_SHORTCUT_VIEW_ID = R.layout.keyboard_default_shortcut_view;
    public static final String DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW = "DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW";
    private static final int DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW_ID = R.layout.keyboard_default_land_shortcut_view;

    // 默认键盘功能部分
    public static final String DEFAULT_KEYBOARD_FUN_VIEW = "DEFAULT_KEYBOARD_FUN_VIEW";
    private static final int DEFAULT_KEYBOARD_FUN_VIEW_ID = R.layout.desktop_keyboard_fun;
    public static final String DEFAULT_KEYBOARD_FUN_LAND_VIEW = "DEFAULT_KEYBOARD_FUN_LAND_VIEW";
    private static final int DEFAULT_KEYBOARD_FUN_LAND_VIEW_ID = R.layout.desktop_keyboard_fun_land;

    // 畅享键盘
    public static final String ENJOY_KEYBOARD_VIEW = "ENJOY_KEYBOARD_VIEW";
    private static final int ENJOY_KEYBOARD_VIEW_ID = R.layout.desktop_enjoy_keyboard_ctrl;

    public static final String ENJOY_KEYBOARD_BASE_VIEW = "ENJOY_KEYBOARD_BASE_VIEW";
    private static final int ENJOY_KEYBOARD_BASE_VIEW_ID = R.layout.desktop_enjoy_keyboard_base;

    public static final String ENJOY_KEYBOARD_FUN_VIEW = "ENJOY_KEYBOARD_FUN_VIEW";
    private static final int ENJOY_KEYBOARD_FUN_VIEW_ID = R.layout.desktop_enjoy_keyboard_fun;

    public static final String ENJOY_KEYBOARD_SHORTCUT_VIEW = "ENJOY_KEYBOARD_SHORTCUT_VIEW";
    private static final int ENJOY_KEYBOARD_SHORTCUT_VIEW_ID = R.layout.keyboard_shortcut_view;

    public static final String ENJOY_KEYBOARD_INPUT_VIEW = "ENJOY_KEYBOARD_INPUT_VIEW";
    private static final int ENJOY_KEYBOARD_INPUT_VIEW_ID = R.layout.desktop_enjoy_keyboard_input;

    public static final String ENJOY_KEYBOARD_PORTRAIT_VIEW = "ENJOY_KEYBOARD_PORTRAIT_VIEW";
    private static final int ENJOY_KEYBOARD_PORTRAIT_VIEW_ID = R.layout.desktop_enjoy_portrait_keyboard_ctrl;

    public static final String ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW = "ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW";
    private static final int ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW_ID = R.layout.desktop_enjoy_portrait_keyboard_base;

    public static final String ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW = "ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW";
    private static final int ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW_ID = R.layout.desktop_keyboard_portrait_fun;

    public static final String ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW = "ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW";
    private static final int ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW_ID = R.layout.keyboard_enjoy_portrait_shortcut_view;

    /**
     * Keys resolved when isEnjoyView is false; also the set walked by cacheDefaultView.
     * Double-brace initialization builds an anonymous HashMap subclass, which is why it carries
     * its own serialVersionUID.
     */
    private static final Map<String, Integer> mViews = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put(LAND_VIEW, LAND_VIEW_ID);
            put(PORT_VIEW, PORT_VIEW_ID);
            put(DEFAULT_KEYBOARD_VIEW, DEFAULT_KEYBOARD_VIEW_ID);
            put(DEFAULT_KEYBOARD_BASE_VIEW, DEFAULT_KEYBOARD_BASE_VIEW_ID);
            put(DEFAULT_KEYBOARD_BASE_LAND_VIEW, DEFAULT_KEYBOARD_BASE_LAND_VIEW_ID);
            put(DEFAULT_KEYBOARD_SHORTCUT_VIEW, DEFAULT_KEYBOARD_SHORTCUT_VIEW_ID);
            put(DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW, DEFAULT_KEYBOARD_SHORTCUT_LAND_VIEW_ID);
            put(DEFAULT_KEYBOARD_FUN_VIEW, DEFAULT_KEYBOARD_FUN_VIEW_ID);
            put(DEFAULT_KEYBOARD_FUN_LAND_VIEW, DEFAULT_KEYBOARD_FUN_LAND_VIEW_ID);
        }
    };

    /**
     * Keys resolved when isEnjoyView is true; also the set walked by cacheEnjoyView. The two maps
     * share no key, so a key belongs to exactly one family.
     */
    private static final Map<String, Integer> mEnjoyViews = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put(ENJOY_KEYBOARD_VIEW, ENJOY_KEYBOARD_VIEW_ID);
            put(ENJOY_KEYBOARD_BASE_VIEW, ENJOY_KEYBOARD_BASE_VIEW_ID);
            put(ENJOY_KEYBOARD_FUN_VIEW, ENJOY_KEYBOARD_FUN_VIEW_ID);
            put(ENJOY_KEYBOARD_SHORTCUT_VIEW, ENJOY_KEYBOARD_SHORTCUT_VIEW_ID);
            put(ENJOY_KEYBOARD_PORTRAIT_VIEW, ENJOY_KEYBOARD_PORTRAIT_VIEW_ID);
            put(ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW, ENJOY_KEYBOARD_PORTRAIT_SHORTCUT_VIEW_ID);
            put(ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW, ENJOY_KEYBOARD_PORTRAIT_BASE_VIEW_ID);
            put(ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW, ENJOY_KEYBOARD_PORTRAIT_FUN_VIEW_ID);
            put(ENJOY_KEYBOARD_INPUT_VIEW, ENJOY_KEYBOARD_INPUT_VIEW_ID);
        }
    };

    /**
     * Removes all keys of both families, whether or not a view was ever cached for them; a null
     * map is ignored. Only the keys are used here, not the layout ids.
     */
    public static void clearCacheView(ObjectMap objectMap) {
        if (objectMap != null) {
            for (Entry<String, Integer> entry : mViews.entrySet())
                objectMap.remove(entry.getKey());

            for (Entry<String, Integer> entry : mEnjoyViews.entrySet())
                objectMap.remove(entry.getKey());
        }
    }

    /**
     * Starts one background inflation per key in mViews and returns before any view is stored, so
     * an immediate getCacheView may still inflate on the calling thread. String.valueOf of a
     * String key yields the same text.
     */
    public static void cacheDefaultView(Context context, ObjectMap objectMap) {
        for (Entry<String, Integer> entry : mViews.entrySet())
            cacheView(context, objectMap, String.valueOf(entry.getKey()), entry.getValue());
    }

    /**
     * Same as cacheDefaultView but for the mEnjoyViews family, which getCacheView only finds when
     * called with isEnjoyView true.
     */
    public static void cacheEnjoyView(Context context, ObjectMap objectMap) {
        for (Entry<String, Integer> entry : mEnjoyViews.entrySet())
            cacheView(context, objectMap, String.valueOf(entry.getKey()), entry.getValue());
    }

    /**
     * Passes false, so only mViews keys resolve here; an enjoy key must go through the
     * four-argument overload.
     */
    public static View getCacheView(String resName, ObjectMap objectMap, Context context) {
        return getCacheView(false, resName, objectMap, context);
    }

    /**
     * On a hit the same View instance is returned each time, so every caller holding this
     * ObjectMap shares one view per key.
     */
    public static View getCacheView(boolean isEnjoyView, String resName, ObjectMap objectMap, Context context) {
        if (objectMap != null) {
            View view = (View) objectMap.getValue(resName);
            if (view != null) {
                return view;
            } else {
                return reloadCacheView(isEnjoyView, resName, objectMap, context);
            }
        } else
            return reloadCacheView(isEnjoyView, resName, null, context);
    }

    private static View reloadCacheView(boolean isEnjoyView, String resName, ObjectMap objectMap, Context context) {
        // Precondition: resName must be a key of the chosen map. For example,
        // "ENJOY_KEYBOARD_VIEW" with isEnjoyView false makes get return null, and unboxing that
        // null into int throws NullPointerException.
        int viewId = isEnjoyView ? mEnjoyViews.get(resName) : mViews.get(resName);
        // Inflating with a null root gives a view with no parent, so the layout_* attributes on
        // the XML root are not applied until the caller adds it to a container.
        View view = LayoutInflater.from(context).inflate(viewId, null);
        // Stores unconditionally, replacing any entry that appeared while this inflation ran.
        cacheView(objectMap, view, resName);
        return view;
    }

    private static void cacheView(ObjectMap objectMap, View view, String resName) {
        if (objectMap != null)
            objectMap.put(resName, view);
    }

    /**
     * The null check runs now, but the put runs only when inflation completes. A view cached in
     * between by getCacheView is kept, and the later inflated view is dropped. On error
     * only a log line is written and nothing is stored, so the next getCacheView inflates
     * synchronously.
     */
    private static void cacheView(Context context, ObjectMap objectMap, String resName, int viewId) {
        // Skipping keys already present avoids inflating a layout that is cached.
        if (objectMap != null && objectMap.getValue(resName) == null) {
            Flowable.just(context)
                    .map(mContext -> LayoutInflater.from(mContext).inflate(viewId, null))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(view -> {
                                if (objectMap.getValue(resName) == null)
                                    objectMap.put(resName, view);
                            },
                            e -> LogUtil.i(TAG, e.getLocalizedMessage()));

        }
    }
}
