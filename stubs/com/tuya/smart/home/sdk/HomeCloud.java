package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCHomeProxy;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.api.IBaseUser;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.businessinject.IDeviceCoreCache;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceStatusListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.interior.api.ITuyaDeviceInstance;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;
import com.tuya.smart.sdk.bean.UiInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-home device cloud, which can't be had here: it holds the users, their homes
 * and the devices that the app's own calls add (none at first), answers the SDK's queries from
 * them and tells the registered listeners of each change. A user registers with the first uid login
 * and its password; each user sees only its own homes and their devices. What needs a real device
 * or the cloud (radio, device control) answers with an error. It serves one product, the universal
 * remote, with its schema and its web panel's package (uiPackage).
 */
public final class HomeCloud implements ITuyaHomeDataManager, ITuyaHomeManager, IBaseUser, IDeviceCoreCache,
        ITuyaDeviceInstance, ITuyaIPCHomeProxy {

    /** Error code of a request for a home, device or product the cloud doesn't hold. */
    public static final String NOT_FOUND = "NOT_FOUND";
    /** Error code of a request that needs a reachable device or the vendor's cloud. */
    public static final String UNREACHABLE = "UNREACHABLE";

    private static final HomeCloud INSTANCE = new HomeCloud();

    /** Error code of a uid login with another password than the one the uid registered with. */
    public static final String WRONG_PASSWORD = "USER_PASSWD_WRONG";

    private final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    private final Map<Long, String> homeOwners = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    private final Map<String, Long> deviceHome = new LinkedHashMap<>();
    private final Map<Long, GroupBean> groups = new LinkedHashMap<>();
    private final Map<String, List<IDevListener>> devListeners = new LinkedHashMap<>();
    private final List<ITuyaHomeChangeListener> homeChangeListeners = new ArrayList<>();
    private final Map<Long, List<ITuyaHomeStatusListener>> homeStatusListeners = new LinkedHashMap<>();
    private final Map<Long, List<ITuyaHomeDeviceStatusListener>> homeDeviceListeners = new LinkedHashMap<>();
    /** The products whose devices the cloud serves, by product id; and the panel infos the app has fetched. */
    private final Map<String, ProductBean> products = new LinkedHashMap<>();
    private final Map<String, ProductPanelInfoBean> panelInfos = new LinkedHashMap<>();
    private User user;
    private long nextHomeId = 1;

    private HomeCloud() {
        // the universal remote (category wnykq): infrared send and learn, and a web panel
        addProduct(UNIVERSAL_REMOTE, "wnykq", "[{\"id\":201,\"code\":\"ir_send\",\"type\":\"raw\",\"mode\":\"wr\"},"
                + "{\"id\":202,\"code\":\"ir_study_code\",\"type\":\"raw\",\"mode\":\"rw\"}]", "H5", "wnykqpanel_1.0.0");
    }

    /** Product id of the universal remote. */
    public static final String UNIVERSAL_REMOTE = "wnykq-universal-remote";

    private void addProduct(String productId, String category, String schema, String uiType, String ui) {
        UiInfo uiInfo = new UiInfo();
        uiInfo.setType(uiType);
        uiInfo.setUi(ui);
        uiInfo.setRnFind(true);
        ProductBean product = new ProductBean();
        product.setId(productId);
        product.setCategory(category);
        product.setsSchema(schema);
        product.setUiInfo(uiInfo);
        product.setWifi(true);
        products.put(productId, product);
    }

    /**
     * The panel package of a product's UI ("id_version"), as the UI downloader fetches it: the page the
     * panel host loads. Null for a UI that no product of the cloud has.
     */
    public synchronized String uiPackage(String ui) {
        for (ProductBean p : products.values()) {
            if (p.getUiInfo() != null && p.getUiInfo().getUi().equals(ui)) {
                return "<html><head><title>" + p.getId() + "</title></head><body>" + ui + "</body></html>";
            }
        }
        return null;
    }

    public static HomeCloud get() {
        return INSTANCE;
    }

    // ---- what the cloud holds ----

    /** A new home of the logged-in user. */
    public synchronized HomeBean addHome(String name) {
        HomeBean home = new HomeBean();
        home.setHomeId(nextHomeId++);
        home.setName(name);
        home.setDeviceList(new ArrayList<>());
        home.setGroupList(new ArrayList<>());
        homes.put(home.getHomeId(), home);
        homeOwners.put(home.getHomeId(), getUid());
        for (ITuyaHomeChangeListener l : new ArrayList<>(homeChangeListeners)) {
            l.onHomeAdded(home.getHomeId());
        }
        return home;
    }

    /**
     * A device that joined a home of this cloud. A device of a product the cloud serves carries the
     * product's summary (its schema is fetched apart, getProductBean with a callback).
     */
    public synchronized void addDevice(long homeId, DeviceBean device) {
        HomeBean home = homes.get(homeId);
        if (home == null || device == null || device.getDevId() == null) {
            return;
        }
        ProductBean product = products.get(device.getProductId());
        if (device.getProductBean() == null && product != null) {
            ProductBean summary = new ProductBean();
            summary.setId(product.getId());
            summary.setCategory(product.getCategory());
            summary.setUiInfo(product.getUiInfo());
            device.setProductBean(summary);
        }
        devices.put(device.getDevId(), device);
        deviceHome.put(device.getDevId(), homeId);
        home.getDeviceList().add(device);
        for (ITuyaHomeStatusListener l : listeners(homeStatusListeners, homeId)) {
            l.onDeviceAdded(device.getDevId());
        }
    }

    /** The home holding a device, or null. */
    synchronized Long homeOfDevice(String devId) {
        return deviceHome.get(devId);
    }

    /** A device that leaves the cloud (reset on the device itself, or removed by its owner). */
    public synchronized void removeDevice(String devId) {
        DeviceBean device = devices.remove(devId);
        Long homeId = deviceHome.remove(devId);
        if (device == null) {
            return;
        }
        HomeBean home = homeId == null ? null : homes.get(homeId);
        if (home != null) {
            home.getDeviceList().remove(device);
            for (ITuyaHomeStatusListener l : listeners(homeStatusListeners, homeId)) {
                l.onDeviceRemoved(devId);
            }
        }
        for (IDevListener l : listeners(devListeners, devId)) {
            l.onRemoved(devId);
        }
    }

    private static <K, V> List<V> listeners(Map<K, List<V>> map, K key) {
        List<V> list = map.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static <K, V> void add(Map<K, List<V>> map, K key, V value) {
        if (value != null) {
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    // ---- ITuyaHomeDataManager / IDeviceCoreCache ----

    /** A device of the logged-in user's homes, or null. */
    @Override
    public synchronized DeviceBean getDeviceBean(String devId) {
        Long homeId = deviceHome.get(devId);
        return homeId != null && getHomeBean(homeId) != null ? devices.get(devId) : null;
    }

    @Override
    public synchronized RoomBean getDeviceRoomBean(String devId) {
        return null;
    }

    @Override
    public synchronized GroupBean getGroupBean(long groupId) {
        return groups.get(groupId);
    }

    @Override
    public synchronized RoomBean getGroupRoomBean(long groupId) {
        return null;
    }

    /** A home of the logged-in user, or null. */
    @Override
    public synchronized HomeBean getHomeBean(long homeId) {
        String uid = getUid();
        return uid != null && uid.equals(homeOwners.get(homeId)) ? homes.get(homeId) : null;
    }

    @Override
    public synchronized List<DeviceBean> getHomeDeviceList(long homeId) {
        HomeBean home = getHomeBean(homeId);
        return home == null ? new ArrayList<>() : new ArrayList<>(home.getDeviceList());
    }

    @Override
    public ITuyaHomeDataManager getHomeCacheDataInstance() {
        return this;
    }

    @Override
    public synchronized ProductBean getProductBean(String productId) {
        return products.get(productId);
    }

    @Override
    public void getProductBean(String productId, ITuyaDataCallback<ProductBean> callback) {
        ProductBean product = getProductBean(productId);
        if (product == null) {
            callback.onError(NOT_FOUND, "no product " + productId);
        } else {
            callback.onSuccess(product);
        }
    }

    @Override
    public ITuyaGroup getTuyaGroup(long groupId) {
        return null;
    }

    // ---- ITuyaDeviceInstance: panel info of the products the cloud holds ----

    /** The panel info fetched for a product (getProductPanelInfoBean), or null. */
    @Override
    public synchronized ProductPanelInfoBean getDeviceProductPanelInfoBean(String productId) {
        return panelInfos.get(productId);
    }

    @Override
    public ProductPanelInfoBean getDeviceProductPanelInfoBeanLocal(String productId) {
        return getDeviceProductPanelInfoBean(productId);
    }

    @Override
    public void getProductPanelInfoBean(String productId, ITuyaDataCallback<ProductPanelInfoBean> callback) {
        ProductPanelInfoBean info = null;
        synchronized (this) {
            ProductBean product = products.get(productId);
            if (product != null) {
                info = new ProductPanelInfoBean();
                info.setId(productId);
                info.setUiInfo(product.getUiInfo());
                panelInfos.put(productId, info);
            }
        }
        if (callback == null) {
            return;
        }
        if (info == null) {
            callback.onError(NOT_FOUND, "no product " + productId);
        } else {
            callback.onSuccess(info);
        }
    }

    @Override
    public void lanControl(String devId, JSONObject command, Object frameType, IResultCallback callback) {
        if (callback != null) {
            callback.onError(UNREACHABLE, "device " + devId + " is not on this network");
        }
    }

    // ---- ITuyaHomeManager ----

    @Override
    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        List<HomeBean> list = new ArrayList<>();
        synchronized (this) {
            for (Long homeId : homes.keySet()) {
                if (getHomeBean(homeId) != null) {
                    list.add(homes.get(homeId));
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public synchronized void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        if (listener != null) {
            homeChangeListeners.add(listener);
        }
    }

    // ---- IBaseUser ----

    @Override
    public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome, IUidLoginCallback callback) {
        User u;
        long homeId = 0;
        synchronized (this) {
            String registered = passwords.putIfAbsent(uid, password);
            if (registered != null && !registered.equals(password)) {
                u = null;
            } else {
                user = new User(uid);
                u = user;
                for (Long id : homes.keySet()) {
                    if (homeId == 0 && getHomeBean(id) != null) {
                        homeId = id;
                    }
                }
                if (createHome && homeId == 0) {
                    homeId = addHome(uid).getHomeId();
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (u == null) {
            callback.onError(WRONG_PASSWORD, "wrong password for " + uid);
        } else {
            callback.onSuccess(u, homeId);
        }
    }

    @Override
    public void logout(ILogoutCallback callback) {
        synchronized (this) {
            user = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void updateTimeZone(String timezoneId, IResultCallback callback) {
        User u;
        synchronized (this) {
            u = user;
            if (u != null) {
                u.setTimezoneId(timezoneId);
            }
        }
        if (callback == null) {
            return;
        }
        if (u == null) {
            callback.onError(NOT_FOUND, "no user is logged in");
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public synchronized boolean isLogin() {
        return user != null;
    }

    @Override
    public synchronized User getUser() {
        return user;
    }

    @Override
    public synchronized String getUid() {
        return user == null ? null : user.getUid();
    }

    // ---- ITuyaIPCHomeProxy ----

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return this;
    }

    @Override
    public IBaseUser getUserInstance() {
        return this;
    }

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public ITuyaHome newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    /** One home of the cloud, as the SDK hands it out. */
    private final class Home implements ITuyaHome {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        @Override
        public HomeBean getHomeBean() {
            return HomeCloud.this.getHomeBean(homeId);
        }

        @Override
        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            HomeBean home = getHomeBean();
            if (callback == null) {
                return;
            }
            if (home == null) {
                callback.onError(NOT_FOUND, "no home " + homeId);
            } else {
                callback.onSuccess(home);
            }
        }

        @Override
        public void getHomeLocalCache(ITuyaHomeResultCallback callback) {
            getHomeDetail(callback);
        }

        @Override
        public void registerHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener listener) {
            synchronized (HomeCloud.this) {
                add(homeDeviceListeners, homeId, listener);
            }
        }

        @Override
        public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
            synchronized (HomeCloud.this) {
                add(homeStatusListeners, homeId, listener);
            }
        }

        @Override
        public void registerProductWarnListener(IWarningMsgListener listener) {
        }

        @Override
        public void unRegisterHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener listener) {
            synchronized (HomeCloud.this) {
                List<ITuyaHomeDeviceStatusListener> l = homeDeviceListeners.get(homeId);
                if (l != null) {
                    l.remove(listener);
                }
            }
        }

        @Override
        public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
            synchronized (HomeCloud.this) {
                List<ITuyaHomeStatusListener> l = homeStatusListeners.get(homeId);
                if (l != null) {
                    l.remove(listener);
                }
            }
        }

        @Override
        public void unRegisterProductWarnListener(IWarningMsgListener listener) {
        }
    }

    /** One device of the cloud: its data points, name and listeners. */
    private final class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void publishDps(String dps, IResultCallback callback) {
            DeviceBean device = getDeviceBean(devId);
            if (device == null) {
                fail(callback, NOT_FOUND, "no device " + devId);
                return;
            }
            Map<String, Object> parsed;
            try {
                parsed = JSON.parseObject(dps);
            } catch (RuntimeException e) {
                fail(callback, "DPS_INVALID", String.valueOf(e.getMessage()));
                return;
            }
            synchronized (HomeCloud.this) {
                if (device.getDps() != null && parsed != null) {
                    device.getDps().putAll(parsed);
                }
            }
            for (IDevListener l : listeners(devListeners, devId)) {
                l.onDpUpdate(devId, dps);
            }
            Long homeId = deviceHome.get(devId);
            for (ITuyaHomeDeviceStatusListener l : listeners(homeDeviceListeners, homeId)) {
                l.onDeviceDpUpdate(devId, dps);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            DeviceBean device = getDeviceBean(devId);
            if (device == null) {
                fail(callback, NOT_FOUND, "no device " + devId);
                return;
            }
            synchronized (HomeCloud.this) {
                device.name = name;
            }
            for (IDevListener l : listeners(devListeners, devId)) {
                l.onDevInfoUpdate(devId);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            if (getDeviceBean(devId) == null) {
                fail(callback, NOT_FOUND, "no device " + devId);
                return;
            }
            HomeCloud.this.removeDevice(devId);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void resetFactory(IResultCallback callback) {
            removeDevice(callback);
        }

        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
            if (listener != null) {
                listener.onError(UNREACHABLE, "device " + devId + " is not on this network");
            }
        }

        @Override
        public void registerDevListener(IDevListener devListener) {
            synchronized (HomeCloud.this) {
                unRegisterDevListener();
                listener = devListener;
                add(devListeners, devId, devListener);
            }
        }

        @Override
        public void unRegisterDevListener() {
            synchronized (HomeCloud.this) {
                List<IDevListener> list = devListeners.get(devId);
                if (list != null && listener != null) {
                    list.remove(listener);
                }
                listener = null;
            }
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }

        private void fail(IResultCallback callback, String code, String message) {
            if (callback != null) {
                callback.onError(code, message);
            }
        }
    }
}
