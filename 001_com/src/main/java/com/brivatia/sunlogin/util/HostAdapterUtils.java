/*
 * Turns the remote-device store's data into what the host list screens show: platform icons and
 * labels, avatar images, per-row badges, and the flat bean list behind the device list.
 * refreshDeviceData reads the store, rebuilds the store's smart-plug maps as it goes, and builds a
 * list that starts with an optional smart-hardware header. The header's count can come from a
 * cached IoT total or from a network lookup (addIotDeviceCount, then getTuyaDevice), which also
 * refreshes that cache. filterDate and getSpellString search the built list by name or
 * description, matching either the raw text or its pinyin spelling. The update* methods fill
 * recycled ViewHolder rows for hosts, sticks and the mitebex entry.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.widget.ImageView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.util.IoTUtils;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.StickUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class HostAdapterUtils {
    private static final String TAG = HostAdapterUtils.class.getSimpleName();

    /**
     * Value getPlatformInfo returns for cloud desktops, in place of a readable OS name.
     */
    public final static String CLOUD_DESKTOP = "clouddesktop";
    //线路的置顶key使用remoteID
    public final static String TO_TOP = "top";

    /**
     * Picks the card-layout platform badge by testing the device types in a fixed order, so the
     * first match wins. Linux and KVM share the Linux icon, and any device matching none of the
     * checks falls back to the Windows icon.
     */
    public static int getCardPlatformResource(RemoteDevice device) {
        if (RemoteDeviceUtils.isWindows(device)) {
            return R.drawable.hostlist_icon_windows;
        } else if (RemoteDeviceUtils.isLinux(device) || RemoteDeviceUtils.isOrayKvm(device)) {
            return R.drawable.hostlist_icon_linux;
        } else if (RemoteDeviceUtils.isMac(device)) {
            return R.drawable.hostlist_icon_apple;
        } else if (RemoteDeviceUtils.isIOS(device)) {
            return R.drawable.hostlist_icon_ios;
        } else if (RemoteDeviceUtils.isAndroid(device)) {
            return R.drawable.hostlist_icon_android;
        } else if (RemoteDeviceUtils.isOrayQ5(device)) {
            return R.drawable.hostlist_icon_q5;
        } else if (RemoteDeviceUtils.isCloudDesktop(device)) {
            return R.drawable.hostlist_icon_cloud_desktop;
        }
        return R.drawable.hostlist_icon_windows;
    }

    /**
     * Same order and fallback as getCardPlatformResource, but returns the smaller list-row
     * variants of the icons.
     */
    public static int getListPlatformResource(RemoteDevice device) {
        if (RemoteDeviceUtils.isWindows(device)) {
            return R.drawable.hostlist_icon_windows_list;
        } else if (RemoteDeviceUtils.isLinux(device) || RemoteDeviceUtils.isOrayKvm(device)) {
            return R.drawable.hostlist_icon_linux_list;
        } else if (RemoteDeviceUtils.isMac(device)) {
            return R.drawable.hostlist_icon_apple_list;
        } else if (RemoteDeviceUtils.isIOS(device)) {
            return R.drawable.hostlist_icon_ios_list;
        } else if (RemoteDeviceUtils.isAndroid(device)) {
            return R.drawable.hostlist_icon_android_list;
        } else if (RemoteDeviceUtils.isOrayQ5(device)) {
            return R.drawable.hostlist_icon_q5_list;
        } else if (RemoteDeviceUtils.isCloudDesktop(device)) {
            return R.drawable.hostlist_icon_cloud_desktop_list;
        }
        return R.drawable.hostlist_icon_windows_list;
    }

    /**
     * The order differs from the icon methods: KVM is tested before Linux, so a device matching
     * both reports "Kvm" rather than "Linux".
     */
    public static String getPlatformInfo(RemoteDevice device) {
        String platformInfo;
        if (RemoteDeviceUtils.isWindows(device)) {
            platformInfo = "Windows";
        } else if (RemoteDeviceUtils.isOrayKvm(device)) {
            platformInfo = "Kvm";
        } else if (RemoteDeviceUtils.isMac(device)) {
            platformInfo = "Mac";
        } else if (RemoteDeviceUtils.isIOS(device)) {
            platformInfo = "IOS";
        } else if (RemoteDeviceUtils.isAndroid(device)) {
            platformInfo = "Android";
        } else if (RemoteDeviceUtils.isLinux(device)) {
            platformInfo = "Linux";
        } else if (RemoteDeviceUtils.isOrayQ5(device)) {
            // Q5 devices report their hardware model, and a null model becomes an empty string.
            platformInfo = RemoteDeviceUtils.getHWModel(device);
            if (platformInfo == null) platformInfo = "";
        } else if (RemoteDeviceUtils.isCloudDesktop(device)) {
            platformInfo = CLOUD_DESKTOP;
        } else {
            // Any unrecognized device returns whatever OS string the device reports.
            platformInfo = RemoteDeviceUtils.getOS(device);
        }
        return platformInfo;
    }


    /**
     * Chooses between a generated placeholder and a loaded avatar. Because && binds tighter than
     * ||, the placeholder is used when both the URL and the local file are empty, or whenever the
     * device is a KVM or Q5, whatever images it has.
     */
    public static void setHostIconImage(RemoteDevice device, ImageView view) {
        String iconUrl = RemoteDeviceUtils.getAvatarImageUrl(device);
        String file = RemoteDeviceUtils.getLocalAvatarImage(device);
        //避免当设备没有上报头像url字符串，且本地file也是null时，走到false的逻辑
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(file) || RemoteDeviceUtils.isOrayKvm(device) || RemoteDeviceUtils.isOrayQ5(device)) {
            setNoSettingImage(view, device);
        } else {
            // The mobile flag and the online state choose the placeholder shown while the image
            // loads or if it fails.
            boolean isMobile = RemoteDeviceUtils.isMobileDevice(device);
            if (RemoteDeviceUtils.isOnline(device)) {
                // A local avatar file takes priority over the remote URL and is loaded with the
                // skip-memory variant. Both paths round the corners by 4dp.
                if (!TextUtils.isEmpty(file)) {
                    ImageLoadUtils.loadRectImageSkipMemory(view, file, DisplayUtils.dp2px(4, ContextHolder.getContext()), isMobile ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
                } else {
                    ImageLoadUtils.loadRectImage(view, iconUrl, DisplayUtils.dp2px(4, ContextHolder.getContext()), isMobile ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
                }
            } else {
                if (!TextUtils.isEmpty(file)) {
                    ImageLoadUtils.loadOfflineRectImageSkipMemory(view, file, DisplayUtils.dp2px(4, ContextHolder.getContext()), isMobile ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
                } else {
                    ImageLoadUtils.loadOfflineRectImage(view, iconUrl, DisplayUtils.dp2px(4, ContextHolder.getContext()), isMobile ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
                }
            }
        }
    }

    /**
     * Q5 is tested before KVM. Every other device gets one of four host or mobile icons, chosen by
     * its online state.
     */
    private static void setNoSettingImage(ImageView view, RemoteDevice device) {
        boolean isMobile = RemoteDeviceUtils.isMobileDevice(device);
        boolean isOrayKvm = RemoteDeviceUtils.isOrayKvm(device);
        boolean isQP5 = RemoteDeviceUtils.isOrayQ5(device);
        boolean isOnline = RemoteDeviceUtils.isOnline(device);
        if (isQP5) {
            view.setImageResource(isOnline ? R.drawable.icon_q5_online : R.drawable.icon_q5_offline);
        } else if (isOrayKvm) {
            view.setImageResource(isOnline ? R.drawable.icon_kvm_online : R.drawable.icon_kvm_offline);
        } else {
            if (isOnline) {
                view.setImageResource(isMobile ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
            } else {
                view.setImageResource(isMobile ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
            }
        }
    }

    /**
     * Case-insensitive match on "android" or "ios"; null or empty input returns false.
     */
    public static boolean isMobileDevice(String os) {
        if (!TextUtils.isEmpty(os)) {
            return "android".equalsIgnoreCase(os) || "ios".equalsIgnoreCase(os);
        }
        return false;
    }

    /**
     * Builds wrappers for the recent-devices list. Only remote-device entries and wake-up stick
     * entries are kept; every other object type is dropped. An empty or null store list yields an
     * empty result.
     */
    public static List<RecentDeviceWrapper> refreshHostRecentData(Activity activity) {
        List<RecentDevice> recentDevice = RemoteDeviceStore.getRecentDevices();
        List<RecentDeviceWrapper> hostRecentDatas = new ArrayList<>();
        if (recentDevice != null && recentDevice.size() > 0) {
            for (RecentDevice recentDevice1 : recentDevice) {
                if (RemoteDeviceUtils.isRemoteDevice(recentDevice1.getObjectType())) {
                    RemoteDevice remoteDevice = recentDevice1.getRemoteDevice();
                    RecentDeviceWrapper recentDeviceWrapper = new RecentDeviceWrapper();
                    // When the recent entry has a remote id, the stored snapshot is replaced by
                    // the store's current device and written back into the recent record. The name
                    // and pinned flag then come from the latest data.
                    if (!TextUtils.isEmpty(remoteDevice.getRemoteId())) {
                        remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteDevice.getRemoteId());
                        recentDevice1.setRemoteDevice(remoteDevice);
                    }
                    boolean isToTop = SPUtils.getBoolean(remoteDevice.getRemoteId() + TO_TOP, false, activity);
                    recentDeviceWrapper.setTop(isToTop);
                    recentDeviceWrapper.setName(RemoteDeviceUtils.getName(remoteDevice));
                    recentDeviceWrapper.setRecentDevice(recentDevice1);
                    recentDeviceWrapper.setUniqueId(recentDevice1.getTarget());
                    hostRecentDatas.add(recentDeviceWrapper);
                } else {
                    // Wake-up entries are kept only for non-smart-plug devices whose stick has a
                    // serial number. The pin key uses the stick's device id, not its serial
                    // number.
                    if (RemoteDeviceUtils.isRemoteWakeUp(recentDevice1.getObjectType())) {
                        WakeUpDevice wakeUpDevice = recentDevice1.getWakeUpDevice();
                        if (wakeUpDevice != null && !wakeUpDevice.isSmartPlug()) {
                            Stick stick = wakeUpDevice.getStick();
                            if (stick != null && !TextUtils.isEmpty(stick.getSn())) {
                                boolean isToTop = SPUtils.getBoolean(stick.getDeviceId() + TO_TOP, false, activity);
                                RecentDeviceWrapper recentDeviceWrapper = new RecentDeviceWrapper();
                                recentDeviceWrapper.setTop(isToTop);
                                recentDeviceWrapper.setUniqueId(recentDevice1.getTarget());
                                recentDeviceWrapper.setRecentDevice(recentDevice1);
                                hostRecentDatas.add(recentDeviceWrapper);
                            }
                        }
                    }
                }
            }
            LogUtil.i(TAG, "refreshHostRecentData>>> Size" + hostRecentDatas.size());
        }
        return hostRecentDatas;
    }

    /**
     * True when there is no package config, when the package is not customized, or when a
     * customized package explicitly enables the add-smart-device prompt.
     */
    public static boolean isSupportAddSmartPlug(PackageConfig packageConfig) {
        return packageConfig == null || !packageConfig.isCustomed() || packageConfig.isPopAddSmartDevice();
    }

    /**
     * Unlike setHostIconImage, a local avatar file is used here even for KVM and Q5 devices, and
     * the loading placeholder is always the host icon rather than the mobile one. A null view or
     * device does nothing.
     */
    public static void setIcon(ImageView view, RemoteDevice remoteDevice, Context context) {
        if (view != null && remoteDevice != null) {
            boolean isOnline = RemoteDeviceUtils.isOnline(remoteDevice);
            String remoteWebIcon = RemoteDeviceUtils.getAvatarImageUrl(remoteDevice);
            boolean isOrayKvm = RemoteDeviceUtils.isOrayKvm(remoteDevice);
            boolean isQ5 = RemoteDeviceUtils.isOrayQ5(remoteDevice);
            String file = RemoteDeviceUtils.getLocalAvatarImage(remoteDevice);
            if (!TextUtils.isEmpty(file)) {
                if (isOnline) {
                    ImageLoadUtils.loadRectImageSkipMemory(view, file, DisplayUtils.dp2px(4, context), R.drawable.icon_host_online);
                } else {
                    ImageLoadUtils.loadOfflineRectImageSkipMemory(view, file, DisplayUtils.dp2px(4, context), R.drawable.icon_host_offline);
                }
            } else {
                // With no local file, KVM and Q5 always get their fixed icons. Otherwise an empty
                // URL gives a host or mobile icon chosen by online state.
                if (TextUtils.isEmpty(remoteWebIcon) || isOrayKvm || isQ5) {
                    int resId = isOnline ? R.drawable.icon_host_online : R.drawable.icon_host_offline;
                    if (isQ5) {
                        resId = isOnline ? R.drawable.icon_q5_online : R.drawable.icon_q5_offline;
                    } else if (isOrayKvm) {
                        resId = isOnline ? R.drawable.icon_kvm_online : R.drawable.icon_kvm_offline;
                    } else {
                        if (RemoteDeviceUtils.isMobileDevice(remoteDevice)) {
                            resId = isOnline ? R.drawable.icon_mobile_online : R.drawable.icon_mobile_offline;
                        }
                    }
                    view.setImageDrawable(context.getResources().getDrawable(resId));
                } else {
                    if (isOnline) {
                        ImageLoadUtils.loadRectImage(view, remoteWebIcon, DisplayUtils.dp2px(4, context), R.drawable.icon_host_online);
                    } else {
                        ImageLoadUtils.loadOfflineRectImage(view, remoteWebIcon, DisplayUtils.dp2px(4, context), R.drawable.icon_host_offline);
                    }
                }
            }
        }
    }


    /**
     * Convenience overload that asks for the cached smart-hardware count to be used when one
     * exists.
     */
    public static Flowable<List<RemoteDeviceBean>> refreshDeviceData(Context context, boolean isLogin) {
        return refreshDeviceData(context, isLogin, true);
    }

    /**
     * The list is ordered as: optional smart hardware header, then devices, then groups.
     * Synchronized: a dropped rebuild still runs here on its io thread, and two at once clear and
     * fill the store's shared plug maps together (ArrayMap.put throws ConcurrentModificationException).
     */
    public static synchronized Flowable<List<RemoteDeviceBean>> refreshDeviceData(Context context, boolean isLogin, boolean isIntelliEnable) {
        // KVM data is merged before the store's device lists, groups and current group are read
        // below.
        RemoteDeviceStore.mergerKvmData();
        List<WakeUpDevice> wakeUpDeviceList = RemoteDeviceStore.getWakeUpDevices();
        List<DeviceGroup> deviceGroupList = RemoteDeviceStore.getCurrentDeviceGroupList();
        DeviceGroup deviceGroup = RemoteDeviceStore.getCurrentDeviceGroup();
        // The current group decides which devices are listed; see getRemoteDevice.
        List<RemoteDevice> remoteDevices = getRemoteDevice(RemoteDeviceStore.hasGroup(), deviceGroup);
        //最终得到的源数据
        List<RemoteDeviceBean> deviceBeans = new ArrayList<>();
        // The header count starts from the self wake-up devices. If no IoT count has been cached
        // yet, isIntelliEnable is forced off so the count is fetched from the network instead. For
        // example, 2 self wake-up devices plus a cached 3 gives a header count of 5, and the list
        // is returned at once.
        int iotDeviceCount = RemoteDeviceStore.getSelfWakeUpDevice() != null ? RemoteDeviceStore.getSelfWakeUpDevice().size() : 0;
        if (!cacheIOTData) isIntelliEnable = false;
        if (isIntelliEnable) iotDeviceCount += getCacheIotCount();
        // The plug maps are emptied before being refilled from the current wake-up devices, so
        // unplugged or unbound entries from an earlier run do not linger.
        RemoteDeviceStore.clearSmartPlugMap();
        if (wakeUpDeviceList != null && wakeUpDeviceList.size() > 0) {
            ArrayMap<String, String> smartPlugMap = RemoteDeviceStore.getSmartPlugMap();
            ArrayMap<String, List<BriviTixBindInfo>> briviTixBindTask = RemoteDeviceStore.getBriviTixMap();
            ArrayMap<String, String> bindSmartMap = RemoteDeviceStore.getBindSmartPluginMap();
            for (WakeUpDevice wd : wakeUpDeviceList) {
                if (wd.isSmartPlug()) {
                    SmartPlug smartPlug = wd.getSmartPlug();
                    if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getSn())) {
                        smartPlug.clearSmartPlug();
                        // Power strips and PDU boards get one bind info per outlet index, from 0
                        // to switchSize-1. Every outlet with a bound remote id is also recorded in
                        // bindSmartMap as remote id to plug serial.
                        if (smartPlug.isBriviTixModel() || smartPlug.isPduPatchBoardModel()) {
                            //插座模式包含插板
                            List<BriviTixBindInfo> bindInfos = new ArrayList<>();
                            //p1 通用插座0-3
                            //p2  0-2
                            //PDU-P8 插板0-7
                            int switchSize;
                            if (smartPlug.isP1BriviTixSeries()) {
                                switchSize = POWER_STRIP_SWITCH_NUM;
                            } else if (smartPlug.isSmartPlugP2Model()) {
                                switchSize = POWER_STRIP_P2_SWITCH_NUM;
                            } else if (smartPlug.isPduP8Model() || smartPlug.isPduP8ProModel()) {
                                switchSize = PDU_P8_SWITCH_NUM;
                            } else {
                                //其余插板取通用值
                                switchSize = POWER_STRIP_SWITCH_NUM;
                            }
                            String realName;
                            for (int i = 0; i < switchSize; i++) {
                                realName = smartPlug.getPowerRemoteId(String.valueOf(i));
                                BriviTixBindInfo briviTixBindInfo = new BriviTixBindInfo(i, realName, smartPlug.getBriviTixRemark(String.valueOf(i)));
                                bindInfos.add(briviTixBindInfo);
                                if (!TextUtils.isEmpty(realName)) {
                                    bindSmartMap.put(realName, smartPlug.getSn());
                                }
                            }
                            // switchSize is at least 3 on every branch, so each multi-outlet plug
                            // gets an entry in the bind map.
                            if (bindInfos.size() > 0) {
                                briviTixBindTask.put(smartPlug.getSn(), bindInfos);
                            }
                        } else {
                            // A single plug only has outlet "0". Its serial is mapped to that
                            // remote id in smartPlugMap even when the id is empty.
                            String realName = smartPlug.getPowerRemoteId("0");
                            if (!TextUtils.isEmpty(realName)) {
                                bindSmartMap.put(realName, smartPlug.getSn());
                            }
                            smartPlugMap.put(smartPlug.getSn(), realName);
                        }
                    }
                }
            }
        }
        //分组不添加和企业版不添加智能设备分组，游客模式不添加
        if ((iotDeviceCount != 0 || (isLogin && !PrivatizationApiUtils.getPackageConfig().isCustomed() && !EnterpriseFunctionUtils.isEnterprise())) && deviceGroup == null) {
            RemoteDeviceBean deviceBean = new RemoteDeviceBean();
            deviceBean.setSuspensionTag(context.getString(R.string.intelligent_hardware));
            deviceBean.setBaseIndexTag("↑");
            deviceBean.setHeaderCount(iotDeviceCount);
            deviceBean.setHeaderView(true);
            deviceBean.setShowSuspension(true);
            deviceBeans.add(deviceBean);
        }
        //第二步:遍历远程设备
        List<RemoteDeviceBean> remoteList = convertRemoteDevice(remoteDevices);
        if (remoteList != null && remoteList.size() > 0) {
            deviceBeans.addAll(remoteList);
        }
        //3.遍历分组
        if (deviceGroupList != null) {
            for (DeviceGroup deviceGroup1 : deviceGroupList) {
                // Groups come after all devices. Only groups with tag_type 2 carry a visible
                // suspension header.
                RemoteDeviceBean deviceBean = new RemoteDeviceBean();
                deviceBean.setDeviceGroup(deviceGroup1);
                deviceBean.setHeaderView(false);
                deviceBean.setGroup(true);
                if (deviceGroup1.getTag_type() == 2) {
                    //2.将分组按指定分组处理
                    deviceBean.setSuspensionTag(context.getString(R.string.host_device_group));
                    deviceBean.setShowSuspension(true);
                } else {
                    deviceBean.setShowSuspension(false);
                }
                deviceBeans.add(deviceBean);
            }
        }
        // Enterprise builds, the cached-count path and group views return the list immediately.
        // Otherwise the header count is topped up asynchronously by addIotDeviceCount.
        if (EnterpriseFunctionUtils.isEnterprise() || isIntelliEnable || deviceGroup != null) {
            return Flowable.just(deviceBeans);
        } else {
            return addIotDeviceCount(deviceBeans);
        }
    }

    /**
     * One non-header bean per device, in the input order. Null or empty input gives an empty list.
     */
    public static List<RemoteDeviceBean> convertRemoteDevice(List<RemoteDevice> devices) {
        List<RemoteDeviceBean> list = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (RemoteDevice remoteDevice : devices) {
                RemoteDeviceBean deviceBean = new RemoteDeviceBean();
                deviceBean.setDevices(remoteDevice);
                deviceBean.setHeaderView(false);
                list.add(deviceBean);
            }
        }
        return list;
    }

    /**
     * With groups enabled but none selected, the list is empty. A tag_type 2 group shows every
     * device, and any other group shows only the remote ids it lists. Without groups, every device
     * is listed.
     */
    private static List<RemoteDevice> getRemoteDevice(boolean hasGroup, DeviceGroup group) {
        if (hasGroup) {
            if (group == null) {
                return new ArrayList<>();
            }
            if (group.getTag_type() == 2) {
                return RemoteDeviceStore.getRemoteDevices();
            } else {
                return RemoteDeviceStore.getRemoteDevicesByFilter(group.getRemote_ids());
            }
        } else {
            return RemoteDeviceStore.getRemoteDevices();
        }
    }

    /**
     * Fetches the IoT device list, stores its size as the new cached count, and adds it to the
     * header bean's count in place. For example, a header of 2 plus 3 fetched devices shows 5. Any
     * error emits the source list unchanged.
     */
    private static Flowable<List<RemoteDeviceBean>> addIotDeviceCount(final List<RemoteDeviceBean> sourceData) {
        return getTuyaDevice().flatMap(iotDevices -> {
            int count = iotDevices.size();
            //设置离线缓存最新值
            setCacheIotCount(count);
            RemoteDeviceBean deviceBean = sourceData.get(0);
            // The count is added only when the first bean is the header and the fetched count is
            // positive.
            if (deviceBean != null && deviceBean.isHeaderView() && count > 0) {
                //如果第一项不是HeaderView则不再处理
                deviceBean.setHeaderCount(deviceBean.getHeaderCount() + count);
            }
            return Flowable.just(sourceData);
        }).onErrorReturn(throwable -> sourceData);
    }

    /**
     * Customized and enterprise builds emit an empty list without a request. Otherwise the bind
     * status is checked first, and the device list is requested only when the account is bound.
     */
    public static Flowable<List<HomeDeviceBean>> getTuyaDevice() {
        if (PrivatizationApiUtils.getPackageConfig().isCustomed() || EnterpriseFunctionUtils.isEnterprise()) {
            return Flowable.just(new ArrayList<>());
        }
        return RequestServerUtils.getIotDeviceBind().flatMap(iotDeviceBind -> {
            if (iotDeviceBind.isIs_bind()) {
                return IoTUtils.getDeviceList(true, "wnykq");
            }
            // Request failures become an empty list, and later operators run on the io scheduler.
            return Flowable.just(new ArrayList<HomeDeviceBean>());
        }).onErrorReturn(throwable -> new ArrayList<>())
                .observeOn(Schedulers.io());
    }

    //保存IOT离线设备个数在此缓存，防止连接服务器失败出现面板不显示
    private static boolean cacheIOTData;
    /**
     * Last IoT device count fetched. It is read only while cacheIOTData is true.
     */
    private static int cacheIOT;

    /**
     * Returns the cached count without checking whether it is valid. refreshDeviceData checks
     * cacheIOTData before calling it.
     */
    private static int getCacheIotCount() {
        return cacheIOT;
    }

    /**
     * Marks the cache as valid, so the next refreshDeviceData with isIntelliEnable can skip the
     * network lookup.
     */
    private static void setCacheIotCount(int count) {
        LogUtil.i(TAG, "count>>>" + count);
        cacheIOTData = true;
        cacheIOT = count;
    }

    /**
     * Only the flag is cleared. The stale count stays in memory but is ignored until
     * setCacheIotCount runs again.
     */
    public static void clearCacheData() {
        cacheIOTData = false;
    }

    /**
     * An empty filter returns the same list instance unchanged. Otherwise a new list holds only
     * device beans with a non-empty name that are not advertisements, so header and group beans
     * are left out.
     */
    public static List<RemoteDeviceBean> filterDate(List<RemoteDeviceBean> list, String filterStr) {
        List<RemoteDeviceBean> filterDateList = new ArrayList<>();
        if (!TextUtils.isEmpty(filterStr)) {
            for (RemoteDeviceBean bean : list) {
                if (bean != null && bean.getDevices() != null) {
                    if (!TextUtils.isEmpty(RemoteDeviceUtils.getName(bean.getDevices())) && !bean.isAdvertise()) {
                        final String name = RemoteDeviceUtils.getName(bean.getDevices());
                        String description = RemoteDeviceUtils.getDescription(bean.getDevices());
                        // Matching is case-insensitive on the raw name or on its pinyin spelling.
                        // The description is tried only when the name fails, so a bean is added at
                        // most once.
                        if (name.toUpperCase().contains(filterStr.toUpperCase()) || getSpellString(name).toUpperCase().startsWith(filterStr.toUpperCase()) || getSpellString(name).toUpperCase().contains(filterStr.toUpperCase())) {
                            filterDateList.add(bean);
                        } else if (!TextUtils.isEmpty(description) && (description.toUpperCase().contains(filterStr.toUpperCase()) || getSpellString(description).toUpperCase().startsWith(filterStr.toUpperCase()) || getSpellString(description).toUpperCase().contains(filterStr.toUpperCase()))) {
                            filterDateList.add(bean);
                        }
                    }
                }
            }
            list = filterDateList;
        }
        return list;
    }

    /**
     * Joins each character's uppercase pinyin with no separator, so "主机A" becomes "ZHUJIA", and a
     * filter of "zhuj" then matches.
     */
    private static String getSpellString(String name) {
        StringBuilder spellSb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            spellSb.append(Pinyin.toPinyin(name.charAt(i)).toUpperCase());
        }
        return spellSb.toString();
    }

    /**
     * Shows each badge according to the device's flags. The stick expiry field and the red dot are
     * always hidden, so a recycled stick row does not keep its stick data.
     */
    public static void updateNormalItemHostView(ViewHolder holder, RemoteDevice remoteDevice) {
        holder.setVisible(R.id.iv_hostlist_icon_lan, RemoteDeviceUtils.isLanKvm(remoteDevice));
        holder.setVisible(R.id.iv_hostlist_icon_shared, !RemoteDeviceUtils.isOwner(remoteDevice));
        holder.setVisible(R.id.iv_hostlist_icon_wake, RemoteDeviceUtils.isSupportWakeUp(remoteDevice));
        holder.setVisible(R.id.iv_hostlist_icon_message, RemoteDeviceUtils.isShowMessage(remoteDevice));
        holder.setVisible(R.id.uu_device, RemoteDeviceUtils.haveUUDevice(remoteDevice));
        holder.setVisible(R.id.iv_hostlist_icon_platform, true);
        holder.setVisible(R.id.boot_stick_expiredate, false);
        holder.setImageResource(R.id.iv_hostlist_icon_platform, getListPlatformResource(remoteDevice));
        holder.setText(R.id.host_info, RemoteDeviceUtils.getDescriptionOrIp(remoteDevice));
        holder.setVisible(R.id.iv_red_dot, false);
        holder.setVisible(R.id.iv_flag_vip, RemoteDeviceUtils.isLimitControl(remoteDevice));
        setHostIconImage(remoteDevice, holder.getView(R.id.computer_image));
        holder.setVisible(R.id.iv_no_pwd, RemoteDeviceUtils.isNoPwdRequired(remoteDevice));
    }

    /**
     * Hides all host badges and the info text, and sets the fixed online mitebex icon.
     */
    public static void updateNormalMiteBexView(ViewHolder holder) {
        holder.setVisible(R.id.iv_hostlist_icon_lan, false);
        holder.setVisible(R.id.iv_hostlist_icon_wake, false);
        holder.setVisible(R.id.iv_red_dot, false);
        holder.setVisible(R.id.iv_hostlist_icon_message, false);
        holder.setVisible(R.id.iv_hostlist_icon_shared, false);
        holder.setVisible(R.id.iv_hostlist_icon_platform, false);
        holder.setVisible(R.id.host_info, false);
        holder.setVisible(R.id.boot_stick_expiredate, false);
        holder.setImageResource(R.id.computer_image, R.drawable.hostlist_icon_mitebex_online);
    }

    /**
     * Card-layout counterpart of updateNormalItemHostView, using the card platform icon.
     */
    public static void updateBigItemHostView(ViewHolder holder, RemoteDevice remoteDevice, Context context) {
        holder.setVisible(R.id.iv_lan, RemoteDeviceUtils.isLanKvm(remoteDevice));
        holder.setVisible(R.id.iv_shared, !RemoteDeviceUtils.isOwner(remoteDevice));
        holder.setVisible(R.id.iv_wake, RemoteDeviceUtils.isSupportWakeUp(remoteDevice));
        holder.setVisible(R.id.iv_message, RemoteDeviceUtils.isShowMessage(remoteDevice));
        holder.setVisible(R.id.iv_uu_device, RemoteDeviceUtils.haveUUDevice(remoteDevice));
        holder.setVisible(R.id.iv_platform, true);
        holder.setImageResource(R.id.iv_platform, getCardPlatformResource(remoteDevice));
        holder.setText(R.id.tv_big_item_host_info, RemoteDeviceUtils.getDescriptionOrIp(remoteDevice));
        holder.setVisible(R.id.tv_big_item_bootstick_expiredate, false);
        holder.setVisible(R.id.iv_flag_vip, RemoteDeviceUtils.isLimitControl(remoteDevice));
        ImageView imageView = holder.getView(R.id.iv_big_list_bac);
        boolean isOnline = RemoteDeviceUtils.isOnline(remoteDevice);
        holder.setVisible(R.id.iv_no_pwd, RemoteDeviceUtils.isNoPwdRequired(remoteDevice));
        // A screenshot or blur file found for the remote id becomes the card background, loaded as
        // a file URI with 8dp corners. Otherwise, or when the id is empty, the plain online or
        // offline background is shown.
        if (TextUtils.isEmpty(remoteDevice.getRemoteId()) || TextUtils.isEmpty(BitmapOperationUtils.getBlurOrFilePath(remoteDevice.getRemoteId(), context))) {
            imageView.setImageResource(isOnline ? R.drawable.item_online_bg : R.drawable.item_offline_bg);
        } else {
            ImageLoadUtils.loadRectImageSkipMemory(imageView, "file://" + BitmapOperationUtils.getBlurOrFilePath(remoteDevice.getRemoteId(), context), DisplayUtils.dp2px(8, context), isOnline ? R.drawable.item_online_bg : R.drawable.item_offline_bg);
        }
    }

    /**
     * The stick's desc codes "0", "1" and "2" map to localized labels, and any other value is
     * shown as it is.
     */
    public static void updateNormalItemStickView(ViewHolder holder, Stick stick, Context context) {
        String usageDesc = stick.getDesc();
        if (!TextUtils.isEmpty(usageDesc)) {
            switch (usageDesc) {
                case "0":
                    usageDesc = context.getString(R.string.exclusive);
                    break;
                case "1":
                    usageDesc = context.getString(R.string.lan_version);
                    break;
                case "2":
                    usageDesc = context.getString(R.string.lan_version_ever);
                    break;
            }
        }
        holder.setVisible(R.id.uu_device, false);
        holder.setVisible(R.id.iv_hostlist_icon_lan, false);
        holder.setVisible(R.id.iv_hostlist_icon_wake, false);
        holder.setVisible(R.id.iv_red_dot, false);
        holder.setVisible(R.id.iv_hostlist_icon_message, false);
        holder.setVisible(R.id.iv_hostlist_icon_shared, false);
        holder.setVisible(R.id.iv_hostlist_icon_platform, false);
        holder.setVisible(R.id.host_info, true);
        holder.setText(R.id.host_info, usageDesc);
        holder.setVisible(R.id.boot_stick_expiredate, true);
        String serviceExpireTime = stick.getServiceExpireTime();
        if (!TextUtils.isEmpty(serviceExpireTime)) {
            // The expiry text is wrapped in parentheses. When it is flagged as near expiry, the
            // red span runs from index 1 to length-1, so for a 12-character string it covers
            // [1,11) and leaves both parentheses uncoloured.
            String dueData = "(" + context.getString(R.string.expireData) + StickUtils.getSimpleData(serviceExpireTime) + ")";
            if (StickUtils.isShowRedShow(stick.getExpireDays())) {
                SpannableStringBuilder style = new SpannableStringBuilder(dueData);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                style.setSpan(colorSpan, 1, dueData.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.boot_stick_expiredate, style);
            } else {
                holder.setText(R.id.boot_stick_expiredate, dueData);
            }
        } else {
            holder.setText(R.id.boot_stick_expiredate, "");
        }
        // Wake-up sticks and other sticks have separate online and offline icons.
        if (stick.isWackUpStick()) {
            holder.setImageResource(R.id.computer_image, stick.isOnline() ? R.drawable.boot_stick_online : R.drawable.boot_stick_offline);
        } else {
            holder.setImageResource(R.id.computer_image, stick.isOnline() ? R.drawable.boot_other_stick_online : R.drawable.boot_other_stick_offline);
        }
    }

    /**
     * Card-layout counterpart of updateNormalItemStickView. The background is always the
     * no-screenshot stick image, and the expiry colouring follows the same rule.
     */
    public static void updateBigItemStickView(ViewHolder holder, Stick stick, Context context) {
        String usageDesc = stick.getDesc();
        if (!TextUtils.isEmpty(usageDesc)) {
            switch (usageDesc) {
                case "0":
                    usageDesc = context.getString(R.string.exclusive);
                    break;
                case "1":
                    usageDesc = context.getString(R.string.lan_version);
                    break;
                case "2":
                    usageDesc = context.getString(R.string.lan_version_ever);
                    break;
            }
        }
        holder.setVisible(R.id.iv_uu_device, false);
        holder.setVisible(R.id.iv_lan, false);
        holder.setVisible(R.id.iv_wake, false);
        holder.setVisible(R.id.iv_message, false);
        holder.setVisible(R.id.iv_shared, false);
        holder.setVisible(R.id.iv_platform, false);
        holder.setVisible(R.id.tv_big_item_host_info, true);
        holder.setText(R.id.tv_big_item_host_info, usageDesc);
        holder.setVisible(R.id.tv_big_item_bootstick_expiredate, true);
        holder.setImageResource(R.id.iv_big_list_bac, R.drawable.icon_no_screenshot_stick);
        String serviceExpireTime = stick.getServiceExpireTime();
        if (!TextUtils.isEmpty(serviceExpireTime)) {
            String dueData = "(" + context.getString(R.string.expireData) + StickUtils.getSimpleData(serviceExpireTime) + ")";
            if (StickUtils.isShowRedShow(stick.getExpireDays())) {
                SpannableStringBuilder style = new SpannableStringBuilder(dueData);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                style.setSpan(colorSpan, 1, dueData.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_big_item_bootstick_expiredate, style);
            } else {
                holder.setText(R.id.tv_big_item_bootstick_expiredate, dueData);
            }
        } else {
            holder.setText(R.id.tv_big_item_bootstick_expiredate, "");
        }
    }

    /**
     * Sorts the given list in place with a Chinese-locale collator on the KVM serial, and returns
     * the same instance.
     */
    public static ArrayList<RemoteDevice> sortKvmBySn(ArrayList<RemoteDevice> remoteDeviceList) {
        Collections.sort(remoteDeviceList, new Comparator<RemoteDevice>() {
            final Collator cmp = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(RemoteDevice remoteDevice, RemoteDevice other) {
                return cmp.compare(RemoteDeviceUtils.getKvmSN(remoteDevice), RemoteDeviceUtils.getKvmSN(other));
            }
        });
        return remoteDeviceList;
    }

    /**
     * The mitebex value from the status is used as the key for the background image file. A null
     * status or an empty value falls back to the online background.
     */
    public static void updateBigItemMiteBexView(ViewHolder holder, RemoteStatus remoteStatus, Context context) {
        holder.setVisible(R.id.iv_lan, false);
        holder.setVisible(R.id.iv_wake, false);
        holder.setVisible(R.id.iv_message, false);
        holder.setVisible(R.id.iv_shared, false);
        holder.setVisible(R.id.iv_platform, false);
        holder.setVisible(R.id.tv_big_item_host_info, false);
        // The online indicator is always drawn in the online style, whatever the status.
        holder.setBackgroundRes(R.id.iv_online, R.drawable.shape_rect_online);
        holder.setVisible(R.id.tv_big_item_bootstick_expiredate, false);
        ImageView imageView = holder.getView(R.id.iv_big_list_bac);
        String miteBex = "";
        if (remoteStatus != null) {
            miteBex = remoteStatus.getMiteBex();
        }
        if (TextUtils.isEmpty(miteBex) || TextUtils.isEmpty(BitmapOperationUtils.getBlurOrFilePath(miteBex, context))) {
            imageView.setImageResource(R.drawable.item_online_bg);
        } else {
            ImageLoadUtils.loadRectImageSkipMemory(imageView, "file://" + BitmapOperationUtils.getBlurOrFilePath(miteBex, context), DisplayUtils.dp2px(8, context), R.drawable.item_online_bg);
        }
    }

    /**
     * Outlet counts per strip model. refreshDeviceData uses them as the loop bound when it passes
     * each outlet index to getPowerRemoteId as a string; unlisted strip models use the 4-outlet
     * value.
     */
    public static final int POWER_STRIP_SWITCH_NUM = 4;
    public static final int POWER_STRIP_P2_SWITCH_NUM = 3;
    public static final int PDU_P8_SWITCH_NUM = 8;
}
