/*
 * Loads UI component configuration from the app's assets into static maps and pushes the resulting
 * theme settings to UiConfigLoader. init stores the Application and runs load. If a debug service
 * has a cached model, load uses it; otherwise it reads the name-to-position map from
 * ui_config.json merged with the default file, loads each named component file, then loads the
 * bind entries those beans declare. syncBaseUiThemeCache then flattens every bean's themeIds into
 * baseUiConfig. All state is static and asset reads use mContext, so init must run first.
 */
package com.tuya.smart.uibizcomponents;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Pair;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.loader.UiConfigLoader;
import com.tuya.smart.uibizcomponents.api.UiConfigDebugService;
import com.tuya.smart.uibizcomponents.bean.ComponentsConfigBean;
import com.tuya.smart.uibizcomponents.iconfonts.TypefaceManager;
import com.tuya.smart.uibizcomponents.utils.BaseUiComponentExtraUtils;
import com.tuya.smart.uibizcomponents.utils.UIConfigUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentConfigLoader {
    private static final String UI_CONFIG_PATH = "ui_style_config";
    private static final String NG_CONFIG_JSON = "ui_config.json";
    private static final String DOT_JSON = ".json";
    private static final String DEFAULT_CONFIG_JSON = UI_CONFIG_PATH + File.separator + "ui_config_default.json";

    private static Application mContext;
    /**
     * Bind pairs gathered by load; load only appends, so only clearCache empties it between loads.
     */
    private static List<Pair<String, String>> attachBizComponentList = new ArrayList<>();
    private static Map<String, ComponentsConfigBean> componentsConfigMap = new HashMap<>();
    private static Map<String, JSONObject> baseUiConfig = new HashMap<>();

    /**
     * Returns the live map, so callers see later loads and clears.
     */
    public static Map<String, ComponentsConfigBean> getComponentsConfigMap() {
        return componentsConfigMap;
    }

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        mContext = application;
        load();
    }

    public static void clearCache() {
        componentsConfigMap.clear();
        attachBizComponentList.clear();
        baseUiConfig.clear();
        // Only empties caches; nothing is reloaded until init runs load again.
        TypefaceManager.instance(mContext).clearCache();
    }

    private static void load() {
        UiConfigDebugService uiConfigDebugService = (UiConfigDebugService) MicroContext.getServiceManager().findServiceByInterface(UiConfigDebugService.class.getName());
        // A debug model replaces the whole map and skips reading assets and processing bind
        // entries.
        if (uiConfigDebugService != null && uiConfigDebugService.getDebugModelCache() != null) {
            componentsConfigMap.clear();
            componentsConfigMap.putAll(uiConfigDebugService.getDebugModelCache());
            syncBaseUiThemeCache();
            return;
        }
        Map<String, String> bizMap = readCustomConfig();
        Map<String, String> bindMap;
        // With no configured components, load returns before syncing, so baseUiConfig and
        // UiConfigLoader keep their previous contents.
        if (bizMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> mapKey : bizMap.entrySet()) {
            String bizKey = mapKey.getKey();
            ComponentsConfigBean bean = loadUiBizConfig(bizKey, mapKey.getValue());
            // Reset for each entry, so a component whose file fails to load adds no bind pairs.
            bindMap = new HashMap<>();
            if (bean != null) {
                componentsConfigMap.put(bizKey, bean);
                bindMap = bean.getBind();
            }
            if (bindMap != null && bindMap.size() > 0) {
                for (Map.Entry<String, String> bindKey : bindMap.entrySet()) {
                    String bindBizKey = bindKey.getKey();
                    String bindBizType = bindKey.getValue();
                    Pair<String, String> mapPair = new Pair<>(bindBizKey, bindBizType);
                    attachBizComponentList.add(mapPair);
                }
            }
        }
        // Bound configs load after every primary one, so a bind key equal to a primary key
        // overwrites it. Example: an entry binding {"x":"dark"} loads ui_style_config/x.json,
        // takes its "dark" entry and stores it under "x".
        if (attachBizComponentList != null && attachBizComponentList.size() > 0) {
            for (Pair<String, String> mapPair : attachBizComponentList) {
                ComponentsConfigBean bean = loadUiBizConfig(mapPair.first, mapPair.second);
                if (bean != null) {
                    componentsConfigMap.put(mapPair.first, bean);
                }
            }
        }
        syncBaseUiThemeCache();
    }

    /**
     * The asset file maps position names to beans. Returns the bean at position, or null when the
     * file is empty or reading or parsing fails.
     */
    private static ComponentsConfigBean loadUiBizConfig(String jsonName, String position) {
        ComponentsConfigBean bean = null;
        InputStream inputStream = null;
        JSONReader jsonReader = null;
        try {
            inputStream = mContext.getAssets().open(UI_CONFIG_PATH + File.separator + jsonName + DOT_JSON);
            jsonReader = new JSONReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            Map<String, ComponentsConfigBean> objectMap = jsonReader.readObject(new TypeReference<Map<String, ComponentsConfigBean>>(){});
            if (objectMap == null || objectMap.size() == 0) {
                return null;
            } else if (!objectMap.containsKey(position)) {
                // Fall back to the first entry when the requested position is absent
                return objectMap.entrySet().iterator().next().getValue();
            }
            bean = objectMap.get(position);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (jsonReader != null) {
                jsonReader.close();
            }
        }
        return bean;
    }

    /**
     * Only IOException is caught, giving an empty map; a JSON parse error propagates to the
     * caller. The asset stream is closed only through the reader.
     */
    private static Map<String, String> getConfigFromAssetsFile(String name) {
        Map<String, String> map = new HashMap<>();
        JSONReader jsonReader = null;
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream isConfig = assetManager.open(name);
            jsonReader = new JSONReader(new InputStreamReader(isConfig, StandardCharsets.UTF_8));
            map = jsonReader.readObject(new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (jsonReader != null) {
                    jsonReader.close();
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Example: custom {a:x} with default {a:y,b:z} yields {a:x,b:z}. Custom {a:x,c:w} has as many
     * entries as the default, so it is returned alone and b is dropped.
     */
    public static Map<String, String> readCustomConfig() {
        Map<String, String> map = getConfigFromAssetsFile(NG_CONFIG_JSON);
        Map<String, String> defaultMap = getConfigFromAssetsFile(DEFAULT_CONFIG_JSON);
        if (map.size() == 0) {
            return defaultMap;
        } else if (map.size() >= defaultMap.size()) {
            return map;
        } else {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                defaultMap.put(entry.getKey(), entry.getValue());
            }
            return defaultMap;
        }
    }

    /**
     * Each theme entry is stored under the id assembled from its component name and theme key,
     * replacing the previous cache, and the whole map is then handed to UiConfigLoader.
     */
    private static void syncBaseUiThemeCache() {
        // An empty component map leaves the old cache in place rather than clearing it.
        if (componentsConfigMap == null || componentsConfigMap.size() == 0) {
            return;
        }
        baseUiConfig.clear();
        for (Map.Entry<String, ComponentsConfigBean> entry : componentsConfigMap.entrySet()) {
            String bizName = entry.getKey();
            ComponentsConfigBean bean = entry.getValue();
            JSONObject themeIds = bean.getThemeIds();
            if (themeIds == null) {
                continue;
            }
            for (Map.Entry<String, Object> themeIdEntry : themeIds.entrySet()) {
                String themeKey = themeIdEntry.getKey();
                // Every themeIds value must be a JSON object, or this cast throws.
                JSONObject themeJsonObject = (JSONObject) themeIdEntry.getValue();
                String assembleThemeId = BaseUiComponentExtraUtils.getAssemableThemeId(bizName, themeKey);
                baseUiConfig.put(assembleThemeId, themeJsonObject);
            }
        }
        UiConfigLoader.init(mContext);
        UiConfigLoader.coverConfigJson(baseUiConfig);
    }

    /**
     * True only if a sync has stored an entry under the id UIConfigUtil builds for these names.
     */
    public static boolean hasThemeConfig(String bizName, String themeName) {
        String themeId = UIConfigUtil.getThemeId(bizName, themeName);
        return hasThemeConfig(themeId);
    }

    public static boolean hasThemeConfig(String themeKey) {
        return baseUiConfig.containsKey(themeKey);
    }

    /**
     * Rebuilds the theme cache from the current component map without rereading assets.
     */
    public static void syncBaseUiThemeCacheDebug() {
        syncBaseUiThemeCache();
    }
}
