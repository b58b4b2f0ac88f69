/*
 * Adapts a home's device groups to the generic home-list item pipeline of the base class.
 * getOriginalDataList gathers the home's own groups and then its shared groups, falling back to
 * the cached current home when none is given, and drops any group the filter rejects. The lookup,
 * id-list and click methods each rebuild that list on every call instead of caching it. The other
 * overrides feed group fields or fixed values to the base class: a group is always online and
 * never updating, and has no category or error code.
 */
package com.tuya.smart.homepage.model.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.homepage.repo.provider.RepoFactory;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.utils.HomeDataFilter;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

// 处理群组类数据
public class GroupDataManager extends AbsHomeDataManager<GroupBean> {

    private static final String TAG = "GroupDataManager";

    /**
     * Filter used by isDataAcceptable; a group it reports as in its config is left out of every
     * list.
     */
    private HomeDataFilter mHomeDataFilter = new HomeDataFilter();

    @Override
    public List<GroupBean> getOriginalDataList(HomeBean homeBean) {
        // The whole build holds the lock inherited from the base class, so it runs one at a time
        // with any other code that synchronizes on that lock.
        synchronized (lock) {
            List<GroupBean> allGroupList = new ArrayList<>();
            if (homeBean == null) {
                // A null argument means the current home, read from the home cache by the family
                // service's current id; if the cache has no such home the result is an empty list.
                homeBean = RepoFactory.factoryDeviceCore().getHomeCacheDataInstance()
                        .getHomeBean(mAbsFamilyService.getCurrentHomeId());
            }
            if (homeBean != null) {
//                home groups
                allGroupList.addAll(homeBean.getGroupList());
//                shared groups
                allGroupList.addAll(homeBean.getSharedGroupList());
            }
            // A copy-on-write list lets callers iterate the result while it is modified without a
            // ConcurrentModificationException.
            List<GroupBean> filterList = new CopyOnWriteArrayList<>();
            for (GroupBean groupBean : allGroupList) {
                if (isDataAcceptable(groupBean)) {
                    filterList.add(groupBean);
                }
            }
            return filterList;
        }
    }

    @Override
    public GroupBean getOriginalDataById(Object gId) {
        // The id arrives as an Object and is unboxed to a primitive long, so the caller must pass
        // a Long.
        long groupId = (long) gId;
        GroupBean foundBean = null;
        List<GroupBean> originalDataList = getOriginalDataList(null);
        // Streams need API 24, so older systems scan linearly and stop at the first group with the
        // id; newer ones build an id map.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (GroupBean groupBean : originalDataList) {
                if (groupId == groupBean.getId()) {
                    foundBean = groupBean;
                    break;
                }
            }
        } else {
            // The merge function keeps the later group when two share an id, where toMap without
            // it would throw IllegalStateException.
            Map<Long, GroupBean> groupBeanMap =
                    originalDataList.stream().collect(Collectors.toMap(GroupBean::getId, Function.identity(), (o, o2) -> o2));
            foundBean = groupBeanMap.get(groupId);
        }
        return foundBean;
    }

    @Override
    public String generateUIBeanID(GroupBean originalData) {
        return ConfigUtil.generateUIBeanID(originalData);
    }

    @Override
    public List<String> generateIdList(HomeBean homeBean) {
        List<String> result = null;
        List<GroupBean> groupBeans = getOriginalDataList(homeBean);
        // Yields one UI id per accepted group, in list order: own groups first, then shared ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = groupBeans.stream()
                    .map(this::generateUIBeanID)
                    .collect(Collectors.toList());
        } else {
            result = new ArrayList<>();
            for (GroupBean groupBean : groupBeans) {
                result.add(generateUIBeanID(groupBean));
            }
        }
        return result;
    }

    @Override
    protected boolean isOnline(GroupBean originalData) {
        // Fixed answers for groups: never offline, updating, BLE-offline or erroring;
        // bleOnlineStatus hides the BLE indicator.
        return true;
    }

    @Override
    protected BleOnlineStatus bleOnlineStatus(GroupBean originalData) {
        return BleOnlineStatus.INVISIBLE;
    }

    @Override
    protected boolean isUpdating(GroupBean originalData) {
        return false;
    }

    @Override
    protected String getIconUrl(GroupBean originalData) {
        return originalData.getIconUrl();
    }

    @Override
    protected int getRoomSortId(GroupBean originalData) {
        // A null group sorts as 0; this sort uses displayOrder, while the method below uses
        // homeDisplayOrder.
        return originalData != null ? originalData.getDisplayOrder() : 0;
    }

    @Override
    protected int getAllClientSortId(GroupBean originalData) {
        return originalData != null ? originalData.getHomeDisplayOrder() : 0;
    }

    @Override
    protected String getCategory(GroupBean originalData) {
        return null;
    }

    @Override
    protected boolean isShare(GroupBean originalData) {
        return originalData.isShare();
    }

    @Override
    protected String getTitle(GroupBean originalData) {
        return originalData.getName();
    }

    @Override
    protected long getErrorCode(GroupBean originalData) {
        return 0;
    }

    @Override
    protected long getActiveTime(GroupBean originalData) {
        return originalData.getTime();
    }

    @Override
    public GroupBean getClickOriginalData(String uiBeanID) {
        GroupBean foundBean = null;
        // Only ids that isThisID accepts are decoded; a null or non-group id returns null without
        // building the list.
        if (uiBeanID != null && isThisID(uiBeanID)) {
            // The cast requires parseClientId to return a Long; any other type throws
            // ClassCastException.
            long groupId = (long) parseClientId(uiBeanID);
            List<GroupBean> originalDataList = getOriginalDataList(null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (GroupBean groupBean : originalDataList) {
                    if (groupId == groupBean.getId()) {
                        foundBean = groupBean;
                        break;
                    }
                }
            } else {
                Map<Long, GroupBean> groupBeanMap =
                        originalDataList.stream().collect(Collectors.toMap(GroupBean::getId, Function.identity(), (o, o2) -> o2));
                foundBean = groupBeanMap.get(groupId);
            }
        }
        return foundBean;
    }

    @Override
    protected void updateDataRoomBelongs(HomeItemUIBean itemUIBean, GroupBean originalData) {
        // The old room ids are cleared first, so a group in no room ends with an empty list and a
        // blank room name.
        itemUIBean.getRoomBelongList().clear();
        RoomBean roomBean = RepoFactory.factoryDeviceCore().getHomeCacheDataInstance()
                .getGroupRoomBean(originalData.getId());
        if (roomBean != null) {
            itemUIBean.getRoomBelongList().add(roomBean.getRoomId());
            itemUIBean.setRoomBelong(roomBean.getName());
        } else {
            itemUIBean.setRoomBelong("");
        }
    }

    @Override
    protected void updateHomeBeanByDpsChange(GroupBean originalData, IClientParseBean parseBean, HomeItemUIBean itemUIBean) {
        // A dp change refreshes the item's dp info first and then the dps it displays.
        updateHomeItemDpsInfo(parseBean, itemUIBean);
        updateHomeItemDisplayDps(parseBean, itemUIBean);
    }

    @Override
    public boolean isClientBLEAndOffline(GroupBean originalData) {
        return false;
    }

    @Override
    protected void updateUIBeanStatusTip(GroupBean originalData, HomeItemUIBean itemUIBean) {
        // BLE mesh groups always get an empty status tip; every other group uses the base class
        // rule.
        if (isBleMeshGroup(originalData)) {
            itemUIBean.setStatusTip("");
        } else {
            super.updateUIBeanStatusTip(originalData, itemUIBean);
        }
    }

    @Override
    public boolean isThisID(String uiBeanId) {
        return ConfigUtil.isGroup(uiBeanId);
    }

    @Override
    public String getClientId(GroupBean originalData) {
        return ConfigUtil.getClientId(originalData);
    }

    @Override
    public boolean isDataAcceptable(GroupBean originalData) {
        // Acceptance is simply the negation of the filter's inConfig check.
        return !mHomeDataFilter.inConfig(originalData);
    }

    @Override
    public Object parseClientId(String uiBeanID) {
        return ConfigUtil.parseGroupIdFromUIBeanId(uiBeanID);
    }

    @Override
    protected IClientParseBean updateDeviceParseBean(GroupBean originalData) {
        // Both parse-bean methods return null when no device service is present;
        // getDeviceParseBean looks the bean up by the group's id.
        if (mDeviceService != null) {
            return mDeviceService.updateGroupParseData(originalData);
        }
        return null;
    }

    @Override
    protected IClientParseBean getDeviceParseBean(GroupBean originalData) {
        if (mDeviceService != null) {
            return mDeviceService.getDeviceParse(originalData.getId());
        }
        return null;
    }

    @Override
    protected boolean isDataLegal(GroupBean gData) {
        // A group is legal only if it is non-null and its name or icon URL is non-empty; e.g. name
        // "" with icon null fails the second check, while name "Lights" with icon null passes.
        if (gData == null) return false;
        if (gData.getName() == null && gData.getIconUrl() == null) {
            return false;
        }
        if (TextUtils.isEmpty(gData.getName()) && TextUtils.isEmpty(gData.getIconUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isMeshDevice(GroupBean originalData) {
        return false;
    }
}
