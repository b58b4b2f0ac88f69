/*
 * Builds failure reports for smart-plug operations and uploads them to the server. The operations
 * covered are bind, firmware upgrade, add, connect, entering the main screen, power on/off,
 * countdown, set/get timer and rename. Each public method fills an ArrayMap with an "action" code
 * plus its own fields. All but uploadAddFail call addBriviTixParams to tag the device family under
 * "type". Every upload ends in uploadErrorLog, which appends user id, device id and account and
 * sends the request. The short overloads forward empty device type and index to the full ones.
 * getErrorInfo separately turns a numeric server error code into readable text, and no state is
 * kept between calls.
 */
package com.brivatia.sunlogin.ui.socket;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

/**
 * 智能插座状态遥测，上传数据至服务器
 */
public class SocketStatusUtils {

    /**
     * Log tag used only for the successful-upload line in uploadErrorLog.
     */
    private static final String TAG = "UPLOAD_RESULT";

    /**
     * 通过错误码转换成错误消息内容
     * @param errorCode 错误码
     * @return 错误原因
     */
    public static String getErrorInfo(int errorCode) {
        // Codes 1 through 9 map to fixed messages; any other value, including 0 or negatives,
        // falls to the default text with the code appended, so 12 yields the unknown-error text
        // ending in 12.
        String errorInfo;
        switch (errorCode) {
            case 1:
                errorInfo = "Api不存在";
                break;
            case 2:
                errorInfo = "内部错误";
                break;
            case 3:
                errorInfo = "校验错误";
                break;
            case 4:
                errorInfo = "参数丢失";
                break;
            case 5:
                errorInfo = "参数错误";
                break;
            case 6:
                errorInfo = "已绑定主机";
                break;
            case 7:
                errorInfo = "倒计时已存在";
                break;
            case 8:
                errorInfo = "添加倒计时饱和";
                break;
            case 9:
                errorInfo = "倒计时不存在";
                break;
            default:
                errorInfo = "未知错误,错误码 " + errorCode;
                break;
        }
        return errorInfo;
    }

    /**
     * 上传绑定失败原因,错误码
     */
    public static void uploadBindHostFail(String deviceType, String index, RemoteDevice remoteDevice,
                                          String vendiboxSn, String account, int errorCode) {
        // Code-only variant: passes a null reason so the private overload reports "code" instead
        // of "reason".
        uploadBindHostFail(deviceType, index, remoteDevice, vendiboxSn, account, errorCode, null);
    }

    /**
     * 上传绑定失败原因,失败原因
     */
    public static void uploadBindHostFail( String deviceType, String index, RemoteDevice remoteDevice,
                                           String vendiboxSn, String account, String reason) {
        // Reason variant: errorCode is fixed at -1 and is sent only if reason turns out empty, in
        // which case the server sees code "-1".
        uploadBindHostFail(deviceType, index, remoteDevice, vendiboxSn, account, -1, reason);
    }

    /**
     * @param errorCode 若reason为空，则上传错误码
     * @param reason    若不为空，则上传reason
     */
    private static void uploadBindHostFail(String deviceType, String index, RemoteDevice remoteDevice,
                                           String vendiboxSn, String account, int errorCode, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "BIND_F");
        addBriviTixParams(data, deviceType);
        // The outlet index is added only when SocketRequestUtils.isBriviTix accepts the device
        // type; otherwise the index argument is dropped.
        if (SocketRequestUtils.isBriviTix(deviceType)) {
            data.put("index", index);
        }
        // Exactly one of reason or code is reported: a non-empty reason wins, otherwise the
        // numeric code is sent, so reason null with errorCode 6 gives code "6".
        if (!TextUtils.isEmpty(reason)) {
            data.put("reason", reason);
        } else {
            data.put("code", String.valueOf(errorCode));
        }
        // The bind endpoint is sent in both branches, whereas the upgrade and add reports send a
        // url only alongside a code.
        data.put("url", Constant.SMART_PLUGIN_BIND);
        // Remote host name and id are optional; each is added only when the device is non-null and
        // that value is non-empty.
        if (remoteDevice != null) {
            String remoteName = RemoteDeviceUtils.getName(remoteDevice);
            String remoteId = RemoteDeviceUtils.getRemoteId(remoteDevice);
            if (!TextUtils.isEmpty(remoteName)) { data.put("remotename", remoteName); }
            if (!TextUtils.isEmpty(remoteId)) { data.put("remoteid", remoteId); }
        }
        uploadErrorLog(data, account, vendiboxSn);
    }

    /**
     * 补丁升级失败，上传升级失败原因
     *
     * @param deviceType           设备型号
     * @param serialNumber         序列号(macAddress)
     * @param account              账号
     * @param sourceRomVersion     原固件版本
     * @param targetRomVersion     目标版本
     * @param failReason           失败原因，若为空则传升级返回状态码，不为空则传失败原因
     * @param upgradeResponseErrno 升级接口返回状态码
     */
    public static void uploadUpgradeFail(String deviceType, String serialNumber, String account,
                                         String sourceRomVersion, String targetRomVersion,
                                         String failReason, int upgradeResponseErrno) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "UPROM_F");
        addBriviTixParams(data, deviceType);
        // Firmware versions are included only when known, so an empty source or target simply
        // leaves that key out.
        if (!TextUtils.isEmpty(sourceRomVersion)) { // 原固件版本
            data.put("romversion", sourceRomVersion);
        }
        if (!TextUtils.isEmpty(targetRomVersion)) { // 目标版本
            data.put("upgrade_romversion", targetRomVersion);
        }
        // An empty failReason means the upgrade request itself failed, so its errno and the
        // patch-upgrade endpoint are sent; otherwise only the reason text goes out and no url.
        if (TextUtils.isEmpty(failReason)) {
            data.put("code", String.valueOf(upgradeResponseErrno)); // 原因状态码
            data.put("url", Constant.URL_PATCH_UPGRADE); // 升级接口
        } else {
            data.put("reason", failReason); // 失败原因
        }
        uploadErrorLog(data, account, serialNumber);
    }

    /**
     * 添加设备失败，上传添加失败原因
     *
     * @param serialNumber         序列号或macAddress
     * @param account              账号
     * @param failReason           失败原因，若为空则传添加接口返回状态码，不为空则传失败原因
     * @param upgradeResponseErrno 添加接口返回状态码
     */
    public static void uploadAddFail(String serialNumber, String account, String failReason, int upgradeResponseErrno) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "ADD_F");
        // Same code-or-reason choice as the upgrade report; this method takes no device type, so
        // no "type" tag is ever added.
        if (TextUtils.isEmpty(failReason)) {
            data.put("code", String.valueOf(upgradeResponseErrno)); // 原因状态码
            data.put("url", Constant.SMART_PLUGIN_ADD); // 添加接口
        } else {
            data.put("reason", failReason);
        }
        uploadErrorLog(data, account, serialNumber);
    }

    /**
     * 连接失败，上传插座已离线
     * @param deviceType 设备型号
     * @param macAddress 序列号(macAddress)
     * @param account 账号
     */
    public static void uploadConnectedNetWork(String deviceType, String macAddress, String account) {
        // Keys are inserted in a different order here than in other reports; ArrayMap orders
        // entries by key hash rather than insertion, so the payload is the same either way.
        ArrayMap<String, String> data = new ArrayMap<>();
        addBriviTixParams(data, deviceType);
        data.put("action", "CONNECT_F");
        // The reason is fixed text meaning the plug is offline; callers cannot supply their own.
        String connectReason = "插座已离线";
        data.put("reason", connectReason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 进行设置操作前，通过服务器获取插座在线状态失败，上传原因
     *
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadEnterMainFail(String macAddress, String account, String reason) {
        // Forwards an empty device type, so whether a "type" tag results depends on how the
        // SocketRequestUtils checks treat an empty string.
        uploadEnterMainFail("", macAddress, account, reason);
    }

    /**
     * 进行设置操作前，通过服务器获取插座在线状态失败，上传原因
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadEnterMainFail(String deviceType, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        addBriviTixParams(data, deviceType);
        data.put("action", "ENTER_F");
        // reason is stored even when null or empty; unlike the bind and upgrade reports there is
        // no code fallback.
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器打开单个设备失败原因,deviceType为空
     *
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadPowerOnFail(String macAddress, String account, String reason) {
        // Empty type and index are forwarded, so the index key appears only if isBriviTix accepts
        // an empty type.
        uploadPowerOnFail("", "", macAddress, account, reason);
    }

    /**
     * 通过服务器打开单个设备失败原因
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param index      顺序
     * @param macAddress 序列号(macAddress)或sn
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadPowerOnFail(String deviceType, String index, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        addBriviTixParams(data, deviceType);
        if (SocketRequestUtils.isBriviTix(deviceType)) {
            data.put("index", index);
        }
        data.put("action", "POWERON_F");
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器关闭单个设备失败原因，deviceType为空
     *
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadShutDown(String macAddress, String account, String reason) {
        uploadShutDown("", "", macAddress, account, reason);
    }

    /**
     * 通过服务器关闭单个设备失败原因
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param index      顺序
     * @param macAddress 序列号(macAddress)或sn
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadShutDown(String deviceType, String index, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        addBriviTixParams(data, deviceType);
        if (SocketRequestUtils.isBriviTix(deviceType)) {
            data.put("index", index);
        }
        data.put("action", "SHUTDOWN_F");
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器设置或取消单个设备倒计时失败原因，deviceType为空
     *
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadCountDown(String macAddress, String account, String reason) {
        uploadCountDown("", "", macAddress, account, reason);
    }

    /**
     * 通过服务器设置或取消单个设备倒计时失败原因
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param index      顺序
     * @param macAddress 序列号(macAddress)或sn
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadCountDown(String deviceType, String index, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        addBriviTixParams(data, deviceType);
        if (SocketRequestUtils.isBriviTix(deviceType)) {
            data.put("index", index);
        }
        data.put("action", "COUNT_F");
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器设置或修改单个设备的定时开关失败原因
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param index      顺序
     * @param macAddress 序列号(macAddress)或sn
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadSetTiming(String deviceType, String index, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "SETTIMER_F");
        addBriviTixParams(data, deviceType);
        if (SocketRequestUtils.isBriviTix(deviceType)) {
            data.put("index", index);
        }
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器获取单设备定时数据失败
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param index      顺序
     * @param macAddress 序列号(macAddress)或sn
     * @param account    账号
     * @param reason     失败原因
     */
    public static void uploadGetTiming(String deviceType, String index, String macAddress, String account, String reason) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "GETTIMER_F");
        addBriviTixParams(data, deviceType);
        // Unlike the power, countdown and set-timer reports, index is added regardless of the
        // device type.
        data.put("index", index);
        data.put("reason", reason);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 通过服务器修改设备备注名失败
     *
     * @param deviceType 设备型号，转换成16进制后有值表示插座类型
     * @param macAddress 序列号(macAddress)
     * @param account    账号
     * @param errorCode  错误码
     */
    public static void uploadRenameFail(String deviceType, String macAddress, String account, int errorCode) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("action", "RENAME_F");
        addBriviTixParams(data, deviceType);
        // Rename failures always report the numeric code together with the rename endpoint; there
        // is no reason-text variant.
        data.put("code", String.valueOf(errorCode));
        data.put("url", Constant.SMART_PLUGIN_RENAME);
        uploadErrorLog(data, account, macAddress);
    }

    /**
     * 上云需要增加的参数
     */
    private static void addBriviTixParams(ArrayMap<String, String> data, String device) {
        // The P1 check runs first, so a type matching both checks is tagged "10"; a type matching
        // neither gets no "type" key at all.
        if (SocketRequestUtils.isP1BriviTixSeries(device)) {
            data.put("type", "10");
        } else if (SocketRequestUtils.isSmartPlugP2Model(device)) {
            data.put("type", "11");
        }
    }

    /**
     * 上传错误日志
     */
    private static void uploadErrorLog(ArrayMap<String, String> data, String account, String macAddress) {
        // Common fields are appended last and only when non-empty; StoreManager.getUserId is read
        // twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(StoreManager.getUserId())) {
            data.put("userid", StoreManager.getUserId());
        }
        // The device identifier goes under the key "sn" whether the caller passed a MAC address or
        // a serial number.
        if (!TextUtils.isEmpty(macAddress)) {
            data.put("sn", macAddress);
        }
        if (!TextUtils.isEmpty(account)) {
            data.put("account", account);
        }
        // The returned subscription is not stored; a successful result is only logged under TAG
        // and errors go to DefaultErrorConsumer, so callers never learn whether the upload worked.
        SocketRequestUtils.uploadSocketErrorInfo(data)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> LogUtil.i(TAG, "result>>>" + result), new DefaultErrorConsumer());
    }

}
