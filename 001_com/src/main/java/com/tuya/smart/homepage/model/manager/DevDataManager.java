/*
 * Supplies device data to the home page's generic data manager: it builds the current home's
 * device list, answers lookups by id, and gives per-device status, sort order, room and parse data
 * that the base class uses to fill HomeItemUIBean entries. getOriginalDataList is where the list
 * comes from. It takes the given home or the cached current home, passes owned devices through an
 * optional per-home sieve, appends shared devices and drops any the filter config matches, all
 * under the inherited lock. The id lookups and generateIdList rebuild that list on every call.
 * Online state has two routes: isOnline feeds the general status, while bleOnlineStatus picks a
 * Bluetooth badge, and updateUIBeanStatusTip overrides the tip text for Bluetooth, mesh and
 * low-power Wi-Fi devices before falling back to the base class.
 */
package com.tuya.smart.homepage.model.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.model.manager.chain.DeviceSieveFactory;
import com.tuya.smart.homepage.model.manager.chain.IDeviceSieve;
import com.tuya.smart.homepage.repo.provider.RepoFactory;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.utils.HomeDataFilter;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Works on DeviceBean; lock, mAbsFamilyService, mDataListener and mDeviceService are inherited,
 * not declared here.
 */
public class DevDataManager extends AbsHomeDataManager<DeviceBean> {
    /**
     * Battery percentage at or below which the mesh low-power tip switches to a battery warning; a
     * value of exactly 0 gets its own message.
     */
    private static final int MIN_BATTERY = 10;
    private static final String TAG = "DevDataManager";
    /**
     * With MILLIS_IN_HOUR this gives 24 * 3,600,000 = 86,400,000 ms, the freshness window used in
     * getMeshDeviceTip.
     */
    private static final int HOUR_IN_DAY = 24;
    private static final int MILLIS_IN_HOUR = 60 * 60 * 1000;
    //过滤某些特定设备
    private HomeDataFilter mHomeDataFilter = new HomeDataFilter();

    @Override
    public List<DeviceBean> getOriginalDataList(HomeBean curHomeBean) {
        // Building under the shared lock keeps concurrent builds from interleaving; each call
        // returns its own new list.
        synchronized (lock) {
            List<DeviceBean> realList;


            List<DeviceBean> allDevList = new ArrayList<>();
            // A null home means the cached bean for the current home id is used; if that is also
            // missing, the result is an empty list.
            if (curHomeBean == null) {
                curHomeBean = RepoFactory.factoryDeviceCore().getHomeCacheDataInstance()
                        .getHomeBean(mAbsFamilyService.getCurrentHomeId());
            }

            if (null != curHomeBean) {
                // The sieve may be null for a home, and then owned devices pass unchanged; shared
                // devices are never sieved.
                IDeviceSieve sieve = DeviceSieveFactory.getInstance().make(curHomeBean.getHomeId());
                List<DeviceBean> devList = new ArrayList<>();
                List<DeviceBean> deviceList = curHomeBean.getDeviceList();
                // The copy means the sieve receives a separate list rather than the home bean's
                // own list object.
                devList.addAll(deviceList);
                if (sieve != null) {
                    allDevList.addAll(sieve.sieve(devList));
                } else {
                    allDevList.addAll(devList);
                }
                List<DeviceBean> sharedDeviceList = curHomeBean.getSharedDeviceList();
                allDevList.addAll(sharedDeviceList);
            }
            // The final filter applies to owned and shared devices alike, and the result is a
            // CopyOnWriteArrayList.
            realList = new CopyOnWriteArrayList<>();
            for (DeviceBean item : allDevList) {
                if (isDataAcceptable(item)) {
                    realList.add(item);
                }
            }
            return realList;
        }
    }

    @Override
    protected long getErrorCode(DeviceBean data) {
        return data.getErrorCode();
    }

    @Override
    public DeviceBean getOriginalDataById(Object uiId) {
        DeviceBean bean = null;
        // String.valueOf lets any id object be compared as text against getDevId.
        String devId = String.valueOf(uiId);
        List<DeviceBean> allDevList = getOriginalDataList(null);
        // Below API 24 a linear scan returns the first matching device; from API 24 a map is built
        // in which a repeated devId keeps the later device, so with duplicates the two paths can
        // return different beans.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (DeviceBean dev : allDevList) {
                if (dev.getDevId().equals(devId)) {
                    bean = dev;
                    break;
                }
            }
        } else {
            Map<String, DeviceBean> allDevMap =
                    allDevList.stream().collect(Collectors.toMap(DeviceBean::getDevId, d -> d, (k1, k2) -> k2));
            bean = allDevMap.get(devId);
        }
        return bean;
    }

    @Override
    public String generateUIBeanID(DeviceBean data) {
        // The id format comes from ConfigUtil, and isThisID and parseClientId read the same format
        // back.
        return ConfigUtil.generateUIBeanID(data);
    }

    @Override
    public List<String> generateIdList(HomeBean home) {
        List<String> mList;
        List<DeviceBean> allDevList = getOriginalDataList(home);
        // Both branches produce the same ids in list order; only the iteration style differs by
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mList = allDevList.stream()
                    .map(this::generateUIBeanID).collect(Collectors.toList());
        } else{
            mList = new ArrayList<>();
            for (DeviceBean deviceBean:allDevList) {
                mList.add(generateUIBeanID(deviceBean));
            }
        }
        return mList;
    }

    /**
     * True only when a product bean exists and bit 0x1000 of its attribute is set.
     */
    private static boolean isLowPowerDevice(DeviceBean data) {
        return data.getProductBean() != null && ((data.getProductBean().getAttribute()
                & 0x1000L) != 0);
    }

    private static boolean isMeshLowPowerDevice(DeviceBean data) {
        boolean f;
        // Example: category "4ab0,xyz" gives first token "4ab0"; char 3 "0" plus char 0 "4" is
        // "04", so true. A token of any length other than 4 gives false.
        if (TextUtils.isEmpty(data.getCategory())) {
            f = false;
        } else {
            String deviceMainVenderId = getDeviceMainVenderId(data.getCategory());
            if (TextUtils.isEmpty(deviceMainVenderId)) {
                f = false;
            } else {
                if (deviceMainVenderId.length() == 4) {
                    String id = deviceMainVenderId.substring(3, 4) + deviceMainVenderId.substring(0, 1);
                    f = TextUtils.equals(id, "04");
                } else {
                    f = false;
                }
            }
        }
        return f;
    }

    /**
     * Returns the first comma-separated token, or "" for an empty or null category.
     */
    private static String getDeviceMainVenderId(String category) {
        L.d("ParseMeshUtils", "getDeviceMainVenderId " + category);
        if (!TextUtils.isEmpty(category)) {
            return category.split(",")[0];
        } else {
            return "";
        }

    }

    /**
     * The same bit test as isLowPowerDevice, further limited to Wi-Fi devices.
     */
    private static boolean isLowPowerWifiDevice(DeviceBean data) {
        return data.getProductBean() != null && ((data.getProductBean().getAttribute()
                & 0x1000L) != 0) && data.isWifiDevice();
    }

    /**
     * Online needs a parent id, a parent bean found in the device cache that is itself online, and
     * this device being cloud-online.
     */
    private static boolean isMeshLowPowerDeviceOnlie(DeviceBean data) {
        boolean isOnline;
        if (TextUtils.isEmpty(data.getParentId())) {
            isOnline = false;
        } else {
            DeviceBean deviceBean = RepoFactory.factoryDeviceCore().getDeviceBean(data.getParentId());
            isOnline = deviceBean != null && deviceBean.getIsOnline() && data.isCloudOnline();
        }
        return isOnline;
    }

    @Override
    protected boolean isOnline(DeviceBean data) {
        boolean online;
        // For Bluetooth, mesh or beacon devices whose product has Wi-Fi, mesh-Wi-Fi devices use
        // the cloud flag and others use getIsOnline. Without Wi-Fi or without a product bean they
        // count as online here; bleOnlineStatus reports their link separately.
        if (data.isBluetooth() || data.isBleMesh() || data.isBeacon()) {
            if (data.getProductBean() != null && data.getProductBean().hasWifi()) {
                if (data.isBlueMeshWifi()) {
                    online = data.isCloudOnline();
                } else {
                    online = data.getIsOnline();
                }
            } else {
                online = true;
            }
        } else {
            online = data.getIsOnline();
        }

        return online;
    }

    @Override
    protected boolean isUpdating(DeviceBean data) {
        DeviceBizPropBean deviceBizPropBean;
        // Assigning inside the condition reads the biz-prop bean once; the result is true only
        // when its OTA status equals the UPDATING type.
        return data != null && (deviceBizPropBean = data.getDeviceBizPropBean()) != null
                && deviceBizPropBean.getOtaUpgradeStatus() == ITuyaDeviceUpgradeStatusCallback.UpgradeStatusEnum.UPDATING.getType();
    }

    @Override
    protected String getIconUrl(DeviceBean data) {
        return data.getIconUrl();
    }

    @Override
    protected void updateUIBeanStatusTip(DeviceBean data, HomeItemUIBean uiBean) {
        // For an offline Bluetooth device the reason is chosen in order: Bluetooth off, then
        // permission missing, else plain offline. With no operation bridge both checks are skipped
        // and the plain offline text is used.
        if (data.isBluetooth() && (!uiBean.isOnline())) {
            if (mDataListener.getOperationBridge() != null && !mDataListener.getOperationBridge().isBLEOpen()) {
                uiBean.setStatusTip(MicroContext.getApplication().getResources().getString(R.string.bluetooth_off));
            } else if (mDataListener.getOperationBridge() != null && !mDataListener.getOperationBridge().isBLEPermissionAllowed()) {
                uiBean.setStatusTip(MicroContext.getApplication().getResources().getString(R.string.ty_gprs_locate));
            } else {
                uiBean.setStatusTip(MicroContext.getApplication().getResources().getString(R.string.device_bluetooth_offline));
            }

        } else if (data.isBleMesh() && !data.isBleMeshWifi()) {
            uiBean.setStatusTip(getMeshDeviceTip(data));

        } else if (isLowPowerWifiDevice(data)) {
            uiBean.setStatusTip("");

        } else {
            super.updateUIBeanStatusTip(data, uiBean);
        }
    }

    private String getMeshDeviceTip(DeviceBean data) {
        String tip;
        // The base tip checks local-online first, then cloud-online, else offline.
        if (data.getIsLocalOnline()) {
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_local_online).toString();
        } else if (data.getIsOnline()) {
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_cloud_online).toString();
        } else {
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_offline).toString();
        }

        boolean lowPowerDevice = isLowPowerDevice(data);
        if (lowPowerDevice) {
            // Low-power devices overwrite the base tip. If the last dp time is within 86,400,000
            // ms, the low-power state is shown; otherwise state_abnormal is shown. For example, a
            // last report 90,000,000 ms ago gives state_abnormal.
            long outTime = (long) HOUR_IN_DAY * MILLIS_IN_HOUR;
            L.d(TAG, System.currentTimeMillis() + "  " + String.valueOf(System.currentTimeMillis() - data.getDpMaxTime()));
            if (System.currentTimeMillis() - data.getDpMaxTime() <= outTime) {
                tip = MicroContext.getApplication().getString(R.string.ty_mesh_ble_lowpower_state);
                try {
                    // Within the window, dp "100" as an Integer of 0 gives no_state, 1 to 10 gives
                    // low_power, and 25 keeps the low-power state text. A non-Integer value or
                    // missing dps map throws, is caught, and leaves the low-power state tip.
                    Integer batteryPct = (Integer) data.getDps().get("100");
                    if (batteryPct != null && batteryPct <= MIN_BATTERY) {
                        tip = batteryPct == 0 ? MicroContext.getApplication().getString(R.string.bluemesh_lowpower_no_state) :
                                MicroContext.getApplication().getString(R.string.low_power);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tip = MicroContext.getApplication().getString(R.string.state_abnormal);
            }

        }
        return tip;
    }

    @Override
    protected int getRoomSortId(DeviceBean data) {
        // Null data sorts as 0; room views use displayOrder and the all-devices view uses
        // homeDisplayOrder.
        return data != null ? data.getDisplayOrder() : 0;
    }

    @Override
    protected int getAllClientSortId(DeviceBean data) {
        return data != null ? data.getHomeDisplayOrder() : 0;
    }

    @Override
    protected boolean isShare(DeviceBean data) {
        return data.getIsShare();
    }

    @Override
    protected String getTitle(DeviceBean data) {
        return data != null ? data.getName() : "";
    }

    @Override
    protected long getActiveTime(DeviceBean data) {
        return data.getTime();
    }

    @Override
    public DeviceBean getClickOriginalData(String itemId) {
        DeviceBean bean = null;
        // Only ids recognised as device UI ids are parsed; the lookup then matches
        // getOriginalDataById but compares with TextUtils.equals.
        if (itemId != null && isThisID(itemId)) {
            String devId = (String) parseClientId(itemId);
            List<DeviceBean> allDevList = getOriginalDataList(null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (DeviceBean dev : allDevList) {
                    if (TextUtils.equals(devId, dev.getDevId())) {
                        bean = dev;
                        break;
                    }
                }
            } else {
                Map<String, DeviceBean> allDevMap =
                        allDevList.stream().collect(Collectors.toMap(DeviceBean::getDevId, d -> d, (k1, k2) -> k2));
                bean = allDevMap.get(devId);
            }
        }
        return bean;
    }

    @Override
    protected void updateDataRoomBelongs(HomeItemUIBean uiBean, DeviceBean data) {
        // Clearing first keeps a device that left its room from keeping a stale room id; with no
        // room bean the list stays empty and the name is "".
        uiBean.getRoomBelongList().clear();
        RoomBean deviceRoomBean = RepoFactory.factoryDeviceCore().getHomeCacheDataInstance().getDeviceRoomBean(data.getDevId());
        if (deviceRoomBean != null) {
            uiBean.getRoomBelongList().add(deviceRoomBean.getRoomId());
            uiBean.setRoomBelong(deviceRoomBean.getName());
        } else {
            uiBean.setRoomBelong("");
        }
    }

    @Override
    public boolean isThisID(String id) {
        return ConfigUtil.isDevice(id);
    }

    @Override
    public Object parseClientId(String id) {
        return ConfigUtil.parseDevIdFromUIBeanId(id);
    }

    @Override
    protected IClientParseBean updateDeviceParseBean(DeviceBean data) {
        // Both parse methods return null when no device service is available; this one recomputes
        // from data, while getDeviceParseBean looks up by devId.
        return mDeviceService != null ? mDeviceService.updateDeviceParseData(data) : null;
    }

    @Override
    protected void updateHomeBeanByDpsChange(DeviceBean data, IClientParseBean clientParseBean, HomeItemUIBean uiBean) {
        long time = System.currentTimeMillis();
        // Dps info is updated before the displayed dps, and the elapsed time is logged.
        updateHomeItemDpsInfo(clientParseBean, uiBean);
        updateHomeItemDisplayDps(clientParseBean, uiBean);
        L.e("HlmHomeData", "updateHomeBeanByDpsChange time consuming: " + (System.currentTimeMillis() - time) + "ms");
    }

    @Override
    protected IClientParseBean getDeviceParseBean(DeviceBean data) {
        return mDeviceService != null ? mDeviceService.getDeviceParse(data.getDevId()) : null;
    }

    @Override
    public String getClientId(DeviceBean data) {
        return ConfigUtil.getClientId(data);
    }

    /**
     * Null counts as BLE-offline; otherwise true only for a non-virtual Bluetooth device whose BLE
     * channel is not online.
     */
    @Override
    public boolean isClientBLEAndOffline(DeviceBean data) {
        //data can be null

        return data == null
                || data.isBluetooth() && !data.isVirtual() && !data.getCommunicationOnline(CommunicationEnum.BLE);
    }

    @Override
    public boolean isMeshDevice(DeviceBean data) {
        return data != null && data.isBleMesh();
    }

    @Override
    public boolean isDataAcceptable(DeviceBean data) {
        // Used by getOriginalDataList to drop any device that HomeDataFilter.inConfig matches.
        return !mHomeDataFilter.inConfig(data);
    }

    @Override
    protected boolean isDataLegal(DeviceBean data) {
        boolean flag = false;
        if (data != null) {
            // A device passes if it has a name or an icon URL; only null data or both fields empty
            // fail, and that failure is logged.
            flag = !TextUtils.isEmpty(data.getName()) || !TextUtils.isEmpty(data.getIconUrl());
            if (!flag) {
                L.e(TAG, "isDataLegal getDevId " + data.getDevId() + "getName " + data.getName() + " getIconUrl " + data.getIconUrl());
            }
        } else {
            L.e(TAG, "isDataLegal data is null!!");
        }
        return flag;
    }

    @Override
    protected String getCategory(DeviceBean data) {
        // Returns the product category, or null when data or its product bean is missing.
        if (data != null && data.getProductBean() != null) {
            return data.getProductBean().getCategory();
        }
        return null;
    }

    @Override
    protected BleOnlineStatus bleOnlineStatus(DeviceBean uiBean) {
        boolean f;
        // The first pass computes the link flag. Bluetooth and beacon use getIsOnline. Mesh
        // checks, in order, the 0x1000 low-power bit (always true), the "04" vendor test (parent
        // check), mesh-Wi-Fi (cloud flag), else getIsOnline. Other types get false.
        if (uiBean.isBluetooth()) {
            f = uiBean.getIsOnline();
        } else if (uiBean.isBleMesh()) {
            if (isLowPowerDevice(uiBean)) {
                f = true;
            } else if (isMeshLowPowerDevice(uiBean)) {
                f = isMeshLowPowerDeviceOnlie(uiBean);
            } else if (uiBean.isBlueMeshWifi()) {
                f = uiBean.isCloudOnline();
            } else {
                f = uiBean.getIsOnline();
            }
        } else if (uiBean.isBeacon()) {
            f = uiBean.getIsOnline();
        } else {
            f = false;
        }


        // The second pass picks the badge. Bluetooth or mesh with a Wi-Fi product gets INVISIBLE,
        // and without Wi-Fi or a product bean it follows the flag. Beacons always follow the flag,
        // and other types get INVISIBLE. For example, a mesh 0x1000 device without Wi-Fi yields
        // BLE_ONLINE.
        if (uiBean.isBluetooth() || uiBean.isBleMesh()) {
            if (uiBean.getProductBean() != null) {
                if (uiBean.getProductBean().hasWifi()) {
                    return BleOnlineStatus.INVISIBLE;
                } else {
                    return f ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE;
                }
            } else {
                return f ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE;
            }
        } else if (uiBean.isBeacon()) {
            return f ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE;
        } else {
            return BleOnlineStatus.INVISIBLE;
        }


    }
}
