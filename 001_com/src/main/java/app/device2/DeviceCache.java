/*
 * Holds the app's device data in static fields shared across the process: remote, recent, KVM and
 * wake-up device maps keyed by id or serial, list snapshots built from those maps, a group tree
 * with a current-group navigation map, and change flags. Setters either adopt the caller's map or
 * list object or, when appending, merge into the existing one. Getters copy map values into fresh
 * lists, and some of them keep that list as a cached snapshot. Group data arrives as a flat list,
 * is reduced to depth-1 groups with their children attached, and current-group navigation then
 * reads that tree. None of the methods synchronize.
 */
package app.device2;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;

import app.util.AppContext;
import app.util.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device Cache Manager
 * 设备缓存（静态）：远程设备 / 最近设备 / 分组 / 待绑定 / 唤醒 / KVM / 插座绑定 等数据的存取。
 */
public class DeviceCache {

    // ===================== 缓存字段 =====================

    /** 唤醒设备表 */
    public static ArrayMap<String, WakeUpDevice> wakeUpDevices;
    /** 远程设备表 */
    public static ArrayMap<String, RemoteDevice> remoteDevices;
    /** 最近使用设备表 */
    public static ArrayMap<String, RecentDevice> recentDevices;
    /** KVM 设备表 */
    public static ArrayMap<String, RemoteDevice> kvmDevices;
    /** 备注 */
    public static ArrayMap<String, String> remarkMap;
    /** 别名 */
    public static ArrayMap<String, String> aliasMap;
    /** 智能插座绑定关系 */
    public static ArrayMap<String, List<BriviTixBindInfo>> briviTixBindings;

    /** 待绑定设备列表 */
    public static List<RemoteDevice> pendingDevices;

    /** 远程列表缓存 */
    public static List<RemoteDevice> remoteDeviceList;
    /** 最近使用列表缓存 */
    public static List<RecentDevice> recentDeviceList;
    /** 唤醒设备列表缓存 */
    public static List<WakeUpDevice> wakeUpDeviceList;

    // ========== 分组字段 ==========
    public static List<DeviceGroup> deviceGroups;
    /**
     * The group the user has navigated into; null means the top level. getTopLevelGroups swaps it
     * for the fresh instance with the same id on each group reload, or clears it when that id is
     * gone.
     */
    public static DeviceGroup currentGroup;
    /**
     * Ids of groups entered through getChildGroups, mapped to those groups, so exitCurrentGroup
     * can look up a parent by parent_id. It is emptied whenever the current group is set to null.
     */
    public static Map<String, DeviceGroup> groupMap;
    /**
     * groupCount and remoteCount are only stored and returned through their accessors; nothing in
     * this class derives them from the maps.
     */
    public static int groupCount;
    public static int remoteCount;

    // ========== 状态标记 ==========
    public static boolean devicesChanged;
    /**
     * Only written through setWakeUpChanged; the wake-up setters below do not raise it.
     */
    public static boolean wakeUpChanged;
    /**
     * loaded and ready are reset to false by clearAll and are otherwise set only by callers.
     */
    public static boolean loaded;
    public static boolean ready;

    /** 头像 */
    public static DeviceAvatarInfo avatarInfo;

    /** 排序方式 */
    public static int sortType;

    // ===================== 本地缓存 / 内存查询 =====================

    public static boolean hasDevicesChanged() {
        // Raised by setRemoteDevices, updateRemoteDevice and removeRemoteDevice, and lowered only
        // through setDevicesChanged(false).
        return devicesChanged;
    }

    public static boolean isDevicesChanged() {
        // Reads the same field as hasDevicesChanged.
        return devicesChanged;
    }

    public static void setDevicesChanged(boolean changed) {
        devicesChanged = changed;
    }

    public static boolean isWakeUpChanged() {
        return wakeUpChanged;
    }

    public static void setWakeUpChanged(boolean changed) {
        wakeUpChanged = changed;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        DeviceCache.loaded = loaded;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        DeviceCache.ready = ready;
    }

    /** 清空备注、别名和插座绑定表 */
    public static void clearMaps() {
        // Maps are cleared in place rather than nulled, so objects already handed out by
        // getRemarkMap, getAliasMap and getBriviTixBindings see the emptying.
        if (remarkMap != null) remarkMap.clear();
        if (aliasMap != null) aliasMap.clear();
        if (briviTixBindings != null) briviTixBindings.clear();
    }

    /** 清空全部缓存，并重置 loaded / ready */
    public static void clearAll() {
        // Empties every device map and list and the group list, but leaves currentGroup, groupMap,
        // the counts, avatar, sort type and change flags as they were.
        clearMaps();
        if (recentDevices != null) recentDevices.clear();
        if (remoteDevices != null) remoteDevices.clear();
        if (kvmDevices != null) kvmDevices.clear();
        if (wakeUpDevices != null) wakeUpDevices.clear();
        if (recentDeviceList != null) recentDeviceList.clear();
        if (remoteDeviceList != null) remoteDeviceList.clear();
        if (wakeUpDeviceList != null) wakeUpDeviceList.clear();
        if (pendingDevices != null) pendingDevices.clear();
        if (deviceGroups != null) deviceGroups.clear();
        loaded = false;
        ready = false;
    }

    // ===================== 设备列表 =====================

    public static List<RecentDevice> getRecentDevices() {
        // A new list is built on each call and becomes recentDeviceList, so references to an
        // earlier snapshot do not see later rebuilds.
        List<RecentDevice> list = new ArrayList<>();
        if (recentDevices != null && recentDevices.size() > 0) {
            for (Map.Entry<String, RecentDevice> entry : recentDevices.entrySet()) list.add(entry.getValue());
        }
        recentDeviceList = list;
        return list;
    }

    public static void setRecentDevices(ArrayMap<String, RecentDevice> devices) {
        recentDevices = devices;
    }

    public static List<RecentDevice> getRecentDeviceList() {
        // Only creates an empty list when none exists and never refills from recentDevices, so
        // current data appears here only after getRecentDevices has run.
        if (recentDeviceList == null) recentDeviceList = new ArrayList<RecentDevice>();
        return recentDeviceList;
    }

    public static List<RemoteDevice> getRemoteDeviceList() {
        // Copies the map values in map order into a presized new list, which also becomes the
        // cached remoteDeviceList.
        if (remoteDevices != null && remoteDevices.size() > 0) {
            List<RemoteDevice> list = new ArrayList<>(remoteDevices.size());
            for (Map.Entry<String, RemoteDevice> entry : remoteDevices.entrySet()) list.add(entry.getValue());
            remoteDeviceList = list;
            return list;
        }
        // With no devices, the old cached list is emptied in place, yet the caller gets a separate
        // new empty list and the cache keeps its old object.
        if (remoteDeviceList != null) remoteDeviceList.clear();
        return new ArrayList<>();
    }

    public static List<RemoteDevice> getRemoteDeviceListCached() {
        // Builds the snapshot only when none exists; afterwards the same list is returned until
        // getRemoteDeviceList replaces or empties it, so later map changes do not show here.
        if (remoteDeviceList == null) remoteDeviceList = getRemoteDeviceList();
        return remoteDeviceList;
    }

    public static void setRemoteDevices(ArrayMap<String, RemoteDevice> devices, boolean isAppend) {
        // Appending merges into the existing map, with incoming entries overwriting equal keys;
        // otherwise the caller's map object itself becomes the cache. Either way the change flag
        // is raised.
        if (remoteDevices != null && isAppend) remoteDevices.putAll(devices);
        else remoteDevices = devices;
        setDevicesChanged(true);
    }

    /** 返回当前全量 remoteDevices 中属于给定 ids 的子集 */
    public static List<RemoteDevice> getRemoteDevicesByIds(List<String> ids) {
        // An empty map or empty ids gives an empty result. Each key is checked with ids.contains,
        // a linear search, so the cost grows with map size times ids size, and the result follows
        // map order rather than ids order.
        if (remoteDevices != null && remoteDevices.size() > 0 && ids != null && ids.size() > 0) {
            List<RemoteDevice> list = new ArrayList<>(remoteDevices.size());
            for (Map.Entry<String, RemoteDevice> entry : remoteDevices.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && ids.contains(key)) list.add(entry.getValue());
            }
            return list;
        }
        return new ArrayList<>();
    }

    public static List<RemoteDevice> getPendingDevices() {
        // The empty list returned for a null field is not stored, so items added to it are not
        // kept.
        if (pendingDevices == null) return new ArrayList<>();
        return pendingDevices;
    }

    public static void setPendingDevices(List<RemoteDevice> devices, boolean isAppend) {
        // Appends only when both lists exist; in every other case the given list replaces the
        // field.
        if (devices != null && isAppend && pendingDevices != null) pendingDevices.addAll(devices);
        else pendingDevices = devices;
    }

    public static RemoteDevice findRemoteDevice(String id) {
        // Recent devices are consulted only after a miss in remoteDevices, and only when
        // remoteDevices exists; a recent entry counts only if its object type is "device".
        if (remoteDevices != null) {
            RemoteDevice remoteDevice = remoteDevices.get(id);
            if (remoteDevice != null) return remoteDevice;
            if (recentDevices != null) {
                RecentDevice recentDevice = recentDevices.get(id);
                if (recentDevice != null && "device".equals(recentDevice.getObjectType())) {
                    return recentDevice.getRemoteDevice();
                }
            }
        }
        return null;
    }

    public static void updateRemoteDevice(RemoteDevice remoteDevice) {
        if (remoteDevices != null) {
            // A device without an id is ignored, and with no remoteDevices map nothing is stored
            // at all.
            if (remoteDevice == null || TextUtils.isEmpty(remoteDevice.getRemoteId())) return;
            setDevicesChanged(true);
            // KVM info is copied from the KVM table onto the incoming device before it replaces
            // the stored one, so a refreshed device keeps its KVM link.
            RemoteDevice kvmDevice = getKvmDeviceById(remoteDevice.getRemoteId());
            if (kvmDevice != null && kvmDevice.getRemoteKvmInfo() != null) {
                remoteDevice.setRemoteKvmInfo(kvmDevice.getRemoteKvmInfo());
            }
            remoteDevices.put(remoteDevice.getRemoteId(), remoteDevice);
        }
    }

    public static void removeRemoteDevice(String id) {
        if (remoteDevices != null) {
            // The flags below are raised even when the id was not in the map.
            remoteDevices.remove(id);
            setDevicesChanged(true);
            // remoteDevices is RemoteDeviceStore's own map (setRemoteDevicesMap), so the start's list and Mine's host
            // count are told as well.
            com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore.setRemoteDeviceChange(true);
            com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore.setIsDeviceCountChange(true);
        }
    }

    public static int getRemoteCount() {
        return remoteCount;
    }

    public static void setRemoteCount(int count) {
        remoteCount = count;
    }

    public static List<WakeUpDevice> getAllWakeUpDevices() {
        // Unlike getOwnedWakeUpDevices, this includes devices of every owner and does not become
        // the cached list.
        if (wakeUpDevices != null && wakeUpDevices.size() > 0) {
            List<WakeUpDevice> list = new ArrayList<>(wakeUpDevices.size());
            for (Map.Entry<String, WakeUpDevice> entry : wakeUpDevices.entrySet()) list.add(entry.getValue());
            return list;
        }
        // An empty map empties the cached owned list in place, so getWakeUpDeviceListCached no
        // longer returns stale devices.
        if (wakeUpDeviceList != null) wakeUpDeviceList.clear();
        return new ArrayList<>();
    }

    public static List<WakeUpDevice> getOwnedWakeUpDevices() {
        if (wakeUpDevices != null && wakeUpDevices.size() > 0) {
            // Keeps only devices isOwnedByCurrentUser accepts and stores the result as
            // wakeUpDeviceList.
            List<WakeUpDevice> list = new ArrayList<>();
            for (Map.Entry<String, WakeUpDevice> entry : wakeUpDevices.entrySet()) {
                WakeUpDevice ownedWakeUpDevice = entry.getValue();
                if (isOwnedByCurrentUser(ownedWakeUpDevice)) list.add(ownedWakeUpDevice);
            }
            wakeUpDeviceList = list;
            return list;
        }
        if (wakeUpDeviceList != null) wakeUpDeviceList.clear();
        return new ArrayList<>();
    }

    public static int countOwnedDevices(List<WakeUpDevice> deviceList) {
        int count = 0;
        if (deviceList != null) {
            // In enterprise mode only devices owned by the current user count; otherwise every
            // entry counts. For a list of 3 with one owned, the result is 1 in enterprise mode and
            // 3 outside it.
            if (FeatureGate.isEnterprise()) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (isOwnedByCurrentUser(deviceList.get(i))) count++;
                }
            } else count = deviceList.size();
        }
        return count;
    }

    public static List<WakeUpDevice> getWakeUpDeviceListCached() {
        // Built once from the owned devices; later map updates show here only after
        // getOwnedWakeUpDevices or an empty getAllWakeUpDevices changes that list.
        if (wakeUpDeviceList == null) wakeUpDeviceList = getOwnedWakeUpDevices();
        return wakeUpDeviceList;
    }

    public static void setWakeUpDevices(ArrayMap<String, WakeUpDevice> devices, boolean isAppend) {
        // Same merge-or-replace rule as setRemoteDevices, but no change flag is raised.
        if (wakeUpDevices != null && isAppend) wakeUpDevices.putAll(devices);
        else wakeUpDevices = devices;
    }

    public static WakeUpDevice getWakeUpDeviceById(String id) {
        if (wakeUpDevices != null) return wakeUpDevices.get(id);
        return null;
    }

    public static void addWakeUpDevice(WakeUpDevice wakeUpDevice) {
        if (wakeUpDevice != null) {
            // The key is the serial of the smart plug or the stick, which is also what
            // getSmartPlugById looks up; a device with no serial is not stored.
            String id = "";
            if (wakeUpDevice.isSmartPlug()) {
                SmartPlug smartPlug = wakeUpDevice.getSmartPlug();
                if (smartPlug != null) id = smartPlug.getSn();
            } else {
                Stick stick = wakeUpDevice.getStick();
                if (stick != null) id = stick.getSn();
            }
            if (!TextUtils.isEmpty(id)) wakeUpDevices.put(id, wakeUpDevice);
        }
    }

    public static void removeWakeUpDevice(String id) {
        if (wakeUpDevices != null) wakeUpDevices.remove(id);
    }

    public static boolean isOwnedByCurrentUser(WakeUpDevice wakeUpDevice) {
        boolean result = false;
        if (wakeUpDevice != null) {
            // Enterprise mode compares the enterprise user id, other modes the owner id, each
            // case-insensitively against the token's uid; an empty id never matches.
            String currentUid = TokenManager.getInstance().getUid();
            if (FeatureGate.isEnterprise()) {
                String entUserId = wakeUpDevice.getEntUserId();
                if (!TextUtils.isEmpty(entUserId) && entUserId.equalsIgnoreCase(currentUid)) result = true;
            } else {
                String ownerId = wakeUpDevice.getOwnerId();
                if (!TextUtils.isEmpty(ownerId) && ownerId.equalsIgnoreCase(currentUid)) result = true;
            }
        }
        return result;
    }

    public static ArrayMap<String, String> getRemarkMap() {
        // Created on first access, so callers can put into the returned map directly; the alias
        // and binding getters below follow the same pattern.
        if (remarkMap == null) remarkMap = new ArrayMap<>();
        return remarkMap;
    }

    public static ArrayMap<String, String> getAliasMap() {
        if (aliasMap == null) aliasMap = new ArrayMap<>();
        return aliasMap;
    }

    public static ArrayMap<String, List<BriviTixBindInfo>> getBriviTixBindings() {
        if (briviTixBindings == null) briviTixBindings = new ArrayMap<>();
        return briviTixBindings;
    }

    public static RemoteDevice getKvmDeviceById(String id) {
        if (kvmDevices != null) return kvmDevices.get(id);
        return null;
    }

    public static void setKvmDevice(String id, RemoteDevice kvmDevice) {
        // Does nothing while kvmDevices is null; only putKvmDevice creates that map.
        if (kvmDevices != null) kvmDevices.put(id, kvmDevice);
    }

    public static ArrayList<RemoteDevice> getKvmDeviceList() {
        // Always a new list, which is empty when there is no KVM map.
        ArrayList<RemoteDevice> list = new ArrayList<>();
        if (kvmDevices != null) {
            for (Map.Entry<String, RemoteDevice> entry : kvmDevices.entrySet()) list.add(entry.getValue());
        }
        return list;
    }

    public static void clearKvmDevices() {
        if (kvmDevices != null) kvmDevices.clear();
    }

    /** 按 KVM 序列号查找 KVM 设备 */
    public static RemoteDevice findKvmDeviceBySn(String sn) {
        // Compares the KVM serial case-insensitively and returns the first match in map order.
        if (kvmDevices != null && kvmDevices.size() > 0 && !TextUtils.isEmpty(sn)) {
            for (Map.Entry<String, RemoteDevice> entry : kvmDevices.entrySet()) {
                if (entry.getValue() != null) {
                    RemoteDevice remoteDevice = entry.getValue();
                    if (remoteDevice.getRemoteKvmInfo() != null
                            && remoteDevice.getRemoteKvmInfo().getKvmSn().equalsIgnoreCase(sn)) {
                        return remoteDevice;
                    }
                }
            }
        }
        return null;
    }

    /** 将 KVM 表中的 KVM 信息同步到对应的远程设备 */
    public static void syncKvmInfo() {
        // KVM entries are keyed by KVM MAC, and that key is looked up as a remote device id, so
        // only devices whose id equals the MAC are updated.
        if (kvmDevices != null && kvmDevices.size() > 0) {
            for (Map.Entry<String, RemoteDevice> entry : kvmDevices.entrySet()) {
                String kvmMac = entry.getKey();
                RemoteDevice kvmRemoteDevice = entry.getValue();
                if (!TextUtils.isEmpty(kvmMac) && kvmRemoteDevice != null && kvmRemoteDevice.getRemoteKvmInfo() != null) {
                    RemoteDevice remoteDevice = findRemoteDevice(kvmMac);
                    if (remoteDevice != null) {
                        remoteDevice.setRemoteKvmInfo(kvmRemoteDevice.getRemoteKvmInfo());
                        // Also stores the device in remoteDevices and raises the change flag, so a
                        // device found only among recent devices is added to remoteDevices here.
                        updateRemoteDevice(remoteDevice);
                    }
                }
            }
        }
    }

    public static void putKvmDevice(String kvmMac, RemoteKvmInfo kvmInfo) {
        // Unlike setKvmDevice, this creates the table on first use.
        if (kvmDevices == null) kvmDevices = new ArrayMap<>();
        // The entry is a placeholder RemoteDevice holding only the KVM info and a RemoteInfo whose
        // OS is a fixed string.
        RemoteDevice remoteDevice = new RemoteDevice();
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setOs("oraykvm");
        remoteDevice.setRemoteKvmInfo(kvmInfo);
        remoteDevice.setRemoteInfo(remoteInfo);
        kvmDevices.put(kvmMac, remoteDevice);
    }

    // ===================== 设备分组 =====================

    public static void setDeviceGroups(List<DeviceGroup> deviceGroup, boolean isAppend) {
        if (isAppend) {
            if (deviceGroup != null) {
                // With no existing groups, the caller's list object is adopted as is.
                if (deviceGroups == null) deviceGroups = deviceGroup;
                else {
                    // After an earlier call deviceGroups holds only depth-1 groups with children
                    // attached, so the existing tree is flattened back into one list before the
                    // new groups are added.
                    List<DeviceGroup> allGroups = new ArrayList<>();
                    addGroupTree(deviceGroups, allGroups);
                    allGroups.addAll(deviceGroup);
                    deviceGroups = allGroups;
                }
            }
        } else deviceGroups = deviceGroup;
        // getTopLevelGroups and bindChildGroups both read the flat list still held in
        // deviceGroups; only after they return is the field replaced by the top-level groups. For
        // A (depth 1), B (parent A) and C (parent B), the result is [A], with A's child [B] and
        // B's child [C]. A null input leaves an empty list.
        deviceGroups = bindChildGroups(getTopLevelGroups());
    }

    private static void addGroupTree(List<DeviceGroup> groups, List<DeviceGroup> out) {
        // Depth-first pre-order: each group is added before its children.
        for (int i = 0; groups != null && i < groups.size(); i++) {
            DeviceGroup group = groups.get(i);
            if (group == null) continue;
            out.add(group);
            addGroupTree(group.getChild(), out);
        }
    }

    /** 构造“全部设备”虚拟分组 */
    public static List<DeviceGroup> buildAllGroupList() {
        // tag_type 2 is what getDevicesInCurrentGroup treats as every device, and depth 1 lets
        // this group survive as a top-level group.
        List<DeviceGroup> deviceGroups = new ArrayList<>();
        DeviceGroup remoteGroup = new DeviceGroup();
        remoteGroup.setId("all");
        remoteGroup.setTag_type(2);

        Context context = AppContext.getContext();
        if (context != null) remoteGroup.setName(context.getString(R.string.all_large_device));
        remoteGroup.setDepth(1);

        // The count is the map size at build time and is not updated afterwards.
        if (DeviceCache.remoteDevices != null) remoteGroup.setRemote_num(DeviceCache.remoteDevices.size());
        deviceGroups.add(remoteGroup);
        // Replaces all groups with this single group; the list returned is the local one, not the
        // list stored in deviceGroups.
        setDeviceGroups(deviceGroups, false);
        return deviceGroups;
    }

    public static int getGroupCount() {
        return groupCount;
    }

    public static void setGroupCount(int count) {
        groupCount = count;
    }

    public static void setCurrentGroup(DeviceGroup group) {
        currentGroup = group;
        // Clearing the current group also wipes the navigation map, so no path back through
        // parents remains.
        if (group == null && groupMap != null) groupMap.clear();
    }

    public static DeviceGroup getCurrentGroup() {
        return currentGroup;
    }

    public static List<DeviceGroup> getChildGroups() {
        DeviceGroup currentGroup = getCurrentGroup();
        if (currentGroup != null && !TextUtils.isEmpty(currentGroup.getId())) {
            // Registers the group being shown, so a later exitCurrentGroup from one of its
            // children can find it as the parent.
            putGroupInMap(currentGroup.getId(), currentGroup);
            return currentGroup.getChild();
        }
        // With no current group, or one without an id, the top-level list is returned.
        return deviceGroups;
    }

    public static void putGroupInMap(String id, DeviceGroup deviceGroup) {
        if (groupMap == null) groupMap = new HashMap<>();
        if (!TextUtils.isEmpty(id) && deviceGroup != null) groupMap.put(id, deviceGroup);
    }

    public static void removeGroupById(String id) {
        if (groupMap != null) groupMap.remove(id);
    }

    public static DeviceGroup getGroupById(String id) {
        if (groupMap != null && groupMap.get(id) != null) return groupMap.get(id);
        return null;
    }

    public static boolean hasGroups() {
        return deviceGroups != null && deviceGroups.size() > 0;
    }

    /** 返回深度为 1 的分组，并用新数据刷新当前分组和分组表；当前分组已不存在时将其清空 */
    public static List<DeviceGroup> getTopLevelGroups() {
        boolean currentGroupNotFound = true;
        List<DeviceGroup> groups = new ArrayList<>();
        // Every depth of deviceGroups is scanned, so the current group and map entries are
        // refreshed even when nested, while only depth-1 groups are returned.
        for (int i = 0; deviceGroups != null && i < deviceGroups.size(); i++) {
            DeviceGroup deviceGroup = deviceGroups.get(i);
            if (deviceGroup != null) {
                if (deviceGroup.getDepth() == 1) groups.add(deviceGroup);
                String deviceGroupId = deviceGroup.getId();
                if (!TextUtils.isEmpty(deviceGroupId)) {
                    if (currentGroup != null && deviceGroupId.equals(currentGroup.getId())) {
                        setCurrentGroup(deviceGroup);
                        currentGroupNotFound = false;
                    }
                    if (groupMap != null && groupMap.containsKey(deviceGroupId)) {
                        // Only ids already in groupMap are refreshed; new groups are not added.
                        groupMap.put(deviceGroupId, deviceGroup);
                    }
                }
            }
        }
        // A current group missing from the new data is cleared, which also empties groupMap.
        if (currentGroupNotFound && currentGroup != null) setCurrentGroup(null);
        return groups;
    }

    public static boolean exitCurrentGroup() {
        boolean success = false;
        DeviceGroup currentGroup = getCurrentGroup();
        if (currentGroup != null) {
            success = true;
            // The parent is found only if it was registered in groupMap; otherwise current becomes
            // null, which clears the map and returns to the top level. After entering A and then
            // its child B, exiting B yields A.
            DeviceGroup group = getGroupById(currentGroup.getParent_id());
            removeGroupById(currentGroup.getId());
            currentGroup = group;
        }
        setCurrentGroup(currentGroup);
        // True whenever there was a current group, even when the exit lands at the top level.
        return success;
    }

    public static List<DeviceGroup> bindChildGroups(List<DeviceGroup> parentGroups) {
        for (int i = 0; i < parentGroups.size(); i++) {
            DeviceGroup parentGroup = parentGroups.get(i);
            // Children are searched in the deviceGroups field, which must still be the flat list
            // while setDeviceGroups runs; the recursion then binds each child's own children.
            parentGroup.setChild(getChildGroupsOf(parentGroup.getId(), deviceGroups));
            bindChildGroups(parentGroup.getChild());
        }
        return parentGroups;
    }

    public static List<DeviceGroup> getChildGroupsOf(String parentId, List<DeviceGroup> allGroups) {
        List<DeviceGroup> childGroups = new ArrayList<>();
        // A group without an id has no children.
        if (TextUtils.isEmpty(parentId)) return childGroups;
        for (int i = 0; allGroups != null && i < allGroups.size(); i++) {
            DeviceGroup deviceGroup = allGroups.get(i);
            if (deviceGroup != null && parentId.equals(deviceGroup.getParent_id())) {
                childGroups.add(deviceGroup);
            }
        }
        return childGroups;
    }

    /** 递归收集分组及其子分组下的设备，结果累积到 allSubRemoteDevices */
    public static List<RemoteDevice> collectGroupDevices(DeviceGroup deviceGroup, List<RemoteDevice> allSubRemoteDevices) {
        // A null argument starts a new accumulator; each recursive call fills the same list.
        if (allSubRemoteDevices == null) allSubRemoteDevices = new ArrayList<>();
        if (deviceGroup == null) return allSubRemoteDevices;
        allSubRemoteDevices.addAll(getRemoteDevicesByIds(deviceGroup.getRemote_ids()));
        List<DeviceGroup> childList = deviceGroup.getChild();
        for (int i = 0; i < childList.size(); i++) {
            DeviceGroup nextLevelGroup = childList.get(i);
            if (nextLevelGroup == null) return allSubRemoteDevices;
            // A child is entered when it reports devices or lies deeper than its parent; the first
            // child failing both tests, or a null child, ends the whole call and the remaining
            // siblings are not visited.
            if (nextLevelGroup.getRemote_num() > 0 || deviceGroup.getDepth() < nextLevelGroup.getDepth()) {
                collectGroupDevices(nextLevelGroup, allSubRemoteDevices);
            } else {
                return allSubRemoteDevices;
            }
        }
        return allSubRemoteDevices;
    }

    /** 获取当前分组下的所有设备（全部设备返回全量，其他分组按 ids 子查） */
    public static List<RemoteDevice> getDevicesInCurrentGroup() {
        DeviceGroup currentGroup = getCurrentGroup();
        // The "all" group and the top level both return the full remote list, which also refreshes
        // the remote list cache.
        if (currentGroup == null || currentGroup.getTag_type() == 2) return getRemoteDeviceList();
        return collectGroupDevices(currentGroup, null);
    }

    // ===================== 头像 =====================

    public static DeviceAvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public static void setAvatarInfo(DeviceAvatarInfo info) {
        avatarInfo = info;
    }

    // ===================== 智能插座辅助 =====================

    /** 从 WakeUpDevice 中取出 SmartPlug，不是插座时返回 null */
    public static SmartPlug getSmartPlugOf(WakeUpDevice wakeUpDevice) {
        if (wakeUpDevice != null && wakeUpDevice.isSmartPlug()) return wakeUpDevice.getSmartPlug();
        return null;
    }

    /** 按 SN 查找 SmartPlug */
    public static SmartPlug getSmartPlugById(String id) {
        // Wake-up devices are keyed by serial, so id is the plug's serial; a stick or an unknown
        // id gives null.
        return getSmartPlugOf(getWakeUpDeviceById(id));
    }

    // ===================== 排序 =====================

    public static void setSortType(int position) {
        sortType = position;
    }

    public static int getSortType() {
        return sortType;
    }


}
