/*
 * Builds and binds the rows of a remote-host list. It wraps cached remote devices into list beans,
 * filters them by typed text or its pinyin, and picks platform icons, names and avatar images,
 * then fills view holders for hosts, status entries and sticks. buildDeviceItems is the central
 * path: it reads groups, wake-up devices and the current group from DeviceCache, refills the
 * cache's smart-plug maps, and emits one ordered list of header, device and group rows. A static
 * extra count, stored by setExtraCount and gated by hasExtraCount, adds to the smart-hardware
 * header count until resetExtraFlag clears the flag.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.widget.ImageView;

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

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;
import app.device2.TimeFormatUtils;
import app.ixrolin.SessionState;
import com.github.promeg.pinyinhelper.Pinyin;
import io.reactivex.Flowable;

import app.base.BaseViewHolder;


public class HostListHelper {
    /**
     * Returned by getPlatformName for cloud desktops as a fixed key rather than a display name, so
     * callers can compare against this constant.
     */
    public static final String CLOUD_DESKTOP_KEY = "clouddesktop";
    /**
     * Suffix added to a remote id or stick device id to form the preference key that holds whether
     * a recent entry is pinned; e.g. remote id "abc" is read under key "abctop".
     */
    public static final String TOP_TAG = "top";
    /**
     * Tag given to AppLog by the recent-list and extra-count log lines.
     */
    public static final String LOG_TAG = "e5";
    /** 支持电源设置的各产品型号的「电源选项数量」显示
     * */
    public static final int DEFAULT_PORT_COUNT = 4;
    /**
     * Port count for the P2 smart plug model in buildDeviceItems; ports "0" to "2" are read.
     */
    public static final int SMART_PLUG_P2_PORT_COUNT = 3;
    /**
     * Port count for the PDU P8 and P8 Pro models; ports "0" to "7" are read.
     */
    public static final int PDU_PORT_COUNT = 8;

    /**
     * Wraps each remote device in a non-header bean in input order; null or empty input gives an
     * empty list, never null, so callers can addAll without a check.
     */
    public static List<RemoteDeviceBean> wrapDevices(List<RemoteDevice> devices) {
        List<RemoteDeviceBean> items = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (RemoteDevice device : devices) {
                RemoteDeviceBean item = new RemoteDeviceBean();
                item.setDevices(device);
                item.setHeaderView(false);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Extra amount added to the smart-hardware header count, read only while hasExtraCount is
     * true; static, so one value is shared by every caller in the process.
     */
    public static int extraCount;

    /**
     * Gate for extraCount: set by setExtraCount, cleared by resetExtraFlag, and read together with
     * includeExtraCount in buildDeviceItems.
     */
    public static boolean hasExtraCount;

    /**
     * Clears only the flag; extraCount keeps its old value but is ignored until setExtraCount runs
     * again.
     */
    public static void resetExtraFlag() {
        hasExtraCount = false;
    }

    //用于搜索
    public static String toPinyinUpper(String text) {
        // Converts character by character through the pinyin library and upper-cases each piece,
        // so a query typed in latin letters can match a name written in Chinese; text must not be
        // null because its length is read directly.
        StringBuilder cacheModelName = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char tempChar = text.charAt(i);
            String tempPinyin = Pinyin.toPinyin(tempChar);
            cacheModelName.append(tempPinyin.toUpperCase());
        }
        return cacheModelName.toString();
    }

    /**
     * Returns a new list of the matching items in their original order, matching first on the
     * device name and then on the second description.
     */
    public static List<RemoteDeviceBean> filterDevices(List<RemoteDeviceBean> devices, String text) {
        // With no list or no query the same list instance comes back unfiltered, not a copy.
        if (devices == null || TextUtils.isEmpty(text)) {
            return devices;
        }
        List<RemoteDeviceBean> temp = new ArrayList<>();
        // Upper-casing the query once lets both the raw text and its pinyin form be matched
        // case-insensitively with contains.
        text = text.toUpperCase();


        for(RemoteDeviceBean item: devices) {
            // Entries without a device or without a name are dropped even if their description
            // would match.
            if(item == null||item.getDevices()==null||TextUtils.isEmpty(DeviceInfoUtils.getRemoteName(item.getDevices()))) {
                continue;
            }
            // Advertisement rows never survive a search.
            if(item.isAdvertise()) {
                continue;
            }
            String deviceInfoName = DeviceInfoUtils.getRemoteName(item.getDevices());
            if(!TextUtils.isEmpty(deviceInfoName)) {
                // A name hit adds the item and moves on, so an item is added at most once even if
                // its description also matches.
                if (deviceInfoName.toUpperCase().contains(text)||toPinyinUpper(deviceInfoName).contains(text)) {
                    temp.add(item);
                    continue;
                }

            }
            // Second chance on the description; e.g. query "li" becomes "LI" and matches a
            // description "Lisa" because "LISA" contains it.
            String accountName = DeviceInfoUtils.getDescription2(item.getDevices());
            if(TextUtils.isEmpty(accountName)) {
                continue;
            }
            if (accountName.toUpperCase().contains(text)||toPinyinUpper(accountName).contains(text)) {
                temp.add(item);
            }
        }
        return temp;
    }
    public static int getExtraCount() {
        return extraCount;
    }
    /**
     * Checks run in a fixed order and the first hit wins, so a device that passes more than one
     * check gets the earlier icon; Linux and KVM share one icon and anything unmatched falls back
     * to the Windows icon.
     */
    public static int getPlatformIcon(RemoteDevice device) {
        if (DeviceInfoUtils.isWindowsOs(device)) {
            return R.drawable.hostlist_icon_windows;
        } else if (DeviceInfoUtils.isLinux(device) || DeviceInfoUtils.isKvmDevice(device)) {
            return  R.drawable.hostlist_icon_linux;
        }  else if (DeviceInfoUtils.isMac(device)) {
            return R.drawable.hostlist_icon_apple;
        } else if (DeviceInfoUtils.isIosOs(device)) {
            return R.drawable.hostlist_icon_ios;
        } else if (DeviceInfoUtils.isAndroidOs(device)) {
            return R.drawable.hostlist_icon_android;
        } else if (DeviceInfoUtils.isQ5Device(device)) {
            return R.drawable.hostlist_icon_q5;
        } else if (DeviceInfoUtils.isCloudDesktop(device)) {
            return R.drawable.hostlist_icon_cloud_desktop;
        } else {
            return R.drawable.hostlist_icon_windows;
        }
    }

    /**
     * Same order and fallback as getPlatformIcon but returns the list-sized drawables; keep the
     * two ladders in step when adding a platform.
     */
    public static int getPlatformListIcon(RemoteDevice device) {
        if (DeviceInfoUtils.isWindowsOs(device)) {
            return R.drawable.hostlist_icon_windows_list;
        } else if (DeviceInfoUtils.isLinux(device) || DeviceInfoUtils.isKvmDevice(device)) {
            return  R.drawable.hostlist_icon_linux_list;
        } else if (DeviceInfoUtils.isMac(device)) {
            return R.drawable.hostlist_icon_apple_list;
        } else if (DeviceInfoUtils.isIosOs(device)) {
            return R.drawable.hostlist_icon_ios_list;
        } else if (DeviceInfoUtils.isAndroidOs(device)) {
            return R.drawable.hostlist_icon_android_list;
        } else if (DeviceInfoUtils.isQ5Device(device)) {
            return R.drawable.hostlist_icon_q5_list;
        } else if (DeviceInfoUtils.isCloudDesktop(device)) {
            return R.drawable.hostlist_icon_cloud_desktop_list;
        } else {
            return R.drawable.hostlist_icon_windows_list;
        }
    }

    /**
     * Unlike the icon ladders, Linux is tested after Android and KVM after the hardware checks, so
     * a device passing both the Linux and KVM checks is named "Linux".
     */
    public static String getPlatformName(RemoteDevice device) {
        String deviceTypeName;
        if (DeviceInfoUtils.isWindowsOs(device)) {
            deviceTypeName = "Windows";
        } else if (DeviceInfoUtils.isMac(device)) {
            deviceTypeName = "Mac";
        } else if (DeviceInfoUtils.isIosOs(device)) {
            deviceTypeName = "IOS";
        } else if (DeviceInfoUtils.isAndroidOs(device)) {
            deviceTypeName = "Android";
        } else if (DeviceInfoUtils.isLinux(device)) {
            deviceTypeName = "Linux";
        } else if (DeviceInfoUtils.isQ5Device(device)||DeviceInfoUtils.isSmartHardware(device)||DeviceInfoUtils.isEmbeddedHardware(device)) {
            // Hardware types show their model string; a null model becomes an empty string so the
            // result is never null on this branch.
            String name = DeviceInfoUtils.getHwModel(device);
            deviceTypeName = name == null ? "" : name;
        } else if (DeviceInfoUtils.isKvmDevice(device)) {
            deviceTypeName = "Kvm";
        } else if (DeviceInfoUtils.isCloudDesktop(device)) {
            deviceTypeName = CLOUD_DESKTOP_KEY;
        } else {
            // Unmatched devices fall back to the OS string the device carries.
            deviceTypeName = DeviceInfoUtils.getOs2(device);
        }

        return deviceTypeName;
    }

    /**
     * With no groups, or for a group whose tag type is 2, the whole cached remote list is used;
     * with groups but a null group the result is an empty list; otherwise only the remotes whose
     * ids the group lists are fetched.
     */
    public static List<RemoteDevice> getGroupDevices(boolean hasGroup, DeviceGroup deviceGroup) {
        if (!hasGroup) {
            return DeviceCache.getRemoteDeviceList();
        } else {
            if (deviceGroup == null) {
                return new ArrayList<>();
            } else if (deviceGroup.getTag_type() == 2) {
                return DeviceCache.getRemoteDeviceList();
            } else {
                List deviceGroupList = deviceGroup.getRemote_ids();
                List<RemoteDevice> deviceList = DeviceCache.getRemoteDevicesByIds(deviceGroupList);
                return deviceList;
            }
        }

    }

    /**
     * Case-insensitive exact match on "android" or "ios"; null or empty input gives false.
     */
    public static boolean isAndroidOrIos(String type) {
        return !(TextUtils.isEmpty(type)) && ("android".equalsIgnoreCase(type) ||
                "ios".equalsIgnoreCase(type));
    }

    /**
     * Visible unless the package config is customised and has the add-smart-device option off; a
     * missing config counts as visible.
     */
    public static boolean isSmartDeviceVisible(PackageConfig config) {
        return config == null || !config.isCustomed() || config.isPopAddSmartDevice();
    }
    //加载 智能设备和组设备item
    public static Flowable<List<RemoteDeviceBean>> loadDeviceItems(final Context context, boolean defaultGroup) {
        // Always adds the extra count when its flag is set, whereas buildDeviceItems lets a caller
        // opt out.
        return buildDeviceItems(context, defaultGroup, true);
    }

    /**
     * Rows are added in a fixed order: optional smart hardware header, then the devices of the
     * current group, then group rows. The result is emitted once through Flowable.just.
     * Synchronized: a dropped build still runs here on its io thread, and two at once clear and
     * fill the cache's shared maps together (ArrayMap.put throws ConcurrentModificationException).
     */
    public static synchronized Flowable<List<RemoteDeviceBean>> buildDeviceItems(final Context context, boolean defaultGroup, boolean includeExtraCount) {
        //智能设备
        DeviceCache.syncKvmInfo();
        List<WakeUpDevice> deviceList = DeviceCache.getAllWakeUpDevices();
        List<DeviceGroup> deviceGroupList = DeviceCache.getChildGroups();
        DeviceGroup currentDeviceGroup = DeviceCache.getCurrentGroup();
        // Which devices are listed depends on whether groups exist and on the current group, as
        // decided in getGroupDevices.
        List<RemoteDevice> list = getGroupDevices(DeviceCache.hasGroups(), currentDeviceGroup);
        List<RemoteDeviceBean> remoteDeviceBeans = new ArrayList<>();

        // The header count is the number of owned wake-up devices plus, when flagged and
        // requested, the extra count; e.g. 2 owned devices after setExtraCount(3) give 5, or 2
        // when includeExtraCount is false.
        int currentCount = 0;
        if (DeviceCache.getOwnedWakeUpDevices() != null) {
            currentCount += DeviceCache.getOwnedWakeUpDevices().size();
        }
        if (hasExtraCount && includeExtraCount) {
            currentCount += getExtraCount();
        }

        // The remark, alias and binding maps are emptied before being refilled from the current
        // smart plugs, so entries for plugs no longer listed do not remain.
        DeviceCache.clearMaps();
        SmartPlug smartPlug = null;
        // With no wake-up devices the maps stay empty after the clear.
        if (deviceList != null && deviceList.size() > 0) {
            ArrayMap<String, String> stickMap = DeviceCache.getRemarkMap();
            ArrayMap<String, String> remoteMap = DeviceCache.getAliasMap();
            ArrayMap<String, List<BriviTixBindInfo>> briviTixMap = DeviceCache.getBriviTixBindings();

            for(WakeUpDevice wakeUpDevice : deviceList) {
                // Only smart plugs feed the maps; a plug without a serial is skipped because the
                // serial is the map key.
                if(!wakeUpDevice.isSmartPlug()) {
                    continue;
                }
                smartPlug = wakeUpDevice.getSmartPlug();
                if(smartPlug == null || TextUtils.isEmpty(smartPlug.getSn())) {
                    continue;
                }
                smartPlug.clearSmartPlug();
                // Multi-port models get one bind entry per port; every other plug is handled as
                // single-port in the else branch.
                if (smartPlug.isBriviTixModel() || smartPlug.isPduPatchBoardModel()) {
                    List<BriviTixBindInfo> infos = new ArrayList<>();
                    // Four ports is the default for any multi-port model not matched by the checks
                    // below.
                    int portCount = DEFAULT_PORT_COUNT;
                    if (smartPlug.isP1BriviTixSeries()) {
                        portCount = DEFAULT_PORT_COUNT;
                    } else if (smartPlug.isSmartPlugP2Model()) {
                        portCount = SMART_PLUG_P2_PORT_COUNT;
                    } else if (smartPlug.isPduP8Model() || smartPlug.isPduP8ProModel()) {
                        portCount = PDU_PORT_COUNT;
                    }
                    for (int i = 0; i < portCount; i++) {
                        // Ports are addressed by their index as a string, so port 2 is looked up
                        // as "2".
                        String remoteId = smartPlug.getPowerRemoteId(String.valueOf(i));
                        // 绑定的remoteId
                        BriviTixBindInfo info = new BriviTixBindInfo(i, remoteId, smartPlug.getBriviTixRemark(String.valueOf(i)));
                        // An entry is added for every port, bound or not, so the list length
                        // equals the port count; e.g. a PDU P8 with only ports 0 and 5 bound still
                        // gets 8 entries.
                        infos.add(info);
                        if (!TextUtils.isEmpty(remoteId)) {
                            // The alias map goes from bound remote id to plug serial; if two plugs
                            // list the same remote, the plug later in the list overwrites the
                            // earlier one.
                            remoteMap.put(remoteId, smartPlug.getSn());
                        }
                    }
                    if (infos.size() > 0) {
                        briviTixMap.put(smartPlug.getSn(), infos);
                    }

                } else {
                    // Single-port plugs read only port "0".
                    String remoteId = smartPlug.getPowerRemoteId("0");
                    if (!TextUtils.isEmpty(remoteId)) {
                        remoteMap.put(remoteId, smartPlug.getSn());
                    }
                    // The remark map records serial to remote id even when no remote is bound, so
                    // its value may be empty.
                    stickMap.put(smartPlug.getSn(), remoteId);
                }
            }
        }

        // The smart-hardware header appears only at the top level (no current group), and then
        // either when the count is non-zero or, for the default group, when the package is not
        // customised, the feature is not restricted and the session is not overseas.
        if((currentCount!=0 || (defaultGroup && !HostConfig.getPackageConfig().isCustomed()&&!FeatureGate.isRestricted()
        && !SessionState.isOverseas()))&&currentDeviceGroup==null) {
            RemoteDeviceBean itemSmart = new RemoteDeviceBean();
            itemSmart.setSuspensionTag(context.getString(R.string.intelligent_hardware));
            itemSmart.setBaseIndexTag("\u2191");
            // The header carries the count computed above, e.g. 5 in the earlier example, or 0
            // when it is shown only through the default-group branch.
            itemSmart.setHeaderCount(currentCount);
            itemSmart.setHeaderView(true);
            itemSmart.setShowSuspension(true);
            remoteDeviceBeans.add(itemSmart);
        }
        // Device rows follow the header and come before any group rows.
        List<RemoteDeviceBean> itemDevices = HostListHelper.wrapDevices(list);
        if (itemDevices!= null && itemDevices.size() > 0) {
            remoteDeviceBeans.addAll(itemDevices);
        }

	//分组
        if (deviceGroupList != null) {
            for(DeviceGroup deviceGroup : deviceGroupList) {
                // A group row is shown if the user's SHOW_EMPTY_GROUP setting is on (keyed by user
                // name, as the settings page stores it), if it has at least one remote, or in
                // large-remote mode.
                if (MmkvPreferences.getBoolean("SHOW_EMPTY_GROUP" + AppContext.getContext().getUserName(), false, context)
                        || deviceGroup.getRemote_num() > 0 || DeviceCache.isLoaded()) {
                    RemoteDeviceBean item = new RemoteDeviceBean();
                    item.setDeviceGroup(deviceGroup);
                    item.setHeaderView(false);
                    item.setGroup(true);
                    // Only groups with tag type 2 get a floating section label; other groups show
                    // none.
                    if (deviceGroup.getTag_type() == 2) {
                        item.setSuspensionTag(context.getString(R.string.host_device_group));
                        item.setShowSuspension(true);
                    } else {
                        item.setShowSuspension(false);
                    }
                    remoteDeviceBeans.add(item);
                }
            }
        }
        // The list is built on the calling thread; the Flowable only hands over the finished list.
        return Flowable.just(remoteDeviceBeans);
    }
    /**
     * Wraps recent entries in cache order: remote entries and stick entries are kept, while smart
     * plugs and other object types are left out.
     */
    public static List<RecentDeviceWrapper> getRecentDeviceWrappers(Activity activity) {
        List<RecentDevice> recentDevices = DeviceCache.getRecentDevices();
        List<RecentDeviceWrapper> recentDeviceWrappers = new ArrayList<>();
        if(recentDevices != null && recentDevices.size() > 0) {
            for(RecentDevice recentDevice: recentDevices) {
                if(DeviceInfoUtils.isRemoteType(recentDevice.getObjectType())) {
                    // A remote-type entry must carry a remote device, since its id is read without
                    // a null check.
                    RemoteDevice device = recentDevice.getRemoteDevice();
                    RecentDeviceWrapper recentDeviceWrapper = new RecentDeviceWrapper();
                    String remoteId = device.getRemoteId();
                    if (!TextUtils.isEmpty(remoteId)) {
                        // Swaps in the cached copy of the device when one exists and writes it
                        // back into the recent entry, so the name and pinned state are taken from
                        // the current device list.
                        RemoteDevice cachedDevice = DeviceCache.findRemoteDevice(remoteId);
                        if (cachedDevice != null) {
                            device = cachedDevice;
                            recentDevice.setRemoteDevice(device);
                        }
                    }
                    // Pinned state is read from preferences under the remote id plus "top",
                    // defaulting to false.
                    boolean top = MmkvPreferences.getBoolean(device.getRemoteId() + TOP_TAG, false,activity);
                    recentDeviceWrapper.setTop(top);
                    String name = DeviceInfoUtils.getRemoteName(device);
                    recentDeviceWrapper.setName(name);
                    recentDeviceWrapper.setRecentDevice(recentDevice);
                    recentDeviceWrapper.setUniqueId(recentDevice.getTarget());
                    recentDeviceWrappers.add(recentDeviceWrapper);
                } else if (DeviceInfoUtils.isDeviceType(recentDevice.getObjectType())) {
                    // Stick entries need a wake-up device that is not a smart plug and a stick
                    // with a serial; anything else is skipped.
                    if(recentDevice.getWakeUpDevice() == null || recentDevice.getWakeUpDevice().isSmartPlug()) {
                        continue;
                    }
                    Stick stick = recentDevice.getWakeUpDevice().getStick();
                    if(stick == null || TextUtils.isEmpty(stick.getSn())) {
                        continue;
                    }
                    // The pinned key uses the stick's device id, not its serial; stick wrappers
                    // get no name.
                    boolean top = MmkvPreferences.getBoolean(stick.getDeviceId() + TOP_TAG, false, activity);
                    RecentDeviceWrapper recentDeviceWrapper = new RecentDeviceWrapper();
                    recentDeviceWrapper.setTop(top);
                    recentDeviceWrapper.setUniqueId(recentDevice.getTarget());
                    recentDeviceWrapper.setRecentDevice(recentDevice);
                    recentDeviceWrappers.add(recentDeviceWrapper);
                }
            }
            // Logs only when there was at least one recent entry; both branches return the same,
            // possibly empty, list.
            AppLog.info(LOG_TAG, "refreshHostRecentData>>>" + " Size" + recentDeviceWrappers.size());
            return recentDeviceWrappers;
        } else {
            return recentDeviceWrappers;
        }
    }

    /**
     * Sets the flag and stores the count; the next build that asks for the extra count adds it to
     * the header.
     */
    public static void setExtraCount(int count) {
        AppLog.info(LOG_TAG, "count>>>" + count);
        hasExtraCount = true;
        HostListHelper.extraCount = count;
    }

    /**
     * KVM and Q5 devices always get the default icon even when an avatar exists, as does any
     * device with neither a local nor a remote avatar.
     */
    public static void loadComputerImage(RemoteDevice device, ImageView hostimage) {
        final String image = DeviceInfoUtils.getAvatarUrl(device);
        String localImage = DeviceInfoUtils.getLocalAvatarUrl(device);
        if ((TextUtils.isEmpty(image) && TextUtils.isEmpty(localImage)) || DeviceInfoUtils.isKvmDevice(device)||
                DeviceInfoUtils.isQ5Device(device)){
            setDefaultIcon(hostimage, device);
        }else{
            boolean isMobile = DeviceInfoUtils.isMobileOs(device);

            // Online avatars are drawn circular and offline ones rounded, both with 4 dp; the
            // placeholder is the mobile or host icon for that state.
            if(DeviceInfoUtils.isStatusOnline(device)){
                // A local avatar takes priority over the remote URL and is loaded through the
                // skip-memory variant.
                if (!TextUtils.isEmpty(localImage)){
                    ImageLoader.loadUrlSkipMemoryCircularSized(hostimage,localImage,ScreenUtils.dpToPx(4, AppContext.getContext()),(isMobile) ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
                }else {
                    ImageLoader.loadUrlCircularSized(hostimage, image, ScreenUtils.dpToPx(4, AppContext.getContext()), (isMobile) ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
                }
            }else{
                if (!TextUtils.isEmpty(localImage)){
                    ImageLoader.loadUrlRoundedSized(hostimage,localImage,ScreenUtils.dpToPx(4, AppContext.getContext()), (isMobile) ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
                }else {
                    ImageLoader.loadUrlRoundedSized(hostimage, image, ScreenUtils.dpToPx(4, AppContext.getContext()), (isMobile) ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
                }
            }

        }
    }



    /**
     *  设置机器图标
     * @param imageView  机器图标所在的view
     * @param device     机器对象
     * @param context
     */
    public static void setHostIcon(ImageView imageView, RemoteDevice device, Context context){
        // Does nothing for a missing view or device.
        if (null == imageView || null == device){
            return;
        }
        boolean isOnline = DeviceInfoUtils.isStatusOnline(device);
        final String imageUrl = DeviceInfoUtils.getAvatarUrl(device);
        boolean isKvm = DeviceInfoUtils.isKvmDevice(device);
        boolean isQ5 = DeviceInfoUtils.isQ5Device(device);
        String localImageUrl = DeviceInfoUtils.getLocalAvatarUrl(device);
        // Unlike loadComputerImage, a local avatar is used even for KVM and Q5 devices, and the
        // placeholder here is always the host icon, never the mobile one.
        if (!TextUtils.isEmpty(localImageUrl)) {
            if (isOnline) {
                ImageLoader.loadUrlSkipMemoryCircularSized(imageView, localImageUrl, ScreenUtils.dpToPx(4, context), R.drawable.icon_host_online);
            } else {
                ImageLoader.loadUrlRoundedSized(imageView, localImageUrl, ScreenUtils.dpToPx(4, context), R.drawable.icon_host_offline);
            }
        } else if (!TextUtils.isEmpty(imageUrl) && !isKvm && !isQ5) {
            if (isOnline) {
                ImageLoader.loadUrlCircularSized(imageView, imageUrl, ScreenUtils.dpToPx(4, context), R.drawable.icon_host_online);
            } else {
                ImageLoader.loadUrlRoundedSized(imageView, imageUrl, ScreenUtils.dpToPx(4, context), R.drawable.icon_host_offline);
            }
        } else {
            // Default icon precedence is Q5, then KVM, then mobile, then plain host, each in its
            // online or offline form.
            int defaultResId = isOnline ? R.drawable.icon_host_online : R.drawable.icon_host_offline;
            if (isQ5){
                defaultResId = isOnline ? R.drawable.icon_q5_online : R.drawable.icon_q5_offline;
            }else if (isKvm){
                defaultResId = isOnline ? R.drawable.icon_kvm_online : R.drawable.icon_kvm_offline;
            } else if (DeviceInfoUtils.isMobileOs(device)){
                defaultResId = isOnline ? R.drawable.icon_mobile_online : R.drawable.icon_mobile_offline;
            }
            imageView.setImageDrawable(context.getResources().getDrawable(defaultResId));
        }
    }

    //加载机器图标
    public static void setDefaultIcon(ImageView view, RemoteDevice device) {
        // Same precedence as the fallback in setHostIcon: Q5, then KVM, then mobile or host by
        // online state.
        boolean isUuMobile = DeviceInfoUtils.isMobileOs(device);
        boolean isKvm = DeviceInfoUtils.isKvmDevice(device);
        boolean isQ5 = DeviceInfoUtils.isQ5Device(device);
        boolean isOnline = DeviceInfoUtils.isStatusOnline(device);
        if (isQ5){
            view.setImageResource(isOnline ? R.drawable.icon_q5_online : R.drawable.icon_q5_offline);
            return;
        }

        if (isKvm) {
            view.setImageResource(isOnline ? R.drawable.icon_kvm_online : R.drawable.icon_kvm_offline);
            return;
        }

        if (isOnline) {
            view.setImageResource(isUuMobile ? R.drawable.icon_mobile_online : R.drawable.icon_host_online);
        } else {
            view.setImageResource(isUuMobile ? R.drawable.icon_mobile_offline : R.drawable.icon_host_offline);
        }
    }


    /**
     * 返回机器列表用名称排序
     */
    public static ArrayList<RemoteDevice> sortByName(ArrayList<RemoteDevice> devices) {
        // Sorts the given list in place and returns the same instance.
        Collections.sort(devices, new Comparator<RemoteDevice>() {

            // A China-locale collator orders names by that locale's collation rules rather than by
            // raw char codes; one instance serves the whole sort.
            public final Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

            public int compare(RemoteDevice o1, RemoteDevice o2) {
                return collator.compare(DeviceInfoUtils.getRemoteName(o1), DeviceInfoUtils.getRemoteName(o2));
            }
        });
        return devices;
    }

    /**
     *  绑定BaseViewHolder
     * @param baseViewHolder itemView
     * @param optos 机器对象
     */
    public static void bindRemoteDevice(BaseViewHolder baseViewHolder, RemoteDevice optos, Context context) {
        // Each badge's visibility is set explicitly because a recycled holder may still show
        // badges from another row.
        baseViewHolder.setVisible(R.id.iv_lan, DeviceInfoUtils.hasKvmInfo(optos));

        // The shared badge shows for devices the user does not own.
        baseViewHolder.setVisible(R.id.iv_shared, !DeviceInfoUtils.isOwner(optos));
        baseViewHolder.setVisible(R.id.iv_wake, DeviceInfoUtils.isWakeUpAvailable(optos));
        baseViewHolder.setVisible(R.id.iv_message, DeviceInfoUtils.hasMessage(optos));
        baseViewHolder.setVisible(R.id.iv_uu_device, DeviceInfoUtils.hasStatusFlag100(optos));
        baseViewHolder.setVisible(R.id.iv_platform, true);
        baseViewHolder.setImageResource(R.id.iv_platform, getPlatformIcon(optos));

        baseViewHolder.setText(R.id.tv_big_item_host_info, DeviceInfoUtils.getDescriptionOrIp(optos));
        baseViewHolder.setVisible(R.id.tv_big_item_bootstick_expiredate, false);
        //是否是会员
        baseViewHolder.setVisible(R.id.iv_flag_vip, DeviceInfoUtils.isLimitControlled(optos));
        //截图背景
        ImageView ivBac = (ImageView) baseViewHolder.getView(R.id.iv_big_list_bac);
        boolean isOnline = DeviceInfoUtils.isStatusOnline(optos);
        //无密码标志
        baseViewHolder.setVisible(R.id.iv_no_pwd, DeviceInfoUtils.hasStatusFlag40(optos));
        // Uses a saved screenshot for the remote id when one is found, loaded as a file URL with 8
        // dp corners; the online or offline background is both the placeholder and the fallback
        // when there is none.
        if (!TextUtils.isEmpty(optos.getRemoteId())&&!TextUtils.isEmpty(BitmapUtils.findBitmapPath(optos.getRemoteId(), context))) {
            ImageLoader.loadUrlSkipMemoryCircularSized(ivBac, "file://" + BitmapUtils.findBitmapPath(optos.getRemoteId(), context), ScreenUtils.dpToPx(8, context),
                    isOnline ? R.drawable.item_online_bg : R.drawable.item_offline_bg);
        } else {
            ivBac.setImageResource(isOnline ? R.drawable.item_online_bg : R.drawable.item_offline_bg);
        }
    }

    /**
     *  绑定BaseViewHolder
     * @param baseViewHolder itemView
     */
    public static void bindRemoteStatus(BaseViewHolder baseViewHolder, RemoteStatus remoteStatus, Context context) {
        // Status entries show only the screenshot background: badges, platform icon and host info
        // are hidden and the online shape is always set.
        baseViewHolder.setVisible(R.id.iv_lan, false);

        baseViewHolder.setVisible(R.id.iv_wake, false);
        baseViewHolder.setVisible(R.id.iv_message, false);
        baseViewHolder.setVisible(R.id.iv_shared, false);
        baseViewHolder.setVisible(R.id.iv_platform, false);
        baseViewHolder.setVisible(R.id.tv_big_item_host_info, false);
        baseViewHolder.setBackgroundRes(R.id.iv_online, R.drawable.shape_rect_online);
        baseViewHolder.setVisible(R.id.tv_big_item_bootstick_expiredate, false);
        //截图背景
        ImageView ivBac = (ImageView) baseViewHolder.getView(R.id.iv_big_list_bac);

        // A null status gives an empty key, which falls through to the plain online background.
        String miteBex = remoteStatus != null ? remoteStatus.getMiteBex() : "";
        if (!TextUtils.isEmpty(miteBex)&&!TextUtils.isEmpty(BitmapUtils.findBitmapPath(miteBex, context))) {
            ImageLoader.loadUrlSkipMemoryCircularSized(ivBac, "file://" + BitmapUtils.findBitmapPath(miteBex, context), ScreenUtils.dpToPx(8, context),
                    R.drawable.item_online_bg);
        } else {
            ivBac.setImageResource(R.drawable.item_online_bg);
        }
    }

    /**
     *  绑定BaseViewHolder - 云卡（大图标）
     * @param baseViewHolder itemView
     * @param stick 云卡
     */
    public static void bindStickBigItem(BaseViewHolder baseViewHolder, Stick stick, Context context) {
        // Description codes "0", "1" and "2" become localised labels; any other non-empty value is
        // shown as it is, and null stays null.
        String desc = stick.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            switch (desc) {
                case "0" :
                    desc=context.getString(R.string.exclusive);
                    break;
                case "1" :
                    desc=context.getString(R.string.lan_version);
                    break;
                case "2" :
                    desc=context.getString(R.string.lan_version_ever);
                    break;

                default:
                    break;
            }
        }
        baseViewHolder.setVisible(R.id.iv_uu_device, false);
        baseViewHolder.setVisible(R.id.iv_lan, false);
        baseViewHolder.setVisible(R.id.iv_wake, false);
        baseViewHolder.setVisible(R.id.iv_message, false);
        baseViewHolder.setVisible(R.id.iv_shared, false);
        baseViewHolder.setVisible(R.id.iv_platform, false);
        baseViewHolder.setVisible(R.id.tv_big_item_host_info, true);
        baseViewHolder.setText(R.id.tv_big_item_host_info, desc);
        baseViewHolder.setVisible(R.id.tv_big_item_bootstick_expiredate, true);

        // Sticks have no screenshot, so a fixed background is set.
        baseViewHolder.setImageResource(R.id.iv_big_list_bac, R.drawable.icon_no_screenshot_stick);//背景图

        String prestore = stick.getServiceExpireTime();
        if (!TextUtils.isEmpty(prestore)) {
            // The text is wrapped in parentheses around the localised label and the formatted
            // date.
            String expireData = "(" + context.getString(R.string.expireData) + TimeFormatUtils.formatDateString(stick.getServiceExpireTime()) + ")";
            if (TimeFormatUtils.isAtMostThirty(stick.getExpireDays())) {
                SpannableStringBuilder spanString = new SpannableStringBuilder(expireData);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                // The red span runs from index 1 to one before the end, so both parentheses keep
                // the normal color; for "(ab)" only "ab" turns red.
                spanString.setSpan(span, 1, expireData.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseViewHolder.setSpannedText(R.id.tv_big_item_bootstick_expiredate, spanString);
            } else {
                baseViewHolder.setText(R.id.tv_big_item_bootstick_expiredate, expireData);
            }
        } else {
            // Set to an empty string so a recycled row does not keep an old expiry date.
            baseViewHolder.setText(R.id.tv_big_item_bootstick_expiredate, "");
        }
    }

    /**
     * Hides the list-row badges and resets the avatar to a fixed icon; the VIP, no-password and
     * uu_device badges are not touched here.
     */
    public static void resetHostListItem(BaseViewHolder baseViewHolder) {
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_lan, false);

        baseViewHolder.setVisible(R.id.iv_hostlist_icon_wake, false);
        baseViewHolder.setVisible(R.id.iv_red_dot, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_message, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_shared, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_platform, false);
        baseViewHolder.setVisible(R.id.host_info, false);
        baseViewHolder.setVisible(R.id.boot_stick_expiredate, false);
        baseViewHolder.setImageResource(R.id.computer_image, R.drawable.hostlist_icon_mitebex_online);

    }

    /**
     *  绑定BaseViewHolder
     * @param baseViewHolder itemView
     * @param optos 机器对象
     */
    public static void bindHostListItem(BaseViewHolder baseViewHolder, RemoteDevice optos) {
        // List-row counterpart of bindRemoteDevice: it uses list-sized platform icons and the
        // device avatar instead of a screenshot.
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_lan, DeviceInfoUtils.hasKvmInfo(optos));

        baseViewHolder.setVisible(R.id.iv_hostlist_icon_shared, !DeviceInfoUtils.isOwner(optos));
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_wake, DeviceInfoUtils.isWakeUpAvailable(optos));
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_message, DeviceInfoUtils.hasMessage(optos));
        baseViewHolder.setVisible(R.id.uu_device, DeviceInfoUtils.hasStatusFlag100(optos));
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_platform, true);
        baseViewHolder.setVisible(R.id.boot_stick_expiredate, false);
        baseViewHolder.setImageResource(R.id.iv_hostlist_icon_platform, getPlatformListIcon(optos));
        baseViewHolder.setText(R.id.host_info, DeviceInfoUtils.getDescriptionOrIp(optos));
        baseViewHolder.setVisible(R.id.iv_red_dot, false);
        //是否是会员
        baseViewHolder.setVisible(R.id.iv_flag_vip, DeviceInfoUtils.isLimitControlled(optos));

        //机器头像
        ImageView hostimage = (ImageView) baseViewHolder.getView(R.id.computer_image);
        // Avatar choice and placeholders follow the rules in loadComputerImage.
        loadComputerImage(optos, hostimage);
        //无密码标志
        baseViewHolder.setVisible(R.id.iv_no_pwd, DeviceInfoUtils.hasStatusFlag40(optos));

    }


    /**
     *  绑定BaseViewHolder - 云卡
     * @param baseViewHolder itemView
     * @param stick 云卡
     */
    public static void bindStickListItem(BaseViewHolder baseViewHolder, Stick stick,Context context) {
        // Same description mapping as bindStickBigItem.
        String desc=stick.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            switch (desc) {
                case "0" :
                    desc=context.getString(R.string.exclusive);
                    break;
                case "1" :
                    desc=context.getString(R.string.lan_version);
                    break;
                case "2" :
                    desc=context.getString(R.string.lan_version_ever);
                    break;

                default:
                    break;
            }
        }
        baseViewHolder.setVisible(R.id.uu_device, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_lan, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_wake, false);
        baseViewHolder.setVisible(R.id.iv_red_dot, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_message, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_shared, false);
        baseViewHolder.setVisible(R.id.iv_hostlist_icon_platform, false);
        baseViewHolder.setVisible(R.id.host_info, true);
        baseViewHolder.setText(R.id.host_info, desc);
        baseViewHolder.setVisible(R.id.boot_stick_expiredate, true);//过期时间

        String prestore = stick.getServiceExpireTime();
        if (!TextUtils.isEmpty(prestore)) {
            String expireData = "(" + context.getString(R.string.expireData) + TimeFormatUtils.formatDateString(stick.getServiceExpireTime()) + ")";
            // Thirty days or fewer left turns the date red, parentheses excluded, as in
            // bindStickBigItem.
            if (TimeFormatUtils.isAtMostThirty(stick.getExpireDays())) {
                SpannableStringBuilder spanString = new SpannableStringBuilder(expireData);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                spanString.setSpan(span, 1, expireData.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseViewHolder.setSpannedText(R.id.boot_stick_expiredate, spanString);
            } else {
                baseViewHolder.setText(R.id.boot_stick_expiredate, expireData);
            }
        } else {
            baseViewHolder.setText(R.id.boot_stick_expiredate, "");
        }

        // The icon depends on whether the stick is a wake-up stick and on its online state.
        if (stick.isWackUpStick()) {
            baseViewHolder.setImageResource(R.id.computer_image, stick.isOnline() ? R.drawable.boot_stick_online : R.drawable.boot_stick_offline);
        } else {
            baseViewHolder.setImageResource(R.id.computer_image, stick.isOnline() ? R.drawable.boot_other_stick_online : R.drawable.boot_other_stick_offline);
        }

    }
}
