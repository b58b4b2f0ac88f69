/*
 * Keeps a list of show flags keyed by home item id and persists it as a JSON array in preferences,
 * under a key suffixed with the current family id. loadCacheByFamilyId selects the family and
 * loads its flags; before that the id is 0, so writes go to the key suffixed with 0.
 * updateLocalCache makes one item shown and every other listed item hidden, updateRemovedData
 * drops flags for items no longer listed, and getUsefulShowStatus reads a flag. One process-wide
 * instance is created lazily through the holder class.
 */
package com.tuya.smart.homepage.model.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.homepage.bean.ShowBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.syteno.stencil.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UsefulToolShowCacheManager {

    /**
     * Copy-on-write, so lookups can iterate while entries are added or removed.
     */
    private List<ShowBean> mShownCache = new CopyOnWriteArrayList<>();
    /**
     * 0 means no family loaded; loadCacheByFamilyId ignores an id of 0.
     */
    private long mCurrentFamilyId = 0;

    private UsefulToolShowCacheManager() {
    }

    public static UsefulToolShowCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 更新本地缓存
     *
     * @param allList   列表
     * @param itemUIBean  更新的bean
     * @param curShowStatus  更新后是否展示
     */
    public void updateLocalCache(List<HomeItemUIBean> allList, HomeItemUIBean itemUIBean, boolean curShowStatus) {
        // 是否本地存在变化
        boolean isCacheChanged = false;

        // With a list, the item equal to itemUIBean gets curShowStatus and every other item is
        // forced hidden; e.g. items A, B, C with B and true leave B shown and A, C hidden. Items
        // are matched by equals, but flags are stored by id.
        if (allList != null && !allList.isEmpty()) {
            for (HomeItemUIBean otherBean: allList) {
                if (otherBean.equals(itemUIBean)) {
                    if (!updateLocalConfig(otherBean.getId(), curShowStatus)) {
                        isCacheChanged = isCacheChanged || false;
                    } else {
                        isCacheChanged = isCacheChanged || true;
                    }
                } else {
                    if (!updateLocalConfig(otherBean.getId(), false)) {
                        isCacheChanged = isCacheChanged || false;
                    } else {
                        isCacheChanged = isCacheChanged || true;
                    }
                }
            }
        } else {
            // Without a list, only the given item's flag is set.
            isCacheChanged = updateLocalConfig(itemUIBean.getId(), curShowStatus);
        }
        // 有变化就更新到本地
        if (isCacheChanged) {
            // The whole cache is written only when a flag flipped or a new entry was added.
            PreferencesUtil.set("device_show_more_config_json" + mCurrentFamilyId, JSONArray.toJSONString(mShownCache));
        }
    }

    /**
     * 如果列表有数据移除，则同步本地缓存
     */
    public void updateRemovedData(List<HomeItemUIBean> uiBeans) {
        // Entries are keyed by item id; ids still left after removing the current items belong to
        // items that are gone. E.g. cache A, B, C with items A, C leaves B, which is removed and
        // the cache saved.
        Map<String, ShowBean> map = new HashMap<>();
        for (ShowBean showBean : mShownCache) {
            map.put(showBean.getHomeBeanId(), showBean);
        }
        for (HomeItemUIBean homeItemUIBean : uiBeans) {
            if (map.containsKey(homeItemUIBean.getId())) {
                map.remove(homeItemUIBean.getId());
            }
        }
        if (!map.isEmpty()) {
            for (Map.Entry<String, ShowBean> entry : map.entrySet()) {
                mShownCache.remove(entry.getValue());
            }
            PreferencesUtil.set("device_show_more_config_json" + mCurrentFamilyId, JSONArray.toJSONString(mShownCache));
        }
    }

    public void loadCacheByFamilyId(long id) {
        // Zero or the already-loaded family does nothing, so preferences are read only when the
        // family changes.
        if (id == 0 || id == mCurrentFamilyId) return;

        mCurrentFamilyId = id;
        String cache = PreferencesUtil.getString("device_show_more_config_json" + id, "");
        // An empty stored value clears the cache; otherwise the parsed entries replace it.
        if (!TextUtils.isEmpty(cache)) {
            List<ShowBean> beans = JSONArray.parseArray(cache, ShowBean.class);
            if (beans != null) {
                mShownCache.clear();
                mShownCache.addAll(beans);
            }
        } else {
//          clear cache
            mShownCache.clear();
        }
    }

    public boolean getUsefulShowStatus(String homeBeanId) {
        // An id with no entry reads as hidden.
        boolean showStatus = false;
        ShowBean showBean = foundData(homeBeanId);
        if (showBean != null) {
            showStatus = showBean.isShown();
        }
        return showStatus;
    }

    /**
     * 更新本地缓存
     *
     * @param homeBeanId 被操作数据的id
     * @param isAdd      是否添加到常用的展示配置中
     * @return boolean   true:新数据被添加或展示状态被修改   false:缓存中已存在相同的展示状态
     */
    private boolean updateLocalConfig(String homeBeanId, boolean isAdd) {
        boolean isAddSuccess = true;
        ShowBean showBean = foundData(homeBeanId);
        // A first-seen id is stored even when isAdd is false, so it still counts as a change and
        // triggers a save.
        if (showBean == null) {
//          数据第一次出现
            showBean = new ShowBean();
            showBean.setHomeBeanId(homeBeanId);
            showBean.setShown(isAdd);
            mShownCache.add(showBean);
        } else if (showBean.isShown() != isAdd) {
            showBean.setShown(isAdd);
        } else {
//          already has the bean with the same shown status
            isAddSuccess = false;
        }
        return isAddSuccess;
    }

    private ShowBean foundData(String homeBeanId) {
        for (ShowBean showBean : mShownCache) {
            // Entries with an empty id are skipped, so an empty or null homeBeanId never matches.
            if (!TextUtils.isEmpty(showBean.getHomeBeanId()) &&
                    showBean.getHomeBeanId().equals(homeBeanId)) {
                return showBean;
            }
        }
        return null;
    }

    private static final class Holder {
        private static final UsefulToolShowCacheManager INSTANCE = new UsefulToolShowCacheManager();
    }
}
