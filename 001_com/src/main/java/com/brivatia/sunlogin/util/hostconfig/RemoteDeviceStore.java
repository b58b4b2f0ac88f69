/*
 * Holds the signed-in account's device data in static fields for the whole app. It keeps remote
 * devices, recent connections, wake-up devices, discovered KVM entries and smart-plug lookup maps,
 * all keyed by id, plus a flat-to-tree device group hierarchy with a "current group" cursor.
 * Setters replace or merge whole maps and raise a change flag that callers poll; list getters copy
 * map values into fresh lists and refresh matching cache lists. KVM entries are keyed by remote id
 * and are copied onto matching remote devices on insert or merge. Group navigation relies on
 * mapGroup, which remembers each group entered so backGroup can find the parent again.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.text.TextUtils;
import android.util.ArrayMap;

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
import com.brivatia.sunlogin.util.RefreshTokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储设备 终端数据
 *
 */

public class RemoteDeviceStore {
    private static ArrayMap<String,RecentDevice> recentDevices;//最近连接列表（已授权）
    private static ArrayMap<String,RemoteDevice> remoteDevices;//远程设备列表（已授权）
    /**
     * Keyed by the same remote id as remoteDevices, so setRemoteDevices and mergerKvmData can copy
     * each entry's KVM info onto the matching remote device.
     */
    private static ArrayMap<String,RemoteDevice> remoteDiscoveryKvm;//Kvm附加列表(K300,K400)
    private static ArrayMap<String,WakeUpDevice> wakeUpDevices;//唤醒设备列表
    /**
     * The three cache lists are the same list objects that the matching getters last returned, so
     * clearing one also empties the list a caller may still hold.
     */
    private static List<RecentDevice> cacheRecentDevices;//最近连接列表缓存
    private static List<RemoteDevice> cacheRemoteDevices;//远程设备列表缓存
    private static List<WakeUpDevice> cacheWakeUpDevices;//唤醒设备列表缓存
    private static ArrayMap<String,String> smartPlugMap;//智能插排列表
    private static ArrayMap<String,String> bindSmartPluginMap;//智能插排插座列表，和本地 telnet 获取到的插排插座状态绑定关系－辅助使用
    private static ArrayMap<String,List<BriviTixBindInfo>> briviTixMap;//插排绑定信息列表
    //人员信息
    private static DeviceAvatarInfo deviceAvatarInfo;
    private static boolean changeDeviceData = false;//全局数据主要是最近连接 和设备 列表 更新
    private static boolean isDeviceCountChange = false;//控制账号切换在最近连接更新之前
    //管理助手设备分组
    private static DeviceGroup currentDeviceGroup;
    private static int groupCount;//分组的总数
    /**
     * While setDeviceGroupList runs, this briefly points at the flat list of all groups so the
     * tree can be built from it; afterwards it holds only the depth-1 roots.
     */
    private static List<DeviceGroup> deviceGroupList;//分组列表
    private static List<DeviceGroup> allDeviceGroupList;//全部分组（含子分组，未处理层级）
    /**
     * Keyed by group id; filled as groups are entered through getCurrentDeviceGroupList and
     * emptied whenever the current group becomes null.
     */
    private static Map<String,DeviceGroup> mapGroup;//分组信息缓存列表，用于显示返回上一级数据信息
    private static int deviceCount;//设备的总数

    /**
     * Unlike getSelfWakeUpDevice, this returns every stored wake-up device and never assigns the
     * cache; an empty or null store only empties an existing cache.
     */
    public static List<WakeUpDevice> getWakeUpDevices() {
        List<WakeUpDevice> devices = null;
        if(wakeUpDevices != null && wakeUpDevices.size() > 0){
            devices = new ArrayList<>(wakeUpDevices.size());
            for (Map.Entry<String, WakeUpDevice> entry : wakeUpDevices.entrySet()) {
                WakeUpDevice wakeUpDevice = entry.getValue();
                devices.add(wakeUpDevice);
            }
            return devices;
        }else if(cacheWakeUpDevices != null){
            // Clearing keeps the cache in step with an empty store; the caller still gets a new
            // empty list rather than the cache.
            cacheWakeUpDevices.clear();
        }
        return new ArrayList<>();
    }

    //获取属于当前用户的唤醒设备列表
    public static List<WakeUpDevice> getSelfWakeUpDevice(){
        if(wakeUpDevices != null && wakeUpDevices.size() > 0){
            List<WakeUpDevice> stickerInfos = new ArrayList<>();;
            for (Map.Entry<String, WakeUpDevice> entry : wakeUpDevices.entrySet()) {
                WakeUpDevice wakeUpDevice = entry.getValue();
                if(isOwnerWakeUpDevice(wakeUpDevice)) {
                    stickerInfos.add(wakeUpDevice);
                }
            }
            cacheWakeUpDevices = stickerInfos;
            return stickerInfos;
        }else if(cacheWakeUpDevices != null){
            cacheWakeUpDevices.clear();
        }
        return new ArrayList<>();
    }

    //自己的智能唤醒设备数量，个人版返回列表总数
    public static int getSelfWakeUpDeviceCount(List<WakeUpDevice> selfWakeUpDevice){
        int num = 0;
        if(selfWakeUpDevice != null){
            if (EnterpriseFunctionUtils.isEnterprise()) {
                for(int i=0; i<selfWakeUpDevice.size(); i++){
                    if(isOwnerWakeUpDevice(selfWakeUpDevice.get(i))){
                        num++;
                    }
                }
            }else{
                num = selfWakeUpDevice.size();
            }
        }
        return num;
    }
    //判断是否自己的唤醒设备
    public static boolean isOwnerWakeUpDevice(WakeUpDevice wakeUpDevice){
        boolean ownerWakeUpDevice = false;
        if(wakeUpDevice != null) {
            // Both ids are compared case-insensitively with the signed-in uid, and an empty device
            // id never matches.
            String uid = RefreshTokenUtils.getInstance().getUID();
            //企业版按企业用户 id 判断，个人版按所有者 id 判断
            if (EnterpriseFunctionUtils.isEnterprise()) {
                String entUserId = wakeUpDevice.getEntUserId();
                ownerWakeUpDevice = !TextUtils.isEmpty(entUserId) && entUserId.equalsIgnoreCase(uid);
            } else {
                String ownerId = wakeUpDevice.getOwnerId();
                ownerWakeUpDevice = !TextUtils.isEmpty(ownerId) && ownerId.equalsIgnoreCase(uid);
            }
        }
        return ownerWakeUpDevice;
    }

    /**
     * Result order follows the ArrayMap iteration order; the returned list also becomes
     * cacheRemoteDevices, so it is shared rather than copied.
     */
    public static List<RemoteDevice> getRemoteDevices() {
        List<RemoteDevice> devices = null;
        if(remoteDevices != null && remoteDevices.size() > 0){
            devices = new ArrayList<>(remoteDevices.size());
            for (Map.Entry<String, RemoteDevice> entry : remoteDevices.entrySet()) {
                RemoteDevice remoteDevice = entry.getValue();
                devices.add(remoteDevice);
            }
            cacheRemoteDevices = devices;
            return devices;
        }else if(cacheRemoteDevices != null){
            cacheRemoteDevices.clear();
        }
        return new ArrayList<>();
    }

    //根据过滤条件获取设备列表
    public static List<RemoteDevice> getRemoteDevicesByFilter(List<String> filterList) {
        List<RemoteDevice> devices = null;
        if(remoteDevices != null && remoteDevices.size() > 0 && filterList != null && filterList.size() >0){
            devices = new ArrayList<>(remoteDevices.size());
            for (Map.Entry<String, RemoteDevice> entry : remoteDevices.entrySet()) {
                String remoteId = entry.getKey();
                if(!TextUtils.isEmpty(remoteId)&& filterList.contains(remoteId)){
                    RemoteDevice remoteDevice = entry.getValue();
                    devices.add(remoteDevice);
                }
            }
            return devices;
        }
        return new ArrayList<>();
    }

    public static void setDeviceAvatarInfo(DeviceAvatarInfo deviceAvatarInfo) {
        RemoteDeviceStore.deviceAvatarInfo = deviceAvatarInfo;
    }

    public static DeviceAvatarInfo getDeviceAvatarInfo() {
        return deviceAvatarInfo;
    }

    /**
     * 远程连接列表缓存
     * @return
     */
    public static List<RemoteDevice> getCacheRemoteDevices() {
        // Only loads once; later calls return the stored list, which getRemoteDevices replaces and
        // an empty store clears.
        if(cacheRemoteDevices == null){
            cacheRemoteDevices = getRemoteDevices();
        }
        return cacheRemoteDevices;
    }

    /**
     * 智能唤醒设备缓存
     * @return
     */
    public static List<WakeUpDevice> getCacheWakeUpDevices() {
        // Lazily fills from getSelfWakeUpDevice, so the cache holds only the current user's
        // wake-up devices.
        if(cacheWakeUpDevices == null){
            cacheWakeUpDevices = getSelfWakeUpDevice();
        }
        return cacheWakeUpDevices;
    }

    /**
     * 判断数据是否改变
     * @return true 改变； false 未改变
     */
    public static boolean changeDeviceData(){
        return changeDeviceData;
    }
    /**
     * 控制账号切换是否再最近连接更新之前
     * @return true 前面； false 后面
     */
    public static boolean isIsDeviceCountChange(){
        return isDeviceCountChange;
    }
    public static void setIsDeviceCountChange(boolean isDeviceCountChange){
        RemoteDeviceStore.isDeviceCountChange = isDeviceCountChange;
    }
    /**
     * 设置远程连接设备列表
     *
     * @param map
     * @param add true 追加； false 替换
     */
    public static void setRemoteDevicesMap(ArrayMap<String,RemoteDevice> map, boolean add) {
        if(remoteDevices != null && add){
            remoteDevices.putAll(map);
        }else{
            remoteDevices = map;
        }
        // Passes the resulting store, whether merged or replaced, to DeviceCache, then marks
        // device data as changed for pollers of changeDeviceData.
        app.device2.DeviceCache.setRemoteDevices(remoteDevices, false);
        setRemoteDeviceChange(true);
    }


    /**
     * 管理助手设备分组列表
     *
     * @param list
     * @param add true 追加； false 替换
     */
    public static void setDeviceGroupList(List<DeviceGroup> list, boolean add){
        if(add){
            if(list != null){
                if(allDeviceGroupList == null){
                    allDeviceGroupList = new ArrayList<>(list);
                }else{
                    allDeviceGroupList.addAll(list);
                }
            }
        }else{
            allDeviceGroupList = list == null ? null : new ArrayList<>(list);
        }
        // The order matters: getRootGroup and getGroupChild both read deviceGroupList, so it must
        // hold the flat list until the tree is built. The call argument is evaluated first, then
        // the field is overwritten with the returned roots.
        deviceGroupList = allDeviceGroupList;
        //重建分组树，并刷新当前分组及缓存的分组
        deviceGroupList = dealGroupData(getRootGroup());
    }

    //处理分组数据关联关系
    private static List<DeviceGroup> dealGroupData(List<DeviceGroup> rootlList){
        for(int i=0; i < rootlList.size(); i++){
            DeviceGroup deviceGroup = rootlList.get(i);
            deviceGroup.setChild(getGroupChild(deviceGroup.getId(),deviceGroupList));
            dealGroupData(deviceGroup.getChild());
        }
        return rootlList;
    }

    /**
     * Scans the flat list once, collecting depth-1 groups and swapping the current group and the
     * cached mapGroup entries for the fresh objects with the same id.
     */
    private static List<DeviceGroup> getRootGroup(){
        List<DeviceGroup> rootlList = new ArrayList<>();
        boolean callBackGroupTop = true;//当前分组是否不在新的分组列表中
        for(int i=0;deviceGroupList != null&& i< deviceGroupList.size(); i++){
            DeviceGroup deviceGroup = deviceGroupList.get(i);
            if(deviceGroup != null){
                //判断是顶级分组
                if(deviceGroup.getDepth() == 1){
                    rootlList.add(deviceGroup);
                }
                //判断设备分组id 和当前的是否相等，相等则刷新
                String id = deviceGroup.getId();
                if(!TextUtils.isEmpty(id)){
                    if(currentDeviceGroup != null && id.equals(currentDeviceGroup.getId())){
                        setCurrentDeviceGroup(deviceGroup);
                        callBackGroupTop = false;
                    }
                    //刷新缓存的分组列表
                    if(mapGroup != null && mapGroup.containsKey(id)){
                        //直接替换
                        mapGroup.put(id,deviceGroup);
                    }

                }
            }
        }
        // If the current group's id no longer appears in the new list, navigation resets to the
        // top, and setCurrentDeviceGroup(null) also empties mapGroup.
        if(callBackGroupTop && currentDeviceGroup != null){
            setCurrentDeviceGroup(null);
        }
        return rootlList;
    }

    //获取当前分组列表
    public static List<DeviceGroup> getCurrentDeviceGroupList() {
        DeviceGroup deviceGroup = getCurrentDeviceGroup();
        if(deviceGroup == null || TextUtils.isEmpty(deviceGroup.getId())){
            return deviceGroupList;
        }
        //更新缓存列表
        setMapGroup(deviceGroup.getId(),deviceGroup);
        return deviceGroup.getChild();
    }

    //获取当前分组包括子分组所包含的设备，分组类型为 2 时返回全部设备
    public static List<RemoteDevice> getCurGroupAndChildDevice(){
        DeviceGroup deviceGroup = getCurrentDeviceGroup();
        // Also returns every remote device when no group is selected.
        if(deviceGroup == null || deviceGroup.getTag_type() == 2){
            return getRemoteDevices();
        }
        return getGroupAndChildDevice(deviceGroup,null);
    }

    //获取分组下包括子分组设备
    private static List<RemoteDevice> getGroupAndChildDevice(DeviceGroup deviceGroup,List<RemoteDevice> devices){
        if(devices == null){
            devices = new ArrayList<>();
        }
        if(deviceGroup == null){
            return devices;
        }
        devices.addAll(getRemoteDevicesByFilter(deviceGroup.getRemote_ids()));
        List<DeviceGroup> childList = deviceGroup.getChild();
        for(int i=0; i < childList.size(); i++){
            DeviceGroup group = childList.get(i);
            if(group != null){
                if(group.getRemote_num() > 0 || deviceGroup.getDepth() < group.getDepth()){
                    getGroupAndChildDevice(group, devices);
                }else{
                    break;
                }
            }else{
                break;
            }
        }
        return devices;
    }

    /**
     * Linear scan matching each group's parent id against parentId; an empty parentId yields an
     * empty list.
     */
    private static List<DeviceGroup> getGroupChild(String parentId, List<DeviceGroup> parentList){
        List<DeviceGroup> groupChild = new ArrayList<>();
        if(TextUtils.isEmpty(parentId)){
            return groupChild;
        }
        for(int i=0;parentList != null&& i< parentList.size(); i++){
            DeviceGroup deviceGroup = parentList.get(i);
            if(deviceGroup != null && parentId.equals(deviceGroup.getParent_id())){
                groupChild.add(deviceGroup);
            }
        }
        return groupChild;
    }
    //是否拥有分组
    public static boolean hasGroup(){
        // Checks the root list, so it is true only after setDeviceGroupList built at least one
        // depth-1 group.
        return deviceGroupList != null && deviceGroupList.size()>0;
    }

    //设置缓存当前分组列表
    public static void setMapGroup(String id, DeviceGroup deviceGroup){
        if(mapGroup == null){
            mapGroup = new HashMap<>();
        }
        // Creates the map even when the id or group is rejected, so getMapGroup and removeMapGroup
        // start working after the first call.
        if(!TextUtils.isEmpty(id) && deviceGroup != null){
            mapGroup.put(id,deviceGroup);
        }
    }
    //删除缓存当前分组列表
    public static void removeMapGroup(String id){
        if(mapGroup != null){
            mapGroup.remove(id);
        }
    }
    //获取缓存的分组
    public static DeviceGroup getMapGroup(String id){
        if(mapGroup !=  null && mapGroup.get(id) != null){
            return mapGroup.get(id);
        }
        return null;
    }
    //设置当前所在分组
    public static void setCurrentDeviceGroup(DeviceGroup group){
        currentDeviceGroup = group;
        //返回顶级清除缓存的分组列表
        if(group == null && mapGroup != null){
            mapGroup.clear();
        }
    }

    public static DeviceGroup getCurrentDeviceGroup(){
         return currentDeviceGroup;
    }
    //当前账号下的分组总数
    public static void setGroupCount(int count){
        groupCount = count;
    }
    //当前账号下的分组总数
    public static int getGroupCount(){
        return groupCount;
    }

    //返回上一级分组，当前不在任何分组时返回 false
    public static boolean backGroup(){
        DeviceGroup group = getCurrentDeviceGroup();
        boolean hasBack = false;
        if(group != null){
            DeviceGroup parentGroup = getMapGroup(group.getParent_id());
            removeMapGroup(group.getId());
            //顶级parentGroup 为空 也置空即可
            group = parentGroup;
            hasBack = true;
        }
        // Runs in both cases; when group was already null this clears mapGroup again.
        setCurrentDeviceGroup(group);
        return hasBack;
    }

    /**
     * 设置智能唤醒设备列表
     *
     * @param map
     * @param add true 追加； false 替换
     */
    public static void setWakeUpDevices(ArrayMap<String, WakeUpDevice> map, boolean add) {
        if(wakeUpDevices != null && add){
            wakeUpDevices.putAll(map);
        }else{
            wakeUpDevices = map;
        }
        app.device2.DeviceCache.setWakeUpDevices(wakeUpDevices, false);
    }

    /**
     * 设置最近连接列表
     *
     * @param map
     */
    public static void setRecentDevices(ArrayMap<String, RecentDevice> map) {
        // Replaces the store with the caller's map object; cacheRecentDevices stays as it was
        // until getRecentDevices runs.
        recentDevices = map;
    }


    /**
     * Only getRecentDevices fills this list; before that it is a lazily created empty list.
     */
    public static List<RecentDevice> getCacheRecentDevices() {
        if(cacheRecentDevices == null){
            cacheRecentDevices = new ArrayList<>();
        }
        return cacheRecentDevices;
    }

    public static List<RecentDevice> getRecentDevices() {
        List<RecentDevice> devices = new ArrayList<>();
        if(recentDevices != null && recentDevices.size() > 0){
            for(Map.Entry<String,RecentDevice> entry: recentDevices.entrySet()){
                RecentDevice recentDevice = entry.getValue();
                devices.add(recentDevice);
            }
        }
        // Assigned even when the store is empty, so the cache always matches the last result.
        cacheRecentDevices = devices;
        return devices;
    }

    //获取存储的 Kvm 数据
    public static RemoteDevice getKvmInfo(String remoteId){
        if(remoteDiscoveryKvm != null){
            return remoteDiscoveryKvm.get(remoteId);
        }
        return null;
    }

    //根据 Kvm 序列号查找发现的 Kvm 设备
    public static RemoteDevice findDiscoveryKvmInfo(String kvmSN) {
        if(remoteDiscoveryKvm != null && remoteDiscoveryKvm.size() > 0 && !TextUtils.isEmpty(kvmSN)) {
            for (Map.Entry<String, RemoteDevice> entry : remoteDiscoveryKvm.entrySet()) {
                if(entry.getValue() != null){
                    RemoteDevice remoteDevice = entry.getValue();
                    if(remoteDevice.getRemoteKvmInfo() != null
                            && remoteDevice.getRemoteKvmInfo().getKvmSn().equalsIgnoreCase(kvmSN)){
                        return remoteDevice;
                    }
                }
            }
        }
        return null;
    }

    //所有 Kvm 设备
    public static ArrayList<RemoteDevice> getRemoteKvmInfos(){
        ArrayList<RemoteDevice> kvmDevices = new ArrayList<>();
        if(remoteDiscoveryKvm != null){
            for(Map.Entry<String,RemoteDevice> entry: remoteDiscoveryKvm.entrySet()){
                RemoteDevice kvmDevice = entry.getValue();
                kvmDevices.add(kvmDevice);
            }
        }
        return kvmDevices;
    }

    /**
     * Wraps the KVM info in a new RemoteDevice whose RemoteInfo os is a fixed KVM marker; an
     * existing entry with the same remote id is replaced.
     */
    public static void putKvmInfo(String remoteId, RemoteKvmInfo kvmInfo){
        if(remoteDiscoveryKvm == null){
            remoteDiscoveryKvm = new ArrayMap<>();
        }
        RemoteDevice kvmDevice = new RemoteDevice();
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setOs("oraykvm");
        kvmDevice.setRemoteKvmInfo(kvmInfo);
        kvmDevice.setRemoteInfo(remoteInfo);
        remoteDiscoveryKvm.put(remoteId, kvmDevice);
    }


    public static void clearKvmInfo(){
        if(remoteDiscoveryKvm != null){
            remoteDiscoveryKvm.clear();
        }
    }

    /**
     * Unlike putKvmInfo, this does nothing until the discovery map has been created.
     */
    public static void updateKvmInfo(String remoteId, RemoteDevice kvmDevice){
        if(remoteDiscoveryKvm != null){
            remoteDiscoveryKvm.put(remoteId, kvmDevice);
        }
    }

    /**
     * For each discovered KVM whose id resolves through getRemoteDevice, the KVM info is copied
     * onto that device and stored again with setRemoteDevices. That also raises the change flag,
     * and it puts a device found only among recent connections into remoteDevices.
     */
    public static void mergerKvmData(){
        if(remoteDiscoveryKvm != null && remoteDiscoveryKvm.size()>0){
            for(Map.Entry<String,RemoteDevice> discoveryEntry: remoteDiscoveryKvm.entrySet()){
                String fullRemoteId = discoveryEntry.getKey();
                RemoteDevice remoteKvmInfos = discoveryEntry.getValue();
                if(!TextUtils.isEmpty(fullRemoteId) && remoteKvmInfos != null && remoteKvmInfos.getRemoteKvmInfo() != null){
                    RemoteDevice knownDevice = getRemoteDevice(fullRemoteId);
                    if(knownDevice != null){
                        knownDevice.setRemoteKvmInfo(remoteKvmInfos.getRemoteKvmInfo());
                        setRemoteDevices(knownDevice);
                    }
                }
            }
        }
    }

    public static int getDeviceCount() {
        return deviceCount;
    }

    public static void setDeviceCount(int count) {
        deviceCount = count ;
    }

    /**
     * Remote devices win. A recent entry is used only when its object type is "device", and only
     * while the remote device map exists.
     */
    public static RemoteDevice getRemoteDevice(String remoteId) {
        if (remoteDevices != null) {
            RemoteDevice remoteDevice = remoteDevices.get(remoteId);
            if (remoteDevice != null) {
                return remoteDevice;
            } else if (recentDevices != null) {
                RecentDevice recentDevice = recentDevices.get(remoteId);
                if (recentDevice != null && "device".equals( recentDevice.getObjectType())) {
                    return recentDevice.getRemoteDevice();
                }
            }
        }
        return null;
    }

    public static WakeUpDevice getWakeUpDevice(String wakeUpId){
        if (wakeUpDevices != null) {
            return wakeUpDevices.get(wakeUpId);
        }
        return null;
    }

    /**
     * Resolves the id among wake-up devices and returns that entry's smart plug, or null when the
     * id is unknown or the device is not a smart plug.
     */
    public static SmartPlug getSmartPlug(String wakeUpId){
        WakeUpDevice wakeUpDevice = getWakeUpDevice(wakeUpId);
        return getSmartPlug(wakeUpDevice);
    }

    public static SmartPlug getSmartPlug(WakeUpDevice wakeUpDevice){
        if(wakeUpDevice != null && wakeUpDevice.isSmartPlug()){
            return wakeUpDevice.getSmartPlug();
        }
        return null;
    }

    /**
     * Ignored until a remote device map exists or when the id is empty. Any discovered KVM info
     * for the same id is attached before the put, so a refreshed device keeps its KVM data.
     */
    public static void setRemoteDevices(RemoteDevice device) {
        if (remoteDevices != null && device != null && !TextUtils.isEmpty(device.getRemoteId())) {
            setRemoteDeviceChange(true);
            //查找Kvm配置信息
            RemoteDevice kvmDevice = getKvmInfo(device.getRemoteId());
            if(kvmDevice != null && kvmDevice.getRemoteKvmInfo() != null){
                device.setRemoteKvmInfo(kvmDevice.getRemoteKvmInfo());
            }
            remoteDevices.put(device.getRemoteId(), device);
        }
    }


    /**
     * The map key is the smart plug serial, or the stick serial otherwise; when neither is
     * available the device is not stored.
     */
    public static void setWakeUpDevice(WakeUpDevice wakeUpDevice){
        if(wakeUpDevice != null){
            String id = "";
            if(wakeUpDevice.isSmartPlug()){
                SmartPlug smartPlug = wakeUpDevice.getSmartPlug();
                if(smartPlug != null){
                    id = smartPlug.getSn();
                }
            }else{
                Stick stickerInfo = wakeUpDevice.getStick();
                if(stickerInfo != null){
                    id = stickerInfo.getSn();
                }
            }
            if(!TextUtils.isEmpty(id)){
                wakeUpDevices.put(id,wakeUpDevice);
            }
        }
    }

    public static void removeRemoteDevice(String remoteId) {
        if (remoteDevices != null) {
            remoteDevices.remove(remoteId);
            // The flag is raised even when remoteId was not present.
            setRemoteDeviceChange(true);
        }
    }

    public static void setRemoteDeviceChange(boolean change) {
        changeDeviceData = change;
    }

    public static boolean isChangeDeviceData() {
        return changeDeviceData;
    }

    public static void removeWakeUpDevice(String wakeUpId){
        //更新列表
        if(wakeUpDevices != null){
            wakeUpDevices.remove(wakeUpId);
        }
    }

    /**
     * Loaded once from DeviceCache. clearSmartPlugMap empties this map but leaves the field set,
     * so later calls return the emptied map without loading again; the two getters below follow
     * the same rule.
     */
    public static ArrayMap<String,List<BriviTixBindInfo>> getBriviTixMap(){
        if(briviTixMap == null){
            briviTixMap = app.device2.DeviceCache.getBriviTixBindings();
        }
        return briviTixMap;
    }

    public static ArrayMap<String,String> getSmartPlugMap(){
        if(smartPlugMap == null){
            smartPlugMap = app.device2.DeviceCache.getRemarkMap();
        }
        return smartPlugMap;
    }
    public static ArrayMap<String,String> getBindSmartPluginMap(){
        if(bindSmartPluginMap == null){
            bindSmartPluginMap = app.device2.DeviceCache.getAliasMap();
        }
        return bindSmartPluginMap;
    }

    public static void clearSmartPlugMap(){
        if(smartPlugMap != null){
            smartPlugMap.clear();
        }
        if(bindSmartPluginMap != null){
            bindSmartPluginMap.clear();
        }
        if(briviTixMap != null){
            briviTixMap.clear();
        }
    }

    /**
     * Empties the device maps and caches in place; group navigation, counts, the change flags and
     * the avatar info are left untouched.
     */
    public  static void clearData(){
        clearSmartPlugMap();
        if (recentDevices != null) {
            recentDevices.clear();
        }
        if (remoteDevices != null) {
            remoteDevices.clear();
        }
        if (remoteDiscoveryKvm != null) {
            remoteDiscoveryKvm.clear();
        }
        if (wakeUpDevices != null) {
            wakeUpDevices.clear();
        }
        if(cacheRecentDevices != null){
            cacheRecentDevices.clear();
        }
        if(cacheRemoteDevices != null){
            cacheRemoteDevices.clear();
        }
        if(cacheWakeUpDevices != null){
            cacheWakeUpDevices.clear();
        }
    }

}
