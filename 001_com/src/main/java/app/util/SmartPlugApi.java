/*
 * Builds and sends smart plug requests, and holds the model-string rules the rest of the app
 * queries. Network methods fill a parameter map or a JSON body, put it in a RequestBean and hand
 * it to SslRetryHelper, which returns a Flowable the caller must subscribe to. Device commands
 * that carry an _api name also get a "time" value and usually a "key" signature from buildSignKey,
 * and are sent to getBaseUrl(). getBaseUrl() reads the shared static currentSn, so a caller calls
 * setCurrentSn before a command meant for a plug addressed directly and clearCurrentSn to go back
 * to the server. BluFi helpers turn a request bean into JSON with Gson and write it over
 * Bluetooth. The is*Model predicates match model strings, some against exact case-insensitive
 * lists and some by substring.
 */
package app.util;

import com.brivatia.sunlogin.util.AESUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.constants.Endpoints;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.ixrolin.SessionState;
import app.json.HiJsonParser;
import app.net.SslRetryHelper;
import app.parser.JsonRequests;
import app.request.RequestBean;
import app.socket.setnetwork.ReportLogger;
import app.types.ContentType;
import app.types.HttpMethod;

import com.google.gson.Gson;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hardware.ble.BluFiInitParamBean;
import com.brivatia.sunlogin.bean.hardware.ble.BluFiRequestBean;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Flowable;

import org.json.JSONObject;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

/**
 * Smart Plug API 请求构建器
 * <p>对智能插座/排插相关接口的请求地址、参数进行统一封装和管理</p>
 */
public class SmartPlugApi {

    /**
     * These constants are parameter names, _api command names and fixed values used in the maps
     * below. Several names share one value: ZERO_STR_Z, ZERO_STR_I and STR_0 are all "0". Changing
     * one of them does not change what is sent under the others.
     */
    public static final String GET_NET_INTER_API = "get_net_inter";
    public static final String MD5_KEY = "md5";
    public static final String SET_NET_INTER_API = "set_net_inter";
    public static final String SOFTWARE_KEY = "software";
    public static final String GET_FUNC_LIST_API = "get_func_list";
    public static final String MODEL_TYPE_KEY = "MODEL_TYPE";
    public static final String PLUG_TIMER_GET_API = "plug_timer_get";
    public static final String REPEAT_KEY = "repeat";
    public static final String GET_PLUG_INFO_API = "get_plug_info";
    public static final String CURRENT_UNIT_KEY = "current_unit";
    public static final String GET_PLUG_ELECTRIC_API = "get_plug_electric";
    public static final String PROTO_KEY = "proto";
    public static final String SET_PLUG_LED_API = "set_plug_led";
    public static final String IPV4_KEY = "ipv4";
    public static final String SET_PLUG_DEFAULT_STATUS_API = "set_plug_dfltstat";
    public static final String MASK_KEY = "mask";
    public static final String SET_ALL_PLUG_STATUS_API = "set_all_plug_status";
    public static final String GATEWAY_KEY = "gw";
    public static final String REQUEST_METHOD = "request";
    public static final String DNS_KEY = "dns";
    public static final String GET_DEV_INFO_API = "get_dev_info";
    public static final String PASSWORD_KEY = "pwd";
    public static final String GET_USR_CONF_API = "get_usr_conf";
    public static final String SSID_KEY = "ssid";
    public static final String SET_CLIENT_INIT_API = "set_client_init";
    public static final String EMPTY_IP = "0.0.0.0";
    public static final String BLUFI_VERSION = "0.0.1";
    public static final String DEFAULT_KEY = "default";
    public static final String ONE_STR = "1";
    public static final String ENABLED_KEY = "enabled";
    public static final String ZERO_STR_Z = "0";
    public static final String MA_UNIT = "mA";
    public static final int CURRENT_UNIT_MA = 1;
    public static final int CURRENT_UNIT_A = 2;
    public static final String VOLTAGE_KEY = "vol";
    public static final int RULE_TYPE_LOW = 1;
    public static final String CURRENT_KEY = "curr";
    public static final int RULE_TYPE_HIGH = 2;
    public static final String POWER_KEY = "power";
    public static final int TRIGGER_TYPE_1 = 1;
    public static final String STR_0 = "0";
    public static final int TRIGGER_TYPE_2 = 2;
    public static final String STR_1 = "1";
    public static final int TRIGGER_TYPE_3 = 3;
    public static final String STR_2 = "2";
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final String VALID_STATUS = "valid";
    public static final int LEVEL_1 = 1;
    public static final String EMPTY_VALUE_TEXT = "--";
    public static final int LEVEL_2 = 2;
    /**
     * buildSignKey places this salt between the serial and the time value, so any change alters
     * every key this class produces.
     */
    public static final String SIGN_SALT = "==smart-plug==";
    public static final int LEVEL_3 = 3;
    public static final String DEFAULT_VERSION_V = "v1.0.0";
    public static final int LEVEL_4 = 4;
    public static final String DEFAULT_VERSION = "1.0.0";
    public static final int OPTION_1 = 1;
    /**
     * buildPlugUrl joins HTTP_SCHEME and PLUG_PORT into the direct plug address. extractHost and
     * stripSchemeAndHost compare a URL against HTTP_SCHEME and then remove its 7 characters.
     */
    public static final String HTTP_SCHEME = "http://";
    public static final int OPTION_2 = 2;
    public static final String PLUG_PORT = "6767";
    public static final String UNIT_CELSIUS = "\u2103";
    public static final String API_PARAM = "_api";
    public static final String UNIT_PERCENT = "%";
    public static final String PLUG_UPGRADE_API = "plug_upgrade";
    public static final String ZERO_STR_I = "0";
    public static final String PLUG_UPGRADE_STATUS_API = "plug_upgrade_status";
    public static final String SN_KEY = "sn";
    public static final String BIND_PLUG_API = "bind_plug";
    public static final String ADDR_KEY = "addr";
    public static final String GET_PLUG_SN_API = "get_plug_sn";
    public static final String PATH_KEY = "path";
    public static final String GET_PLUG_VERSION_API = "get_plug_version";
    public static final String TIME_KEY = "time";
    public static final String GET_PLUG_STATUS_API = "get_plug_status";
    public static final String SIGN_KEY = "key";
    public static final String GET_DEV_STATUS_API = "get_dev_status";
    public static final String PORT_KEY = "port";
    public static final String SET_PLUG_STATUS_API = "set_plug_status";
    public static final String SERVER_NAME_KEY = "server_name";
    public static final String PLUG_TIMER_ADD_API = "plug_timer_add";
    public static final String SERVER_PORT_KEY = "server_port";
    public static final String PLUG_TIMER_DEL_API = "plug_timer_del";
    public static final String INDEX_KEY = "index";
    public static final String PLUG_TIMER_SET_API = "plug_timer_set";
    public static final String STATUS_KEY = "status";
    public static final String PLUG_COUNTDOWN_ADD_API = "plug_cntdown_add";
    public static final String TIMER_KEY = "timer";
    public static final String PLUG_COUNTDOWN_GET_API = "plug_cntdown_get";
    public static final String TIMER_ID_KEY = "timer_id";
    public static final String PLUG_COUNTDOWNS_GET_API = "plug_cntdowns_get";
    public static final String ACTION_KEY = "action";
    public static final String PLUG_COUNTDOWN_DEL_API = "plug_cntdown_del";
    public static final String COUNT_KEY = "count";
    public static final String GET_PLUG_WIFI_API = "get_plug_wifi";
    public static final String NAME_KEY = "name";
    public static final String SET_PLUG_ETHER_API = "set_plug_ether";
    public static final String VERSION_KEY = "version";
    public static final String SET_PLUG_WIFI_API = "set_plug_wifi";
    public static final String VER_KEY = "ver";

    // ==================== 基础 URL ====================

    /**
     * 智能排插服务器基础地址
     */
    public static String DEFAULT_BASE_URL = Endpoints.slapiUrl + "/plug";

    /**
     * 排插本地地址，为空时使用服务器地址
     */
    public static String currentSn = "";

    /**
     * 当前排插型号
     */
    public static String currentModel = "";

    public static String getCurrentPlugModel() {
        return currentModel;
    }

    /**
     * Only stored here; getCurrentPlugModel and isCurrentC12Model are the only readers in this
     * class.
     */
    public static void setCurrentModel(String currentModel) {
        SmartPlugApi.currentModel = currentModel;
    }

    /**
     * getBaseUrl uses this value as a host, so every later getBaseUrl call points at it until
     * clearCurrentSn runs. The field is static and shared by all callers.
     */
    public static void setCurrentSn(String currentSn) {
        SmartPlugApi.currentSn = currentSn;
    }

    /**
     * Resetting to "" makes getBaseUrl fall back to DEFAULT_BASE_URL. turnOffCountdownDevice
     * depends on this to send its countdown through the server.
     */
    public static void clearCurrentSn() {
        SmartPlugApi.currentSn = "";
    }

    public static boolean isCurrentC12Model() {
        // Plain equals, so the match is case-sensitive. "c1-2" fails here, while isC1Model accepts
        // it.
        return "C1-2".equals(currentModel);
    }

    /**
     * 本地地址已设置时直连排插，否则走服务器
     */
    public static String getBaseUrl() {
        // With currentSn "h", the result is buildPlugUrl("h"): the http scheme, then "h", then
        // ":6767", then "/plug". An empty or null currentSn selects the server address instead.
        return TextUtils.isEmpty(currentSn) ? DEFAULT_BASE_URL : buildPlugUrl(currentSn);
    }

    public static Flowable<String> requestPlugVersion(String number) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, GET_PLUG_VERSION_API);
        params.put(SN_KEY, number);
        // The time value is stored first and then read back for the signature, so both fields hold
        // the same minute. Calling getTimeStamp twice could cross a minute boundary and produce a
        // key that no longer matches the sent time.
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(number, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1001)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插版本信息
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugVersionInfo(String sn) {
        // A GET with the serial appended as one path segment. It sends no parameter map and no
        // signature.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(Endpoints.plugVersionUrl + "/" + sn)
                .setConnectTimeout(1082);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插数据
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugData(String sn) {
        // Same shape as requestPlugVersionInfo, but against plugDataUrl.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(Endpoints.plugDataUrl + "/" + sn)
                .setConnectTimeout(1065);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 排插反馈版本
     *
     * @param number  排插序列号
     * @param version 版本信息
     */
    public static Flowable<String> reportPlugVersion(String number, String version) {
        // There is no _api, time or key here. The request goes to the fixed report endpoint, not
        // to getBaseUrl, and "_format" asks for json.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(SN_KEY, number);
        params.put(VERSION_KEY, version);
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1006)
                .setHeaders(params)
                .setUrl(Endpoints.plugVersionReportUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 绑定 SN
     */
    public static Flowable<String> bindPlug(String serverName, String serverPort, String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, BIND_PLUG_API);
        params.put(SERVER_NAME_KEY, serverName);
        params.put(SERVER_PORT_KEY, serverPort);
        params.put(TIME_KEY, getTimeStamp());
        // The serial is used only to compute the key. The map carries the server name and port,
        // but not the serial itself.
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1005)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    // ==================== 设备控制与设置 API ====================

    /**
     * 设备固件升级
     */
    public static Flowable<String> requestUpgrade(String downloadUrl, String sn, String model, String version) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_UPGRADE_API);
        params.put(SN_KEY, sn);
        params.put(ADDR_KEY, extractHost(downloadUrl));
        params.put(PORT_KEY, getPortForUrl(downloadUrl));
        params.put(PATH_KEY, stripSchemeAndHost(downloadUrl));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        // The model argument is sent under "ver" and the version argument under "md5", exactly as
        // this code maps them.
        params.put(VER_KEY, model);
        params.put(MD5_KEY, version);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1007)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取设备升级状态
     */
    public static Flowable<String> requestUpgradeStatus(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Same signed shape as requestUpgrade, but carries only the serial, so it can be polled
        // after an upgrade command.
        params.put(API_PARAM, PLUG_UPGRADE_STATUS_API);
        params.put(SN_KEY, sn);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1016)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插信息
     */
    public static Flowable<String> requestPlugInfo(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, GET_PLUG_INFO_API);
        params.put(SN_KEY, sn);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1055)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 修改排插名字
     *
     * @param number 排插序列号
     * @param name   排插名字
     */
    public static Flowable<String> renamePlug(String token, String sessionId, String number, String name, String remark) {
        // Auth fields come from ApiClient.buildAuthParams. The serial, the new name and the remark
        // (sent as "description") are added on top and POSTed to the update endpoint, not to the
        // plug.
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put(NAME_KEY, name);
        params.put("_format", "json");
        params.put("description", remark);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1009)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.plugUpdateUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插状态
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugStatus(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, GET_PLUG_STATUS_API);
        params.put(SN_KEY, sn);
        // The index is fixed at "0" here, whereas setPlugStatus sends the caller's index.
        params.put(INDEX_KEY, ZERO_STR_I);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1014)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置排插状态
     *
     * @param sn     设备SN
     * @param status 状态
     */
    public static Flowable<String> setPlugStatus(String sn, int status, int index) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, SET_PLUG_STATUS_API);
        params.put(SN_KEY, sn);
        // Both ints are sent as decimal strings. For example, index 2 and status 1 become "2" and
        // "1".
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(STATUS_KEY, String.valueOf(status));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1015)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置设备默认状态
     *
     * @param sn 设备SN
     */
    public static Flowable<String> setDefaultStatus(String sn, boolean valid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, SET_PLUG_DEFAULT_STATUS_API);
        params.put(SN_KEY, sn);
        // true sends "2" and false sends "0"; this method never produces "1".
        params.put(DEFAULT_KEY, valid ? STR_2 : ZERO_STR_Z);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1058)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 所有端口状态设置
     *
     * @param sn     设备SN
     * @param status 状态
     */
    public static Flowable<String> setAllPlugStatus(String sn, int status) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Same as setPlugStatus but without an index field, so one status value goes out for the
        // whole device.
        params.put(API_PARAM, SET_ALL_PLUG_STATUS_API);
        params.put(SN_KEY, sn);
        params.put(STATUS_KEY, String.valueOf(status));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1084)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取电量数据
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugElectric(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, GET_PLUG_ELECTRIC_API);
        params.put(SN_KEY, sn);
        // Always asks for current in "mA" through MA_UNIT. The CURRENT_UNIT_* int constants play
        // no part in this request.
        params.put(CURRENT_UNIT_KEY, MA_UNIT);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1056)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    // ==================== 网络设置 API ====================

    /**
     * 设置 LED 状态
     *
     * @param sn 设备SN
     */
    public static Flowable<String> setPlugLed(String sn, boolean ledSwitch) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, SET_PLUG_LED_API);
        params.put(SN_KEY, sn);
        // true becomes "1" and false becomes "0".
        params.put(ENABLED_KEY, ledSwitch ? ONE_STR : ZERO_STR_Z);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1057)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取 WiFi 参数
     * <p>参数名: _api、sn、time、key</p>
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugWifi(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A signed read that follows getBaseUrl. setPlugWifi, by contrast, goes unsigned to
        // plugApiUrl.
        params.put(API_PARAM, GET_PLUG_WIFI_API);
        params.put(SN_KEY, sn);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setUrl(getBaseUrl()).setHeaders(params)
                .setConnectTimeout(1013);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置 WiFi 参数
     *
     * @param sn       设备SN
     * @param wifiName WiFi名称
     * @param password 密码
     */
    public static Flowable<String> setPlugWifi(String sn, String wifiName, String password) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, SET_PLUG_WIFI_API);
        params.put(SN_KEY, sn);
        params.put(PASSWORD_KEY, password);
        params.put(SSID_KEY, wifiName);
        params.put(PROTO_KEY, "dhcp");
        params.put(IPV4_KEY, "0.0.0.0");
        params.put(MASK_KEY, "0.0.0.0");
        params.put(GATEWAY_KEY, "0.0.0.0");
        params.put(DNS_KEY, "0.0.0.0");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setUrl(Endpoints.plugApiUrl)
                .setHeaders(params).setConnectTimeout(1070);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取网口配置
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestNetInterface(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only _api and the serial, unsigned, sent by GET to plugApiUrl.
        params.put(API_PARAM, GET_NET_INTER_API);
        params.put(SN_KEY, sn);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setUrl(Endpoints.plugApiUrl)
                .setHeaders(params).setConnectTimeout(1071);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置网口配置
     *
     * @param sn           设备SN
     * @param networkSwitch 状态
     */
    public static Flowable<String> setNetInterface(String sn, int networkSwitch) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, SET_NET_INTER_API);
        params.put(SN_KEY, sn);
        // The int is sent as a decimal string under the "default" key, which is the same key
        // setDefaultStatus uses.
        params.put(DEFAULT_KEY, String.valueOf(networkSwitch));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setUrl(Endpoints.plugApiUrl)
                .setHeaders(params).setConnectTimeout(1072);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置有线配置
     *
     * @param sn    设备SN
     * @param proto 协议
     */
    public static Flowable<String> setPlugEther(String sn, String proto, String ip, String mask, String gw, String dns) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Every address argument is put into the map unchanged; nothing is defaulted as in
        // setPlugWifi.
        params.put(API_PARAM, SET_PLUG_ETHER_API);
        params.put(SN_KEY, sn);
        params.put(PROTO_KEY, proto);
        params.put(IPV4_KEY, ip);
        params.put(MASK_KEY, mask);
        params.put(GATEWAY_KEY, gw);
        params.put(DNS_KEY, dns);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setUrl(Endpoints.plugApiUrl)
                .setHeaders(params).setConnectTimeout(1069);
        return SslRetryHelper.requestPlain(requestBean);
    }

    // ==================== 定时 API ====================

    /**
     * 修改定时
     * <p>参数名: _api、sn、timer、index、repeat、enabled、action、time、key、timer_id</p>
     *
     * @param timerId 定时器
     * @param sn      排插序列号
     * @param index   索引
     */
    public static Flowable<String> setTimer(int timerId, String sn, int index, int action, int type, int status, int setTimer) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Arguments map to keys by position, not by name. timerId goes under "timer", action under
        // "repeat", type under "enabled", setTimer under "action" and status under "timer_id".
        params.put(API_PARAM, PLUG_TIMER_SET_API);
        params.put(SN_KEY, sn);
        params.put(TIMER_KEY, String.valueOf(timerId));
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(REPEAT_KEY, String.valueOf(action));
        params.put(ENABLED_KEY, String.valueOf(type));
        params.put(ACTION_KEY, String.valueOf(setTimer));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        // "timer_id" is added after the key is computed. It does not enter the signature, which
        // covers only the serial and the time.
        params.put(TIMER_ID_KEY, String.valueOf(status));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1045)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取定时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、index、time、key</p>
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugTimer(String sn, int timeout) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_TIMER_GET_API);
        params.put(SN_KEY, sn);
        // The timeout argument is sent as the "index" field. It does not affect the request's
        // connect-timeout value.
        params.put(INDEX_KEY, String.valueOf(timeout));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1044)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取所有倒计时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、time、key</p>
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestCountdowns(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Reads all countdowns at once. It has no index, unlike requestCountdown.
        params.put(API_PARAM, PLUG_COUNTDOWNS_GET_API);
        params.put(SN_KEY, sn);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1046)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取指定倒计时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、index、time、key</p>
     *
     * @param sn    排插序列号
     * @param index 倒计时索引
     */
    public static Flowable<String> requestCountdown(String sn, int index) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_COUNTDOWN_GET_API);
        params.put(SN_KEY, sn);
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        // The connect-timeout value shifts with the index: index 0 gives 1029 and index 3 gives
        // 1032.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1029 + index)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插设置信息
     *
     * @param sn 设备SN
     */
    public static Flowable<String> requestPlugSetting(String sn) {
        // Endpoints.plugSettingUrl is used as a String.format pattern, with the serial as its
        // argument.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(String.format(Endpoints.plugSettingUrl, sn))
                .setConnectTimeout(1074);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 向排插设置信息
     *
     * @param params 用户参数
     */
    public static Flowable<String> postPlugSetting(Map<String, Object> params) {
        // JsonRequests.mapToJson turns the map into a JSON body, sent with JSON content type.
        // postPlugSettingV2 differs only in its URL and timeout value.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugSettingPostUrl)
                .setConnectTimeout(1079);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 向排插设置信息
     *
     * @param params 用户参数
     */
    public static Flowable<String> postPlugSettingV2(Map<String, Object> params) {
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugSettingV2Url)
                .setConnectTimeout(1078);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 向排插设置信息
     *
     * @param newSetting 是否新接口
     * @param params     用户参数
     */
    public static Flowable<String> postPlugSettingByType(boolean newSetting, Map<String, Object> params) {
        // true selects the V2 endpoint and false the original one; the map is passed on untouched.
        return newSetting ? postPlugSettingV2(params) : postPlugSetting(params);
    }

    /**
     * 删除排插配置
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> deletePlugConfig(String sn) {
        // A DELETE on the config URL followed by "/" and the serial. postPlugConfig and
        // postDataToPath post to the same base.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.DELETE)
                .setUrl(Endpoints.plugConfigUrl + "/" + sn)
                .setConnectTimeout(1067);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插电量数据
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPowerInfo(String sn) {
        // The serial is formatted into the powerInfoUrl pattern, as in requestPlugSetting.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(String.format(Endpoints.powerInfoUrl, sn))
                .setConnectTimeout(1075);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插功能列表
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestFuncList(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Same unsigned plugApiUrl route, and the same timeout value 1071, as requestNetInterface;
        // only the _api name differs.
        params.put(API_PARAM, GET_FUNC_LIST_API);
        params.put(SN_KEY, sn);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setUrl(Endpoints.plugApiUrl)
                .setHeaders(params).setConnectTimeout(1071);
        return SslRetryHelper.requestPlain(requestBean);
    }


    /**
     * 获取排插登录信息
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugLoginInfo(String sn) {
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(String.format(Endpoints.plugLoginInfoUrl, sn))
                .setConnectTimeout(1076);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插设备信息
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugDeviceInfo(String sn) {
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(String.format(Endpoints.plugDeviceInfoUrl, sn))
                .setConnectTimeout(1080);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取设备配置
     */
    public static Flowable<String> requestDeviceConfig() {
        // Takes no arguments and adds no device identity; the URL is fixed.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(Endpoints.deviceConfigUrl)
                .setConnectTimeout(1073);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插名字
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugName(String sn) {
        // Reads by appending "/" and the serial to plugNameUrl. postPlugName posts JSON to the
        // bare plugNameUrl.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(Endpoints.plugNameUrl + "/" + sn)
                .setConnectTimeout(1063);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插密码
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugPassword(String sn) {
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(String.format(Endpoints.plugPasswordUrl, sn))
                .setConnectTimeout(1077);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 提交排插名字
     *
     * @param params 请求参数
     */
    public static Flowable<String> postPlugName(Map<String, Object> params) {
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugNameUrl)
                .setConnectTimeout(1064);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 上报序列号
     *
     * @param token     用户Token
     * @param sessionId 用户SessionId
     * @param number    排插序列号
     */
    public static Flowable<String> reportSn(String token, String sessionId, String number) {
        // Auth fields plus the serial, POSTed to the serial report endpoint. requestPlugSnReport
        // sends the same serial without auth fields.
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1008)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.snReportUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设备注册到云端
     *
     * @param token     用户Token
     * @param sessionId 用户SessionId
     * @param number    排插序列号
     * @param remoteId  远程ID
     * @param index     索引
     */
    public static Flowable<String> bindRemoteDevice(String token, String sessionId, String number, String remoteId, int index) {
        // Sends the same fields as bindRemoteByIndex; only the target URL and the timeout value
        // differ.
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put("remoteid", remoteId);
        params.put("_format", "json");
        params.put(INDEX_KEY, String.valueOf(index));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1010)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.bindRemoteUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 提交远程设备与索引
     *
     * @param token     用户Token
     * @param sessionId 用户SessionId
     * @param number    排插序列号
     * @param remoteId  远程ID
     * @param index     索引
     */
    public static Flowable<String> bindRemoteByIndex(String token, String sessionId, String number, String remoteId, int index) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put("remoteid", remoteId);
        params.put("_format", "json");
        params.put(INDEX_KEY, String.valueOf(index));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1011)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.bindRemoteByIndexUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 提交排插配置
     *
     * @param params 请求参数
     */
    public static Flowable<String> postPlugConfig(Map<String, Object> params) {
        // Posts the JSON-converted map to plugConfigUrl itself. postDataToPath adds a path segment
        // to that URL.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugConfigUrl)
                .setConnectTimeout(1066);
        return SslRetryHelper.requestPlain(requestBean);
    }

    // ==================== 倒计时 API ====================

    /**
     * 添加倒计时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、count、index、action、time、key</p>
     *
     * @param sn     排插序列号
     * @param count  倒计时时长（秒）
     * @param action 动作状态
     * @param index  倒计时索引
     */
    public static Flowable<String> addCountdown(String sn, String count, String action, int index) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_COUNTDOWN_ADD_API);
        params.put(SN_KEY, sn);
        // count and action are sent as the given strings. turnOffCountdownDevice passes "0" as the
        // action and the stored seconds as the count.
        params.put(COUNT_KEY, count);
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(ACTION_KEY, action);
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1040)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 删除倒计时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、index、time、key</p>
     *
     * @param sn    排插序列号
     * @param index 倒计时索引
     */
    public static Flowable<String> deleteCountdown(String sn, int index) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_COUNTDOWN_DEL_API);
        params.put(SN_KEY, sn);
        // Removes the countdown at the given index, using the same signed shape as addCountdown.
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1041)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 添加定时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、timer、index、time、key</p>
     *
     * @param timerJson 定时配置的 JSON 对象
     * @param sn        排插序列号
     * @param index     定时器组索引
     */
    public static Flowable<String> addTimer(JSONObject timerJson, String sn, int index) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_TIMER_ADD_API);
        params.put(SN_KEY, sn);
        // String.valueOf on a JSONObject gives its JSON text, or "null" for a null object, so the
        // whole timer travels as one string field.
        params.put(TIMER_KEY, String.valueOf(timerJson));
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1042)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 删除定时
     * <p>请求地址: {baseUrl}/plug</p>
     * <p>参数名: _api、sn、timer、index、repeat、time、key、timer_id</p>
     *
     * @param timerId 定时器
     * @param sn      排插序列号
     * @param index   索引
     * @param repeat  重复周期
     * @param mask    定时器 ID
     */
    public static Flowable<String> deleteTimer(int timerId, String sn, int index, int repeat, int mask) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, PLUG_TIMER_DEL_API);
        params.put(SN_KEY, sn);
        params.put(TIMER_KEY, String.valueOf(timerId));
        params.put(INDEX_KEY, String.valueOf(index));
        params.put(REPEAT_KEY, String.valueOf(repeat));
        params.put(TIME_KEY, getTimeStamp());
        params.put(SIGN_KEY, buildSignKey(sn, params.get(TIME_KEY)));
        // As in setTimer, "timer_id" is added after signing. Here repeat goes under "repeat" and
        // mask under "timer_id".
        params.put(TIMER_ID_KEY, String.valueOf(mask));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1043)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置排插备注
     *
     * @param currentToken     用户 Token
     * @param currentSessionId 用户 Session ID
     * @param sn               排插序列号
     * @param index            索引
     * @param memo             备注信息
     */
    public static Flowable<String> setPlugMemo(String currentToken, String currentSessionId, String sn, int index, String memo) {
        // Auth fields plus serial, memo and index, POSTed to plugMemoUrl rather than to the plug.
        ArrayMap<String, String> params = ApiClient.buildAuthParams(currentToken, currentSessionId);
        params.put(SN_KEY, sn);
        params.put("memo", memo);
        params.put(INDEX_KEY, String.valueOf(index));
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1019)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.plugMemoUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 上报设备信息
     *
     * @param currentToken     用户 Token
     * @param currentSessionId 用户 Session ID
     * @param model            设备型号
     */
    public static Flowable<String> updatePlugModel(String currentToken, String currentSessionId, String model) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(currentToken, currentSessionId);
        params.put("_format", "json");
        // Maps a recognised model to one fixed spelling; for example, "p8pro" becomes "P8Pro".
        // Every check is an exact case-insensitive match, so their order does not change the
        // result. An unrecognised model such as "C2" sends no "model" field at all.
        if (isP1Model(model)) {
            params.put("model", "P1");
        } else if (isP1ProFamily(model)) {
            params.put("model", "P1Pro");
        } else if (isP2Model(model)) {
            params.put("model", "P2");
        } else if (isExactP8Pro(model)) {
            params.put("model", "P8Pro");
        } else if (isP8Model(model)) {
            params.put("model", "P8");
        }
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1060)
                .setHttpMethod(HttpMethod.POST)
                .setHeaders(params)
                .setUrl(Endpoints.plugModelUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 查询电量日志
     *
     * @param sn     排插序列号
     * @param page   索引
     * @param time   偏移量
     * @param offset 条数
     */
    public static Flowable<String> queryPowerLog(String sn, int page, int time, int offset) {
        // Argument names and keys cross over: page goes under "index", time under "offset" and
        // offset under "limit". The serial is part of the URL path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(INDEX_KEY, String.valueOf(page));
        params.put("offset", String.valueOf(time));
        params.put("limit", String.valueOf(offset));
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.GET).setHeaders(params)
                .setUrl(Endpoints.powerLogUrl + "/" + sn).setConnectTimeout(1068);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 上传日志
     *
     * @param params 日志参数
     */
    public static Flowable<String> uploadLog(ArrayMap<String, String> params) {
        // The caller's map is sent as given; nothing is added, and the URL is fixed.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1054)
                .setHttpMethod(HttpMethod.POST)
                .setHeaders(params)
                .setUrl("http://log.service.example/smartplug");
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 同意隐私协议
     *
     * @param currentToken     用户 Token
     * @param currentSessionId 用户 Session ID
     * @param model            设备型号
     */
    public static Flowable<String> agreePrivacy(String currentToken, String currentSessionId, String model) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(currentToken, currentSessionId);
        // Uses the same model mapping as updatePlugModel; "isagree" is always "1".
        if (isP1Model(model)) {
            params.put("model", "P1");
        } else if (isP1ProFamily(model)) {
            params.put("model", "P1Pro");
        } else if (isP2Model(model)) {
            params.put("model", "P2");
        } else if (isExactP8Pro(model)) {
            params.put("model", "P8Pro");
        } else if (isP8Model(model)) {
            params.put("model", "P8");
        }
        params.put("isagree", "1");
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setConnectTimeout(1061)
                .setUrl(Endpoints.privacyAgreeUrl)
                .setHeaders(params);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 按日期查询统计数据
     *
     * @param sn        排插序列号
     * @param token     用户 Token
     * @param sessionId 用户 Session ID
     * @param isAll     为空时不传
     */
    public static Flowable<String> requestDailyStatistics(String sn, String token, String sessionId, String isAll) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, sn);
        // The date comes from getCurrentDate as yyyy-MM-dd. "isall" is added only when non-empty,
        // so null and "" behave the same.
        params.put("date", getCurrentDate());
        params.put("_format", "json");
        if (!TextUtils.isEmpty(isAll)) {
            params.put("isall", isAll);
        }
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setConnectTimeout(1062)
                .setUrl(Endpoints.dailyStatisticsUrl)
                .setHeaders(params);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 分页查询排插记录
     *
     * @param sn        排插序列号
     * @param page      页码
     * @param token     用户 Token
     * @param sessionId 用户 Session ID
     * @param index     索引，大于 0 时才传
     */
    public static Flowable<String> requestPlugRecords(String sn, int page, String token, String sessionId, int index) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, sn);
        params.put("page", String.valueOf(page));
        params.put("_format", "json");
        // An index of 0 or less is left out, so 0 can never be sent as an index.
        if (index > 0) {
            params.put(INDEX_KEY, String.valueOf(index));
        }
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1059)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.plugRecordUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 提交排插序列号
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestPlugSnReport(String sn) {
        // No auth fields, unlike reportSn; only the serial and "_format".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(SN_KEY, sn);
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1020)
                .setHttpMethod(HttpMethod.POST)
                .setHeaders(params)
                .setUrl(Endpoints.plugSnReportUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 查询设备状态
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> requestDevStatus(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(API_PARAM, GET_DEV_STATUS_API);
        params.put(SN_KEY, sn);
        // Sends the time value but no key, unlike the other _api commands that carry a serial.
        params.put(TIME_KEY, getTimeStamp());
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1021)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取排插序列号
     */
    public static Flowable<String> requestPlugSn() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the _api name, with no serial or signature. It goes through requestWithSslRetry
        // instead of requestPlain, and when currentSn is set it targets that plug directly.
        params.put(API_PARAM, GET_PLUG_SN_API);
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1000)
                .setHeaders(params)
                .setUrl(getBaseUrl());
        return SslRetryHelper.requestWithSslRetry(requestBean);
    }

    /**
     * 查询排插信息
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> queryPlugInfo(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The serial is formatted into the URL, and the map holds only "_format".
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1047)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(String.format(Endpoints.plugQueryUrl, sn));
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 查询型号类型
     *
     * @param sn 排插序列号
     */
    public static Flowable<String> queryModelType(String sn) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1048)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(String.format(Endpoints.modelTypeUrl, sn));
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置延时
     *
     * @param token     用户 Token
     * @param sessionId 用户 Session ID
     * @param number    排插序列号
     * @param index     延时时间
     */
    @Deprecated
    public static Flowable<String> setDelay(String token, String sessionId, String number, int index) {
        // Posts to the same update endpoint as renamePlug, with "delay" and no index. setPlugDelay
        // adds an index and uses plugDelayUrl.
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put("delay", String.valueOf(index));
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1017)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.plugUpdateUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 设置延时
     *
     * @param token     用户 Token
     * @param sessionId 用户 Session ID
     * @param number    排插序列号
     * @param delay     延时时间
     * @param index     索引
     */
    public static Flowable<String> setPlugDelay(String token, String sessionId, String number, int delay, int index) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put("delay", String.valueOf(delay));
        params.put(INDEX_KEY, String.valueOf(index));
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1018)
                .setHeaders(params)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.plugDelayUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 提交设备版本到云端
     *
     * @param params 设备版本信息
     */
    public static Flowable<String> postDeviceVersion(Map<String, Object> params) {
        // POSTs JSON to plugVersionUrl, the same base that requestPlugVersionInfo reads with a GET
        // plus the serial.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugVersionUrl)
                .setConnectTimeout(1083);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 向指定路径提交排插配置
     *
     * @param params 请求参数
     * @param path   路径
     */
    public static Flowable<String> postDataToPath(Map<String, Object> params, String path) {
        // path is appended after "/" exactly as given; no encoding happens here.
        RequestBean<String> requestBean = new RequestBean<String>()
                .setHttpMethod(HttpMethod.POST)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setContentType(ContentType.JSON)
                .setUrl(Endpoints.plugConfigUrl + "/" + path)
                .setConnectTimeout(1081);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * Unlike the form-style calls, these fields travel as a JSON body built by mapToJson rather
     * than through setHeaders.
     */
    public static Flowable<String> bindSimCard(String number, String iccid) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(SN_KEY, number);
        params.put("iccid", iccid);
        params.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<String>()
                .setConnectTimeout(1012)
                .setContentType(ContentType.JSON)
                .setRequestBody(JsonRequests.mapToJson(params))
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.simBindUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * param goes under "name", remoteId under "sign", and the boolean index under "is_scan_code"
     * as "1" or "0". deviceName goes under "iccid" only when non-empty. HiJsonParser turns the
     * response into SocketBindParams, the type sendSetClientInit consumes.
     */
    public static Flowable<SocketBindParams> requestSocketBind(String token, String sessionId, String number, String param, String deviceName, String remoteId, boolean index) {
        ArrayMap<String, String> params = ApiClient.buildAuthParams(token, sessionId);
        params.put(SN_KEY, number);
        params.put(NAME_KEY, param);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("iccid", deviceName);
        }
        params.put("sign", remoteId);
        params.put("is_scan_code", index ? ONE_STR : ZERO_STR_Z);
        RequestBean<SocketBindParams> requestBean = new RequestBean<SocketBindParams>()
                .setConnectTimeout(1004)
                .setHeaders(params)
                .setResponseParser(new HiJsonParser(), SocketBindParams.class)
                .setHttpMethod(HttpMethod.POST)
                .setUrl(Endpoints.socketBindUrl);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取 BluFi 配置数据
     * <p>通过蓝牙向设备获取当前配置信息</p>
     */
    public static void sendGetUserConfig() {
        // The method is "request", the version "0.0.1" and msg_id 0. Gson turns the bean into JSON
        // text, and getBytes encodes it with the platform default charset (UTF-8 on Android)
        // before writeData. Nothing is returned, and no reply is handled here.
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(REQUEST_METHOD);
        bluFiRequestBean.setFunction(GET_USR_CONF_API);
        bluFiRequestBean.setVersion(BLUFI_VERSION);
        bluFiRequestBean.setMsg_id(0);
        String stringEntityJson = new Gson().toJson(bluFiRequestBean);
        BluetoothConnectUtils.writeData(stringEntityJson.getBytes());
    }

    /**
     * 获取 BluFi 设备信息
     * <p>通过蓝牙向设备发送获取设备信息请求</p>
     */
    public static void sendGetDevInfo() {
        // Same framing as sendGetUserConfig; only the function name differs.
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(REQUEST_METHOD);
        bluFiRequestBean.setFunction(GET_DEV_INFO_API);
        bluFiRequestBean.setVersion(BLUFI_VERSION);
        bluFiRequestBean.setMsg_id(0);
        String stringEntityJson = new Gson().toJson(bluFiRequestBean);
        BluetoothConnectUtils.writeData(stringEntityJson.getBytes());
    }

    /**
     * 设置 BluFi 客户端初始化信息
     * <p>通过蓝牙将服务器配置和用户身份信息发送给设备</p>
     *
     * @param bindInfo         绑定信息
     * @param encryptedUserId  用户名
     */
    public static void sendSetClientInit(SocketBindParams bindInfo, String encryptedUserId) {
        BluFiRequestBean bluFiRequestBean = new BluFiRequestBean();
        bluFiRequestBean.setMethod(REQUEST_METHOD);
        bluFiRequestBean.setFunction(SET_CLIENT_INIT_API);
        bluFiRequestBean.setVersion(BLUFI_VERSION);
        bluFiRequestBean.setMsg_id(0);
        BluFiInitParamBean paramBean = new BluFiInitParamBean();
        // bindInfo must not be null, because its server name and port are read unconditionally.
        paramBean.setServer(bindInfo.getServerName());
        paramBean.setPort(bindInfo.getServerPort());
        // Credentials are added only when the user id and model are non-empty and the model passes
        // supportsBluFiInit. Otherwise the device receives only the server and port.
        if (!TextUtils.isEmpty(encryptedUserId) && !TextUtils.isEmpty(bindInfo.getModel())
                && supportsBluFiInit(bindInfo.getModel())) {
            paramBean.setUsername(encryptedUserId);
            if (!TextUtils.isEmpty(bindInfo.getPassword())) {
                // The stored password goes through AESUtils.decrypt with the user id and the
                // current session token as extra inputs. An empty result leaves the password field
                // unset.
                String encryptedPwd = AESUtils.decrypt(
                        bindInfo.getPassword(), encryptedUserId, SessionState.getToken());
                if (!TextUtils.isEmpty(encryptedPwd)) {
                    paramBean.setPassword(encryptedPwd);
                }
            }
        }
        bluFiRequestBean.setParam(paramBean);
        String stringEntityJson = new Gson().toJson(bluFiRequestBean);
        BluetoothConnectUtils.writeData(stringEntityJson.getBytes());
    }

    /**
     * Values keep their Java types (int, boolean) in the map. powerMode goes under "power", status
     * under "is_open", timeout under "trigger_type" and password under "idxs".
     */
    public static Map<String, Object> buildPowerParams(String number, int powerMode, int timeout, boolean status, String password) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(SN_KEY, number);
        params.put(POWER_KEY, powerMode);
        params.put("is_open", status);
        params.put("trigger_type", timeout);
        params.put("idxs", password);
        return params;
    }

    /**
     * index 1 fills the lv* keys and index 2 the hv* keys; any other value leaves only sn and
     * action_type. For example, (sn, 240, 5, 1, true, 2) gives hv 240, hv_hystersis 5, is_open_hv
     * true, hv_trigger_type 1 and action_type 2.
     */
    public static Map<String, Object> buildHighVoltageRule(String number, int voltage, int timeout, int time, boolean hours, int index) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(SN_KEY, number);
        if (index == 1) {
            params.put("lv", voltage);
            params.put("lv_hystersis", timeout);
            params.put("is_open_lv", hours);
            params.put("lv_trigger_type", time);
        } else if (index == 2) {
            params.put("hv", voltage);
            params.put("hv_hystersis", timeout);
            params.put("is_open_hv", hours);
            params.put("hv_trigger_type", time);
        }
        params.put("action_type", index);
        return params;
    }

    /**
     * Same layout as buildHighVoltageRule, but index 1 fills the lc* keys and index 2 the hc*
     * keys.
     */
    public static Map<String, Object> buildLowCurrentRule(String number, int voltage, int timeout, int time, boolean hours, int index) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(SN_KEY, number);
        if (index == 1) {
            params.put("lc", voltage);
            params.put("lc_hystersis", timeout);
            params.put("is_open_lc", hours);
            params.put("lc_trigger_type", time);
        } else if (index == 2) {
            params.put("hc", voltage);
            params.put("hc_hystersis", timeout);
            params.put("is_open_hc", hours);
            params.put("hc_trigger_type", time);
        }
        params.put("action_type", index);
        return params;
    }

    public static void turnOffCountdownDevice(RemoteDevice device) {
        // A chain of lookups: the device gives the remote id, the alias map gives the serial, and
        // the cache gives the plug. A missing link at any step returns silently.
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        if (TextUtils.isEmpty(remoteId)) {
            return;
        }
        String number = DeviceCache.getAliasMap().get(remoteId);
        SmartPlug smartPlug = DeviceCache.getSmartPlugById(number);
        if (TextUtils.isEmpty(number) || smartPlug == null) {
            return;
        }
        int channelIndex = getChannelIndex(smartPlug.getModel(), number, remoteId);
        // The channel index selects the stored seconds; a countdown is sent only when they are
        // positive.
        if (smartPlug.getSecond(channelIndex) > 0) {
            // Clearing currentSn first sends the countdown to the server base URL. It also stays
            // cleared for later getBaseUrl calls.
            SmartPlugApi.clearCurrentSn();
            String count = String.valueOf(smartPlug.getSecond(channelIndex));
            // The result goes to the logging consumers on main schedulers from RxUtils; the caller
            // receives nothing back.
            SmartPlugApi.addCountdown(number, count, ZERO_STR_Z, channelIndex)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
        }
    }

    public static String getCurrentDate() {
        // A new formatter on each call, so no SimpleDateFormat state is shared between threads; it
        // uses the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public static String getTimeStamp() {
        // Eight digits: month, day, hour and minute. For example, hour 14 and minute 5 make the
        // last four digits "1405". There is no year or second, so two keys for one serial within
        // the same minute are identical.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmm", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * 签名：md5(序列号 + 盐值 + 时间戳)
     */
    public static String buildSignKey(String sn) {
        // The timestamp used here is not returned. A caller that also sends a time field must
        // produce it within the same minute for the two to agree.
        return buildSignKey(sn, getTimeStamp());
    }

    private static String buildSignKey(String sn, String timeStamp) {
        StringBuilder sb = new StringBuilder();
        // Serial, salt and time are joined with no separators and then hashed by
        // HashUtils.md5Text. A null serial is appended as the text "null".
        sb.append(sn).append(SIGN_SALT).append(timeStamp);
        return HashUtils.md5Text(sb.toString());
    }

    public static String buildPlugUrl(String host) {
        StringBuilder sb = new StringBuilder();
        // The host is not checked. A host that already includes a port would get a second ":6767".
        sb.append(HTTP_SCHEME).append(host).append(":").append(PLUG_PORT).append("/plug");
        return sb.toString();
    }

    public static String extractHost(String url) {
        // The scheme check is case-sensitive. A null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(HTTP_SCHEME)) {
                url = url.substring(7);
            } else if (url.startsWith("https://")) {
                url = url.substring(8);
            }
            // Keeps everything before the first "/", including any port, so "h:8080/x" becomes
            // "h:8080".
            url = url.split("/")[0];
        }
        return url;
    }

    public static String getPortForUrl(String url) {
        return (TextUtils.isEmpty(url) || !url.startsWith("https://")) ? "80" : "443";
    }

    public static String stripSchemeAndHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(HTTP_SCHEME)) {
                url = url.substring(7, url.length());
            } else if (url.startsWith("https://")) {
                url = url.substring(8, url.length());
            }
            // After the scheme is removed, the first "/"-separated segment is cut off, leaving the
            // path with its leading slash. For example, "h/a/b" becomes "/a/b", and "h" with no
            // slash becomes "".
            String[] split = url.split("/");
            int length = split[0].length();
            int length2 = url.length();
            url = url.substring(length, length2);
        }
        return url;
    }

    public static String stripVersionPrefix(String version) {
        // Only a lowercase "v" is removed: "v1.0.0" becomes "1.0.0", while "V1.0.0" is unchanged.
        return (!TextUtils.isEmpty(version) && version.startsWith("v"))
                ? version.substring(1, version.length())
                : version;
    }

    public static void notifyPlugText(String number, String reason) {
        // Nothing is reported when there is no application object. Otherwise the reason text goes
        // out with -1 in the id position.
        SunloginApplication sunloginApplication = AppContext.getContext();
        if (sunloginApplication == null) return;
        ReportLogger.reportAddFailed(number, sunloginApplication.getSessionToken(), reason, -1);
    }

    public static void notifyPlugMessage(String number, int mapId) {
        // The counterpart of notifyPlugText: a null reason and the caller's id.
        SunloginApplication sunloginApplication = AppContext.getContext();
        if (sunloginApplication == null) return;
        ReportLogger.reportAddFailed(number, sunloginApplication.getSessionToken(), null, mapId);
    }

    public static String resolveModelFamily(String model) {
        // The substring checks are case-sensitive, and their order matters. "P8Pro" is checked
        // before "P8", and "Q1Pro" before "Q1", because the shorter text is contained in the
        // longer. A "Q2Pro" match returns "Q2pro" with a lowercase p. No match gives "".
        if (!TextUtils.isEmpty(model)) {
            if (model.contains("P8Pro")) return "P8Pro";
            if (model.contains("P8")) return "P8";
            if (model.contains("P4")) return "P4";
            if (model.contains("Q2Pro")) return "Q2pro";
            if (model.contains("A2-V2")) return "A2-V2";
            if (model.contains("Q1Pro")) return "Q1Pro";
            if (model.contains("Q1")) return "Q1";
        }
        return "";
    }

    public static String getOutletName(Context context, String position) {
        int num = 0;
        try {
            // Any parse failure, including null, leaves num at 0. "3" gives "S3", and "03" gives
            // "S03" because the original text is kept. "0", "-1" and "x" give the string resource.
            num = Integer.parseInt(position);
        } catch (Exception e) {
            // ignore
        }
        return num > 0 ? "S" + position : context.getString(R.string.str_pdu_name);
    }

    public static String getPowerProtectOutletName(Context context, String position) {
        int num = 0;
        try {
            num = Integer.parseInt(position);
        } catch (Exception e) {
            // ignore
        }
        // Same rule as getOutletName, with the position label resource placed before "S".
        return num > 0
                ? context.getString(R.string.power_protect_position) + "S" + position
                : context.getString(R.string.str_pdu_name);
    }

    public static int getChannelIndex(String model, String number, String remoteId) {
        int index = 0;
        // Only models that pass isBriviTixModel use the binding table; every other model gets
        // index 0.
        if (isBriviTixModel(model)) {
            List<BriviTixBindInfo> bindings = DeviceCache.getBriviTixBindings().get(number);
            if (bindings != null && bindings.size() > 0) {
                // Scans every binding and keeps the last match, and no match leaves 0. remoteId
                // must not be null once the loop runs.
                for (BriviTixBindInfo info : bindings) {
                    if (remoteId.equals(info.getmRemoteId())) {
                        index = info.getmIndex();
                    }
                }
            }
        }
        return index;
    }

    public static String getRemoteIdForChannel(String model, String number, int index) {
        String remoteId = "";
        if (isBriviTixModel(model)) {
            List<BriviTixBindInfo> bindings = DeviceCache.getBriviTixBindings().get(number);
            if (bindings != null && bindings.size() > 0) {
                // index must be between 0 and size-1, or get throws. Models outside
                // isBriviTixModel read the remark map instead.
                BriviTixBindInfo info = bindings.get(index);
                if (info != null && !TextUtils.isEmpty(info.getmRemoteId())) {
                    remoteId = info.getmRemoteId();
                }
            }
        } else {
            remoteId = DeviceCache.getRemarkMap().get(number);
        }
        return remoteId;
    }

    public static String getPlugModel(SmartPlug smartPlug) {
        // A null plug or an empty model both give "".
        if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getModel())) {
            return smartPlug.getModel();
        } else {
            return "";
        }
    }

    public static boolean shouldPromptUpgrade(SmartPlug smartPlug, String version) {
        // Both conditions must hold: the plug is null or its model fails isSmartPlugModel, and the
        // version is "1.0.0", "v1.0.0", empty or null. For example, model "P8" with "1.0.0" gives
        // false, while a null plug with "" gives true.
        return (smartPlug == null || !isSmartPlugModel(smartPlug.getModel())) && (DEFAULT_VERSION.equals(version) || "v1.0.0".equals(version) || TextUtils.isEmpty(version));
    }

    public static boolean shouldUseRemoteUpgrade(String model, String version) {
        // Same test, taking the model directly; a null model counts as not matching
        // isSmartPlugModel.
        return !isSmartPlugModel(model) && (DEFAULT_VERSION.equals(version) || "v1.0.0".equals(version) || TextUtils.isEmpty(version));
    }

    public static boolean supportsBluFiInit(String model) {
        // True for P8, P8Pro, P4, P4-V2, P1Pro-V3, C2-BLE-V3, C1Pro-BLE-V3, C4, C4-V1 and C4-V2,
        // ignoring case. A null model gives false.
        return isP8OrP8ProModel(model) || isP4Compatible(model) || "P1Pro-V3".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model) || "C1Pro-BLE-V3".equalsIgnoreCase(model)
                || "C4".equalsIgnoreCase(model) || "C4-V1".equalsIgnoreCase(model) || "C4-V2".equalsIgnoreCase(model);
    }

    public static boolean isC1OrC2Model(String model) {
        // Also covers the C4 names and the BLE and regional C2 names, but no P name.
        return !TextUtils.isEmpty(model)
                && ("C1-2".equalsIgnoreCase(model)
                || "C1".equalsIgnoreCase(model)
                || "C1Pro".equalsIgnoreCase(model)
                || "C2".equalsIgnoreCase(model)
                || "C2-BLE".equalsIgnoreCase(model)
                || "C1Pro-BLE".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model)
                || "C1Pro-BLE-V3".equalsIgnoreCase(model)
                || "C2-US".equalsIgnoreCase(model)
                || "C2-EU".equalsIgnoreCase(model)
                || "C2-JP".equalsIgnoreCase(model)
                || "C2-JP(BT)".equalsIgnoreCase(model)
                || "C4".equalsIgnoreCase(model)
                || "C4-V1".equalsIgnoreCase(model)
                || "C4-V2".equalsIgnoreCase(model));
    }

    public static boolean isC1ProOrC2Model(String model) {
        // Also true for "P2". It excludes the BLE variants and "C2-JP(BT)".
        return isC1ProModel(model)
                || isC2Model(model)
                || isP2Model(model)
                || isC2UsModel(model)
                || isC2EuModel(model)
                || isC2JpModel(model);
    }

    public static boolean isC1ProModel(String model) {
        return !TextUtils.isEmpty(model) && "C1Pro".equalsIgnoreCase(model);
    }

    public static boolean isC2UsModel(String model) {
        return !TextUtils.isEmpty(model) && "C2-US".equalsIgnoreCase(model);
    }

    public static boolean isC2Model(String model) {
        return !TextUtils.isEmpty(model) && "C2".equalsIgnoreCase(model);
    }

    public static boolean isC1Model(String model) {
        // "C1-2" also counts, ignoring case.
        return !TextUtils.isEmpty(model) && ("C1".equalsIgnoreCase(model) || "C1-2".equalsIgnoreCase(model));
    }

    public static boolean isBluetoothModel(String model) {
        // The BLE variants plus "C2-JP(BT)" through isC2JpBtModel.
        return !TextUtils.isEmpty(model)
                && ("C1Pro-BLE".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C1Pro-BLE-V3".equalsIgnoreCase(model)
                || "C2-BLE".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model)
                || isC2JpBtModel(model));
    }

    public static boolean isP1Model(String model) {
        return !TextUtils.isEmpty(model) && "P1".equalsIgnoreCase(model);
    }

    public static boolean isC2JpModel(String model) {
        return !TextUtils.isEmpty(model) && "C2-JP".equalsIgnoreCase(model);
    }

    public static boolean isC2JpBtModel(String model) {
        return !TextUtils.isEmpty(model) && "C2-JP(BT)".equalsIgnoreCase(model);
    }

    public static boolean isC2JpFamily(String model) {
        return isC2JpModel(model) || isC2JpBtModel(model);
    }

    public static boolean isC4Family(String model) {
        return !TextUtils.isEmpty(model)
                && ("C4".equalsIgnoreCase(model)
                || "C4-V1".equalsIgnoreCase(model)
                || "C4-V2".equalsIgnoreCase(model));
    }

    public static boolean isQ1ProModel(String model) {
        // A case-sensitive substring test, so any model containing "Q1Pro" matches.
        return !TextUtils.isEmpty(model) && model.contains("Q1Pro");
    }

    public static boolean isQ1Model(String model) {
        // The substring "Q1" also matches every Q1Pro name, so a caller that needs to tell them
        // apart must test isQ1ProModel first.
        return !TextUtils.isEmpty(model) && model.contains("Q1");
    }

    public static boolean isP8Family(String model) {
        // Gives the same result as isP8OrP8ProModel.
        return isP8Model(model) || isExactP8Pro(model);
    }

    public static boolean isP8OrP8ProModel(String model) {
        return isP8Model(model) || isExactP8Pro(model);
    }

    public static boolean isP1OrP1ProModel(String model) {
        return isP1Model(model) || isP1ProFamily(model);
    }

    public static boolean isP1Family(String model) {
        // Besides the P1 names, this accepts "P2", "P4" and "P4-V2", and any model containing
        // "p1-" ignoring case, such as "P1-X". "P1Pro-V3" matches through its own entry.
        return !TextUtils.isEmpty(model)
                && ("P1".equalsIgnoreCase(model)
                || "P2".equalsIgnoreCase(model)
                || "P1Pro".equalsIgnoreCase(model)
                || "P1Pro-V3".equalsIgnoreCase(model)
                || model.toLowerCase().contains("P1-".toLowerCase())
                || "P4".equalsIgnoreCase(model)
                || "P4-V2".equalsIgnoreCase(model));
    }

    public static boolean isP4Compatible(String model) {
        return !TextUtils.isEmpty(model) && ("P4".equalsIgnoreCase(model) || "P4-V2".equalsIgnoreCase(model));
    }

    public static boolean isP8Model(String model) {
        return !TextUtils.isEmpty(model) && "P8".equalsIgnoreCase(model);
    }

    public static boolean isExactP8Pro(String model) {
        return !TextUtils.isEmpty(model) && "P8Pro".equalsIgnoreCase(model);
    }

    public static boolean isQ2ProModel(String model) {
        return !TextUtils.isEmpty(model) && model.contains("Q2Pro");
    }

    public static boolean isP2Model(String model) {
        return !TextUtils.isEmpty(model) && "P2".equalsIgnoreCase(model);
    }

    public static boolean isC1ProBleFamily(String model) {
        return !TextUtils.isEmpty(model)
                && ("C1Pro-BLE".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C1Pro-BLE-V3".equalsIgnoreCase(model));
    }

    public static boolean isC2BleFamily(String model) {
        return !TextUtils.isEmpty(model)
                && ("C2-BLE".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model));
    }

    public static boolean isA2V2Model(String model) {
        return !TextUtils.isEmpty(model) && model.contains("A2-V2");
    }

    public static boolean isP4Pro(String model) {
        // True only for "P8Pro", ignoring case, because it delegates to isExactP8Pro.
        return isExactP8Pro(model);
    }

    public static boolean isP4Supported(String model) {
        // Gives the same result as isP4Compatible.
        return isP4Compatible(model);
    }

    public static boolean isP4Variant(String model) {
        // Tests the same two names as isP4Compatible.
        return !TextUtils.isEmpty(model)
                && ("P4".equalsIgnoreCase(model) || "P4-V2".equalsIgnoreCase(model));
    }

    public static boolean isC2EuModel(String model) {
        return !TextUtils.isEmpty(model) && "C2-EU".equalsIgnoreCase(model);
    }

    public static boolean isBriviTixModel(String model) {
        // getChannelIndex and getRemoteIdForChannel use this to decide whether the BriviTix
        // binding table applies.
        return isP1Family(model) || isP8OrP8ProModel(model);
    }

    public static boolean isP1ProFamily(String model) {
        return !TextUtils.isEmpty(model)
                && ("P1Pro".equalsIgnoreCase(model) || "P1Pro-V3".equalsIgnoreCase(model));
    }

    public static boolean isValidStatus(String status, String model) {
        // Only P4 and P4-V2 require the status "valid" (any case). For every other model,
        // including null, the result is true whatever the status.
        return VALID_STATUS.equalsIgnoreCase(status) || !isP4Compatible(model);
    }

    public static boolean isSpecialModel(String model) {
        // isQ1Model already matches every Q1Pro string, so the isQ1ProModel term adds no cases.
        return !TextUtils.isEmpty(model)
                && (isQ2ProModel(model) || isA2V2Model(model) || isQ1Model(model) || isQ1ProModel(model));
    }

    public static boolean hasKnownModelFamily(String model) {
        // Case-sensitive substrings. Since only a boolean is returned, the overlap between "P8"
        // and "P8Pro" does not matter here.
        return !TextUtils.isEmpty(model)
                && (model.contains("P8") || model.contains("P4") || model.contains("Q2Pro")
                || model.contains("A2-V2") || model.contains("Q1") || model.contains("Q1Pro"));
    }

    public static boolean isSmartPlugModel(String model) {
        // An exact case-insensitive list. Neither "C1" nor "C1-2" is in it, so those models are
        // treated as outside this set.
        return !TextUtils.isEmpty(model)
                && ("P1".equalsIgnoreCase(model)
                || "P2".equalsIgnoreCase(model)
                || "C1Pro".equalsIgnoreCase(model)
                || "C1Pro-BLE".equalsIgnoreCase(model)
                || "C2".equalsIgnoreCase(model)
                || "C2-BLE".equalsIgnoreCase(model)
                || "P1Pro".equalsIgnoreCase(model)
                || "P8".equalsIgnoreCase(model)
                || "P8Pro".equalsIgnoreCase(model)
                || "P4".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model)
                || "P1Pro-V3".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model)
                || "C1Pro-BLE-V3".equalsIgnoreCase(model)
                || "C2-US".equalsIgnoreCase(model)
                || "C2-EU".equalsIgnoreCase(model)
                || "C2-JP".equalsIgnoreCase(model)
                || "C2-JP(BT)".equalsIgnoreCase(model)
                || "C4".equalsIgnoreCase(model)
                || "C4-V1".equalsIgnoreCase(model)
                || "C4-V2".equalsIgnoreCase(model)
                || "P4-V2".equalsIgnoreCase(model));
    }

    public static boolean isSupportedModel(String model) {
        // The same list as isSmartPlugModel minus "P1", "C2-US", "C2-EU", "C2-JP" and "C2-JP(BT)".
        return !TextUtils.isEmpty(model)
                && ("C1Pro".equalsIgnoreCase(model)
                || "C1Pro-BLE".equalsIgnoreCase(model)
                || "C2".equalsIgnoreCase(model)
                || "C2-BLE".equalsIgnoreCase(model)
                || "P2".equalsIgnoreCase(model)
                || "P8".equalsIgnoreCase(model)
                || "P8Pro".equalsIgnoreCase(model)
                || "P4".equalsIgnoreCase(model)
                || "P1Pro".equalsIgnoreCase(model)
                || "C1Pro-BLE-V2".equalsIgnoreCase(model)
                || "C2-BLE-V2".equalsIgnoreCase(model)
                || "P1Pro-V3".equalsIgnoreCase(model)
                || "C2-BLE-V3".equalsIgnoreCase(model)
                || "C1Pro-BLE-V3".equalsIgnoreCase(model)
                || "C4".equalsIgnoreCase(model)
                || "C4-V1".equalsIgnoreCase(model)
                || "C4-V2".equalsIgnoreCase(model)
                || "P4-V2".equalsIgnoreCase(model));
    }

}
