/*
 * Builds the requests the app sends to smart plugs, power strips and their cloud services, and
 * holds the model checks that decide which features a device gets. Device commands carry an _api
 * name, the serial number, a minute-resolution time and an MD5 key. They go to the plug's LAN
 * address or to the cloud relay, depending on the shared static mLocalIp at build time. Account
 * operations start from RequestServerUtils.generationAuthMap and POST to fixed Constant URLs, and
 * protection settings post JSON bodies. Each builder fills a RequestBean and returns the Flowable
 * from NoHttpRequestUtils, except the Bluetooth helpers, which write Gson-encoded bytes directly.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hardware.ble.BluFiInitParamBean;
import com.brivatia.sunlogin.bean.hardware.ble.BluFiRequestBean;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.convertfactory.XmlConvertFactory;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.brivatia.sunlogin.ui.socket.SocketStatusUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * All members are static. The two mutable fields are shared by every caller in the process, and
 * the target in place when a device request is built decides its URL. Call setLocalIp or
 * useSlApiUrl before building a request, not after.
 */
public class SocketRequestUtils {

    /**
     * LAN address of the plug. Empty, the initial value, makes getSocketUrl return the cloud relay
     * URL. setLocalIp sets it and useSlApiUrl clears it, and the value stays until one of them is
     * called again.
     */
    private static String mLocalIp = "";
    /**
     * Last value given to setSocketModel, initially empty. In this class only isElectricModel and
     * getSocketModel read it, and nothing here derives it from a SmartPlug.
     */
    private static String mSocketModel = "";

    public static void setSocketModel(String socketModel) {
        mSocketModel = socketModel;
    }

    /**
     * 是否为 C1-2 型号
     */
    private static boolean isElectricModel() {
        // Exact, case-sensitive comparison, unlike the equalsIgnoreCase checks elsewhere in this
        // class. A stored value of c1-2 therefore gives false, and so does an empty or never-set
        // model.
        return "C1-2".equals(mSocketModel);
    }

    public static String getSocketModel() {
        return mSocketModel;
    }


    /**
     * 在用法的地方，如果取不到型号，统一取空符串，这样设计是为了使用的地方取值时能方便。
     */
    public static String getBriviTixModel(SmartPlug mSmartPlugVo) {
        // Returns the plug's model, or an empty string when the plug is null or reports no model.
        // Every is...Model check here rejects empty input first, so callers can pass the result
        // straight in without a null test.
        return mSmartPlugVo != null && !TextUtils.isEmpty(mSmartPlugVo.getModel()) ? mSmartPlugVo.getModel() : "";
    }

    /**
     * 一次性判断，各种型号的 PDU 主板。
     */
    public static boolean isPduPatchBoard(String briviTixModel) {
        // True for P8 or P8Pro in any letter case. The two checks are mutually exclusive because
        // each compares the whole string, so a P8Pro model never matches isPduP8Model.
        return isPduP8Model(briviTixModel) || isPduP8ProModel(briviTixModel);
    }

    public static boolean isPduP8Model(String briviTixModel) {
        // The isEmpty guard makes null and empty input return false. equalsIgnoreCase alone would
        // also give false for null, but the guard keeps every check in the same shape.
        return !TextUtils.isEmpty(briviTixModel) && "P8".equalsIgnoreCase(briviTixModel);
    }

    public static boolean isPduP8ProModel(String briviTixModel) {
        return !TextUtils.isEmpty(briviTixModel) && "P8Pro".equalsIgnoreCase(briviTixModel);
    }

    public static boolean isBriviTixP4Model(String briviTixModel) {
        return !TextUtils.isEmpty(briviTixModel) && "P4".equalsIgnoreCase(briviTixModel);
    }

    /**
     * 是否是拥有多个插座的排插
     */
    public static boolean isSupportMorePluginHole(String model) {
        // Multi-outlet families: everything isBriviTix accepts plus P8 and P8Pro. getRemoteId and
        // getIndexByRemoteId use this to choose between the per-outlet binding list and the
        // single-plug map, so adding a model here changes which store they read.
        return isBriviTix(model) || isPduPatchBoard(model);
    }

    public static boolean isBriviTix(String model) {
        // The substring test lowercases both sides, so any model containing p1- in any case
        // counts, for example P1-X or p1-x. The other four names must match the whole string,
        // ignoring case.
        return !TextUtils.isEmpty(model) && ("P1".equalsIgnoreCase(model) || "P2".equalsIgnoreCase(model)
                || "P1Pro".equalsIgnoreCase(model) ||
                model.toLowerCase().contains("P1-".toLowerCase()) || "P4".equalsIgnoreCase(model));
    }

    public static boolean isSmartPlugP1Model(String model) {
        return !TextUtils.isEmpty(model) && "P1".equalsIgnoreCase(model);
    }

    public static boolean isSmartPlugP1ProModel(String model) {
        return !TextUtils.isEmpty(model) && "P1Pro".equalsIgnoreCase(model);
    }


    /**
     * True only for P1 and P1Pro. The P1- variants that isBriviTix accepts are excluded here.
     */
    public static boolean isP1BriviTixSeries(String model) {
        return isSmartPlugP1Model(model) || isSmartPlugP1ProModel(model);
    }


    public static boolean isSmartPlugP2Model(String model) {
        return !TextUtils.isEmpty(model) && "P2".equalsIgnoreCase(model);
    }

    public static boolean isSmartPlug(String model) {
        // Accepts the C-series single plugs: C1, C1-2, C1Pro, C2 and their BLE and BLE-V2
        // variants, all ignoring case. Any P-series strip gives false, and so does empty input.
        return !TextUtils.isEmpty(model) && ("C1-2".equalsIgnoreCase(model) || "C1".equalsIgnoreCase(model)
                || "C1Pro".equalsIgnoreCase(model) || "C2".equalsIgnoreCase(model)
                || "C2-BLE".equalsIgnoreCase(model) || "C1Pro-BLE".equalsIgnoreCase(model)
                 || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model));
    }

    public static boolean isSmartPlugC1Model(String model) {
        // C1-2 is grouped with C1, so this is the one check that covers both spellings.
        return !TextUtils.isEmpty(model) && ("C1".equalsIgnoreCase(model) || "C1-2".equalsIgnoreCase(model));
    }

    public static boolean isSmartPlugC1ProModel(String model) {
        return !TextUtils.isEmpty(model) && "C1Pro".equalsIgnoreCase(model);
    }

    public static boolean isSmartPlugC1ProBleModel(String model) {
        // Covers both the original and the V2 BLE variants of C1Pro. Plain C1Pro is handled by
        // isSmartPlugC1ProModel instead.
        return !TextUtils.isEmpty(model) && ("C1Pro-BLE".equalsIgnoreCase(model) || "C1Pro-BLE-V2".equalsIgnoreCase(model));
    }

    public static boolean isBleSmartPlugModel(String model) {
        // Every BLE-suffixed C model, original and V2. Plain C1Pro and C2 return false even though
        // they share the base name.
        return !TextUtils.isEmpty(model) && ("C1Pro-BLE".equalsIgnoreCase(model) ||
                "C1Pro-BLE-V2".equalsIgnoreCase(model) || "C2-BLE".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model));
    }

    public static boolean isSmartPlugC2Model(String model) {
        return !TextUtils.isEmpty(model) && "C2".equalsIgnoreCase(model);
    }
    public static boolean isSmartPlugC2BleModel(String model) {
        // Both the C2-BLE and C2-BLE-V2 spellings, ignoring case. Plain C2 is matched only by
        // isSmartPlugC2Model.
        return !TextUtils.isEmpty(model) && ("C2-BLE".equalsIgnoreCase(model)||"C2-BLE-V2".equalsIgnoreCase(model));
    }

    /**
     * 是否支持定时功能
     *
     * @param model 设备型号
     */
    public static boolean isSupportTiming(String model) {
        // Whitelist of models that offer timers. Plain C1, C1-2, P1 and any P1- variant are not
        // listed, so they return false, as does empty input.
        return !TextUtils.isEmpty(model) && ("C1Pro".equalsIgnoreCase(model) || "C1Pro-BLE".equalsIgnoreCase(model)
                || "C2".equalsIgnoreCase(model) || "C2-BLE".equalsIgnoreCase(model)
                || "P2".equalsIgnoreCase(model) || "P8".equalsIgnoreCase(model) || "P8Pro".equalsIgnoreCase(model)
                || "P4".equalsIgnoreCase(model)||"P1Pro".equalsIgnoreCase(model) || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model));
    }

    /**
     * 是否支持以太网 功能
     *
     * @param model 设备型号
     */
    public static boolean isSupportEthernet(String model) {
        // Ethernet support is the same model set as isPduPatchBoard, P8 and P8Pro.
        return isPduP8Model(model) || isPduP8ProModel(model);
    }

    public static boolean isSupportCellNet(String model) {
        // Cellular support is limited to P4.
        return isBriviTixP4Model(model);
    }

    /**
     * 是否支持 mqtt 服务器配置功能
     *
     * @param model 设备型号
     * @return 是否支持
     */
    private static boolean isSupportMqttServer(String model) {
        // P8, P8Pro and P4. setNetWorkConfiguration checks this before it adds a username and
        // password to the Bluetooth server configuration.
        return isPduPatchBoard(model) || isBriviTixP4Model(model);
    }

    /**
     * 是否支持温度、湿度的 功能
     *
     * @param model 设备型号
     */
    public static boolean isSupportTemperatureAndHumidity(String model) {
        // Only P8Pro reports temperature and humidity. Plain P8 returns false.
        return isPduP8ProModel(model);
    }


    public static void setLocalIp(String localIp) {
        // Points every device request built afterwards at this LAN address. The value stays in
        // effect until useSlApiUrl or another setLocalIp call.
        mLocalIp = localIp;
    }

    public static void useSlApiUrl() {
        // Clearing the address makes getSocketUrl fall back to mSlApiUrl. applySocketCountDown
        // calls this before it sends, so its change also affects later requests.
        mLocalIp = "";
    }

    private static String getSocketUrl() {
        if (TextUtils.isEmpty(mLocalIp)) {
            return mSlApiUrl;
        }
        return getLocalSchema(mLocalIp);
    }

    private static final String HTTP_SCHEMA = "http://";
    private static final String LOCAL_PORT = "6767";

    /**
     * Joins the scheme, the given address, port 6767 and the /plug path. The parameter shadows the
     * field of the same name, so this helper has no side effects.
     */
    private static String getLocalSchema(String mLocalIp) {
        return HTTP_SCHEMA + mLocalIp + ":" + LOCAL_PORT + "/plug";
    }

    /**
     * Salt placed between the serial number and the time in getDeviceKey. Changing it changes
     * every key this class sends.
     */
    private static final String PLUGIN_SCHEMA = "==smart-plug==";

    private static boolean isNoJudgmentFirstVersion(String model) {
        // Models for which isFirstVersion always answers false, whatever the version, compared
        // ignoring case. C1, C1-2, P1- variants, empty and any unlisted model fall outside it and
        // go through the version comparison.
        return !TextUtils.isEmpty(model) && ("P1".equalsIgnoreCase(model) || "P2".equalsIgnoreCase(model)
                || "C1Pro".equalsIgnoreCase(model) || "C1Pro-BLE".equalsIgnoreCase(model)
                || "C2".equalsIgnoreCase(model) || "C2-BLE".equalsIgnoreCase(model)
                || "P1Pro".equalsIgnoreCase(model) || "P8".equalsIgnoreCase(model)
                || "P8Pro".equalsIgnoreCase(model) || "P4".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model) || "C2-BLE-V2".equalsIgnoreCase(model));
    }

    /**
     * These two spellings, and an empty version string, count as the first firmware release.
     */
    private static final String FIRST_VERSION = "1.0.0";
    private static final String FIRST_VERSION_NAME = "v1.0.0";

    public static boolean isFirstVersion(SmartPlug plugVo, String version) {
        // A null plug is treated like an unlisted model, so the version decides. For example,
        // model C1 with version v1.0.0 gives true and with 1.2.0 gives false; model P2 gives false
        // even with v1.0.0.
        return (plugVo == null || !isNoJudgmentFirstVersion(plugVo.getModel())) ?
                (FIRST_VERSION.equals(version) || FIRST_VERSION_NAME.equals(version) || TextUtils.isEmpty(version)) : false;
    }

    public static boolean isFirstVersion(String model, String version) {
        // Same rule as the SmartPlug overload, but from a bare model string. An empty or null
        // model is unlisted, so a null version with a null model gives true.
        return !isNoJudgmentFirstVersion(model) ? (FIRST_VERSION.equals(version) || FIRST_VERSION_NAME.equals(version)
                || TextUtils.isEmpty(version)) : false;
    }

    public static String getNoVVersion(String version) {
        // Strips one leading lowercase v only: v2.1.3 becomes 2.1.3, while V2.1.3 and 2.1.3 come
        // back unchanged. Null and empty input are returned as they are.
        return !TextUtils.isEmpty(version) && version.startsWith("v") ? version.substring(1, version.length()) : version;
    }

    /**
     * 是否是升级后的 mqtt，V2
     */
    public static boolean isSupportV2(String model) {
        // Only the plain C1Pro, C2 and P2 models. Their BLE and V2 variants return false, as does
        // any other model.
        return isSmartPlugC1ProModel(model) || isSmartPlugC2Model(model) || isSmartPlugP2Model(model);
    }

    private static String getTime() {
        // Eight digits, two each for month, day, hour and minute in the default time zone, so the
        // derived key changes once a minute. A new formatter is made per call, so no formatter
        // instance is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("MMddHHmm", Locale.getDefault());
        return df.format(new Date());
    }

    private static String getDeviceKey(String deviceSN, String time) {
        // MD5 of the serial number, the PLUGIN_SCHEMA salt and the time string, joined with no
        // separators. A null serial number becomes the text null inside the hashed string.
        return MD5.string2Md5(deviceSN + PLUGIN_SCHEMA + time);
    }

    private static String getDate() {
        // Today's date as yyyy-MM-dd in the default time zone. Only getElectricInfo uses it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    private static final String SN = "sn";
    private static final String TIME = "time";
    private static final String KEY = "key";
    private static final String NAME = "name";
    private static final String VERSION = "version";
    private static final String VALID = "valid";
    public static final String IPV4 = "ipv4";
    public static final String MASK = "mask";
    public static final String GATEWAY = "gw";
    public static final String DNS = "dns";
    public static final String PROTO = "proto";
    public static final String PWD = "pwd";

    /**
     * Cloud relay endpoint for device commands: Constant.BASE_SLAPI_URL followed by /plug, built
     * once when the class initialises.
     */
    private static String mSlApiUrl = Constant.BASE_SLAPI_URL + "/plug";

    /**
     * 判断智能插座的状态是否已经准备完毕，需要等待的型号只有状态为 valid 时才算准备完毕
     */
    public static boolean isModeReady(String plugState, String model) {
        // Ready when the state equals valid, ignoring case, or when the model does not need to
        // wait. For example, P4 with state pending or null gives false, while C2 gives true
        // whatever the state.
        return VALID.equalsIgnoreCase(plugState) || !isMeedWaitReady(model);
    }

    public static boolean isMeedWaitReady(String model) {
        // Only P4 has to reach the valid state before it counts as ready.
        return isBriviTixP4Model(model);
    }

    /**
     * 根据 索引，获取 smartPlugRemoteId。
     */
    public static String getRemoteId(String model, String deviceSN, int index) {
        // Multi-outlet models read the per-serial list of outlet bindings. Single plugs map the
        // serial straight to a remote id, and that lookup returns null when the serial is not in
        // the map.
        if (isSupportMorePluginHole(model)) {
            List<BriviTixBindInfo> mBriviTixBindInfoList = RemoteDeviceStore.getBriviTixMap().get(deviceSN);
            String serialNumber = "";
            if (mBriviTixBindInfoList != null && mBriviTixBindInfoList.size() > 0) {
                // index is a position in the list, not the stored getmIndex value that
                // getIndexByRemoteId returns. It must be below the list size, or get throws
                // IndexOutOfBoundsException.
                BriviTixBindInfo briviTixBindInfo1 = mBriviTixBindInfoList.get(index);
                if (briviTixBindInfo1 != null && !TextUtils.isEmpty(briviTixBindInfo1.getmRemoteId())) {
                    serialNumber = briviTixBindInfo1.getmRemoteId();
                }
            }
            // Returns an empty string, not null, when the list is missing or empty or the chosen
            // entry has no remote id.
            return serialNumber;
        } else {
            return RemoteDeviceStore.getSmartPlugMap().get(deviceSN);
        }
    }

    /**
     * 根据 remoteid，获取 index。
     */
    public static int getIndexByRemoteId(String model, String deviceSN, String remoteId) {
        // Starts at 0, and 0 is also the result for single plugs and when no entry matches.
        // Callers cannot tell a miss from a real index 0.
        int index = 0;
        if (isSupportMorePluginHole(model)) {
            List<BriviTixBindInfo> mBriviTixBindInfoList = RemoteDeviceStore.getBriviTixMap().get(deviceSN);
            if (mBriviTixBindInfoList != null && mBriviTixBindInfoList.size() > 0) {
                for (BriviTixBindInfo mBriviTixBindInfo : mBriviTixBindInfoList) {
                    // remoteId must be non-null because equals is called on it. If several entries
                    // carry the same id, the last one wins, since the loop never stops early.
                    if (remoteId.equals(mBriviTixBindInfo.getmRemoteId())) {
                        index = mBriviTixBindInfo.getmIndex();
                    }
                }
            }
        }
        return index;
    }

    /**
     * 获取 sn 序列号
     */
    private final static String API = "_api";
    private final static String API_GET_SN = "get_plug_sn";

    /**
     * Asks the plug for its serial number. Unlike the other device commands it sends no sn, time
     * or key, and it goes through callRealRequest instead of callRequestWithHeaderInterceptor.
     */
    public static Flowable<String> getSN() {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_SN);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1000)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRealRequest(requestBean);
    }

    /**
     * 获取 版本号
     */
    private final static String API_GET_VERSION = "get_plug_version";

    /**
     * First use of the signed device-command pattern repeated below: the _api name, sn, time, then
     * a key computed from the time already stored in the map, sent to getSocketUrl.
     */
    public static Flowable<String> getCurrentVersion(String deviceSN) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_VERSION);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIME, getTime());
        // The key reads TIME back from the map rather than calling getTime again. This way it
        // hashes exactly the time string that is sent, even if the minute turns between the two
        // steps, so TIME must be put before KEY.
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1001)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取绑定参数
     */
    public static Flowable<SocketBindParams> getBindParams(String isInternational, String userName, String deviceSN,
                                                           String deviceName, String iccid, String sign) {
        // Starts from the account credentials map and adds the device fields. The request goes to
        // the cloud add endpoint as a POST, not to the plug.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(NAME, deviceName);
        // iccid is optional and left out when empty, so plugs without a SIM send no such key. sign
        // is always sent, even when null.
        if (!TextUtils.isEmpty(iccid)) {
            paramsMap.put("iccid", iccid);
        }
        paramsMap.put("sign", sign);
        RequestBean<SocketBindParams> requestBean = new RequestBean<>();
        // The XML response is converted into SocketBindParams. setNetWorkConfiguration later reads
        // its server name, port, model and password.
        requestBean.setMessageWhat(1004)
                .setParams(paramsMap)
                .setConvertFactory(new XmlConvertFactory(), SocketBindParams.class)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_ADD);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 绑定接口
     */
    private final static String API_BIND = "bind_plug";
    private final static String SERVER_NAME = "server_name";
    private final static String ADDR = "addr";
    private final static String SERVER_PORT = "server_port";
    private final static String PORT = "port";

    /**
     * Sends the server name and port to the plug as a signed command. deviceSN only feeds the key;
     * no sn parameter is put in the map.
     */
    public static Flowable<String> bingPlugin(String serverName, String serverPort, String deviceSN) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_BIND);
        paramsMap.put(SERVER_NAME, serverName);
        paramsMap.put(SERVER_PORT, serverPort);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1005)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String FORMAT = "_format";

    /**
     * 获取升级信息接口
     */
    public static Flowable<String> getUpgradeParams(String deviceSN, String version) {
        // Queries the upgrade endpoint with the serial number, the current version and
        // _format=json. No _api, time or key is added, and the URL does not depend on mLocalIp.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(SN, deviceSN);
        paramsMap.put(VERSION, version);
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1006)
                .setParams(paramsMap)
                .setRequestUrl(Constant.URL_PATCH_UPGRADE);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_UPGRADE = "plug_upgrade";
    private final static String PATH = "path";
    private final static String VER = "ver";
    private final static String PDU_MD5 = "md5";

    /**
     * 远程升级 接口
     *
     * @param addr   升级文件地址
     * @param sn     序列号
     * @param ver    最新版
     * @param newMd5 升级文件的 md5
     */
    public static Flowable<String> upgradePlugin(String addr, String sn, String ver, String newMd5) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_UPGRADE);
        paramsMap.put(SN, sn);
        // The upgrade address is split into host, port and path by getUpgradeAddr, getPort and
        // getPath, so the plug receives them as three separate parameters.
        paramsMap.put(ADDR, getUpgradeAddr(addr));
        paramsMap.put(PORT, getPort(addr));
        paramsMap.put(PATH, getPath(addr));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(sn, paramsMap.get(TIME)));
        // md5 and ver are added after the key. The key depends only on sn and time, so their
        // position does not change it.
        paramsMap.put(PDU_MD5, newMd5);
        paramsMap.put(VER, ver);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1007)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 删除插座的接口
     */
    public static Flowable<String> deleteSocket(String isInternational, String accountName, String deviceSN) {
        // Account-side removal: the credentials map plus sn and _format=json, POSTed to the cloud
        // delete URL. The plug itself is not contacted.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, accountName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1008)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_DELETE);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 重命名接口
     */
    private final static String DESCRIPTION = "description";

    public static Flowable<String> renameSocket(String isInternational, String accountName, String deviceSN, String name, String des) {
        // name and des go together in one POST, with des sent under the description key. A null
        // description is put into the map as null.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, accountName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(NAME, name);
        paramsMap.put(FORMAT, "json");
        paramsMap.put(DESCRIPTION, des);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1009)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_RENAME);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 插座注册到云主机的接口
     */
    private final static String REMOTEID = "remoteid";

    public static Flowable<String> bindSocketToHost(String isInternational, String accountName, String deviceSN, String remoteId, int index) {
        // Links the outlet at index to the remote host remoteId on the account side. index is sent
        // as a decimal string, and unbindSocketToHost sends the same fields to the unbind URL.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, accountName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(REMOTEID, remoteId);
        paramsMap.put(FORMAT, "json");
        paramsMap.put(INDEX, String.valueOf(index));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1010)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_BIND);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 插座从云主机解绑的接口
     */
    public static Flowable<String> unbindSocketToHost(String isInternational, String accountName, String deviceSN, String remoteId, int index) {
        // Mirror of bindSocketToHost with message id 1011 and the unbind URL. The remoteId and
        // index must match the binding to be removed.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, accountName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(REMOTEID, remoteId);
        paramsMap.put(FORMAT, "json");
        paramsMap.put(INDEX, String.valueOf(index));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1011)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_UNBIND);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 激活 sim 卡
     */
    private final static String ICCID = "iccid";

    public static Flowable<String> activeSim(String deviceSN, String iccid) {
        // An Object-valued map that JSONUtils turns into the request body, posted with
        // PostType.JSON, unlike the form-style parameter maps of the other account calls.
        Map<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put(SN, deviceSN);
        paramsMap.put(ICCID, iccid);
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1012)
                .setPostType(PostType.JSON)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_ACTIVE_SIM);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取wifi信息
     */
    private final static String API_GET_WIFI_INFO = "get_plug_wifi";
    public static final String SSID = "ssid";

    public static Flowable<String> getSmartSocketWifiInfo(String deviceSN) {
        // Signed read of the plug's Wi-Fi details. The builder calls come in a different order
        // from the other methods, but each sets a separate field of the request.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_WIFI_INFO);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(getSocketUrl())
                .setParams(paramsMap)
                .setMessageWhat(1013);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取智能插座的当前状态
     */
    private final static String API_GET_STATUS = "get_plug_status";

    public static Flowable<String> getSmartSocketStatus(String deviceSN) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_STATUS);
        paramsMap.put(SN, deviceSN);
        // Always sends index 0 through PDU_DEFAULT_INDEX, so this call has no per-outlet form.
        // setSmartSocketStatus takes the index as a parameter instead.
        paramsMap.put(INDEX, PDU_DEFAULT_INDEX);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1014)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 设置智能插座的当前状态
     */
    private final static String STATUS = "status";
    private final static String API_SET_STATUS = "set_plug_status";
    public static final String PDU_DEFAULT_INDEX = "0";
    public static final String INDEX = "index";

    public static Flowable<String> setSmartSocketStatus(String deviceSN, int status, int index) {
        // Switches one outlet. status and index are sent as decimal strings alongside the signed
        // fields, and the request goes to the LAN or cloud endpoint chosen by mLocalIp.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_STATUS);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(STATUS, String.valueOf(status));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1015)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_UPGRADE_STATUS = "plug_upgrade_status";

    public static Flowable<String> getUpgradeStatus(String deviceSN) {
        // Signed query of the plug's upgrade status, built the same way as getCurrentVersion but
        // with message id 1016.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_UPGRADE_STATUS);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1016)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 插座绑定设备之后自动开启设备的功能
     */
    private final static String DELAY = "delay";

    @Deprecated
    public static Flowable<String> setBindSocketStatus(String isInternational, String userName, String sn, int delay) {
        // Marked deprecated. It sends delay without an outlet index, to the rename URL;
        // setSocketDelay carries the delay together with an index.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, sn);
        paramsMap.put(DELAY, String.valueOf(delay));
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1017)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_RENAME);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 设置插座的延时
     */
    public static Flowable<String> setSocketDelay(String isInternational, String userName, String sn, int index, int delay) {
        // Account-side delay for one outlet, POSTed with the credentials map. delay and index are
        // sent as decimal strings.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, sn);
        paramsMap.put(DELAY, String.valueOf(delay));
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1018)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.SMART_PLUGIN_DELAY);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private static final String MEMO = "memo";

    /**
     * 插座备注的操作接口
     */
    public static Flowable<String> setBriviTixRemark(String isInternational, String userName, String deviceSN, int index, String memo) {
        // Stores a free-text memo for one outlet on the account side. The memo string is passed
        // through as given.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(MEMO, memo);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1019)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.POWER_STRIP_REMARK);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取所有倒计时的列表
     */
    private final static String API_GET_CUT_DOWNS = "plug_cntdowns_get";

    public static Flowable<String> getSocketCountDowns(String deviceSN) {
        // Lists every countdown on the device in one signed request. getSocketCountDown fetches a
        // single outlet.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_CUT_DOWNS);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1046)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }


    /**
     * 获取插座倒计时
     */

    private final static String API_GET_CUT_DOWN = "plug_cntdown_get";

    public static Flowable<String> getSocketCountDown(String deviceSN, int index) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_CUT_DOWN);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        // The message id moves with the outlet: index 0 gives 1029 and index 3 gives 1032, so each
        // outlet's request carries its own id.
        requestBean.setMessageWhat(1029 + index)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 添加倒计时
     */
    private final static String API_ADD_CUT_DOWN = "plug_cntdown_add";
    private static final String COUNT = "count";
    private static final String ACTION = "action";

    public static Flowable<String> addSocketCountDown(String deviceSN, String count, String status, int index) {
        // count is sent unchanged as a string, and status goes under the action key.
        // applySocketCountDown passes the stored seconds and CLOSE_STATUS.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_ADD_CUT_DOWN);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(COUNT, count);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(ACTION, status);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1040)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 删除倒计时
     */
    private final static String API_DELETE_CUT_DOWN = "plug_cntdown_del";

    public static Flowable<String> deleteSocketCountDown(String deviceSN, int index) {
        // Removes the countdown of one outlet. Only the index identifies it, because no count or
        // action is sent.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_DELETE_CUT_DOWN);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1041)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 添加定时
     */
    private final static String TIMER = "timer";
    private final static String API_SET_TIME = "plug_timer_add";

    /**
     * @param timerObject 定时的参数
     * @param deviceSN    设备序列号
     */
    public static Flowable<String> addSocketTiming(JSONObject timerObject, String deviceSN, int index) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_TIME);
        paramsMap.put(SN, deviceSN);
        // String.valueOf turns the JSONObject into its JSON text, so a null object is sent as the
        // four letters null.
        paramsMap.put(TIMER, String.valueOf(timerObject));
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1042)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    public static final String REPEAT = "repeat";
    public static final String TIMER_ID = "timer_id";

    private final static String API_DELETE_TIME = "plug_timer_del";

    /**
     * 删除定时
     */
    public static Flowable<String> deleteSocketTiming(int timer, String deviceSN, int index, int repeat, int timerId) {
        // Identifies the timer by its time, repeat value, outlet index and timer_id together.
        // timer_id is put after the key, which does not affect the key because only sn and time
        // feed it.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_DELETE_TIME);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIMER, String.valueOf(timer));
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(REPEAT, String.valueOf(repeat));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        paramsMap.put(TIMER_ID, String.valueOf(timerId));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1043)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 查询排插对应的定时
     */
    private final static String API_GET_POWER_STRIP_TIME = "plug_timer_get";

    public static Flowable<String> getBriviTixTiming(String deviceSN, int index) {
        // Signed read of the timers for one outlet of a strip. index is sent as a decimal string.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_POWER_STRIP_TIME);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1044)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    public static final String ENABLED = "enabled";
    private final static String API_ENABLE_TIME = "plug_timer_set";

    public static Flowable<String> enableSocketTiming(int timer, String deviceSN, int index, int repeat, int enable, int timerId) {
        // Uses the same identifying fields as deleteSocketTiming plus enabled, the int flag as a
        // decimal string. For example, enable 0 sends enabled=0.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_ENABLE_TIME);
        paramsMap.put(SN, deviceSN);
        paramsMap.put(TIMER, String.valueOf(timer));
        paramsMap.put(INDEX, String.valueOf(index));
        paramsMap.put(REPEAT, String.valueOf(repeat));
        paramsMap.put(ENABLED, String.valueOf(enable));
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(deviceSN, paramsMap.get(TIME)));
        paramsMap.put(TIMER_ID, String.valueOf(timerId));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1045)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 打开所有插头
     */
    public static Flowable<String> openAllPlug(String serialNumber) {
        // The serial number fills the placeholder in the Constant URL template. The POST carries
        // only _format=json, with no credentials map and no key.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1047)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(String.format(Constant.SET_ALL_PLUG_OPEN, serialNumber));
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 关闭所有插头
     */
    public static Flowable<String> closeAllPlug(String serialNumber) {
        // Same shape as openAllPlug, with the close template and message id 1048.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1048)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(String.format(Constant.SET_ALL_PLUG_CLOSE, serialNumber));
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }


    /**
     * 数据收集，上传错误报告
     */
    public static Flowable<String> uploadSocketErrorInfo(ArrayMap<String, String> params) {
        // Posts the caller's map unchanged to a fixed error-report endpoint. The caller decides
        // every key and value.
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1054)
                .setRequestMethod(RequestMethod.POST)
                .setParams(params)
                .setRequestUrl("http://logs.example/smartplug");
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取插座硬件信息
     */
    private final static String API_GET_PLUG_INFO = "get_plug_info";
    public static Flowable<String> getSocketInfo(String sn) {
        // Signed read of the plug's hardware information, message id 1055.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_PLUG_INFO);
        paramsMap.put(SN, sn);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(sn, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1055)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_GET_PLUG_ELECTRIC = "get_plug_electric";

    public static Flowable<String> getSocketElectricInfo(String sn) {
        // Signed read of the plug's electrical readings, message id 1056. Historical consumption
        // comes from getElectricInfo on the account side.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_PLUG_ELECTRIC);
        paramsMap.put(SN, sn);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(sn, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1056)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_SET_PLUG_LED = "set_plug_led";

    /**
     * @param sn     序列号
     * @param isOpen true 打开开关 ，false 关闭开关
     */
    public static Flowable<String> setSocketLEDStatus(String sn, boolean isOpen) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_PLUG_LED);
        paramsMap.put(SN, sn);
        // true sends ENABLE_STATUS 1 and false sends UNABLE_STATUS 0 under the enabled key.
        paramsMap.put(ENABLED, isOpen ? ENABLE_STATUS : UNABLE_STATUS);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(sn, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1057)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * LED 开关
     */
    public static final String OPEN_STATUS = "1";
    /**
     * CLOSE_STATUS is also the off value for setSocketMemory and the countdown action in
     * applySocketCountDown. ENABLE_STATUS and UNABLE_STATUS are the private pair used only for the
     * LED flag.
     */
    public static final String CLOSE_STATUS = "0";
    private static final String ENABLE_STATUS = "1";
    private static final String UNABLE_STATUS = "0";


    private final static String API_SET_PLUG_DFLTSTAT = "set_plug_dfltstat";
    private static final String DEFAULT = "default";

    /**
     * 设置断点记忆 的记忆状态
     */
    public static Flowable<String> setSocketMemory(String sn, boolean isOpen) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_PLUG_DFLTSTAT);
        paramsMap.put(SN, sn);
        // true sends MEMORY_STATUS, 2, and false sends CLOSE_STATUS, 0, under the default key. No
        // value other than these two can be sent from here.
        paramsMap.put(DEFAULT, isOpen ? MEMORY_STATUS : CLOSE_STATUS);
        paramsMap.put(TIME, getTime());
        paramsMap.put(KEY, getDeviceKey(sn, paramsMap.get(TIME)));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1058)
                .setParams(paramsMap)
                .setRequestUrl(getSocketUrl());
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 记忆断电恢复状态
     */
    public static final String MEMORY_STATUS = "2";

    /**
     * 获取智能插座历史日志记录
     */
    private final static String PAGE = "page";

    public static Flowable<String> getSocketLogInfo(String sn, int page, String isInternational, String userName, int index) {
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, sn);
        paramsMap.put(PAGE, String.valueOf(page));
        paramsMap.put(FORMAT, "json");
        // index 0 or a negative index leaves the index parameter out entirely, so the request
        // carries only sn, page and the credentials.
        if (index > 0) {
            paramsMap.put(INDEX, String.valueOf(index));
        }
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1059)
                .setParams(paramsMap)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(Constant.GET_STATUS_INFO);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 插座隐私政策
     */
    public static Flowable<String> getAgreeProtocol(String isInternational, String userName, String model) {
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(FORMAT, "json");
        // Only P1, P1Pro, P2, P8Pro and P8 add a model parameter, sent in its canonical spelling;
        // for example, p8pro is sent as P8Pro. P4, the C series and any other model send no model
        // key.
        if (SocketRequestUtils.isSmartPlugP1Model(model)) {
            paramsMap.put("model", "P1");
        } else if (SocketRequestUtils.isSmartPlugP1ProModel(model)) {
            paramsMap.put("model", "P1Pro");
        } else if (isSmartPlugP2Model(model))
            paramsMap.put("model", "P2");
        else if (isPduP8ProModel(model)) {
            paramsMap.put("model", "P8Pro");
        } else if (isPduP8Model(model)) {
            paramsMap.put("model", "P8");
        }
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setMessageWhat(1060)
                .setRequestMethod(RequestMethod.POST)
                .setParams(paramsMap)
                .setRequestUrl(Constant.GET_AGREE_PROTOCOL);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 设置隐私协议
     */
    public static Flowable<String> setAgreeProtocol(String isInternational, String userName, String model) {
        // Uses the same model mapping as getAgreeProtocol, then fixes isagree to 1. This call can
        // only record agreement, never withdraw it.
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        if (isSmartPlugP1Model(model)) {
            paramsMap.put("model", "P1");
        } else if (isSmartPlugP1ProModel(model)) {
            paramsMap.put("model", "P1Pro");
        } else if (isSmartPlugP2Model(model))
            paramsMap.put("model", "P2");
        else if (isPduP8ProModel(model)) {
            paramsMap.put("model", "P8Pro");
        } else if (isPduP8Model(model)) {
            paramsMap.put("model", "P8");
        }
        paramsMap.put("isagree", "1");
        paramsMap.put(FORMAT, "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.POST)
                .setMessageWhat(1061)
                .setRequestUrl(Constant.SET_AGREE_PROTOCOL)
                .setParams(paramsMap);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取耗电信息
     *
     * @param sn 序列号
     */
    public static Flowable<String> getElectricInfo(String sn, String isInternational, String userName, String historyInfo) {
        ArrayMap<String, String> paramsMap = RequestServerUtils.generationAuthMap(isInternational, userName);
        paramsMap.put(SN, sn);
        // The date is always today's, from getDate, so this request cannot ask for another day.
        paramsMap.put("date", getDate());
        paramsMap.put(FORMAT, "json");
        // isall is added only when historyInfo is non-empty. Otherwise the key is absent rather
        // than blank.
        if (!TextUtils.isEmpty(historyInfo)) {
            paramsMap.put("isall", historyInfo);
        }
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.POST)
                .setMessageWhat(1062)
                .setRequestUrl(Constant.GET_ELECTRIC_INFO)
                .setParams(paramsMap);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取低压保护的信息
     */
    public static Flowable<String> getVdcProtection(String secretKey) {
        // The RequestBean has no type argument. The secret key is appended as the last path
        // segment, and no parameters are sent with the GET.
        RequestBean requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.GET_VDC_PROTECTION + "/" + secretKey)
                .setMessageWhat(1063);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 保存低压保护的信息
     */
    public static Flowable<String> saveVdcProtection(Map<String, Object> paramsMap) {
        RequestBean<String> requestBean = new RequestBean<>();
        // The map becomes a JSON body through JSONUtils and is posted as JSON to the protection
        // endpoint.
        requestBean.setRequestMethod(RequestMethod.POST)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setPostType(PostType.JSON)
                .setRequestUrl(Constant.GET_VDC_PROTECTION)
                .setMessageWhat(1064);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取功率保护的信息
     */
    public static Flowable<String> getPowerProtection(String secretKey) {
        RequestBean requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.GET_POWER_PROTECTION + "/" + secretKey)
                .setMessageWhat(1065);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 保存功率保护的信息
     */
    public static Flowable<String> savePowerProtection(Map<String, Object> paramsMap) {
        RequestBean<String> requestBean = new RequestBean<>();
        // Creates a power-protection setting by posting the map as JSON. Updates and deletes add
        // the setting id to this same URL.
        requestBean.setRequestMethod(RequestMethod.POST)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setPostType(PostType.JSON)
                .setRequestUrl(Constant.SAVE_POWER_PROTECTION)
                .setMessageWhat(1066);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 更新功率保护的信息
     */
    public static Flowable<String> updatePowerProtect(Map<String, Object> paramsMap, String powerProtectId) {
        RequestBean requestBean = new RequestBean<>();
        // Posts the full JSON map to the save endpoint with the setting id appended as a path
        // segment.
        requestBean.setRequestMethod(RequestMethod.POST)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setPostType(PostType.JSON)
                .setRequestUrl(Constant.SAVE_POWER_PROTECTION + "/" + powerProtectId)
                .setMessageWhat(1066);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 删除功率保护的信息
     */
    public static Flowable<String> deletePowerProtect(String powerProtectId) {
        RequestBean requestBean = new RequestBean<>();
        // A DELETE request to the save endpoint with the setting id appended. No body or
        // parameters are sent.
        requestBean.setRequestMethod(RequestMethod.DELETE)
                .setRequestUrl(Constant.SAVE_POWER_PROTECTION + "/" + powerProtectId)
                .setMessageWhat(1067);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取保护的告警日志
     *
     * @param secretKey 配置 id
     * @param position  对应端 1、2、3...
     * @param offset    偏移量
     * @param limit     每页多少条
     */
    public static Flowable<String> getAlarmLogs(String secretKey, int position, int offset, int limit) {
        // position goes under the index key, and offset and limit go with it as query parameters
        // on a GET whose path ends with the secret key.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(INDEX, String.valueOf(position));
        paramsMap.put("offset", String.valueOf(offset));
        paramsMap.put("limit", String.valueOf(limit));
        RequestBean requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setParams(paramsMap)
                .setRequestUrl(Constant.GET_ALARM_LOGS + "/" + secretKey)
                .setMessageWhat(1068);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 配置智能插座的网络
     */
    private final static String API_SET_PLUG_ETHER = "set_plug_ether";

    public static Flowable<String> setPlugEther(String sn, String proto, String ipv4, String mask, String gw, String dns) {
        // Sends the network settings to the PDU base URL as a plain GET with _api and sn. Unlike
        // the getSocketUrl commands it adds no time or key, and it ignores mLocalIp.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_PLUG_ETHER);
        paramsMap.put(SN, sn);
        paramsMap.put(PROTO, proto);
        paramsMap.put(IPV4, ipv4);
        paramsMap.put(MASK, mask);
        paramsMap.put(GATEWAY, gw);
        paramsMap.put(DNS, dns);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.BASE_PDU_URL)
                .setParams(paramsMap)
                .setMessageWhat(1069);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_SET_PLUG_WIFI = "set_plug_wifi";

    public static Flowable<String> setPlugWifi(String sn, String ssid, String pwd) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_PLUG_WIFI);
        paramsMap.put(SN, sn);
        paramsMap.put(PWD, pwd);
        paramsMap.put(SSID, ssid);
        paramsMap.put(PROTO, "dhcp");
        paramsMap.put(IPV4, EMPTY_IP_ADDRESS);
        paramsMap.put(MASK, EMPTY_IP_ADDRESS);
        paramsMap.put(GATEWAY, EMPTY_IP_ADDRESS);
        paramsMap.put(DNS, EMPTY_IP_ADDRESS);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.BASE_PDU_URL)
                .setParams(paramsMap)
                .setMessageWhat(1070);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_GET_NET_INTER = "get_net_inter";

    public static Flowable<String> getPduNetInter(String sn) {
        // Reads the PDU's network interface state with a GET to the PDU base URL, unsigned like
        // setPlugEther.
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_GET_NET_INTER);
        paramsMap.put(SN, sn);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.BASE_PDU_URL)
                .setParams(paramsMap)
                .setMessageWhat(1071);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    private final static String API_SET_NET_INTER = "set_net_inter";
    private final static String DEFAULT_TYPE = "default";

    public static Flowable<String> setPduNetworkWays(String sn, int netType) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put(API, API_SET_NET_INTER);
        paramsMap.put(SN, sn);
        // netType is sent as a decimal string under the key default, the same string that DEFAULT
        // uses in setSocketMemory.
        paramsMap.put(DEFAULT_TYPE, String.valueOf(netType));
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.BASE_PDU_URL)
                .setParams(paramsMap)
                .setMessageWhat(1072);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取 sim 卡激活的列表
     */
    public static Flowable<String> getSimActiveList() {
        // A GET with no parameters that returns the SIM activation list for the current session's
        // headers.
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.GET_SIM_STATUS_LIST)
                .setMessageWhat(1073);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取 sim 卡信息
     */
    public static Flowable<String> getSimInfo(String iccid) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.GET_SIM_INFO, iccid))
                .setMessageWhat(1074);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    public static Flowable<String> getSimActiveStatus(String iccid) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.GET_SIM_STATUS, iccid))
                .setMessageWhat(1075);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * Type codes that tell temperature protection, 1, apart from humidity protection, 2.
     */
    public static final int TEMPERATURE_PROTECTION_TYPE = 1;
    public static final int HUMIDITY_PROTECTION_TYPE = 2;

    /**
     * 获取温度保护的值
     */
    public static Flowable<String> getTemperatureProtection(String sn) {
        RequestBean<String> requestBean = new RequestBean<>();
        // The serial number fills the template placeholder, and the GET carries no parameters.
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.GET_TEMPERATURE_PROTECTION, sn))
                .setMessageWhat(1076);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取湿度保护的值
     */
    public static Flowable<String> getHumidityProtection(String sn) {
        RequestBean<String> requestBean = new RequestBean<>();
        // Humidity counterpart of getTemperatureProtection, with its own template and message id
        // 1077.
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.GET_HUMIDITY_PROTECTION, sn))
                .setMessageWhat(1077);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 保存温度保护的数据
     *
     * @param paramsMap 以 JSON 提交的参数
     */
    public static Flowable<String> saveTemperatureProtection(Map<String, Object> paramsMap) {
        RequestBean<String> requestBean = new RequestBean<>();
        // Saves a temperature protection setting by posting the caller's map as JSON. The map's
        // keys are built by the caller.
        requestBean.setRequestMethod(RequestMethod.POST)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setPostType(PostType.JSON)
                .setRequestUrl(Constant.SAVE_TEMPERATURE_PROTECTION)
                .setMessageWhat(1078);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 保存湿度保护的数据
     *
     * @param paramsMap 以 JSON 提交的参数
     */
    public static Flowable<String> saveHumidityProtection(Map<String, Object> paramsMap) {
        RequestBean<String> requestBean = new RequestBean<>();
        // Humidity counterpart of saveTemperatureProtection, with its own URL and message id 1079.
        requestBean.setRequestMethod(RequestMethod.POST)
                .setRequestBody(JSONUtils.generationJSon(paramsMap))
                .setPostType(PostType.JSON)
                .setRequestUrl(Constant.SAVE_HUMIDITY_PROTECTION)
                .setMessageWhat(1079);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    public static Flowable<String> saveTemperatureOrHumidityProtection(boolean isTemperature, Map<String, Object> paramsMap) {
        // Picks the temperature or humidity save call by the flag. Both post the same map as JSON,
        // to different URLs.
        return isTemperature ? saveTemperatureProtection(paramsMap) : saveHumidityProtection(paramsMap);
    }

    /**
     * 获取温湿度信息
     *
     * @param sn 序列号
     */
    public static Flowable<String> getTemperatureHumidityConfig(String sn) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.GET_TEMPERATURE_HUMIDITY_CONFIG, sn))
                .setMessageWhat(1080);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(requestBean);
    }

    /**
     * 获取域名信息
     *
     * @param upgradeAddress 升级地址
     */
    private static String getUpgradeAddr(String upgradeAddress) {
        if (!TextUtils.isEmpty(upgradeAddress)) {
            if (upgradeAddress.startsWith(HTTP_SCHEMA)) {
                upgradeAddress = upgradeAddress.substring(7);
            } else if (upgradeAddress.startsWith("https://")) {
                upgradeAddress = upgradeAddress.substring(8);
            }
            String[] authors = upgradeAddress.split("/");
            // With no slash in the remainder, split returns the whole string as authors[0], so a
            // bare host is returned as it is.
            upgradeAddress = authors[0];
        }
        return upgradeAddress;
    }

    /**
     * 获取path信息
     *
     * @param upgradeAddress 升级地址
     */
    private static String getPath(String upgradeAddress) {
        // Uses the same scheme stripping, then keeps everything from the first slash on. For
        // example, the remainder host/fw/a.bin gives /fw/a.bin, a remainder with no slash gives an
        // empty string, and null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(upgradeAddress)) {
            if (upgradeAddress.startsWith(HTTP_SCHEMA)) {
                upgradeAddress = upgradeAddress.substring(7, upgradeAddress.length());
            } else if (upgradeAddress.startsWith("https://")) {
                upgradeAddress = upgradeAddress.substring(8, upgradeAddress.length());
            }
            String[] components = upgradeAddress.split("/");
            // Takes the substring after the length of the first component rather than rejoining
            // the split parts, so repeated or trailing slashes in the path are kept exactly.
            upgradeAddress = upgradeAddress.substring(components[0].length(), upgradeAddress.length());
        }
        return upgradeAddress;
    }

    /**
     * Zero address that setPlugWifi sends in each static network field.
     */
    public static final String EMPTY_IP_ADDRESS = "0.0.0.0";
    /**
     * Unit suffixes for displaying temperature and humidity values.
     */
    public static final String TYPE_TEMPERATURE_PUNCTUATION = "℃";
    public static final String TYPE_HUMIDITY_PUNCTUATION = "%";

    /**
     * 获取端口信息
     *
     * @param upgradeAddress 升级地址
     */
    private static String getPort(String upgradeAddress) {
        // The port comes only from the scheme: https gives 443, and anything else, including empty
        // input, gives 80. A port written inside the address is not read here.
        String port = "80";
        if (!TextUtils.isEmpty(upgradeAddress)) {
            if (upgradeAddress.startsWith("https://")) {
                port = "443";
            }
        }
        return port;
    }

    /**
     * Shared keys and display defaults, where -- stands for a missing reading. The BLE_FUNCTION
     * names are the function values placed in BluFiRequestBean.
     */
    public static final String DEFAULT_VALUE = "--";
    public static final String CURR = "curr";
    public static final String VOL = "vol";
    public static final String POWER = "power";
    public static final String MODEL_TYPE = "MODEL_TYPE";
    public static final String BLE_FUNCTION_GET_DEV_INFO = "get_dev_info";
    public static final String BLE_FUNCTION_GET_USR_CONF = "get_usr_conf";
    public static final String BLE_FUNCTION_SET_CLIENT_INIT = "set_client_init";
    /**
     * Fixed method and version stamped on every Bluetooth request built below, each sent with
     * msg_id 0.
     */
    private static final String BLE_REQUEST_METHOD = "request";
    private static final String BLE_API_VERSION = "0.0.1";

    public static void applySocketCountDown(RemoteDevice mRemoteDevice) {
        // Re-arms the countdown for the outlet bound to a remote device. It maps remote id to
        // serial through the bind map, serial to SmartPlug, and remote id to outlet index, then
        // reads that outlet's stored seconds.
        String remoteId = RemoteDeviceUtils.getRemoteId(mRemoteDevice);
        if (!TextUtils.isEmpty(remoteId)) {
            String deviceSN = RemoteDeviceStore.getBindSmartPluginMap().get(remoteId);
            SmartPlug mSmartPlugVo = RemoteDeviceStore.getSmartPlug(deviceSN);
            if (!TextUtils.isEmpty(deviceSN) && mSmartPlugVo != null) {
                int index = getIndexByRemoteId(mSmartPlugVo.getModel(), deviceSN, remoteId);
                int second = mSmartPlugVo.getSecond(index);
                // Zero or negative seconds means no countdown is stored, so nothing is sent.
                if (second > 0) {
                    // Forces the cloud relay URL for this request and for every later device
                    // request, because mLocalIp stays cleared afterwards.
                    SocketRequestUtils.useSlApiUrl();
                    // Sends the stored seconds with action CLOSE_STATUS. The result goes to the
                    // default consumers on switched schedulers, and nothing is returned to the
                    // caller.
                    addSocketCountDown(deviceSN, String.valueOf(mSmartPlugVo.getSecond(index)), CLOSE_STATUS, index)
                            .compose(Subscribe.<String>switchSchedulers())
                            .subscribe(new DefaultSuccessConsumer<>(), new DefaultErrorConsumer<Throwable>());
                }
            }
        }
    }

    /**
     * 上传二维码添加插座的错误信息
     *
     * @param deviceSN 序列号
     */
    public static void uploadAddErrorInfo(String deviceSN, int errorCode) {
        // Nothing is uploaded when no application context is available. This int overload sends a
        // null message with the given code.
        SunloginApplication context = ContextHolder.getContext();
        if (context != null) {
            SocketStatusUtils.uploadAddFail(deviceSN, context.getUserName(), null, errorCode);
        }
    }

    /**
     * 上传二维码添加插座的错误信息
     *
     * @param deviceSN 序列号
     */
    public static void uploadAddErrorInfo(String deviceSN, String errorMsg) {
        // String overload: it sends the message with code -1 in place of a numeric error code.
        SunloginApplication context = ContextHolder.getContext();
        if (context != null) {
            SocketStatusUtils.uploadAddFail(deviceSN, context.getUserName(), errorMsg, -1);
        }
    }

    /**
     * 获取插座的 sn 序列号
     */
    public static void requestBleDeviceSn() {
        // Builds a get_dev_info request, serialises it with Gson and writes the bytes over the
        // Bluetooth link. getBytes uses the platform default charset, and no reply is handled
        // here.
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(BLE_REQUEST_METHOD);
        bluFiRequestBean.setFunction(BLE_FUNCTION_GET_DEV_INFO);
        bluFiRequestBean.setVersion(BLE_API_VERSION);
        bluFiRequestBean.setMsg_id(0);
        BluetoothConnectUtils.postCustomData(new Gson().toJson(bluFiRequestBean).getBytes());
    }

    public static void requestBleDeviceConfigInfo() {
        // Same framing as requestBleDeviceSn, but with the get_usr_conf function to read the
        // device's user configuration.
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(BLE_REQUEST_METHOD);
        bluFiRequestBean.setFunction(BLE_FUNCTION_GET_USR_CONF);
        bluFiRequestBean.setVersion(BLE_API_VERSION);
        bluFiRequestBean.setMsg_id(0);
        BluetoothConnectUtils.postCustomData(new Gson().toJson(bluFiRequestBean).getBytes());
    }

    /**
     * 通过蓝牙发送服务器的配置，支持 mqtt 服务器配置的型号同时发送用户名和解密后的密码
     */
    public static void setNetWorkConfiguration(SocketBindParams socketBindParams, String userName) {
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(BLE_REQUEST_METHOD);
        bluFiRequestBean.setFunction(BLE_FUNCTION_SET_CLIENT_INIT);
        bluFiRequestBean.setVersion(BLE_API_VERSION);
        bluFiRequestBean.setMsg_id(0);
        BluFiInitParamBean bluFiInitParamBean = new BluFiInitParamBean();
        // Server name and port from the bind parameters are always sent. They must be present on
        // socketBindParams, which itself must be non-null.
        bluFiInitParamBean.setServer(socketBindParams.getServerName());
        bluFiInitParamBean.setPort(socketBindParams.getServerPort());
        // Credentials are added only when userName is non-empty, the model is non-empty and the
        // model supports MQTT configuration (P8, P8Pro, P4). Otherwise only server and port go
        // out.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(socketBindParams.getModel()) && isSupportMqttServer(socketBindParams.getModel())) {
            bluFiInitParamBean.setUsername(userName);
            if (!TextUtils.isEmpty(socketBindParams.getPassword())) {
                // The stored password is decrypted with the user name and the stored user id. An
                // empty result leaves the password unset, so only the username is sent.
                String pwd = AESUtils.decrypt(socketBindParams.getPassword(), userName, StoreManager.getUserId());
                if (!TextUtils.isEmpty(pwd)) {
                    bluFiInitParamBean.setPassword(pwd);
                }
            }
        }
        bluFiRequestBean.setParam(bluFiInitParamBean);
        BluetoothConnectUtils.postCustomData(new Gson().toJson(bluFiRequestBean).getBytes());
    }

    public static String getIndexName(Context context, String briviTixIndex) {
        // Null or non-numeric input leaves index at 0 because the parse exception is caught and
        // ignored. For example, 3 gives the position label followed by S3, and 03 gives S03, since
        // the raw string is used. 0, -1 or abc give the whole-strip name.
        int index = 0;
        try {
            index = Integer.parseInt(briviTixIndex);
        } catch (Exception e) {
        }
        return index > 0 ? (context.getString(R.string.power_protect_position) + "S" + briviTixIndex) : context.getString(R.string.str_pdu_name);
    }

    public static String getIndexSimpleName(Context context, String briviTixIndex) {
        // Uses the same parsing as getIndexName but without the position label. For example, 2
        // gives S2, and anything not above zero gives the whole-strip name.
        int index = 0;
        try {
            index = Integer.parseInt(briviTixIndex);
        } catch (Exception e) {
        }
        return index > 0 ? ("S" + briviTixIndex) : context.getString(R.string.str_pdu_name);
    }

    /**
     * These code groups reuse the same numbers. Generic and voltage lower and higher are 1 and 2,
     * temperature is 1 and 2, and humidity is 3 and 4, so a value only has meaning within its own
     * group.
     */
    public static final int TYPE_LOWER_PROTECTION = 1;
    public static final int TYPE_HIGHER_PROTECTION = 2;
    public static final int TYPE_TEMPERATURE_LOWER = 1;
    public static final int TYPE_TEMPERATURE_HIGHER = 2;
    public static final int TYPE_HUMIDITY_LOWER = 3;
    public static final int TYPE_HUMIDITY_HIGHER = 4;
    public static final int TYPE_VOLTAGE_LOWER = 1;
    public static final int TYPE_VOLTAGE_HIGHER = 2;
    /**
     * Trigger actions for protection rules: 1 warning, 2 break, 3 power on.
     */
    public final static int ACTION_TYPE_WAINING = 1;
    public final static int ACTION_TYPE_BREAK = 2;
    public final static int ACTION_TYPE_POWER_ON = 3;

    /**
     * 生成PDU请求的参数
     *
     * @param sn         插板序列号
     * @param value      阈值
     * @param hystersis  磁滞回差
     * @param actionType 触发类型
     * @param isOpen     是否开启
     * @param type       1.低压 2.高压
     */
    public static Map<String, Object> generatePduVoltageParam(String sn, int value, int hystersis, int actionType, boolean isOpen, int type) {
        Map<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put(SN, sn);
        // type 1 fills the lv keys and type 2 the hv keys. Any other type adds neither, leaving
        // only sn and action_type in the map.
        if (type == TYPE_VOLTAGE_LOWER) {
            paramsMap.put("lv", value);
            paramsMap.put("lv_hystersis", hystersis);
            paramsMap.put("is_open_lv", isOpen);
            paramsMap.put("lv_trigger_type", actionType);
        } else if (type == TYPE_VOLTAGE_HIGHER) {
            paramsMap.put("hv", value);
            paramsMap.put("hv_hystersis", hystersis);
            paramsMap.put("is_open_hv", isOpen);
            paramsMap.put("hv_trigger_type", actionType);
        }
        // action_type carries type, the lower or higher selector, while actionType goes into the
        // per-side trigger_type key. Swapping them would change which threshold the map describes.
        paramsMap.put("action_type", type);
        return paramsMap;
    }

    /**
     * 生成功率保护请求参数
     *
     * @param sn          插板序列号
     * @param value       阈值
     * @param triggerType 触发类型
     * @param isOpen      是否开启功率保护
     * @param idx         配置的索引
     */
    public static Map<String, Object> generatePduPowerParam(String sn, int value, int triggerType, boolean isOpen, String idx) {
        Map<String, Object> paramsMap = new ArrayMap<>();
        // idx goes in unchanged under idxs. value and triggerType are stored as Integer objects
        // and isOpen as a Boolean, so the JSON body keeps their types.
        paramsMap.put(SN, sn);
        paramsMap.put("power", value);
        paramsMap.put("is_open", isOpen);
        paramsMap.put("trigger_type", triggerType);
        paramsMap.put("idxs", idx);
        return paramsMap;
    }

    public static boolean isSupportEtherOrSim(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // Case-sensitive substring checks, unlike the model checks above. P8Pro, P8 and anything
        // containing P4 or Q2Pro match, but p8 does not.
        return model.contains("P8") || model.contains("P4") || model.contains("Q2Pro");
    }

    public static boolean isBleQ2Pro(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            // Case-sensitive substring match on the Bluetooth name, so q2pro gives false.
            return name.contains("Q2Pro");
        }
    }

    public static String getModelByBleName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // P8Pro is tested before P8 because a name containing P8Pro also contains P8, so the order
        // of these branches decides the result.
        if (name.contains("P8Pro")) {
            return "P8Pro";
        } else if (name.contains("P8")) {
            return "P8";
        } else if (name.contains("P4")) {
            return "P4";
        } else if (name.contains("Q2Pro")) {
            // Returns Q2pro with a lowercase p, a different spelling from the Q2Pro being searched
            // for. Names matching none of the four give an empty string.
            return "Q2pro";
        } else {
            return "";
        }
    }
}
