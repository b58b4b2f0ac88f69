package app.device2;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ChannelRemoteControl;
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import io.reactivex.Flowable;

/**
 * Parses the device-list replies of the server and keeps the results in DeviceCache: remotes,
 * groups, wake-up devices, recent connections and KVM info. Single objects are read by the same
 * field parsers the other device list uses (DeviceInfoParse).
 */
public class RemoteDataParser {
    private static final String TAG = "RemoteDataParser";
    /**
     * The server's answer when the account's remote list is gone; the cached remotes are dropped.
     */
    private static final int CODE_REMOTES_INVALID = 150626314;

    public static DeviceAvatarInfo parseAvatarInfo(String json) {
        return DeviceInfoParse.parseAvatarInfo(json);
    }

    public static RemoteDevice parseRemoteDevice(String json) {
        return DeviceInfoParse.parseDevice(json);
    }

    /**
     * One remote object, as the server answers a newly created host.
     */
    public static RemoteDevice parseSingleDevice(String json) {
        return DeviceInfoParse.parseGenerationHost(json);
    }

    public static EnterpriseFunction parseEnterpriseFunctions(String json) {
        return DeviceInfoParse.parseEnterpriseFunction(json);
    }

    public static Flowable<WakeupDeviceStatus> parseQ5Status(String json) {
        return DeviceInfoParse.parseQ5Statue(json);
    }

    public static WakeupDeviceStatus defaultWakeupStatus() {
        return DeviceInfoParse.generateDefaultDeviceStatus();
    }

    public static Boolean handleApiError(Throwable error) {
        if (error instanceof ApiException) {
            String jsonErrorMsg = ((ApiException) error).getErrorMsg();
            if (!TextUtils.isEmpty(jsonErrorMsg)
                    && JSONUtils.parseJsonInt(jsonErrorMsg, "code") == CODE_REMOTES_INVALID) {
                DeviceCache.setRemoteDevices(null, false);
            }
        }
        return false;
    }

    /**
     * A page of remotes, keyed by remote id. The total goes where the paging reads it
     * (LoginPresenter.continuePagedFetch). False when the reply can't be read.
     */
    public static boolean parseRemoteDevices(String json, boolean append) {
        ArrayMap<String, RemoteDevice> devices = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("remotes")) {
                JSONArray remoteArray = jsonObject.getJSONArray("remotes");
                for (int i = 0; i < remoteArray.length(); i++) {
                    RemoteDevice remoteDevice = DeviceInfoParse.parseGenerationHost(remoteArray.getJSONObject(i).toString());
                    if (remoteDevice != null) {
                        devices.put(remoteDevice.getRemoteId(), remoteDevice);
                    }
                }
            }
            DeviceCache.setRemoteDevices(devices, append);
            if (jsonObject.has("total")) {
                DeviceCache.setGroupCount(DataFormatUtils.string2Int(JSONUtils.parseJsonString(jsonObject, "total")));
            }
            return true;
        } catch (Exception e) {
            AppLog.info(TAG, "parseRemoteDevices " + e.getMessage());
            return false;
        }
    }

    /**
     * A page of groups, with their child nodes (the remotes) where they were asked for. The groups
     * are kept only when one of them is the mobile group (tag_type 1), which is also the result.
     * The total goes where the paging reads it (LoginPresenter.continueDevicesPage).
     */
    public static Boolean parseGroupResponse(String json, boolean append) {
        boolean mobileTag = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("total")) {
                DeviceCache.setSortType(jsonObject.getInt("total"));
            } else if (append) {
                DeviceCache.setSortType(0);
            }
            if (jsonObject.has("tags")) {
                mobileTag = parseGroups(jsonObject.getJSONArray("tags"), append);
            } else {
                DeviceCache.setDeviceGroups(null, append);
            }
            if (jsonObject.has("remotes")) {
                parseRemoteDevices(json, append);
            }
        } catch (Exception e) {
            AppLog.info(TAG, "parseGroupResponse " + e.getMessage());
            DeviceCache.setDeviceGroups(null, append);
            if (append) {
                DeviceCache.setSortType(0);
            }
        }
        return mobileTag;
    }

    private static boolean parseGroups(JSONArray tags, boolean append) {
        List<DeviceGroup> groups = new ArrayList<>();
        boolean mobileTag = false;
        try {
            for (int i = 0; i < tags.length(); i++) {
                JSONObject object = tags.getJSONObject(i);
                DeviceGroup deviceGroup = new DeviceGroup();
                if (object.has("tag_id")) deviceGroup.setId(object.getString("tag_id"));
                if (object.has("user_id")) deviceGroup.setUser_id(object.getString("user_id"));
                if (object.has("name")) deviceGroup.setName(object.getString("name"));
                if (object.has("bg_color")) deviceGroup.setBg_color(object.getString("bg_color"));
                if (object.has("remote_num")) deviceGroup.setRemote_num(object.getInt("remote_num"));
                if (object.has("remote_ids")) {
                    JSONArray idArray = object.getJSONArray("remote_ids");
                    List<String> ids = new ArrayList<>();
                    for (int k = 0; k < idArray.length(); k++) {
                        ids.add(idArray.getString(k));
                    }
                    deviceGroup.setRemote_ids(ids);
                }
                if (object.has("parent_id")) deviceGroup.setParent_id(object.getString("parent_id"));
                if (object.has("path")) deviceGroup.setPath(object.getString("path"));
                if (object.has("depth")) deviceGroup.setDepth(object.getInt("depth"));
                if (object.has("tag_type")) deviceGroup.setTag_type(object.getInt("tag_type"));
                if (object.has("order_id")) deviceGroup.setOrder_Id(object.getString("order_id"));
                if (deviceGroup.getTag_type() == 1) {
                    mobileTag = true;
                }
                groups.add(deviceGroup);
            }
        } catch (JSONException e) {
            AppLog.info(TAG, "parseGroups " + e.getMessage());
        }
        if (mobileTag) {
            DeviceCache.setDeviceGroups(groups, append);
        } else if (!append) {
            DeviceCache.setDeviceGroups(null, false);
        }
        return mobileTag;
    }

    /**
     * A page of wake-up devices (boot sticks and smart plugs), keyed by serial number; entries
     * without one are dropped. Returns how many were kept, which the paging compares with the
     * page size.
     */
    public static Integer parseWakeUpDevices(String json, boolean append) {
        ArrayMap<String, WakeUpDevice> devices = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("devices")) {
                JSONArray deviceArray = jsonObject.getJSONArray("devices");
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject deviceObject = deviceArray.getJSONObject(i);
                    String type = JSONUtils.parseJsonString(deviceObject, "type");
                    WakeUpDevice wakeUpDevice = parseWakeUpDevice(deviceObject, TextUtils.isEmpty(type) ? "0" : type);
                    String sn = getSn(wakeUpDevice);
                    if (!TextUtils.isEmpty(sn)) {
                        devices.put(sn, wakeUpDevice);
                    }
                }
            }
            DeviceCache.setWakeUpDevices(devices, append);
            return devices.size();
        } catch (JSONException e) {
            AppLog.info(TAG, "parseWakeUpDevices " + e.getMessage());
            return 0;
        }
    }

    private static WakeUpDevice parseWakeUpDevice(JSONObject deviceObject, String type) throws JSONException {
        WakeUpDevice wakeUpDevice = new WakeUpDevice();
        if ("5".equalsIgnoreCase(type)) {
            wakeUpDevice.setSmartPlug(true);
            DeviceInfoParse.parseSmartPlug(deviceObject, new SmartPlug(), wakeUpDevice);
        } else {
            wakeUpDevice.setSmartPlug(false);
            DeviceInfoParse.parseStick(deviceObject, new Stick(), wakeUpDevice);
        }
        return wakeUpDevice;
    }

    private static String getSn(WakeUpDevice wakeUpDevice) {
        if (wakeUpDevice.isSmartPlug()) {
            return wakeUpDevice.getSmartPlug() != null ? wakeUpDevice.getSmartPlug().getSn() : "";
        }
        return wakeUpDevice.getStick() != null ? wakeUpDevice.getStick().getSn() : "";
    }

    /**
     * The recent connections: fast codes by code, remotes by remote id, wake-up devices by serial.
     * The cache is replaced only when the whole reply was read.
     */
    public static Boolean parseRecentDevices(String json) {
        ArrayMap<String, RecentDevice> recents = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("recents")) {
                JSONArray recentArray = jsonObject.getJSONArray("recents");
                for (int i = 0; i < recentArray.length(); i++) {
                    JSONObject recentObject = recentArray.getJSONObject(i);
                    RecentDevice recent = new RecentDevice();
                    String objectType = JSONUtils.parseJsonString(recentObject, "object_type");
                    recent.setObjectType(objectType);
                    recent.setLast_active_time(JSONUtils.parseJsonLong(recentObject, "last_active_time"));
                    recent.setTarget(JSONUtils.parseJsonString(recentObject, "target"));
                    if (RemoteDeviceUtils.isRemoteMiteBex(objectType)) {
                        if (TextUtils.isEmpty(recent.getTarget())) {
                            continue;
                        }
                        recent.setMiteBex(true);
                        RemoteStatus remoteStatus = new RemoteStatus();
                        if (recentObject.has("mitebex_state")) {
                            parseRemoteState(recentObject.getJSONObject("mitebex_state"), remoteStatus);
                        }
                        remoteStatus.setMiteBex(recent.getTarget());
                        recent.setRemoteStatus(remoteStatus);
                        recents.put(recent.getTarget(), recent);
                    } else if (RemoteDeviceUtils.isRemoteDevice(objectType)) {
                        if (!recentObject.has("remote")) {
                            continue;
                        }
                        recent.setMiteBex(false);
                        RemoteDevice remoteDevice = DeviceInfoParse.parseGenerationHost(recentObject.getJSONObject("remote").toString());
                        recent.setRemoteDevice(remoteDevice);
                        String remoteId = RemoteDeviceUtils.getRemoteId(remoteDevice);
                        if (!TextUtils.isEmpty(remoteId)) {
                            recents.put(remoteId, recent);
                        }
                    } else if (RemoteDeviceUtils.isRemoteWakeUp(objectType)) {
                        if (!recentObject.has("devices")) {
                            continue;
                        }
                        JSONObject devicesObject = recentObject.getJSONObject("devices");
                        String type = JSONUtils.parseJsonString(devicesObject, "type");
                        if (TextUtils.isEmpty(type)) {
                            continue;
                        }
                        recent.setMiteBex(false);
                        WakeUpDevice wakeUpDevice = parseWakeUpDevice(devicesObject, type);
                        String sn = getSn(wakeUpDevice);
                        if (!TextUtils.isEmpty(sn)) {
                            recent.setWakeUpDevice(wakeUpDevice);
                            recents.put(sn, recent);
                        }
                    }
                }
            }
            DeviceCache.setRecentDevices(recents);
            return true;
        } catch (Exception e) {
            AppLog.info(TAG, "parseRecentDevices " + e.getMessage());
            return false;
        }
    }

    private static void parseRemoteState(JSONObject state, RemoteStatus status) {
        status.setStatus(DataFormatUtils.string2Int(JSONUtils.parseJsonString(state, "state")));
        status.setAddr(JSONUtils.parseJsonString(state, "addr"));
        status.setMiteBex(JSONUtils.parseJsonString(state, "mitebex"));
        status.setIp(JSONUtils.parseJsonString(state, "ip"));
        status.setOsName(JSONUtils.parseJsonString(state, "osname"));
        status.setLoginTime(DataFormatUtils.string2Long(JSONUtils.parseJsonString(state, "login_time")));
        status.setServerIp(JSONUtils.parseJsonString(state, "serverip"));
        status.setVersion(JSONUtils.parseJsonString(state, "version"));
        status.setOriginServerIp(JSONUtils.parseJsonString(state, "origin_server_ip"));
        status.setNewServer(JSONUtils.parseJsonInt(state, "new_server"));
    }

    /**
     * A KVM the host manager reported; a bound one is kept under its remote id, an unbound one
     * under its index.
     */
    public static void saveKvmInfo(String json) {
        try {
            JSONObject kvmInfo = new JSONObject(json);
            RemoteKvmInfo info = new RemoteKvmInfo();
            info.setKvmIndex(JSONUtils.parseJsonString(kvmInfo, "kvm_index"));
            info.setKvmSn(JSONUtils.parseJsonString(kvmInfo, "kvm_sn"));
            info.setKvmVersion(JSONUtils.parseJsonString(kvmInfo, "kvm_version"));
            info.setKvmMac(JSONUtils.parseJsonString(kvmInfo, "kvm_mac"));
            info.setKvmData(JSONUtils.parseJsonString(kvmInfo, "kvm_date"));
            info.setKvmIp(JSONUtils.parseJsonString(kvmInfo, "kvm_ip"));
            info.setKvmMask(JSONUtils.parseJsonString(kvmInfo, "kvm_mask"));
            info.setKvmGateway(JSONUtils.parseJsonString(kvmInfo, "kvm_gateway"));
            info.setKvmDNS(JSONUtils.parseJsonString(kvmInfo, "kvm_dns"));
            info.setKvmStatus(JSONUtils.parseJsonString(kvmInfo, "kvm_status"));
            info.setKvmDHCP(JSONUtils.parseJsonString(kvmInfo, "kvm_dhcp"));
            info.setKvmLanStatus(JSONUtils.parseJsonString(kvmInfo, "kvm_lanstatus"));
            info.setKvmProduct(JSONUtils.parseJsonString(kvmInfo, "kvm_product"));
            info.setKvmWifiModule(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_module"));
            info.setKvmWifiConnect(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_connect"));
            info.setKvmWifiMac(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_mac"));
            info.setKvmWifiSSID(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_ssid"));
            info.setKvmWifiSignal(JSONUtils.parseJsonString(kvmInfo, "kvm_wifi_signal"));
            String remoteId = JSONUtils.parseJsonString(kvmInfo, "remoteid");
            info.setRemoteId(remoteId);
            info.setMiteBex(JSONUtils.parseJsonString(kvmInfo, "mitebex"));
            info.setBinding(!TextUtils.isEmpty(remoteId));
            DeviceCache.putKvmDevice(TextUtils.isEmpty(remoteId) ? info.getKvmIndex() : remoteId, info);
        } catch (JSONException e) {
            AppLog.info(TAG, "saveKvmInfo " + e.getMessage());
        }
    }

    /**
     * Who is controlling a host: one entry per controlling client, from the fast-code channels and
     * the remote channels of the reply.
     */
    public static List<TakeoverBean> parseTakeoverBeans(String json) throws JSONException {
        List<TakeoverBean> beans = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        addTakeovers(jsonObject.optJSONArray(ApiKeys.RemoteControlKeys.MITEBEX_CHANNELS), true, beans);
        addTakeovers(jsonObject.optJSONArray(ApiKeys.RemoteControlKeys.REMOTE_CHANNELS), false, beans);
        return beans;
    }

    private static void addTakeovers(JSONArray channels, boolean miteBex, List<TakeoverBean> beans) throws JSONException {
        if (channels == null) {
            return;
        }
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            TakeoverBean bean = new TakeoverBean();
            bean.setMitebex(miteBex);
            bean.setClient_id(JSONUtils.parseJsonString(channel, ApiKeys.RemoteControlKeys.CLIENT_ID));
            bean.setCc_userid(JSONUtils.parseJsonLong(channel, ApiKeys.RemoteControlKeys.CC_USER_ID));
            bean.setCc_account(JSONUtils.parseJsonString(channel, ApiKeys.RemoteControlKeys.CC_ACCOUNT));
            String pcName = JSONUtils.parseJsonString(channel, ApiKeys.RemoteControlKeys.PC_NAME);
            JSONObject terminal = channel.optJSONObject(ApiKeys.RemoteControlKeys.TERMINAL_INFO);
            if (TextUtils.isEmpty(pcName) && terminal != null) {
                pcName = JSONUtils.parseJsonString(terminal, ApiKeys.RemoteControlKeys.PC_NAME);
            }
            bean.setPc_name(pcName);
            JSONObject locale = channel.optJSONObject(ApiKeys.RemoteControlKeys.IP_LOCALE);
            if (locale != null) {
                bean.setLocation_cn(JSONUtils.parseJsonString(locale, ApiKeys.RemoteControlKeys.CN));
                bean.setLocation_en(JSONUtils.parseJsonString(locale, ApiKeys.RemoteControlKeys.EN));
            }
            List<ChannelRemoteControl> controls = new ArrayList<>();
            JSONArray controlArray = channel.optJSONArray(ApiKeys.RemoteControlKeys.REMOTE_CONTROLS);
            for (int j = 0; controlArray != null && j < controlArray.length(); j++) {
                JSONObject controlObject = controlArray.getJSONObject(j);
                ChannelRemoteControl control = new ChannelRemoteControl();
                control.setClient_id(JSONUtils.parseJsonString(controlObject, ApiKeys.RemoteControlKeys.CLIENT_ID));
                control.setControl_id(JSONUtils.parseJsonLong(controlObject, ApiKeys.RemoteControlKeys.CONTROL_ID));
                control.setPlugin(JSONUtils.parseJsonInt(controlObject, ApiKeys.RemoteControlKeys.PLUGIN));
                control.setRemote_id(JSONUtils.parseJsonLong(controlObject, ApiKeys.RemoteControlKeys.REMOTE_ID));
                controls.add(control);
            }
            bean.setRemote_controls(controls);
            beans.add(bean);
        }
    }
}
