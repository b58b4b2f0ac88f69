/*
 * Builds RxJava Flowable chains that fetch device data through RequestDeviceUtils and parse it
 * with DeviceInfoParse or a local KVM config parser. Some results are stored in RemoteDeviceStore
 * or EnterpriseFunctionUtils. Paged lists recurse: after each page is parsed, a stop test decides
 * whether to request the next page with append set, so the pages run one after another inside a
 * single stream. The cache variants return the stored RemoteDevice without a request when its
 * flags show it was already refreshed. Some chains turn errors into a value with onErrorReturn,
 * and the others pass the error on to the subscriber.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmConfig;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.XmlPullParse;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * 设备请求工具类:
 */
public class DeviceRefreshUtils {

    /**
     * 刷新最近列表
     */
    public static Flowable<Boolean> refreshRecentDevice() {
        return RequestDeviceUtils.getRecentList().map(DeviceInfoParse::parseRecentDevice);
    }

    /**
     * 刷新所有设备信息，错误时交由 handleDeviceError 处理
     */
    public static Flowable<Boolean> refreshDevice() {
        // Starts at page 1 with 1000 entries per page and append false only for that first page. A
        // failure on any page is turned into the value returned by handleDeviceError.
        return refreshDevice(1, 1000, false).onErrorReturn(DeviceInfoParse::handleDeviceError);
    }

    /**
     * 刷新wakeUp设备列表
     */
    public static Flowable<Boolean> refreshWakeUp() {
        // Wake-up pages hold 100 entries, starting from page 1.
        return refreshWakeUp(1, 100, false);
    }

    public static Flowable<Boolean> refreshWakeUp(int index, int count, boolean append) {
        return RequestDeviceUtils.getWakeUpDevice(index, count).
                map(responseText -> {
                    return DeviceInfoParse.parseWakeUpDevice(responseText, append);
                }).
                flatMap((Function<Integer, Publisher<Boolean>>) length -> {
                    // 返回满页时继续请求下一页
                    if (length == 100) {
                        // Example: if parseWakeUpDevice returns 100, then 100, then 40, three
                        // requests run and the third one emits true.
                        return refreshWakeUp(index + 1, 100, true);
                    } else {
                        return Flowable.just(true);
                    }
                });
    }

    /**
     * 刷新所有设备信息
     */
    public static Flowable<Boolean> refreshDevice(int index, int count, boolean append) {
        return RequestDeviceUtils.getRemotes(index, count, "").
                map(responseText -> {
                    return DeviceInfoParse.parseDevices(responseText, append);
                })
                .flatMap(result -> {
                    // The total is read from RemoteDeviceStore after each page is parsed; a total
                    // of 0 stops after the first page.
                    int totalCount = RemoteDeviceStore.getDeviceCount();
                    // Example: a total of 2500 at 1000 per page. 1000 < 2500 requests page 2, 2000
                    // < 2500 requests page 3, and 3000 is not below 2500, so true is emitted after
                    // three requests.
                    if (totalCount > 0 && count * index < totalCount) {
                        return refreshDevice(index + 1, 1000, true);
                    } else {
                        return Flowable.just(true);
                    }
                });
    }

    /**
     * 刷新设备分组信息
     */
    public static Flowable<Boolean> refreshDeviceGroup() {

        // A failure on any page passes null to setDeviceGroupList and emits false instead of an
        // error.
        return refreshDeviceGroup(true, 1, 1000, false).onErrorReturn((error) -> {
            RemoteDeviceStore.setDeviceGroupList(null, false);
            return false;
        });
    }

    /**
     * 刷新标签分组信息
     */
    public static Flowable<Boolean> refreshDeviceGroup(boolean withSystem, int index, int count, boolean append) {
        // withSystem is passed unchanged to the request for every page.
        return RequestDeviceUtils.getAllTags(withSystem, index, count).
                map(responseText -> DeviceInfoParse.parseDeviceGroup(responseText, append)).
                flatMap(result -> {
                    // Uses the same paging test as refreshDevice, but against the stored group
                    // total.
                    int totalCount = RemoteDeviceStore.getGroupCount();
                    if (totalCount > 0 && count * index < totalCount) {
                        return refreshDeviceGroup(withSystem, index + 1, 1000, true);
                    } else {
                        return Flowable.just(true);
                    }
                });
    }

    /**
     * 获取远程开关状态
     */
    public static Flowable<Boolean> refreshRemoteSwitch() {
        // Emits the Boolean found under IS_OPEN in the response for this client id.
        return RequestDeviceUtils.getRemoteSwitch(SecurityUtils.getClientId()).
                map(responseText -> {
                    return JSONUtils.parseJsonBoolean(responseText, DeviceInfoConfig.IS_OPEN);
                });
    }

    /**
     * 开启远程开关
     */
    public static Flowable<Boolean> openRemoteSwitch() {
        // Parses the response the same way as refreshRemoteSwitch, so the result reports the state
        // returned rather than assuming the switch opened.
        return RequestDeviceUtils.remoteSwitchOpen(SecurityUtils.getClientId()).
                map(responseText -> {
                    return JSONUtils.parseJsonBoolean(responseText, DeviceInfoConfig.IS_OPEN);
                });
    }

    /**
     * 获取用户默认头像信息
     */
    public static Flowable<DeviceAvatarInfo> refreshAvatar() {
        return RequestDeviceUtils.getAvatarStyle()
                .map((Function<String, DeviceAvatarInfo>) DeviceInfoParse::parseAvatarInfo);
    }

    public static Flowable<Boolean> getEnterpriseFunction() {
        // When isEnterprise() is false, the request is skipped and true is emitted, leaving the
        // stored function unchanged.
        if (EnterpriseFunctionUtils.isEnterprise()) {
            return RequestDeviceUtils.getEnterpriseFunction()
                    .map((Function<String, EnterpriseFunction>) DeviceInfoParse::parseEnterpriseFunction)
                    .map(enterpriseFunction -> {
                        // The parsed object is stored before true is emitted; a request or parse
                        // error is not caught and reaches the subscriber.
                        EnterpriseFunctionUtils.setEnterpriseFunction(enterpriseFunction);
                        return true;
                    });
        } else {
            return Flowable.just(true);
        }
    }

    public static Flowable<RemoteDevice> refreshDeviceDetailForCache(String remoteId) {
        RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
        // A stored device whose refresh flag is set is reused, while a missing or unflagged one
        // triggers the network request.
        if (remoteDevice != null && remoteDevice.isRefreshDevice()) {
            return Flowable.just(remoteDevice);
        }
        return refreshDeviceDetail(remoteId);
    }

    public static Flowable<RemoteDevice> refreshKvmInfoForCache(String remoteId) {
        RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
        if (remoteDevice != null) {
            // Devices already refreshed and offline devices are served from the store without a
            // KVM request, and an id missing from the store always goes to the network.
            if (remoteDevice.isRefreshKvmInfo() ||
                    !RemoteDeviceUtils.isOnline(remoteDevice)) {
                return Flowable.just(remoteDevice);
            }
        }
        return refreshKvmInfo(remoteId);
    }

    public static Flowable<RemoteDevice> refreshKvmInfo(String remoteId) {
        return RequestDeviceUtils.getKvmConfig(remoteId).map(configText -> {
            // Holds the autoap value, or an empty string when the config cannot be read.
            String autAp = parseKvmConfig(configText);
            RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
            if (remoteDevice != null) {
                // Setting the flag makes later refreshKvmInfoForCache calls reuse this device; a
                // fresh RemoteKvmConfig is built on every refresh.
                remoteDevice.setRefreshKvmInfo(true);
                RemoteKvmConfig kvmConfig = new RemoteKvmConfig();
                kvmConfig.setAutoAp(autAp);
                remoteDevice.setRemoteKvmConfig(kvmConfig);
            }
            return remoteDevice;
        }).onErrorReturn(error -> RemoteDeviceStore.getRemoteDevice(remoteId));
    }

    /**
     * Parses configs[0].config as XML through XmlPullParse and returns its autoap entry. Empty
     * input, a missing key, an empty array or any exception, which is logged, gives an empty
     * string.
     */
    private static String parseKvmConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                if (object.has("configs")) {
                    JSONArray jsonArray = object.getJSONArray("configs");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only the first config entry is read.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("config")) {
                            return (String) XmlPullParse.parseXml(jsonObject.getString("config")).get("autoap");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.i(LogUtil.TAG, "parseKvmConfig fail " + e.getMessage());
        }
        return "";
    }

    /**
     * 单独请求每台设备详情，返回RemoteDevice
     */
    public static Flowable<RemoteDevice> refreshDeviceDetail(String remoteId) {
        // The parsed device is stored and emitted only if it has a remote id. An empty id becomes
        // an ApiException carrying HOST_DETAIL_INFO_FAIL, so callers see a failed refresh instead
        // of a blank device.
        return RequestDeviceUtils.getHostInfo(remoteId).map(DeviceInfoParse::parseDevice).
                flatMap(remoteDevice -> {
                    if (!TextUtils.isEmpty(remoteDevice.getRemoteId())) {
                        RemoteDeviceStore.setRemoteDevices(remoteDevice);
                        return Flowable.just(remoteDevice);
                    }
                    return Flowable.error(new ApiException(DeviceInfoConfig.HOST_DETAIL_INFO_FAIL, DeviceInfoConfig.GET_REFRESH_FAIL));
                });
    }
}
