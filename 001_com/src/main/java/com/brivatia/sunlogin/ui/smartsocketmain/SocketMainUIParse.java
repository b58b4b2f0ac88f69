/*
 * Turns the JSON text returned by device requests into beans, lists and RxJava Flowables, builds
 * request parameter maps and page URLs, and answers a few device and policy questions. Every
 * member is static, so calls share no state and need no set order. Most parse methods first read a
 * status field ("result" or "code") and map the remaining fields only when it is 0. Failures
 * become error Flowables from getDefaultError: an ApiException carrying the status code, or a
 * plain Throwable whose message is PARSE_JSON_EXCEPTION. The deal*Error methods build default
 * beans for the screens to show when a fetch fails.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.FuncBean;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.BriviTixInitParams;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.SimInfoEntity;
import com.brivatia.sunlogin.bean.SimStatusEntity;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.SocketInitParams;
import com.brivatia.sunlogin.bean.SocketLog;
import com.brivatia.sunlogin.bean.SocketLogResult;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;
import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.skin.SkinManagerUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.WebPackageUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and static methods, so nothing here keeps state between calls and callers
 * never need an instance.
 */
public class SocketMainUIParse {
    /**
     * Sensor binding states. requestBindSensorInfo only ever returns BIND_SENSOR or UNBIND_SENSOR.
     */
    public static final int CONNECTED_SENSOR = 1;
    public static final int BIND_SENSOR = 2;
    public static final int UNBIND_SENSOR = 3;
    /**
     * Public keys and values that other classes share with this parser. PDU_ERROR is the field
     * that dealPduError reads from an ApiException message.
     */
    public static final String DELAYER = "delayer";
    public static final String TIMER = "timer";
    public static final String KEY_SWITCH = "switch";
    public static final String PDU_ERROR = "error";
    public static final String LED_SET = "led_set";
    public static final String FUNC_LIST = "func_list";

    private static final String STATUS = "status";
    /**
     * The "idxs" value that parsePowerProtect treats as the entry to move to the front of its
     * list.
     */
    public static final String POWER_COUNT_INDEX = "0";
    private static final String DATA = "data";
    private static final String MODEL = "model";
    private static final String TYPE = "type";
    public static final String RESULT = "result";
    public static final String ERROR = "error";
    private static final String POWER = "power";
    private static final String VOL = "vol";
    private static final String ETHERWORK = "etherwork";
    private static final String CELLWORK = "cellwork";
    private static final String CURR = "curr";
    private static final String TEMPERATURE = "temperature";
    private static final String HUMIDITY = "humidity";
    private static final String POWER_CONSUME = "powerconsume";
    private static final String POWER_ON_TIMES = "powerontimes";
    private static final String POWER_OFF_TIMES = "powerofftimes";
    private static final String DURATION = "duration";
    private static final String CODE = "code";
    private static final String LOGS = "logs";
    private static final String CREATE_TIME = "createtime";
    private static final String CURRENT_PAGE = "currentpage";
    private static final String TOTAL_PAGE = "totalpage";
    public static final String ID = "id";
    private static final String NAME = "name";
    private static final String SN = "sn";
    private static final String LOW_DOWN = "low_down";
    private static final String LED = "led";
    private static final String CUR_VER_TEMPERATURE_HUMIDITY_FUNC = "cur_ver_temperature_humidity_func";
    private static final String NEXT_VER_TEMPERATURE_HUMIDITY_FUNC = "next_ver_temperature_humidity_func";
    private static final String DEF_STATUS = "def_st";
    private static final String MAC = "mac";
    private static final String IPV4 = "ipv4";
    private static final String ICCID = "ICCID";
    private static final String UPDATE_TIME = "update_time";
    /**
     * The same "create_time" text as SIM_CREATE_TIME and ALARM_CREATE_TIME. Changing one of them
     * alone splits keys that now match.
     */
    public static final String VDC_CREATE_TIME = "create_time";
    private static final String ICCID_STATUS = "iccid_status";
    private static final String ICCID_STATUSES = "iccid_statuses";
    private static final String ACTIVATE_STATUS = "activate_status";
    private static final String SIM_ICCID = "iccid";
    private static final String SIM_CREATE_TIME = "create_time";
    private static final String DESCRIPTION = "description";
    public static final String POWER_PROTECTS = "power_protects";
    public static final String LV = "lv";
    public static final String HV = "hv";
    private static final String PROD_ID = "prod_id";
    private static final String MD5 = "md5";
    public static final String HV_TRIGGER_TYPE = "hv_trigger_type";
    public static final String LV_TRIGGER_TYPE = "lv_trigger_type";
    public static final String LV_HYSTERSIS = "lv_hystersis";
    public static final String HV_HYSTERSIS = "hv_hystersis";
    public static final String PRE_POWER = "pre_power";
    public static final String PRE_LVD = "pre_lvd";
    public static final String PRE_HV = "pre_hv";
    public static final String IS_OPEN = "is_open";
    public static final String IDXS = "idxs";
    public static final String PRE_TIME = "pre_time";
    public static final String TRIGGER_TYPE = "trigger_type";
    public static final String IS_OPEN_HV = "is_open_hv";
    public static final String IS_OPEN_LV = "is_open_lv";
    private static final String IS_AGREE = "isagree";

    private static final String ACTION_TYPE = "action_type";
    private static final String LOW_HUMIDITY = "low_humidity";
    private static final String HIGH_HUMIDITY = "high_humidity";
    private static final String HIGH_TEMPERATURE = "high_temperature";
    private static final String LOW_TEMPERATURE = "low_temperature";
    private static final String HIGH_HUMIDITY_HYSTERSIS = "high_humidity_hystersis";
    private static final String LOW_HUMIDITY_HYSTERSIS = "low_humidity_hystersis";
    private static final String HIGH_TEMPERATURE_HYSTERSIS = "high_temperature_hystersis";
    private static final String LOW_TEMPERATURE_HYSTERSIS = "low_temperature_hystersis";
    private static final String HIGH_HUMIDITY_TRIGGER_TYPE = "high_humidity_trigger_type";
    private static final String LOW_HUMIDITY_TRIGGER_TYPE = "low_humidity_trigger_type";
    private static final String HIGH_TEMPERATURE_TRIGGER_TYPE = "high_temperature_trigger_type";
    private static final String LOW_TEMPERATURE_TRIGGER_TYPE = "low_temperature_trigger_type";
    private static final String IS_OPEN_HIGH_HUMIDITY = "is_open_high_humidity";
    private static final String IS_OPEN_LOW_HUMIDITY = "is_open_low_humidity";
    private static final String IS_OPEN_HIGH_TEMPERATURE = "is_open_high_temperature";
    private static final String IS_OPEN_LOW_TEMPERATURE = "is_open_low_temperature";
    private static final String LOW_HUMIDITY_IDXS = "low_humidity_idxs";
    private static final String HIGH_HUMIDITY_IDXS = "high_humidity_idxs";
    private static final String HIGH_TEMPERATURE_IDXS = "high_temperature_idxs";
    private static final String LOW_TEMPERATURE_IDXS = "low_temperature_idxs";
    public static final String USER_ID = "user_id";
    public static final String GATEWAY = "gateway";
    public static final String DNS = "dns";
    public static final String NETMASK = "netmask";
    public static final String NET_INTER = "net_inter";
    public static final String INTER = "inter";
    public static final String WIFI = "wifi";
    public static final String ETHERNET = "ethernet";
    public static final String BLUETOOTH = "bluetooth";
    public static final String ETH = "eth";
    public static final String SSID = "ssid";
    public static final String PROTO = "proto";
    private static final String DEVICE_4G_NET = "4g_net";
    private static final String CELLULAR_NETWORK_OBJECT = "Cellular_network";
    private static final String ETHERNET_OBJECT = "ethernet";
    private static final String MAIN_OBJECT = "main";
    private static final String SERVICE_OBJECT = "service";
    /**
     * Public error strings that callers can compare against server error values. Nothing in this
     * class reads them.
     */
    public static final String ERROR_ACTIVE_SIM = "smartplug/activate_sim_failed";
    public static final String ERROR_SIM_ACTIVATED = "smartplug/sim_activated";
    public static final String ERROR_SN_ICCID_NOT_MATCH = "smartplug/sn_iccid_not_match";

    private static final String RENEWAL_END_TIME = "renewal_end_time";
    private static final String RENEWAL_TOTAL_FLOW = "renewal_total_flow";
    private static final String TOTAL_SURPLUS_FLOW = "total_surplus_flow";
    private static final String FUNCTION = "function";
    private static final String VERSION = "latest";
    private static final String DOWNLOAD_URL = "downloadurl";
    private static final String ALARM_TOTAL = "alarm_total";
    private static final String ALARM_LOGS = "alarm_logs";
    private static final String SUB = "sub";
    private static final String SUB_CURR = "cur";
    private static final String SUB_POWER = "pwr";
    private static final String IS_FORCE = "isforce";
    private static final String IS_UPGRADE = "isupgrade";
    private static final String DESC = "desc";
    private static final String ALARM_CREATE_TIME = "create_time";
    /**
     * Sentinel index. When a parser receives it, the bean's index setter is skipped and the bean
     * keeps its own default.
     */
    public static final int DEFAULT_INDEX = -1;
    /**
     * Used as the message of every parse-failure error, and also as the message of the
     * ApiException built from a non-zero status code.
     */
    public static final String PARSE_JSON_EXCEPTION = "PARSE_JSON_EXCEPTION";

    /**
     * 判断是否同意协议
     *
     * @param sn             设备sn
     * @param userId         用户id
     * @param context
     */
    public static Flowable<Boolean> requestSmartPlugPolicy(String sn, String userId, Context context) {
        // A true flag stored under "AGREE_SMART_POLICY" + sn short-circuits the request. With no
        // stored value the default false applies and the server is asked. Nothing here writes the
        // flag back after a positive answer.
        if (SPUtils.getBoolean("AGREE_SMART_POLICY" + sn, false, context)) {
            return Flowable.just(true);
        } else {
            // Passes an empty device id. A JSONException thrown inside map, for example when
            // "data" or "isagree" is missing, reaches the subscriber as onError. Only an "isagree"
            // of exactly 1 yields true.
            return SocketRequestUtils.getAgreeProtocol(sn, userId, "")
                    .map(s -> new JSONObject(s).getJSONObject(DATA).getInt(IS_AGREE) == 1);
        }
    }

    /**
     * 判断是否同意协议
     *
     * @param sn             设备sn
     * @param userId         用户id
     * @param devId->绑定者id
     * @param context
     */
    public static Flowable<Boolean> requestBriviTixPolicy(String devId, String sn, String userId, Context context) {
        // Uses the same flow as requestSmartPlugPolicy but its own key prefix, and it forwards
        // devId to the agreement request.
        if (SPUtils.getBoolean("AGREE_POWER_STRIP_POLICY" + sn, false, context)) {
            return Flowable.just(true);
        } else {
            return SocketRequestUtils.getAgreeProtocol(sn, userId, devId)
                    .map(s -> new JSONObject(s).getJSONObject(DATA).getInt(IS_AGREE) == 1);
        }
    }

    /**
     * 判断是否同意协议
     *
     * @param sn             设备sn
     * @param userId         用户id
     * @param devId->绑定者id
     * @param context
     */
    public static Flowable<Boolean> requestPduPolicy(View v, String devId, String sn, String userId, Context context) {
        // The stored-flag check comes before any UI work, so on the cached path v is never
        // touched.
        if (SPUtils.getBoolean("AGREE_PDU_POLICY" + sn, false, context)) {
            return Flowable.just(true);
        } else {
            // The loading animation starts only when a request is really made, before the Flowable
            // is returned. Starting it happens when this method runs, not on subscribe.
            LoadingAnimUtil.startAnim(v);
            return SocketRequestUtils.getAgreeProtocol(sn, userId, devId)
                    .map(s -> new JSONObject(s).getJSONObject(DATA).getInt(IS_AGREE) == 1);
        }
    }

    public static Flowable<Integer> requestBindSensorInfo(String sn) {

        // Maps the raw temperature and humidity config text. An empty body, a missing "model" or
        // an empty "model" all count as unbound. Malformed JSON makes new JSONObject throw, and
        // the error goes downstream.
        return SocketRequestUtils.getTemperatureHumidityConfig(sn).map(s -> {
            if (TextUtils.isEmpty(s)) {
                return UNBIND_SENSOR;
            }
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has(MODEL)) {
                if (!TextUtils.isEmpty(jsonObject.getString(MODEL))) {
                    return BIND_SENSOR;
                }
            }
            return UNBIND_SENSOR;
        });
    }

    /**
     * Reads "result" with getInt, so a body without it throws JSONException to the caller. For a
     * non-zero result, sn and type are left at the bean's defaults.
     */
    public static SocketAddInfo getAddInfo(String result) throws JSONException {
        SocketAddInfo item = new SocketAddInfo();
        JSONObject jResult = new JSONObject(result);
        int state = jResult.getInt("result");
        item.setResult(state);
        if (state == 0) {
            if (jResult.has("sn")) {
                item.setSn(jResult.getString("sn"));
            }
            if (jResult.has("type")) {
                item.setType(jResult.getString("type"));
            }
        }
        return item;
    }

    /**
     * Requires "result". When it is 0, it also requires a "response" array whose first element has
     * "index" and "status". Any later elements are ignored.
     */
    public static SocketInitParams getInitParams(String result) throws JSONException {
        SocketInitParams item = new SocketInitParams();
        JSONObject jResult = new JSONObject(result);
        int state = jResult.getInt(RESULT);
        item.setResult(state);
        JSONArray jResponse;
        if (state == 0) {
            if (jResult.has(LOW_DOWN)) {
                item.setLowDown(jResult.getInt(LOW_DOWN));
            }
            if (jResult.has(LED)) {
                item.setLed(jResult.getInt(LED));
            }
            if (jResult.has(DEF_STATUS)) {
                item.setDefStatus(jResult.getInt(DEF_STATUS));
            }
            // Only response[0] is parsed. getJSONArray or getJSONObject throws when the array is
            // absent or empty.
            JSONObject jSocket = jResult.getJSONArray("response").getJSONObject(0);
            int index = jSocket.getInt("index");
            int status = jSocket.getInt(STATUS);
            item.setIndex(index);
            item.setStatus(status);
            // This is a substring test on the whole raw text, not a key test on jSocket, so it
            // also matches "timer" inside "timer_id" or inside a value. getJSONArray(TIMER) then
            // throws if response[0] has no "timer" array.
            if (result.contains(TIMER)) {
                jResponse = jSocket.getJSONArray(TIMER);
                ArrayList<TimingInfo> timingInfoList = new ArrayList<>();
                for (int j = 0; j < jResponse.length(); j++) {
                    JSONObject jTiming = jResponse.getJSONObject(j);
                    int time = jTiming.getInt("time");
                    int action = jTiming.getInt("action");
                    int repeat = jTiming.getInt("repeat");
                    // "time", "action" and "repeat" are required through getInt, while timer_id
                    // goes through JSONUtils.parseJsonInt. A missing "enabled" leaves 0.
                    int timingIndex = JSONUtils.parseJsonInt(jTiming, "timer_id");
                    int enabled = 0;
                    if (jTiming.has("enabled")) {
                        enabled = jTiming.getInt("enabled");
                    }
                    // A positive repeat keeps only its low seven bits: 200 & 127 = 72, and 127
                    // stays 127. Zero and negative values pass through unmasked, so -1 stays -1.
                    if (repeat > 0) {
                        repeat = repeat & 127;
                    }
                    timingInfoList.add(new TimingInfo(time, action, repeat, enabled, timingIndex));
                }
                item.setTimingInfoList(timingInfoList);
            }
        }
        return item;
    }

    /**
     * Unlike getInitParams, every element of "response" is read. A missing "response" leaves the
     * bean's list unset rather than empty.
     */
    public static BriviTixInitParams getBriviTixInitParams(String result) throws JSONException {
        BriviTixInitParams item = new BriviTixInitParams();
        JSONObject jResult = new JSONObject(result);
        int state = jResult.getInt(RESULT);
        item.setResult(state);
        JSONObject jSocket;
        JSONArray jResponse;
        if (state == 0) {
            if (jResult.has(LED)) {
                item.setLed(jResult.getInt(LED));
            }
            if (jResult.has(DEF_STATUS)) {
                item.setDefStatus(jResult.getInt(DEF_STATUS));
            }
            if (jResult.has("response")) {
                jResponse = jResult.getJSONArray("response");
                List<BriviTixStatus> response = new ArrayList<>();
                for (int i = 0; i < jResponse.length(); i++) {
                    jSocket = jResponse.getJSONObject(i);
                    int status = JSONUtils.parseJsonInt(jSocket, STATUS);
                    int power = JSONUtils.parseJsonInt(jSocket, POWER);
                    // The status index is the element's position i in the array, not a field of
                    // the element. Reordering the array therefore renumbers the outlets.
                    BriviTixStatus briviTixStatus = new BriviTixStatus(i, status);
                    briviTixStatus.setPower(power);
                    response.add(briviTixStatus);
                }
                item.setResponse(response);
            }
        }
        return item;
    }

    public static BriviTixCountDownInfo getBriviTixCountDownInfo(String result) throws JSONException {
        BriviTixCountDownInfo item = new BriviTixCountDownInfo();
        JSONObject jResult = new JSONObject(result);
        int state = jResult.getInt(RESULT);
        item.setResult(state);
        if (state == 0) {
            // "remain", "count" and "action" are required through getInt. Only "index" goes
            // through safeIntData, with fallback 0.
            int index = JSONUtils.safeIntData(jResult, "index", 0);
            int remainTime = jResult.getInt("remain");
            int totalTime = jResult.getInt("count");
            int action = jResult.getInt("action");
            // Times are whole seconds taken from the phone clock when parsing runs. For example,
            // now = 1000 s, remain = 30 and count = 60 give endTime 1030 and startTime 1030 - 60 =
            // 970.
            int endTime = (int) (System.currentTimeMillis() / 1000) + remainTime;
            item.setAction(action);
            item.setTotalTime(totalTime);
            item.setRemainTime(remainTime);
            item.setIndex(index);
            item.setStartTime(endTime - totalTime);
            item.setEndTime(endTime);
        }
        return item;
    }

    public static List<BriviTixCountDownInfo> getBriviTixCountDownsInfo(String result) throws JSONException {
        List<BriviTixCountDownInfo> response = new ArrayList<>();
        JSONObject jSon = new JSONObject(result);
        // A missing or non-zero "result" (fallback -1) yields an empty list rather than an error.
        // A missing "response" array also yields an empty list.
        int jResult = JSONUtils.safeIntData(jSon, RESULT, -1);
        if (jResult == 0) {
            JSONArray jResponse = JSONUtils.parseJsonArray(jSon, "response");
            for (int i = 0; jResponse != null && i < jResponse.length(); i++) {
                JSONObject jSocket = jResponse.getJSONObject(i);
                // Each array element is handed to getBriviTixCountDownInfo as its own document.
                // That method reads "result" with getInt, so the outer result (always 0 here) is
                // copied into the element first. Without this copy every element would throw.
                jSocket.put(RESULT, jResult);
                response.add(getBriviTixCountDownInfo(jSocket.toString()));
            }
        }
        return response;
    }

    /**
     * Reads "code", not "result". Success is true only when code is 0 and the text contains
     * "data". Every other path sets success false and returns the bean without throwing.
     */
    public static UpgradeInfo parseUpgradeInfo(String result) throws JSONException {
        JSONObject jResultSocket = new JSONObject(result);
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        int errorCode = jResultSocket.getInt(CODE);
        upgradeInfo.setErrorCode(errorCode);
        if (errorCode == 0) {
            // Each presence test searches the raw text, not the data object. If a key appears only
            // outside "data", the following data.getX call throws JSONException to the caller.
            if (result.contains("data")) {
                JSONObject data = jResultSocket.getJSONObject("data");
                upgradeInfo.setSuccess(true);
                // The && short-circuit means data.getInt runs only when the key text is present.
                // Both flags need a value of exactly 1, and absent string fields become "".
                upgradeInfo.setUpgrade(result.contains(IS_UPGRADE) && data.getInt(IS_UPGRADE) == 1);
                upgradeInfo.setForce(result.contains(IS_FORCE) && data.getInt(IS_FORCE) == 1);
                upgradeInfo.setDescription(result.contains(DESCRIPTION) ? data.getString(DESCRIPTION) : "");
                upgradeInfo.setVersion(result.contains(VERSION) ? data.getString(VERSION) : "");
                upgradeInfo.setDownloadUrl(result.contains(DOWNLOAD_URL) ? data.getString(DOWNLOAD_URL) : "");
                upgradeInfo.setMd5(result.contains(MD5) ? data.getString(MD5) : "");
                upgradeInfo.setCurVerTemperatureHumidityFunc(result.contains(CUR_VER_TEMPERATURE_HUMIDITY_FUNC)
                        && data.getBoolean(CUR_VER_TEMPERATURE_HUMIDITY_FUNC));
                upgradeInfo.setNextVerTemperatureHumidityFunc(result.contains(NEXT_VER_TEMPERATURE_HUMIDITY_FUNC)
                        && data.getBoolean(NEXT_VER_TEMPERATURE_HUMIDITY_FUNC));
            } else {
                upgradeInfo.setSuccess(false);
            }
        } else {
            upgradeInfo.setSuccess(false);
        }
        return upgradeInfo;
    }

    /**
     * Parses the text once for the status through the string overload and again as jResult. Wifi
     * and ethernet are each read only when present as objects, so a body with neither still yields
     * a bean with just net_inter, inter and sn.
     */
    public static Flowable<NetWayBean> parsePduNetWay(String result) {
        try {
            int state = JSONUtils.parseJsonInt(result, RESULT, -1);
            if (state == 0) {
                JSONObject jResult = new JSONObject(result);
                NetWayBean netWayBean = new NetWayBean();

                netWayBean.setNet_inter(JSONUtils.parseJsonInt(jResult, NET_INTER));
                netWayBean.setInter(JSONUtils.parseJsonInt(jResult, INTER));
                netWayBean.setSn(JSONUtils.parseJsonString(jResult, SN));

                JSONObject wifi = JSONUtils.parseJSONObject(result, WIFI);
                if (wifi != null) {
                    netWayBean.setWifi_ssid(JSONUtils.parseJsonString(wifi, SSID));
                    netWayBean.setWifi_ip(JSONUtils.parseJsonString(wifi, IPV4));
                }

                JSONObject ethernet = JSONUtils.parseJSONObject(result, ETHERNET);
                if (ethernet != null) {
                    netWayBean.setWired_dns(JSONUtils.parseJsonString(ethernet, DNS));
                    netWayBean.setWired_gateway(JSONUtils.parseJsonString(ethernet, GATEWAY));
                    netWayBean.setWired_ip(JSONUtils.parseJsonString(ethernet, IPV4));
                    netWayBean.setWired_netmask(JSONUtils.parseJsonString(ethernet, NETMASK));
                    netWayBean.setWired_proto(JSONUtils.parseJsonString(ethernet, PROTO));
                }

                return Flowable.just(netWayBean);
            } else {
                // A non-zero result is reported as the plain-Throwable PARSE_JSON_EXCEPTION error,
                // not as an ApiException with the code. Callers therefore cannot tell a device
                // failure from bad JSON here.
                return getDefaultError(PARSE_JSON_EXCEPTION);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<FuncBean> parsePduFuncs(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            int state = JSONUtils.parseJsonInt(jResult, RESULT, -1);
            if (state == 0) {
                FuncBean funcBean = new FuncBean();
                // Each flag is true only for an exact value of 1. A missing key falls back to -1
                // and reads as false.
                funcBean.setEthernet(JSONUtils.parseJsonInt(jResult, ETH, -1) == 1);
                funcBean.setWifi(JSONUtils.parseJsonInt(jResult, WIFI, -1) == 1);
                return Flowable.just(funcBean);
            } else {
                return getDefaultError(PARSE_JSON_EXCEPTION);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * There is no status check. Any exception, not just a JSONException, becomes the
     * PARSE_JSON_EXCEPTION error. A missing "iccid_statuses" emits an empty list.
     */
    public static Flowable<List<SimStatusEntity>> parseSimStatus(String result) {
        try {
            JSONObject jResult = new JSONObject(result);

            List<SimStatusEntity> simStatusList = new ArrayList<>();
            JSONArray statuses = JSONUtils.parseJsonArray(jResult, ICCID_STATUSES);
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                JSONObject status = statuses.getJSONObject(i);
                if (status != null) {
                    SimStatusEntity entity = new SimStatusEntity();
                    entity.setId(JSONUtils.parseJsonInt(status, ID));
                    entity.setUserId(JSONUtils.parseJsonString(status, USER_ID));
                    entity.setSn(JSONUtils.parseJsonString(status, SN));
                    entity.setIccid(JSONUtils.parseJsonString(status, SIM_ICCID));
                    entity.setActiveStatus(JSONUtils.parseJsonInt(status, ACTIVATE_STATUS));
                    entity.setUpdateTime(JSONUtils.parseJsonLong(status, UPDATE_TIME));
                    entity.setCreateTime(JSONUtils.parseJsonLong(status, SIM_CREATE_TIME));
                    simStatusList.add(entity);
                }
            }

            return Flowable.just(simStatusList);
        } catch (Exception e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<SimInfoEntity> parseSimInfo(String result) {
        try {

            SimInfoEntity entity = new SimInfoEntity();
            JSONObject jSON = new JSONObject(result);
            entity.setIccid(JSONUtils.parseJsonString(jSON, SIM_ICCID));
            // The renewal end time is multiplied by 1000 before storing, so 5 is stored as 5000.
            // The surplus flow is set only when present; otherwise the bean keeps its default.
            entity.setRenewalEndTime(JSONUtils.parseJsonLong(jSON, RENEWAL_END_TIME) * 1000);
            entity.setRenewalTotalFlow(JSONUtils.parseJsonLong(jSON, RENEWAL_TOTAL_FLOW));
            if (jSON.has(TOTAL_SURPLUS_FLOW)) {
                entity.setTotalSurplusFlow(jSON.getDouble(TOTAL_SURPLUS_FLOW));
            }
            return Flowable.just(entity);
        } catch (Exception e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<PowerOnInfo> parseSocketEleInfo(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            // This endpoint reports status in "code" with fields under "data". A non-zero code
            // becomes an ApiException carrying that code.
            int code = jResult.getInt(CODE);
            if (code == 0) {
                JSONObject jsonData = jResult.getJSONObject(DATA);
                return Flowable.just(parseCommonEleInfo(jsonData, DEFAULT_INDEX));
            } else {
                return getDefaultError(code);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * Shared by the single-outlet and PDU paths. A null object becomes a JSONException, so a
     * missing sub element surfaces as the caller's parse error. Each count is copied only when its
     * key exists, and a non-numeric value throws.
     */
    private static PowerOnInfo parseCommonEleInfo(JSONObject jsonData, int index) throws JSONException {
        if (jsonData == null) {
            throw new JSONException(PARSE_JSON_EXCEPTION);
        }
        PowerOnInfo powerOnInfo = new PowerOnInfo();
        if (jsonData.has(POWER_CONSUME)) {
            powerOnInfo.setPowerConsume(jsonData.getDouble(POWER_CONSUME));
        }
        if (jsonData.has(DURATION)) {
            powerOnInfo.setDuration(jsonData.getInt(DURATION));
        }
        if (jsonData.has(POWER_ON_TIMES)) {
            powerOnInfo.setPowerOnTimes(jsonData.getInt(POWER_ON_TIMES));
        }
        if (jsonData.has(POWER_OFF_TIMES)) {
            powerOnInfo.setShutdownTimes(jsonData.getInt(POWER_OFF_TIMES));
        }
        if (jsonData.has(ALARM_TOTAL)) {
            powerOnInfo.setAlarm_times(jsonData.getInt(ALARM_TOTAL));
        }
        // With DEFAULT_INDEX the index setter is skipped. parsePduEleInfo passes 0 for the total
        // and 1..n for sub entries.
        if (index != DEFAULT_INDEX) {
            powerOnInfo.setIndex(index);
        }
        return powerOnInfo;
    }

    /**
     * Keeps only entries whose status is 1 and gives each the requested state, not the state it
     * had. With on=false, [{index:0,status:1},{index:1,status:0}] gives one BriviTixStatus(0, 0).
     * A parse failure throws from this method directly instead of arriving as an error Flowable.
     */
    public static Flowable<List<BriviTixStatus>> parseIndexStatus(String result, boolean on) throws JSONException {
        List<BriviTixStatus> closeIndex = new ArrayList<>();
        JSONObject jResult = new JSONObject(result);
        JSONArray jResponse = JSONUtils.parseJsonArray(jResult, STATUS);
        for (int i = 0; jResponse != null && i < jResponse.length(); i++) {
            JSONObject jSocket = jResponse.getJSONObject(i);
            int status = JSONUtils.parseJsonInt(jSocket, STATUS);
            int index = JSONUtils.parseJsonInt(jSocket, "index");
            if (status == 1) {
                closeIndex.add(new BriviTixStatus(index, on ? 1 : 0));
            }
        }
        return Flowable.just(closeIndex);
    }

    public static Flowable<ElectricInfo> parseSocketElectricInfo(String result, String model) {
        try {
            JSONObject jResult = new JSONObject(result);
            int state = jResult.getInt(RESULT);
            if (state == 0) {
                // The text is parsed again inside parseSocketElectricCommonInfo. A non-zero
                // "result" becomes an ApiException with that value as its code.
                ElectricInfo item = parseSocketElectricCommonInfo(result, model, DEFAULT_INDEX);
                return Flowable.just(item);
            } else {
                return getDefaultError(state);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    private static ElectricInfo parseSocketElectricCommonInfo(String result, String model, int index) throws JSONException {
        JSONObject jResult = new JSONObject(result);
        ElectricInfo item = new ElectricInfo();
        int vol = JSONUtils.parseJsonInt(jResult, VOL);
        int curr = JSONUtils.parseJsonInt(jResult, CURR);
        int power = JSONUtils.parseJsonInt(jResult, POWER);
        // "0.##" keeps at most two decimals and drops trailing zeros. Any negative reading shows
        // "--". For example, vol = 220500 gives 220500 / 1000f = 220.5, which formats as "220.5",
        // and vol = 1234 gives "1.23".
        DecimalFormat df = new DecimalFormat("0.##");
        item.setVol(vol >= 0 ? df.format(vol / 1000f) : "--");

        // For the C2 BLE model the current is formatted without dividing by 1000, so curr = 500
        // shows "500". Every other model shows "0.5".
        if (SocketRequestUtils.isSmartPlugC2BleModel(model)) {
            item.setCurr(curr >= 0 ? df.format(curr) : "--");
        } else {
            item.setCurr(curr >= 0 ? df.format(curr / (float) 1000) : "--");
        }
        item.setPower(power >= 0 ? df.format(power / 1000f) : "--");
        if (index != DEFAULT_INDEX) {
            item.setIndex(index);
        }
        // Temperature and humidity are copied as raw strings with no scaling or "--" handling.
        item.setTemperature(JSONUtils.parseJsonString(jResult, TEMPERATURE));
        item.setHumidity(JSONUtils.parseJsonString(jResult, HUMIDITY));
        return item;
    }

    public static Flowable<List<ElectricInfo>> parsePduElectricInfo(String result) {
        try {
            JSONObject jSocket = new JSONObject(result);
            int state = jSocket.getInt(RESULT);
            if (state == 0) {

                DecimalFormat df = new DecimalFormat("0.##");
                List<ElectricInfo> infoList = new ArrayList<>();
                // The whole-strip reading goes first in the list with index 0. An empty model
                // string sends it down the model branch that divides by 1000.
                ElectricInfo parent = parseSocketElectricCommonInfo(result, "", 0);
                String vol = parent.getVol();
                infoList.add(parent);

                JSONArray jsonArray = JSONUtils.parseJsonArray(jSocket, SUB);
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject subJson = jsonArray.getJSONObject(i);
                    int curr = JSONUtils.parseJsonInt(subJson, SUB_CURR);
                    int power = JSONUtils.parseJsonInt(subJson, SUB_POWER);
                    ElectricInfo info = new ElectricInfo();
                    // Sub outlets are numbered from 1 in array order, after the parent at 0. For
                    // example, {cur:1500,pwr:-1} at position 0 becomes index 1, curr "1.5", power
                    // "--".
                    info.setIndex(i + 1);
                    info.setCurr(curr >= 0 ? df.format(curr / 1000f) : "--");
                    info.setPower(power >= 0 ? df.format(power / 1000f) : "--");
                    // Sub entries carry no voltage of their own, so each reuses the parent's
                    // already formatted string, including "--".
                    info.setVol(vol);
                    infoList.add(info);
                }
                return Flowable.just(infoList);
            } else {
                return getDefaultError(state);
            }
        } catch (Exception e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<List<PowerOnInfo>> parsePduEleInfo(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            int code = jResult.getInt(CODE);
            if (code == 0) {
                List<PowerOnInfo> powerOnInfos = new ArrayList<>();
                JSONObject jsonData = jResult.getJSONObject(DATA);
                // Same layout as parsePduElectricInfo: the total from "data" is at index 0 and
                // each "sub" element follows as 1..n. The "sub" array is read from inside "data",
                // not from the top level.
                PowerOnInfo parentPowerOnInfo = parseCommonEleInfo(jsonData, 0);
                powerOnInfos.add(parentPowerOnInfo);
                JSONArray jsonArray = JSONUtils.parseJsonArray(jsonData, SUB);
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObjectSub = jsonArray.getJSONObject(i);
                    // A sub element that fails to parse, or a non-numeric count, aborts the whole
                    // list with the PARSE_JSON_EXCEPTION error.
                    PowerOnInfo powerOnInfo = parseCommonEleInfo(jsonObjectSub, i + 1);
                    powerOnInfos.add(powerOnInfo);
                }
                return Flowable.just(powerOnInfos);
            } else {
                return getDefaultError(code);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<SocketLogResult> parseSocketLogInfo(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            int code = jResult.getInt(CODE);
            if (code == 0) {
                JSONObject jsonData = jResult.getJSONObject(DATA);
                SocketLogResult infoList = new SocketLogResult();
                if (jsonData.has(CURRENT_PAGE)) {
                    infoList.setCurrentPage(jsonData.getInt(CURRENT_PAGE));
                }
                if (jsonData.has(TOTAL_PAGE)) {
                    infoList.setTotalPage(jsonData.getInt(TOTAL_PAGE));
                }
                if (jsonData.has(NAME)) {
                    infoList.setName(jsonData.getString(NAME));
                }
                if (jsonData.has(SN)) {
                    infoList.setSn(jsonData.getString(SN));
                }
                if (jsonData.has(LOGS)) {
                    ArrayList<SocketLog> logArrayList = new ArrayList<>();
                    JSONArray jLogs = jsonData.getJSONArray(LOGS);
                    for (int i = 0; i < jLogs.length(); i++) {
                        JSONObject jLog = jLogs.getJSONObject(i);
                        SocketLog log = new SocketLog();
                        // "createtime", "status" and "index" are required. One log missing any of
                        // them throws, and the whole page turns into the parse error.
                        log.setCreateTime(jLog.getLong(CREATE_TIME));
                        log.setStatus(jLog.getInt(STATUS));
                        log.setIndex(jLog.getInt("index"));
                        // Type 1 marks these as operation logs. parseSocketAlarmLogInfo tags its
                        // entries 2, so one list type can hold both kinds.
                        log.setType(1);
                        logArrayList.add(log);
                    }
                    infoList.setLogs(logArrayList);
                }
                return Flowable.just(infoList);
            } else {
                return getDefaultError(code);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * Reads paging and "alarm_logs" from the top level, with no "code" or "result" check. Per-log
     * fields use lenient JSONUtils reads, so a missing field does not abort the page.
     */
    public static Flowable<SocketLogResult> parseSocketAlarmLogInfo(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            SocketLogResult infoList = new SocketLogResult();
            if (jResult.has(CURRENT_PAGE)) {
                infoList.setCurrentPage(jResult.getInt(CURRENT_PAGE));
            }
            if (jResult.has(TOTAL_PAGE)) {
                infoList.setTotalPage(jResult.getInt(TOTAL_PAGE));
            }
            if (jResult.has(ALARM_LOGS)) {
                ArrayList<SocketLog> logArrayList = new ArrayList<>();
                JSONArray jLogs = jResult.getJSONArray(ALARM_LOGS);
                for (int i = 0; i < jLogs.length(); i++) {
                    JSONObject jLog = jLogs.getJSONObject(i);
                    SocketLog log = new SocketLog();
                    log.setCreateTime(JSONUtils.parseJsonLong(jLog, ALARM_CREATE_TIME));
                    log.setDes(JSONUtils.parseJsonString(jLog, DESC));
                    // The stored index is the parsed index minus one: 3 becomes 2, and a missing
                    // index (fallback 0) becomes -1.
                    log.setIndex(JSONUtils.parseJsonInt(jLog, "index", 0) - 1);
                    log.setTrigger_type(JSONUtils.parseJsonInt(jLog, TRIGGER_TYPE));
                    log.setType(2);
                    logArrayList.add(log);
                }
                infoList.setLogs(logArrayList);
            }
            return Flowable.just(infoList);
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<Integer> parseSocketSettingResult(String result) {
        try {
            JSONObject jResult = new JSONObject(result);
            int code = jResult.getInt(RESULT);
            if (code == 0) {
                // Success always emits the value 0. Any non-zero "result" becomes an ApiException
                // with that code.
                return Flowable.just(code);
            } else {
                return getDefaultError(code);
            }
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<PduTemperatureProtectBean> parseTemperatureProtect(String result) {
        try {
            PduTemperatureProtectBean childProtectBean = new PduTemperatureProtectBean();
            JSONObject jResult = new JSONObject(result);
            // The low threshold's fallback depends on the open flag: when the low protection is
            // reported open but has no value, 0 is used, and when closed, 18. Trigger types fall
            // back to 1 and index strings to "0".
            childProtectBean.setLow_temperature(JSONUtils.parseJsonInt(jResult, LOW_TEMPERATURE, JSONUtils.parseJsonBoolean(jResult, IS_OPEN_LOW_TEMPERATURE) ? 0 : 18));
            childProtectBean.setLow_temperature_hystersis(JSONUtils.parseJsonInt(jResult, LOW_TEMPERATURE_HYSTERSIS));
            childProtectBean.setIs_open_low_temperature(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_LOW_TEMPERATURE));
            childProtectBean.setLow_temperature_trigger_type(JSONUtils.parseJsonInt(jResult, LOW_TEMPERATURE_TRIGGER_TYPE, 1));
            childProtectBean.setLow_temperature_idxs(JSONUtils.parseJsonString(jResult, LOW_TEMPERATURE_IDXS, "0"));

            // Unlike the low threshold, the high fallback is a fixed 28 whether or not the
            // protection is open.
            childProtectBean.setHigh_temperature(JSONUtils.parseJsonInt(jResult, HIGH_TEMPERATURE, 28));
            childProtectBean.setHigh_temperature_hystersis(JSONUtils.parseJsonInt(jResult, HIGH_TEMPERATURE_HYSTERSIS));
            childProtectBean.setIs_open_high_temperature(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_HIGH_TEMPERATURE));
            childProtectBean.setHigh_temperature_trigger_type(JSONUtils.parseJsonInt(jResult, HIGH_TEMPERATURE_TRIGGER_TYPE, 1));
            childProtectBean.setHigh_temperature_idxs(JSONUtils.parseJsonString(jResult, HIGH_TEMPERATURE_IDXS, "0"));

            return Flowable.just(childProtectBean);

        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * Builds the defaults for when the fetch fails. The values match parseTemperatureProtect's
     * fallbacks except the index strings, which are "" here and "0" there.
     */
    public static PduTemperatureProtectBean dealTemperatureProtectError() {
        PduTemperatureProtectBean childProtectBean = new PduTemperatureProtectBean();
        childProtectBean.setLow_temperature(18);
        childProtectBean.setLow_temperature_hystersis(0);
        childProtectBean.setIs_open_low_temperature(false);
        childProtectBean.setLow_temperature_idxs("");
        childProtectBean.setLow_temperature_trigger_type(1);

        childProtectBean.setHigh_temperature(28);
        childProtectBean.setHigh_temperature_hystersis(0);
        childProtectBean.setIs_open_high_temperature(false);
        childProtectBean.setHigh_temperature_trigger_type(1);
        childProtectBean.setHigh_temperature_idxs("");
        return childProtectBean;
    }

    public static Map<String, Object> generatePduTemperatureParams(String sn, int value, int hysteresis, boolean open, int triggerType, String powers, int actionType) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("sn", sn);
        // actionType 1 fills only the low fields and 2 only the high fields. Any other value sends
        // just "sn" and "action_type". For example, actionType = 2 and value = 30 put
        // high_temperature = 30 alongside action_type = 2.
        if (actionType == 1) {
            params.put("low_temperature", value);
            params.put("low_temperature_hystersis", hysteresis);
            params.put("is_open_low_temperature", open);
            params.put("low_temperature_trigger_type", triggerType);
            params.put("low_temperature_idxs", powers);
        } else if (actionType == 2) {
            params.put("high_temperature", value);
            params.put("high_temperature_hystersis", hysteresis);
            params.put("is_open_high_temperature", open);
            params.put("high_temperature_trigger_type", triggerType);
            params.put("high_temperature_idxs", powers);
        }
        // "action_type" is always sent, so the receiver can tell which half of the settings the
        // map carries.
        params.put(ACTION_TYPE, actionType);
        return params;
    }

    public static Flowable<PduHumidityProtectBean> parseHumidityProtect(String result) {
        try {
            PduHumidityProtectBean childProtectBean = new PduHumidityProtectBean();
            JSONObject jResult = new JSONObject(result);
            // Humidity fallbacks are fixed at 40 (low) and 60 (high) and, unlike the temperature
            // low threshold, do not depend on the open flag.
            childProtectBean.setLow_humidity(JSONUtils.parseJsonInt(jResult, LOW_HUMIDITY, 40));
            childProtectBean.setLow_humidity_hystersis(JSONUtils.parseJsonInt(jResult, LOW_HUMIDITY_HYSTERSIS));
            childProtectBean.setIs_open_low_humidity(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_LOW_HUMIDITY));
            childProtectBean.setLow_humidity_trigger_type(JSONUtils.parseJsonInt(jResult, LOW_HUMIDITY_TRIGGER_TYPE, 1));
            childProtectBean.setLow_humidity_idxs(JSONUtils.parseJsonString(jResult, LOW_HUMIDITY_IDXS, "0"));

            childProtectBean.setHigh_humidity(JSONUtils.parseJsonInt(jResult, HIGH_HUMIDITY, 60));
            childProtectBean.setHigh_humidity_hystersis(JSONUtils.parseJsonInt(jResult, HIGH_HUMIDITY_HYSTERSIS));
            childProtectBean.setIs_open_high_humidity(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_HIGH_HUMIDITY));
            childProtectBean.setHigh_humidity_trigger_type(JSONUtils.parseJsonInt(jResult, HIGH_HUMIDITY_TRIGGER_TYPE, 1));
            childProtectBean.setHigh_humidity_idxs(JSONUtils.parseJsonString(jResult, HIGH_HUMIDITY_IDXS, "0"));

            return Flowable.just(childProtectBean);

        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    /**
     * The error defaults match parseHumidityProtect's fallbacks, apart from the index strings (""
     * here, "0" there).
     */
    public static PduHumidityProtectBean dealHumidityProtectError() {
        PduHumidityProtectBean childProtectBean = new PduHumidityProtectBean();
        childProtectBean.setLow_humidity(40);
        childProtectBean.setLow_humidity_hystersis(0);
        childProtectBean.setIs_open_low_humidity(false);
        childProtectBean.setLow_humidity_idxs("");
        childProtectBean.setLow_humidity_trigger_type(1);

        childProtectBean.setHigh_humidity(60);
        childProtectBean.setHigh_humidity_hystersis(0);
        childProtectBean.setIs_open_high_humidity(false);
        childProtectBean.setHigh_humidity_trigger_type(1);
        childProtectBean.setHigh_humidity_idxs("");
        return childProtectBean;
    }

    /**
     * Same shape as generatePduTemperatureParams with the humidity keys. Only actionType 1 or 2
     * adds threshold fields.
     */
    public static Map<String, Object> generatePduHumidityParams(String sn, int value, int hysteresis,
                                                                boolean open, int triggerType, String powers, int actionType) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("sn", sn);
        if (actionType == 1) {
            params.put("low_humidity", value);
            params.put("low_humidity_hystersis", hysteresis);
            params.put("is_open_low_humidity", open);
            params.put("low_humidity_trigger_type", triggerType);
            params.put("low_humidity_idxs", powers);
        } else if (actionType == 2) {
            params.put("high_humidity", value);
            params.put("high_humidity_hystersis", hysteresis);
            params.put("is_open_high_humidity", open);
            params.put("high_humidity_trigger_type", triggerType);
            params.put("high_humidity_idxs", powers);
        }
        params.put(ACTION_TYPE, actionType);
        return params;
    }

    public static Flowable<PduVdcProtectBean> parseVdcProtect(String result) {
        try {
            PduVdcProtectBean pduVdcProtectBean = new PduVdcProtectBean();
            JSONObject jResult = new JSONObject(result);
            pduVdcProtectBean.setSn(JSONUtils.parseJsonString(jResult, SN));
            pduVdcProtectBean.setUser_id(JSONUtils.parseJsonInt(jResult, USER_ID));
            // Thresholds fall back to 190 (lv) and 250 (hv), and hysteresis to 0. The same numbers
            // are used by dealPduError, so a missing record and an empty response show alike.
            pduVdcProtectBean.setLvd(JSONUtils.parseJsonInt(jResult, LV, 190));
            pduVdcProtectBean.setLvd_hystersis(JSONUtils.parseJsonInt(jResult, LV_HYSTERSIS, 0));
            pduVdcProtectBean.setIs_open_lvd(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_LV));
            pduVdcProtectBean.setLvd_trigger_type(JSONUtils.parseJsonInt(jResult, LV_TRIGGER_TYPE, 1));
            pduVdcProtectBean.setHv(JSONUtils.parseJsonInt(jResult, HV, 250));
            pduVdcProtectBean.setHv_hystersis(JSONUtils.parseJsonInt(jResult, HV_HYSTERSIS, 0));
            pduVdcProtectBean.setIs_open_hv(JSONUtils.parseJsonBoolean(jResult, IS_OPEN_HV));
            pduVdcProtectBean.setHv_trigger_type(JSONUtils.parseJsonInt(jResult, HV_TRIGGER_TYPE, 1));
            pduVdcProtectBean.setPre_lvd(JSONUtils.parseJsonInt(jResult, PRE_LVD));
            pduVdcProtectBean.setPre_hv(JSONUtils.parseJsonInt(jResult, PRE_HV));
            pduVdcProtectBean.setPre_time(JSONUtils.parseJsonInt(jResult, PRE_TIME));
            pduVdcProtectBean.setCreate_time(JSONUtils.parseJsonInt(jResult, VDC_CREATE_TIME));
            return Flowable.just(pduVdcProtectBean);

        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }
    }

    public static Flowable<List<PduPowerProtectBean>> parsePowerProtect(String result) {
        try {
            List<PduPowerProtectBean> pduPowerProtectBeans = new ArrayList<>();
            JSONObject jResult = new JSONObject(result);
            JSONArray statuses = JSONUtils.parseJsonArray(jResult, POWER_PROTECTS);
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                JSONObject status = statuses.getJSONObject(i);
                if (status != null) {
                    PduPowerProtectBean pduPowerProtectBean = new PduPowerProtectBean();
                    pduPowerProtectBean.setId(JSONUtils.parseJsonInt(status, ID));
                    pduPowerProtectBean.setUser_id(JSONUtils.parseJsonInt(status, USER_ID));
                    pduPowerProtectBean.setSn(JSONUtils.parseJsonString(status, SN));
                    pduPowerProtectBean.setPower(JSONUtils.parseJsonInt(status, POWER));
                    pduPowerProtectBean.setPre_power(JSONUtils.parseJsonInt(status, PRE_POWER));
                    pduPowerProtectBean.setIs_open(JSONUtils.parseJsonBoolean(status, IS_OPEN));
                    pduPowerProtectBean.setPre_time(JSONUtils.parseJsonInt(status, PRE_TIME));
                    pduPowerProtectBean.setCreate_time(JSONUtils.parseJsonInt(status, CREATE_TIME));
                    pduPowerProtectBean.setIdxs(JSONUtils.parseJsonString(status, IDXS));
                    pduPowerProtectBean.setTrigger_type(JSONUtils.parseJsonInt(status, TRIGGER_TYPE));
                    // Entries whose idxs is exactly "0" are inserted at position 0, so several of
                    // them end up in reverse order. For example, A("1,2"), B("0"), C("0") gives
                    // [C, B, A].
                    if (POWER_COUNT_INDEX.equals(pduPowerProtectBean.getIdxs())) {
                        pduPowerProtectBeans.add(0, pduPowerProtectBean);
                    } else {
                        pduPowerProtectBeans.add(pduPowerProtectBean);
                    }
                }
            }
            return Flowable.just(pduPowerProtectBeans);
        } catch (JSONException e) {
            return getDefaultError(PARSE_JSON_EXCEPTION);
        }

    }

    public static PduVdcProtectBean dealPduError(Throwable throwable) {
        PduVdcProtectBean pduVdcProtectBean = new PduVdcProtectBean();
        // The defaults (190/250, both protections off, trigger type 1) are filled in only when the
        // ApiException message carries error "smartplug/record_not_exist". For any other throwable
        // the settings are unknown, so null is returned and nothing is shown or sent.
        if (throwable instanceof ApiException && "smartplug/record_not_exist".equals(JSONUtils.parseJsonString(((ApiException) throwable).getErrorMsg(), PDU_ERROR))) {
            pduVdcProtectBean.setLvd(190);
            pduVdcProtectBean.setLvd_hystersis(0);
            pduVdcProtectBean.setIs_open_lvd(false);
            pduVdcProtectBean.setLvd_trigger_type(1);
            pduVdcProtectBean.setHv(250);
            pduVdcProtectBean.setHv_hystersis(0);
            pduVdcProtectBean.setIs_open_hv(false);
            pduVdcProtectBean.setHv_trigger_type(1);
            return pduVdcProtectBean;
        }
        return null;
    }

    /**
     * Fills the caller's object when one is given, otherwise a new one. Fields whose keys are
     * absent keep whatever value the object already held.
     */
    public static SocketAddInfo getBleAddInfo(SocketAddInfo socketAddInfo, String result) {
        try {
            if (socketAddInfo == null) {
                socketAddInfo = new SocketAddInfo();
            }
            JSONObject jResult = new JSONObject(result);
            // Status comes from "code" and is stored as the bean's result. On a JSONException part
            // way through, fields already set on a passed-in object stay set, even though null is
            // returned.
            int state = jResult.getInt(CODE);
            socketAddInfo.setResult(state);
            if (state == 0) {
                if (jResult.has(FUNCTION)) {
                    socketAddInfo.setFunction(jResult.getString(FUNCTION));
                }
                if (jResult.has(DATA)) {
                    JSONObject jData = JSONUtils.getDataInfo(jResult);

                    if (jData.has(MAIN_OBJECT)) {
                        JSONObject jMain = jData.getJSONObject(MAIN_OBJECT);
                        if (jMain.has(SN)) {
                            socketAddInfo.setSn(jMain.getString(SN));
                        }
                        if (jMain.has(PROD_ID)) {
                            socketAddInfo.setType(jMain.getString(PROD_ID));
                        }
                    }

                    if (jData.has(SERVICE_OBJECT)) {
                        JSONObject jService = jData.getJSONObject(SERVICE_OBJECT);
                        if (jService.has(ETHERWORK)) {
                            socketAddInfo.setEtherWork(jService.getString(ETHERWORK));
                        }
                        if (jService.has(CELLWORK)) {
                            socketAddInfo.setCellwork(jService.getString(CELLWORK));
                        }
                        if (jService.has(ICCID_STATUS)) {
                            socketAddInfo.setIccidStatus(jService.getString(ICCID_STATUS));
                        }
                    }

                    if (jData.has(ETHERNET_OBJECT)) {
                        JSONObject jEtherNet = jData.getJSONObject(ETHERNET_OBJECT);
                        if (jEtherNet.has(IPV4)) {
                            socketAddInfo.setIpAddress(jEtherNet.getString(IPV4));
                        }
                    }
                    if (jData.has(CELLULAR_NETWORK_OBJECT)) {
                        JSONObject jCellularNet = jData.getJSONObject(CELLULAR_NETWORK_OBJECT);
                        if (jCellularNet.has(IPV4)) {
                            socketAddInfo.setCellIpAddress(jCellularNet.getString(IPV4));
                        }
                    }

                    if (jData.has(DEVICE_4G_NET)) {
                        JSONObject device4GNet = jData.getJSONObject(DEVICE_4G_NET);
                        if (device4GNet.has(ICCID)) {
                            socketAddInfo.setIccid(device4GNet.getString(ICCID));
                        }
                    }

                }
            }
            return socketAddInfo;
        } catch (JSONException e) {
            // Returns null rather than the partly filled object, so callers must check for null
            // before use.
            return null;
        }
    }

    /**
     * The ApiException carries the status code with the fixed message PARSE_JSON_EXCEPTION. The
     * error fires on each subscription, not when this method runs. BUFFER has no effect because no
     * item is ever emitted.
     */
    private static <T> Flowable<T> getDefaultError(int errorCode) {
        return Flowable.create(emitter -> {
            ApiException apiException = new ApiException(errorCode, PARSE_JSON_EXCEPTION);
            emitter.onError(apiException);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Emits a plain Throwable rather than an ApiException, so checks such as the instanceof test
     * in dealPduError do not match it.
     */
    private static <T> Flowable<T> getDefaultError(String errorMessage) {
        return Flowable.create(emitter -> {
            Throwable apiException = new Throwable(errorMessage);
            emitter.onError(apiException);
        }, BackpressureStrategy.BUFFER);
    }


    /**
     * Counts cached remote devices that pass isSupportTurnOn. A null cache gives 0, and null
     * entries are skipped.
     */
    public static int getCanBindHostCount() {
        List<RemoteDevice> remoteDeviceList = RemoteDeviceStore.getCacheRemoteDevices();
        int count = 0;
        if (remoteDeviceList != null) {
            for (RemoteDevice remoteDevice : remoteDeviceList) {
                if (remoteDevice != null && isSupportTurnOn(remoteDevice)) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * A device with an empty OS value counts as supported. Otherwise it must fail all of the Mac,
     * Android, iOS and cloud-desktop checks.
     */
    public static boolean isSupportTurnOn(RemoteDevice remoteDevice) {
        return TextUtils.isEmpty(RemoteDeviceUtils.getOS(remoteDevice)) ||
                (!RemoteDeviceUtils.isMac(remoteDevice) &&
                        !RemoteDeviceUtils.isAndroid(remoteDevice) &&
                        !RemoteDeviceUtils.isIOS(remoteDevice) &&
                        !RemoteDeviceUtils.isCloudDesktop(remoteDevice));
    }

    /**
     * The same rule as isSupportTurnOn plus one more Kvm exclusion, so this can be false for a
     * device that isSupportTurnOn accepts.
     */
    public static boolean isSupportTurnOnSetting(RemoteDevice remoteDevice) {
        return TextUtils.isEmpty(RemoteDeviceUtils.getOS(remoteDevice)) ||
                (!RemoteDeviceUtils.isMac(remoteDevice) &&
                        !RemoteDeviceUtils.isAndroid(remoteDevice) &&
                        !RemoteDeviceUtils.isIOS(remoteDevice) &&
                        !RemoteDeviceUtils.isOrayKvm(remoteDevice)
                        && !RemoteDeviceUtils.isCloudDesktop(remoteDevice));
    }

    public static String authFormatUrl(String path, String sn, String accessToken, String extraParam) {
        try {
            // Always starts a new query with "?" followed by sn, the language pair and the skin. A
            // path that already carries a query string would end up with two "?".
            path += "?sn=" + sn + "&" + WebViewUtils.getLangInfo() + "&skin=" + SkinManagerUtils.getSkin();
            return WebPackageUtils.getLoginUrl(path, accessToken, extraParam, "", false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
            // path is reassigned before getLoginUrl runs, so if that call throws, the returned URL
            // already holds the query but not the login wrapping.
            return path;
        }
    }

    /**
     * Same as the four-argument overload but adds "index" between sn and the language pair.
     */
    public static String authFormatUrl(String path, String sn, int index, String accessToken, String extraParam) {
        try {
            path += "?sn=" + sn + "&index=" + index + "&" + WebViewUtils.getLangInfo() + "&skin=" + SkinManagerUtils.getSkin();
            return WebPackageUtils.getLoginUrl(path, accessToken, extraParam, "", false, false, null);
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

}
