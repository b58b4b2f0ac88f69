/*
 * Turns the JSON replies of smart plug, power strip and PDU requests into beans and RxJava
 * Flowables, and builds request maps and page URLs for those devices. A typical parser builds a
 * JSONObject from the raw text, checks a status key (result or code) for 0, then reads each field
 * through JsonRequests helpers with fixed fallbacks. Many parse failures become error Flowables
 * instead of exceptions: codeError wraps a non-zero server status in an ApiException, and
 * messageError wraps the PARSE_JSON_EXCEPTION text in a plain Throwable. Request methods such as
 * verifyDeviceInfo and getTimingList chain a SmartPlugApi call into these parsers with flatMap or
 * map. The class keeps no mutable state; every field is a constant.
 */
package app.socket;

import app.adapter.TimingAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.FuncBean;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.BriviTixAllStatus;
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
import com.brivatia.sunlogin.bean.hardware.socket.CurrentProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.FuncListBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PowerOnInfo;
import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AppLog;
import app.util.WebViewUtils;
import app.util.MmkvPreferences;
import app.util.SmartPlugApi;
import app.util.RxUtils;
import app.util.LoadingView;
import app.util.WebPackageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.skin.SkinManager;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import org.reactivestreams.Publisher;

import app.parser.JsonRequests;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and every field is a final constant, so the parsers can be called from
 * any Rx operator without setup or a required call order.
 */
public class SmartPlugJsonParser {
    /**
     * constOne is the value compared against isagree, eth, wifi and per-outlet status flags;
     * constTwo and constThree are the two answers parseModelType can give.
     */
    public static final int constMinusOne = -1;
    public static final int constOne = 1;
    public static final int constTwo = 2;
    public static final int constThree = 3;
    /**
     * Message text passed to every messageError call in this class and to the ApiException built
     * by codeError; subscribers can tell the two apart only by the exception type and, for
     * ApiException, its code.
     */
    public static final String parseJsonException = "PARSE_JSON_EXCEPTION";
    // JSON field keys
    public static final String result = "result";
    public static final String inter = "inter";
    public static final String sn = "sn";
    public static final String mac = "mac";
    public static final String wifi = "wifi";
    public static final String eth = "eth";
    public static final String ssid = "ssid";
    public static final String ipv4 = "ipv4";
    public static final String ethernet = "ethernet";
    /**
     * Holds the same text as ethernet; fillSocketAddInfo reads through ethernet and parseNetWay
     * through ethernetKey, so a key change must touch both constants.
     */
    public static final String ethernetKey = "ethernet";
    public static final String zeroString = "0";
    public static final String cellularNetwork = "Cellular_network";
    public static final String fourGNet = "4g_net";
    public static final String proto = "proto";
    public static final String dns = "dns";
    public static final String gateway = "gateway";
    public static final String netInter = "net_inter";
    public static final String netmask = "netmask";
    public static final String status = "status";
    /**
     * The create_time key is spelled in three constants (createTimeKey, simCreateTime,
     * logCreateTime), while createTime is the underscore-free createtime read by parseSocketLogs
     * and parsePduPowerProtectList; choose by the response being parsed, not by the constant's
     * name.
     */
    public static final String createTimeKey = "create_time";
    public static final String cur = "cur";
    public static final String curr = "curr";
    public static final String pwr = "pwr";
    public static final String hc = "hc";
    public static final String power = "power";
    public static final String lc = "lc";
    public static final String vol = "vol";
    public static final String lv = "lv";
    public static final String hv = "hv";
    public static final String duration = "duration";
    public static final String powerConsume = "powerconsume";
    public static final String powerOnTimes = "powerontimes";
    public static final String powerOffTimes = "powerofftimes";
    public static final String alarmTotal = "alarm_total";
    public static final String bluetooth = "bluetooth";
    public static final String ledSet = "led_set";
    public static final String delayer = "delayer";
    public static final String switchKey = "switch";
    public static final String timer = "timer";
    public static final String currentThreshold = "current_threshold";
    public static final String powerThreshold = "power_threshold";
    public static final String volThreshold = "vol_threshold";
    public static final String code = "code";
    public static final String error = "error";
    public static final String data = "data";
    public static final String function = "function";
    public static final String description = "description";
    public static final String isForce = "isforce";
    public static final String isUpgrade = "isupgrade";
    public static final String md5 = "md5";
    public static final String curVerTemperatureHumidityFunc = "cur_ver_temperature_humidity_func";
    public static final String nextVerTemperatureHumidityFunc = "next_ver_temperature_humidity_func";
    public static final String idxs = "idxs";
    public static final String triggerType = "trigger_type";
    public static final String main = "main";
    public static final String prodId = "prod_id";
    public static final String id = "id";
    public static final String userId = "user_id";
    public static final String simCreateTime = "create_time";
    public static final String service = "service";
    public static final String alarmLogs = "alarm_logs";
    public static final String desc = "desc";
    public static final String createTime = "createtime";
    public static final String logCreateTime = "create_time";
    public static final String logs = "logs";
    public static final String currentPage = "currentpage";
    public static final String totalPage = "totalpage";
    public static final String name = "name";
    public static final String etherwork = "etherwork";
    public static final String cellwork = "cellwork";
    public static final String iccidStatus = "iccid_status";
    public static final String iccidUpper = "ICCID";
    public static final String lowDown = "low_down";
    public static final String led = "led";
    public static final String defStatus = "def_st";
    public static final String isOpen = "is_open";
    public static final String actionType = "action_type";
    public static final String powerProtects = "power_protects";
    public static final String preTime = "pre_time";
    public static final String preLc = "pre_lc";
    public static final String preHc = "pre_hc";
    public static final String preLvd = "pre_lvd";
    public static final String preHv = "pre_hv";
    public static final String prePower = "pre_power";
    public static final String hcTriggerType = "hc_trigger_type";
    public static final String lcTriggerType = "lc_trigger_type";
    public static final String lcHystersis = "lc_hystersis";
    public static final String hcHystersis = "hc_hystersis";
    public static final String isOpenLc = "is_open_lc";
    public static final String isOpenHc = "is_open_hc";
    /**
     * Same text as error; the default protect builders use errorKey to pull the error field out of
     * an ApiException message.
     */
    public static final String errorKey = "error";
    public static final String sub = "sub";
    public static final String isOpenHv = "is_open_hv";
    public static final String isOpenLv = "is_open_lv";
    public static final String hvHystersis = "hv_hystersis";
    public static final String lvHystersis = "lv_hystersis";
    public static final String hvTriggerType = "hv_trigger_type";
    public static final String lvTriggerType = "lv_trigger_type";
    public static final String isOpenLowTemperature = "is_open_low_temperature";
    public static final String isOpenHighTemperature = "is_open_high_temperature";
    public static final String lowTemperatureHystersis = "low_temperature_hystersis";
    public static final String highTemperatureHystersis = "high_temperature_hystersis";
    public static final String lowTemperatureTriggerType = "low_temperature_trigger_type";
    public static final String lowTemperatureIdxs = "low_temperature_idxs";
    public static final String highTemperature = "high_temperature";
    public static final String lowTemperature = "low_temperature";
    public static final String highTemperatureTriggerType = "high_temperature_trigger_type";
    public static final String highTemperatureIdxs = "high_temperature_idxs";
    public static final String isOpenLowHumidity = "is_open_low_humidity";
    public static final String isOpenHighHumidity = "is_open_high_humidity";
    public static final String lowHumidityTriggerType = "low_humidity_trigger_type";
    public static final String lowHumidityIdxs = "low_humidity_idxs";
    public static final String highHumidity = "high_humidity";
    public static final String lowHumidity = "low_humidity";
    public static final String highHumidityTriggerType = "high_humidity_trigger_type";
    public static final String highHumidityIdxs = "high_humidity_idxs";
    public static final String highHumidityHystersis = "high_humidity_hystersis";
    public static final String temperature = "temperature";
    public static final String humidity = "humidity";
    public static final String lowHumidityHystersis = "low_humidity_hystersis";
    public static final String funcList = "func_list";
    public static final String isAgree = "isagree";
    public static final String type = "type";
    public static final String iccid = "iccid";
    public static final String model = "model";
    public static final String latest = "latest";
    public static final String downloadUrl = "downloadurl";
    public static final String totalSurplusFlow = "total_surplus_flow";
    public static final String renewalEndTime = "renewal_end_time";
    public static final String renewalTotalFlow = "renewal_total_flow";
    public static final String updateTime = "update_time";
    public static final String iccidStatuses = "iccid_statuses";
    public static final String activateStatus = "activate_status";
    /**
     * These three strings share the smartplug/ prefix with the record_not_exist error compared in
     * defaultVdcProtect and defaultCurrentProtect.
     */
    public static final String simActivatedTopic = "smartplug/sim_activated";
    public static final String activateSimFailedTopic = "smartplug/activate_sim_failed";
    public static final String snIccidNotMatchTopic = "smartplug/sn_iccid_not_match";

    /**
     * Chains three steps: fetch the plug's report for deviceSn, unwrap its data object
     * (ApiException 8002 when absent), then compare sn, imei and iccid with the caller's values
     * (ApiException 8001 on any mismatch or empty field). On success the stream emits data as a
     * JSON string, and the last step delivers it on the schedulers chosen by
     * RxUtils.applyMainSchedulers.
     */
    public static Flowable<String> verifyDeviceInfo(String deviceSn, String deviceImei, String deviceIccid) {
        return SmartPlugApi.requestPlugSnReport(deviceSn)
                .flatMap(SmartPlugJsonParser::extractDataObject)
                .flatMap(dataObj -> verifyDeviceIdentity(deviceSn, deviceImei, deviceIccid, (JSONObject) dataObj))
                .compose(RxUtils.applyMainSchedulers());
    }

    /**
     * A device with an empty OS string counts as unsupported; otherwise it is supported only when
     * DeviceInfoUtils reports Mac, Android, iOS or cloud desktop. countUnsupportedDevices relies
     * on this narrower check.
     */
    public static boolean isUnsupportedDevice(RemoteDevice device) {
        if (TextUtils.isEmpty(DeviceInfoUtils.getOs2(device))) {
            return true;
        }
        return !(DeviceInfoUtils.isMac(device) || DeviceInfoUtils.isAndroidOs(device) || DeviceInfoUtils.isIosOs(device) || DeviceInfoUtils.isCloudDesktop(device));
    }

    /**
     * Same rule as isUnsupportedDevice with isKvmDevice added to the accepted list, so the two
     * results differ only for devices whose sole match is isKvmDevice.
     */
    public static boolean isUnsupportedDeviceExtended(RemoteDevice device) {
        if (TextUtils.isEmpty(DeviceInfoUtils.getOs2(device))) {
            return true;
        }
        return !(DeviceInfoUtils.isMac(device) || DeviceInfoUtils.isAndroidOs(device)
            || DeviceInfoUtils.isIosOs(device) || DeviceInfoUtils.isKvmDevice(device)
            || DeviceInfoUtils.isCloudDesktop(device));
    }

    /**
     * Signals an ApiException holding errorCode and the PARSE_JSON_EXCEPTION message; it never
     * calls onNext or onComplete, so the stream ends in error.
     */
    public static void emitApiError(int errorCode, FlowableEmitter emitter) throws Exception {
        emitter.onError(new ApiException(errorCode, parseJsonException));
    }

    /**
     * Flowable.create defers the work until subscription, so each subscriber receives its own
     * ApiException; the BUFFER strategy has no effect because no items are emitted.
     */
    public static <T> Flowable<T> codeError(int errorCode) {
        return Flowable.create(emitter -> emitApiError(errorCode, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * Wraps message in a plain Throwable, not an ApiException, so handlers that look for an error
     * code find none.
     */
    public static void emitError(String message, FlowableEmitter emitter) throws Exception {
        emitter.onError(new Throwable(message));
    }

    /**
     * Lazy counterpart of codeError for message-only failures; most parsers here use it when JSON
     * parsing fails or a status is not 0.
     */
    public static <T> Flowable<T> messageError(String message) {
        return Flowable.create(emitter -> emitError(message, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * Returns a raw Publisher so it can be passed straight to flatMap. A response whose data key
     * yields null from JsonRequests.parseJsonObject becomes ApiException 8002 with an empty
     * message; otherwise the JSONObject itself is emitted, and verifyDeviceInfo casts it back.
     */
    public static Publisher extractDataObject(String response) throws Exception {
        JSONObject data = JsonRequests.parseJsonObject(response, "data");
        if (data != null) {
            return Flowable.just(data);
        }
        return Flowable.error(new ApiException(8002, ""));
    }

    /**
     * All three fields must be non-empty and equal to the caller's values; for example a matching
     * sn and imei with a different iccid still fails with ApiException 8001. equals is
     * case-sensitive, so an upper-case reply against a lower-case caller value also fails. On
     * success the whole data object is emitted as text.
     */
    public static Publisher verifyDeviceIdentity(String deviceSn, String deviceImei, String deviceIccid, JSONObject data) throws Exception {
        String responseIccid = JsonRequests.getStringValue(data, "iccid");
        String responseSn = JsonRequests.getStringValue(data, "sn");
        String responseImei = JsonRequests.getStringValue(data, "imei");
        if (TextUtils.isEmpty(responseSn) || TextUtils.isEmpty(responseImei) || TextUtils.isEmpty(responseIccid) ||
            !responseSn.equals(deviceSn) || !responseImei.equals(deviceImei) || !responseIccid.equals(deviceIccid)) {
            return Flowable.error(new ApiException(8001, ""));
        }
        return Flowable.just(data.toString());
    }

    /**
     * Maps an empty response to 3 without parsing; otherwise a model key with non-empty text gives
     * 2 and anything else gives 3. Non-JSON text throws JSONException, which inside
     * parseModelTypeResult's map ends the stream in error.
     */
    public static Integer parseModelType(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return constThree;
        }
        JSONObject json = new JSONObject(response);
        if (json.has(model) && !TextUtils.isEmpty(json.getString(model))) {
            return constTwo;
        }
        return constThree;
    }

    /**
     * map runs parseModelType on each reply, so a thrown JSONException reaches the subscriber as
     * onError.
     */
    public static Flowable<Integer> parseModelTypeResult(String version) {
        return SmartPlugApi.queryModelType(version).map(SmartPlugJsonParser::parseModelType);
    }

    /**
     * Reads data.isagree and returns true only for 1, so 0 or 2 both mean not agreed. A missing
     * data object or isagree key throws JSONException, which the map in checkPduPolicy turns into
     * onError.
     */
    public static Boolean parsePduPolicyAgree(String response) throws Exception {
        JSONObject data = new JSONObject(response).getJSONObject("data");
        return data.getInt(isAgree) == constOne;
    }

    /**
     * Same parse as parsePduPolicyAgree, reached through checkBriviTixPolicy.
     */
    public static Boolean parseStripPolicyAgree(String response) throws Exception {
        JSONObject data = new JSONObject(response).getJSONObject("data");
        return data.getInt(isAgree) == constOne;
    }

    /**
     * Same parse again, reached through checkSmartPolicy.
     */
    public static Boolean parseSmartPolicyAgree(String response) throws Exception {
        JSONObject data = new JSONObject(response).getJSONObject("data");
        return data.getInt(isAgree) == constOne;
    }

    /**
     * Builds the all-outlet status from the response array: only items whose code is 0 are kept,
     * and each kept outlet takes its status from enabled (1 or 0) rather than from the reply. The
     * top-level result defaults to 1 when absent. JSONException is thrown to the caller rather
     * than wrapped in a Flowable.
     */
    public static Flowable<BriviTixAllStatus> parseBriviTixAllStatus(String response, boolean enabled) throws JSONException {
        JSONObject json = new JSONObject(response);
        int resultValue = JsonRequests.getIntValueOrDefault(json, result, 1);
        List<BriviTixStatus> statusList = new ArrayList<>();
        JSONArray responseArray = JsonRequests.getJsonArray(json, "response");
        for (int i = 0; i < responseArray.length(); i++) {
            JSONObject item = responseArray.getJSONObject(i);
            // A missing code falls back to 1, so that item is treated as failed and left out of
            // the list.
            int codeValue = JsonRequests.getIntValueOrDefault(item, code, 1);
            int indexValue = JsonRequests.getIntValue(item, "index");
            if (codeValue == 0) {
                statusList.add(new BriviTixStatus(indexValue, enabled ? 1 : 0));
            }
        }
        BriviTixAllStatus allStatus = new BriviTixAllStatus();
        allStatus.setResponse(statusList);
        allStatus.setResult(resultValue);
        return Flowable.just(allStatus);
    }

    /**
     * Each capability is true only when its key in func_list holds 1. Any exception during parsing
     * is logged and the partly filled bean is still returned, so flags set before the failure keep
     * their values and the rest stay at the bean's defaults.
     */
    public static FuncListBean parseFuncList(String response) {
        FuncListBean bean = new FuncListBean();
        try {
            JSONObject funcObj = JsonRequests.parseJsonObject(response, funcList);
            bean.setSupportBluetooth(JsonRequests.getIntValue(funcObj, bluetooth) == 1);
            bean.setSupportCurrent(JsonRequests.getIntValue(funcObj, currentThreshold) == 1);
            bean.setSupportDelayer(JsonRequests.getIntValue(funcObj, delayer) == 1);
            bean.setSupportLed(JsonRequests.getIntValue(funcObj, ledSet) == 1);
            bean.setSupportPower(JsonRequests.getIntValue(funcObj, powerThreshold) == 1);
            bean.setSupportSwitch(JsonRequests.getIntValue(funcObj, switchKey) == 1);
            bean.setSupportTimer(JsonRequests.getIntValue(funcObj, timer) == 1);
            bean.setSupportVol(JsonRequests.getIntValue(funcObj, volThreshold) == 1);
            bean.setSupportWifi(JsonRequests.getIntValue(funcObj, wifi) == 1);
        } catch (Exception e) {
            AppLog.error(AppLog.TAG, "parseFuncList error >>>>" + e.getLocalizedMessage());
        }
        return bean;
    }

    /**
     * Appends sn, index, the language query and skin to baseUrl, then hands it to
     * WebPackageManager.buildFullUrl with windowId and metadata. For sn S1 and index 2 the query
     * becomes ?sn=S1&index=2&<lang query>&skin=<skin id>. Because ? is always added, baseUrl is
     * expected to have no query yet.
     */
    public static String buildPageUrl(String baseUrl, String deviceSn, int sensorIndex, String windowId, String metadata) {
        try {
            String langQuery = WebViewUtils.getLangQuery();
            String skinId = SkinManager.getCurrentSkin();
            baseUrl = baseUrl + "?sn=" + deviceSn + "&index=" + sensorIndex + "&" + langQuery + "&skin=" + skinId;
            return WebPackageManager.buildFullUrl(baseUrl, windowId, metadata, "", false, false, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // baseUrl was reassigned before buildFullUrl ran, so a failure there returns the URL
            // with the query already appended, while a failure in getLangQuery or getCurrentSkin
            // returns it unchanged.
            return baseUrl;
        }
    }

    /**
     * The agreement flag is cached per prodId under AGREE_PDU_POLICY plus prodId. When it is set,
     * TRUE is emitted at once with no request; otherwise the loading view is shown and the
     * server's isagree answer decides. Of the three policy checks, only this one shows a loading
     * view.
     */
    public static Flowable<Boolean> checkPduPolicy(View view, String productModel, String prodId, String deviceSn, Context context) {
        String preferenceKey = "AGREE_PDU_POLICY" + prodId;
        boolean isAgreed = MmkvPreferences.getBoolean2(preferenceKey, false, context);
        if (isAgreed) {
            return Flowable.just(Boolean.TRUE);
        }
        LoadingView.showLoadingView(view);
        return SmartPlugApi.updatePlugModel(prodId, deviceSn, productModel)
                .map(SmartPlugJsonParser::parsePduPolicyAgree);
    }

    /**
     * Like buildPageUrl but lets WebViewUtils choose the separator for baseUrl, so a URL that
     * already has a query can be extended, and no index parameter is sent.
     */
    public static String buildSmartUrl(String baseUrl, String productId, String windowId, String metadata) {
        try {
            String separator = WebViewUtils.getQuerySeparator(baseUrl);
            String langQuery = WebViewUtils.getLangQuery();
            String skinId = SkinManager.getCurrentSkin();
            baseUrl = baseUrl + separator + "sn=" + productId + "&" + langQuery + "&skin=" + skinId;
            return WebPackageManager.buildFullUrl(baseUrl, windowId, metadata, "", false, false, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return baseUrl;
        }
    }

    /**
     * Cached under AGREE_POWER_STRIP_POLICY plus productModel. updatePlugModel receives
     * productModel first and prodId last here, the reverse of the order checkPduPolicy passes.
     */
    public static Flowable<Boolean> checkBriviTixPolicy(String prodId, String productModel, String deviceSn, Context context) {
        String preferenceKey = "AGREE_POWER_STRIP_POLICY" + productModel;
        boolean isAgreed = MmkvPreferences.getBoolean2(preferenceKey, false, context);
        if (isAgreed) {
            return Flowable.just(Boolean.TRUE);
        }
        return SmartPlugApi.updatePlugModel(productModel, deviceSn, prodId)
                .map(SmartPlugJsonParser::parseStripPolicyAgree);
    }

    /**
     * Cached under AGREE_SMART_POLICY plus productModel; the request passes an empty string as its
     * third argument.
     */
    public static Flowable<Boolean> checkSmartPolicy(String productModel, String deviceSn, Context context) {
        String preferenceKey = "AGREE_SMART_POLICY" + productModel;
        boolean isAgreed = MmkvPreferences.getBoolean2(preferenceKey, false, context);
        if (isAgreed) {
            return Flowable.just(Boolean.TRUE);
        }
        return SmartPlugApi.updatePlugModel(productModel, deviceSn, "")
                .map(SmartPlugJsonParser::parseSmartPolicyAgree);
    }

    /**
     * Fetches the timers for one outlet index and parses them with parseTimingList, which sorts
     * the list and turns any parse failure into a json parse err error.
     */
    public static Flowable<ArrayList<TimingInfo>> getTimingList(String deviceSn, int index) {
        return SmartPlugApi.requestPlugTimer(deviceSn, index).flatMap(SmartPlugJsonParser::parseTimingList);
    }

    /**
     * Reads each field with fallbacks: trigger types 1 and hysteresis 0 when absent. Only a
     * failure to build the JSONObject or a JSONException from a helper reaches the catch, which
     * yields a PARSE_JSON_EXCEPTION error instead of throwing.
     */
    public static Flowable<CurrentProtectBean> parseCurrentProtect(String response) {
        try {
            CurrentProtectBean result = new CurrentProtectBean();
            JSONObject json = new JSONObject(response);
            result.setSn(JsonRequests.getStringValue(json, sn));
            result.setUser_id(JsonRequests.getIntValue(json, userId));
            result.setLcd(JsonRequests.getIntValueOrDefault(json, lc, 0));
            result.setLcd_hystersis(JsonRequests.getIntValueOrDefault(json, lcHystersis, 0));
            result.setIs_open_lcd(JsonRequests.getBooleanValue(json, isOpenLc));
            result.setLcd_trigger_type(JsonRequests.getIntValueOrDefault(json, lcTriggerType, 1));
            // hc falls back to 8 while lc falls back to 0, so a reply missing both yields low 0
            // and high 8.
            result.setHc(JsonRequests.getIntValueOrDefault(json, hc, 8));
            result.setHc_hystersis(JsonRequests.getIntValueOrDefault(json, hcHystersis, 0));
            result.setIs_open_hc(JsonRequests.getBooleanValue(json, isOpenHc));
            result.setHc_trigger_type(JsonRequests.getIntValueOrDefault(json, hcTriggerType, 1));
            result.setPre_lcd(JsonRequests.getIntValue(json, preLc));
            result.setPre_hc(JsonRequests.getIntValue(json, preHc));
            result.setPre_time(JsonRequests.getIntValue(json, preTime));
            result.setCreate_time(JsonRequests.getIntValue(json, createTimeKey));
            return Flowable.just(result);
        } catch (JSONException e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Same shape as parseCurrentProtect for voltage: lv falls back to 190 and hv to 240, trigger
     * types to 1 and hysteresis to 0.
     */
    public static Flowable<PduVdcProtectBean> parseVdcProtect(String response) {
        try {
            PduVdcProtectBean result = new PduVdcProtectBean();
            JSONObject json = new JSONObject(response);
            result.setSn(JsonRequests.getStringValue(json, sn));
            result.setUser_id(JsonRequests.getIntValue(json, userId));
            result.setLvd(JsonRequests.getIntValueOrDefault(json, lv, 190));
            result.setLvd_hystersis(JsonRequests.getIntValueOrDefault(json, lvHystersis, 0));
            result.setIs_open_lvd(JsonRequests.getBooleanValue(json, isOpenLv));
            result.setLvd_trigger_type(JsonRequests.getIntValueOrDefault(json, lvTriggerType, 1));
            result.setHv(JsonRequests.getIntValueOrDefault(json, hv, 240));
            result.setHv_hystersis(JsonRequests.getIntValueOrDefault(json, hvHystersis, 0));
            result.setIs_open_hv(JsonRequests.getBooleanValue(json, isOpenHv));
            result.setHv_trigger_type(JsonRequests.getIntValueOrDefault(json, hvTriggerType, 1));
            result.setPre_lvd(JsonRequests.getIntValue(json, preLvd));
            result.setPre_hv(JsonRequests.getIntValue(json, preHv));
            result.setPre_time(JsonRequests.getIntValue(json, preTime));
            result.setCreate_time(JsonRequests.getIntValue(json, createTimeKey));
            return Flowable.just(result);
        } catch (JSONException e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Fixed starting values when no temperature rule exists: 18 low, 28 high, both off, trigger
     * type 1 and empty outlet lists. parseTemperatureProtect uses "0" instead of "" for missing
     * outlet lists, so the two sources differ there.
     */
    public static PduTemperatureProtectBean defaultTemperatureProtect() {
        PduTemperatureProtectBean bean = new PduTemperatureProtectBean();
        bean.setLow_temperature(18);
        bean.setLow_temperature_hystersis(0);
        bean.setIs_open_low_temperature(false);
        bean.setLow_temperature_idxs("");
        bean.setLow_temperature_trigger_type(1);
        bean.setHigh_temperature(28);
        bean.setHigh_temperature_hystersis(0);
        bean.setIs_open_high_temperature(false);
        bean.setHigh_temperature_trigger_type(1);
        bean.setHigh_temperature_idxs("");
        return bean;
    }

    public static PduVdcProtectBean defaultVdcProtect(Throwable throwable) {
        PduVdcProtectBean bean = new PduVdcProtectBean();
        if (throwable instanceof ApiException) {
            ApiException apiError = (ApiException) throwable;
            String errorMsg = apiError.getErrorMsg();
            String error = JsonRequests.getStringFieldFromJson(errorMsg, errorKey);
            // The 190 and 240 defaults are applied only when the error message is JSON whose
            // "error" is "smartplug/record_not_exist". Any other failure returns null: the plug's
            // settings are unknown, so none are shown or sent.
            if ("smartplug/record_not_exist".equals(error)) {
                bean.setLvd(190);
                bean.setLvd_hystersis(0);
                bean.setIs_open_lvd(false);
                bean.setLvd_trigger_type(1);
                bean.setHv(240);
                bean.setHv_hystersis(0);
                bean.setIs_open_hv(false);
                bean.setHv_trigger_type(1);
                return bean;
            }
        }
        return null;
    }

    /**
     * Humidity counterpart of defaultTemperatureProtect: 40 low and 60 high, both off, trigger
     * type 1 and empty outlet lists.
     */
    public static PduHumidityProtectBean defaultHumidityProtect() {
        PduHumidityProtectBean bean = new PduHumidityProtectBean();
        bean.setLow_humidity(40);
        bean.setLow_humidity_hystersis(0);
        bean.setIs_open_low_humidity(false);
        bean.setLow_humidity_idxs("");
        bean.setLow_humidity_trigger_type(1);
        bean.setHigh_humidity(60);
        bean.setHigh_humidity_hystersis(0);
        bean.setIs_open_high_humidity(false);
        bean.setHigh_humidity_trigger_type(1);
        bean.setHigh_humidity_idxs("");
        return bean;
    }

    /**
     * Builds the request body for one humidity edge: action 1 writes only the low_humidity keys,
     * action 2 only the high_humidity keys, and any other action leaves just sn and action_type.
     * For example (S1, 35, 2, true, 1, X, 1) gives sn S1, low_humidity 35, low_humidity_hystersis
     * 2, is_open_low_humidity true, low_humidity_trigger_type 1, low_humidity_idxs X and
     * action_type 1.
     */
    public static Map<String, Object> buildHumidityParams(String deviceSn, int value, int hystersis, boolean open, int trigger, String indexes, int action) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(sn, deviceSn);
        if (action == 1) {
            params.put(lowHumidity, value);
            params.put(lowHumidityHystersis, hystersis);
            params.put(isOpenLowHumidity, open);
            params.put(lowHumidityTriggerType, trigger);
            params.put(lowHumidityIdxs, indexes);
        } else if (action == 2) {
            params.put(highHumidity, value);
            params.put(highHumidityHystersis, hystersis);
            params.put(isOpenHighHumidity, open);
            params.put(highHumidityTriggerType, trigger);
            params.put(highHumidityIdxs, indexes);
        }
        params.put(actionType, action);
        return params;
    }

    /**
     * Temperature twin of buildHumidityParams with the same action rule: 1 writes the low keys, 2
     * the high keys, anything else sends only sn and action_type.
     */
    public static Map<String, Object> buildTemperatureParams(String deviceSn, int value, int hystersis, boolean open, int trigger, String indexes, int action) {
        Map<String, Object> params = new ArrayMap<>();
        params.put(sn, deviceSn);
        if (action == 1) {
            params.put(lowTemperature, value);
            params.put(lowTemperatureHystersis, hystersis);
            params.put(isOpenLowTemperature, open);
            params.put(lowTemperatureTriggerType, trigger);
            params.put(lowTemperatureIdxs, indexes);
        } else if (action == 2) {
            params.put(highTemperature, value);
            params.put(highTemperatureHystersis, hystersis);
            params.put(isOpenHighTemperature, open);
            params.put(highTemperatureTriggerType, trigger);
            params.put(highTemperatureIdxs, indexes);
        }
        params.put(actionType, action);
        return params;
    }

    /**
     * Unlike the current and voltage parsers, hysteresis values are read without a fallback, and
     * missing outlet lists become "0".
     */
    public static Flowable<PduTemperatureProtectBean> parseTemperatureProtect(String response) {
        try {
            PduTemperatureProtectBean bean = new PduTemperatureProtectBean();
            JSONObject json = new JSONObject(response);
            // The low-temperature fallback depends on is_open_low_temperature: an open rule
            // without low_temperature gets 0, a closed one gets 18. For example
            // {is_open_low_temperature: true} yields 0, while {} yields 18.
            bean.setLow_temperature(JsonRequests.getIntValueOrDefault(json, lowTemperature, JsonRequests.getBooleanValue(json, isOpenLowTemperature) ? 0 : 18));
            bean.setLow_temperature_hystersis(JsonRequests.getIntValue(json, lowTemperatureHystersis));
            bean.setIs_open_low_temperature(JsonRequests.getBooleanValue(json, isOpenLowTemperature));
            bean.setLow_temperature_trigger_type(JsonRequests.getIntValueOrDefault(json, lowTemperatureTriggerType, 1));
            bean.setLow_temperature_idxs(JsonRequests.getStringValueOrDefault(json, lowTemperatureIdxs, "0"));
            // The high-temperature fallback is 28 whether or not that rule is open.
            bean.setHigh_temperature(JsonRequests.getIntValueOrDefault(json, highTemperature, 28));
            bean.setHigh_temperature_hystersis(JsonRequests.getIntValue(json, highTemperatureHystersis));
            bean.setIs_open_high_temperature(JsonRequests.getBooleanValue(json, isOpenHighTemperature));
            bean.setHigh_temperature_trigger_type(JsonRequests.getIntValueOrDefault(json, highTemperatureTriggerType, 1));
            bean.setHigh_temperature_idxs(JsonRequests.getStringValueOrDefault(json, highTemperatureIdxs, "0"));
            return Flowable.just(bean);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * Humidity counterpart of parseTemperatureProtect, but the low fallback is a fixed 40
     * regardless of the open flag, and the high fallback is 60.
     */
    public static Flowable<PduHumidityProtectBean> parseHumidityProtect(String response) {
        try {
            PduHumidityProtectBean bean = new PduHumidityProtectBean();
            JSONObject json = new JSONObject(response);
            bean.setLow_humidity(JsonRequests.getIntValueOrDefault(json, lowHumidity, 40));
            bean.setLow_humidity_hystersis(JsonRequests.getIntValue(json, lowHumidityHystersis));
            bean.setIs_open_low_humidity(JsonRequests.getBooleanValue(json, isOpenLowHumidity));
            bean.setLow_humidity_trigger_type(JsonRequests.getIntValueOrDefault(json, lowHumidityTriggerType, 1));
            bean.setLow_humidity_idxs(JsonRequests.getStringValueOrDefault(json, lowHumidityIdxs, "0"));
            bean.setHigh_humidity(JsonRequests.getIntValueOrDefault(json, highHumidity, 60));
            bean.setHigh_humidity_hystersis(JsonRequests.getIntValue(json, highHumidityHystersis));
            bean.setIs_open_high_humidity(JsonRequests.getBooleanValue(json, isOpenHighHumidity));
            bean.setHigh_humidity_trigger_type(JsonRequests.getIntValueOrDefault(json, highHumidityTriggerType, 1));
            bean.setHigh_humidity_idxs(JsonRequests.getStringValueOrDefault(json, highHumidityIdxs, "0"));
            return Flowable.just(bean);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * A missing code throws JSONException to the caller. errorCode is recorded in every other
     * case, and success is true only when code is 0 and the data branch runs.
     */
    public static UpgradeInfo parseUpgradeInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        UpgradeInfo result = new UpgradeInfo();
        int errorCode = json.getInt(code);
        result.setErrorCode(errorCode);
        if (errorCode == 0) {
            // Each presence check in this branch is a substring search over the whole response
            // text rather than a key lookup in dataObj.
            if (response.contains(data)) {
                JSONObject dataObj = json.getJSONObject(data);
                result.setSuccess(true);
                // isupgrade and isforce count as true only for 1; description, latest, downloadurl
                // and md5 become empty strings when their names do not appear in the text.
                result.setUpgrade(response.contains(isUpgrade) && dataObj.getInt(isUpgrade) == 1);
                result.setForce(response.contains(isForce) && dataObj.getInt(isForce) == 1);
                result.setDescription(response.contains(description) ? dataObj.getString(description) : "");
                result.setVersion(response.contains(latest) ? dataObj.getString(latest) : "");
                result.setDownloadUrl(response.contains(downloadUrl) ? dataObj.getString(downloadUrl) : "");
                result.setMd5(response.contains(md5) ? dataObj.getString(md5) : "");
                result.setCurVerTemperatureHumidityFunc(response.contains(curVerTemperatureHumidityFunc) && dataObj.getBoolean(curVerTemperatureHumidityFunc));
                result.setNextVerTemperatureHumidityFunc(response.contains(nextVerTemperatureHumidityFunc) && dataObj.getBoolean(nextVerTemperatureHumidityFunc));
            } else {
                result.setSuccess(false);
            }
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * getInt("result") throws JSONException when result is absent, so a reply without it fails
     * outright instead of returning a default.
     */
    public static BriviTixInitParams parseBriviTixInitParams(String response) throws JSONException {
        BriviTixInitParams result = new BriviTixInitParams();
        JSONObject json = new JSONObject(response);
        int status1 = json.getInt("result");
        result.setResult(status1);
        // led, def_st and the status list are read only when result is 0. Absent keys leave
        // BriviTixInitParams at its own initial values.
        if (status1 == 0) {
            if (json.has(led)) {
                result.setLed(json.getInt(led));
            }
            if (json.has(defStatus)) {
                result.setDefStatus(json.getInt(defStatus));
            }
            if (json.has("response")) {
                JSONArray responseArray = json.getJSONArray("response");
                List<BriviTixStatus> statusList = new ArrayList<>();
                int i = 0;
                while (i < responseArray.length()) {
                    JSONObject item = responseArray.getJSONObject(i);
                    int itemStatus = JsonRequests.getIntValue(item, status);
                    int power1 = JsonRequests.getIntValue(item, power);
                    // Outlets are numbered by array position starting at 0, not by any index field
                    // inside the item.
                    BriviTixStatus stripStatus = new BriviTixStatus(i, itemStatus);
                    stripStatus.setPower(power1);
                    statusList.add(stripStatus);
                    i++;
                }
                result.setResponse(statusList);
            }
        }
        return result;
    }

    /**
     * Keeps only items whose status equals 1 and, like parseBriviTixAllStatus, sets each kept
     * outlet's status from enabled rather than from the reply. The array is taken from the status
     * key, and each item's own status field is read inside it.
     */
    public static Flowable<List<BriviTixStatus>> parseBriviTixStatusList(String response, boolean enabled) throws JSONException {
        List<BriviTixStatus> result = new ArrayList<>();
        JSONObject json = new JSONObject(response);
        JSONArray statusArray = JsonRequests.getJsonArray(json, status);
        for (int i = 0; i < statusArray.length(); i++) {
            JSONObject item = statusArray.getJSONObject(i);
            int statusValue = JsonRequests.getIntValue(item, status);
            int index1 = JsonRequests.getIntValue(item, "index");
            if (statusValue == constOne) {
                result.add(new BriviTixStatus(index1, enabled ? 1 : 0));
            }
        }
        return Flowable.just(result);
    }

    public static CurrentProtectBean defaultCurrentProtect(Throwable throwable) {
        CurrentProtectBean bean = new CurrentProtectBean();
        if (throwable instanceof ApiException) {
            ApiException apiError = (ApiException) throwable;
            String errorMsg = apiError.getErrorMsg();
            String error = JsonRequests.getStringFieldFromJson(errorMsg, errorKey);
            String photo = "smartplug/record_not_exist";
            // The 0 and 8 defaults are applied only for the record_not_exist error, and they match
            // parseCurrentProtect's fallbacks. Other failures return null: the plug's rules are
            // unknown, so none are shown or sent.
            if (photo.equals(error)) {
                bean.setLcd(0);
                bean.setLcd_hystersis(0);
                bean.setIs_open_lcd(false);
                bean.setLcd_trigger_type(1);
                bean.setHc(8);
                bean.setHc_hystersis(0);
                bean.setIs_open_hc(false);
                bean.setHc_trigger_type(1);
                return bean;
            }
        }
        return null;
    }

    /**
     * The data object becomes one PowerOnInfo with index -1, which parsePowerOnInfo leaves unset.
     * A non-zero code becomes an ApiException with that code; a JSONException, including a missing
     * code or data, becomes a PARSE_JSON_EXCEPTION error.
     */
    public static Flowable<PowerOnInfo> parsePowerOnInfoResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int codeValue = json.getInt(code);
            if (codeValue == 0) {
                JSONObject dataObj = json.getJSONObject(data);
                PowerOnInfo powerOnInfo1 = parsePowerOnInfo(dataObj, -1);
                return Flowable.just(powerOnInfo1);
            }
            return codeError(codeValue);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * Builds one entry for the whole device with index 0, then one per item of data.sub with
     * indexes 1, 2 and so on in array order. With two sub items the list is main(0), sub(1),
     * sub(2).
     */
    public static Flowable<List<PowerOnInfo>> parsePowerOnInfoList(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultValue = json.getInt(code);
            if (resultValue == 0) {
                List<PowerOnInfo> resultList = new ArrayList<>();
                JSONObject dataObj = json.getJSONObject(data);
                PowerOnInfo mainInfo = parsePowerOnInfo(dataObj, 0);
                resultList.add(mainInfo);
                JSONArray subArray = JsonRequests.getJsonArray(dataObj, sub);
                // The bound is 0 when sub is null, so the loop is skipped; otherwise it is sub's
                // length while i is below it, so each item is visited once.
                for (int i = 0; i < (subArray != null && i < subArray.length() ? subArray.length() : 0); i++) {
                    JSONObject subItem = subArray.getJSONObject(i);
                    PowerOnInfo subInfo = parsePowerOnInfo(subItem, i + 1);
                    resultList.add(subInfo);
                }
                return Flowable.just(resultList);
            }
            return codeError(resultValue);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * Each counter is set only when its key exists, so absent keys leave the bean's defaults.
     * power_off_times maps to setShutdownTimes and alarm_total to setAlarm_times. A null object
     * throws JSONException with the PARSE_JSON_EXCEPTION message, which both callers catch.
     */
    public static PowerOnInfo parsePowerOnInfo(JSONObject dataObj, int outletIndex) throws JSONException {
        if (dataObj == null) {
            throw new JSONException(parseJsonException);
        }
        PowerOnInfo result = new PowerOnInfo();
        if (dataObj.has(powerConsume)) {
            result.setPowerConsume(dataObj.getDouble(powerConsume));
        }
        if (dataObj.has(duration)) {
            result.setDuration(dataObj.getInt(duration));
        }
        if (dataObj.has(powerOnTimes)) {
            result.setPowerOnTimes(dataObj.getInt(powerOnTimes));
        }
        if (dataObj.has(powerOffTimes)) {
            result.setShutdownTimes(dataObj.getInt(powerOffTimes));
        }
        if (dataObj.has(alarmTotal)) {
            result.setAlarm_times(dataObj.getInt(alarmTotal));
        }
        // -1 means no outlet index; 0 and above are written to the bean.
        if (outletIndex != -1) {
            result.setIndex(outletIndex);
        }
        return result;
    }

    /**
     * Checks result, then parses the same text again in parseElectricInfo with index -1. A
     * non-zero result becomes an ApiException carrying that value.
     */
    public static Flowable<ElectricInfo> parseElectricInfoResult(String response, String fallbackField) {
        try {
            JSONObject json = new JSONObject(response);
            int resultValue = json.getInt(result);
            if (resultValue == 0) {
                // This local named result shadows the result key constant until the block ends.
                ElectricInfo result = parseElectricInfo(response, fallbackField, -1);
                return Flowable.just(result);
            } else {
                return codeError(resultValue);
            }
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * Reads vol, curr and power and formats each as a whole number: voltage and power are divided
     * by 1000 first, current is shown as is, and any negative reading becomes "--". The
     * temperature and humidity strings are copied without formatting.
     */
    public static ElectricInfo parseElectricInfo(String response, String fallbackField, int outletIndex) throws JSONException {
        JSONObject json = new JSONObject(response);
        ElectricInfo electricInfo = new ElectricInfo();
        int voltage = JsonRequests.getIntValue(json, vol);
        int current1 = JsonRequests.getIntValue(json, curr);
        int power1 = JsonRequests.getIntValue(json, power);
        // DecimalFormat("0") drops the fraction with half-even rounding: vol 221700 gives 221.7
        // and "222", power 1500 gives 1.5 and "2", power 2500 gives 2.5 and "2", and curr 350
        // gives "350".
        DecimalFormat formatter = new DecimalFormat(zeroString);
        String voltageStr = voltage >= 0 ? formatter.format(voltage / 1000.0f) : "--";
        electricInfo.setVol(voltageStr);
        String currentStr = current1 >= 0 ? formatter.format(current1) : "--";
        electricInfo.setCurr(currentStr);
        String powerStr = power1 >= 0 ? formatter.format(power1 / 1000.0f) : "--";
        electricInfo.setPower(powerStr);
        if (outletIndex != -1) {
            electricInfo.setIndex(outletIndex);
        }
        electricInfo.setTemperature(JsonRequests.getStringValue(json, temperature));
        electricInfo.setHumidity(JsonRequests.getStringValue(json, humidity));
        return electricInfo;
    }

    /**
     * The first entry is the device as a whole, parsed by parseElectricInfo with index 0. Sub
     * items use the shorter keys cur and pwr, carry index i + 1, and copy the main entry's
     * formatted voltage because they have none of their own. Any exception, not only
     * JSONException, becomes a PARSE_JSON_EXCEPTION error.
     */
    public static Flowable<List<ElectricInfo>> parseElectricInfoList(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int status2 = json.getInt(result);
            if (status2 == 0) {
                DecimalFormat formatter = new DecimalFormat(zeroString);
                List<ElectricInfo> electricInfoList = new ArrayList<>();
                ElectricInfo mainInfo = parseElectricInfo(response, "", 0);
                electricInfoList.add(mainInfo);
                JSONArray subArray = JsonRequests.getJsonArray(json, sub);
                for (int i = 0; i < (subArray != null && i < subArray.length() ? subArray.length() : 0); i++) {
                    JSONObject subItem = subArray.getJSONObject(i);
                    int current1 = JsonRequests.getIntValue(subItem, cur);
                    int power2 = JsonRequests.getIntValue(subItem, pwr);
                    ElectricInfo subInfo = new ElectricInfo();
                    subInfo.setIndex(i + 1);
                    String emptyValue = "--";
                    String currentStr = current1 >= 0 ? formatter.format(current1) : emptyValue;
                    subInfo.setCurr(currentStr);
                    // Sub power is divided by 1000 like the main power, so pwr 1200 shows "1".
                    String powerStr = power2 >= 0 ? formatter.format(power2 / 1000.0f) : emptyValue;
                    subInfo.setPower(powerStr);
                    subInfo.setVol(mainInfo.getVol());
                    electricInfoList.add(subInfo);
                }
                return Flowable.just(electricInfoList);
            }
            return codeError(status2);
        } catch (Exception e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Emits 0 when result is 0, an ApiException with the value otherwise, and a
     * PARSE_JSON_EXCEPTION error when result is missing or the text is not JSON.
     */
    public static Flowable<Integer> parseResultCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultValue = json.getInt(result);
            if (resultValue == 0) {
                return Flowable.just(resultValue);
            }
            return codeError(resultValue);
        } catch (JSONException e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * A missing result counts as -1, and a missing eth or wifi also as -1, so only an explicit 1
     * turns a capability on. A non-zero result ends in a PARSE_JSON_EXCEPTION message error rather
     * than codeError, so the code itself is not passed on.
     */
    public static Flowable<FuncBean> parseFuncBean(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int result2 = JsonRequests.getIntValueOrDefault(json, result, -1);
            if (result2 == 0) {
                FuncBean funcBean = new FuncBean();
                int eth2 = JsonRequests.getIntValueOrDefault(json, eth, -1);
                funcBean.setEthernet(eth2 == constOne);
                int wifi2 = JsonRequests.getIntValueOrDefault(json, wifi, -1);
                funcBean.setWifi(wifi2 == constOne);
                return Flowable.just(funcBean);
            } else {
                String msg = parseJsonException;
                return messageError(msg);
            }
        } catch (JSONException e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Reads the status from the raw text with JsonRequests.getIntFieldOrDefault before building a
     * JSONObject; a missing result counts as -1 and is reported as a PARSE_JSON_EXCEPTION error,
     * like a bad parse.
     */
    public static Flowable<NetWayBean> parseNetWay(String response) {
        try {
            int result2 = JsonRequests.getIntFieldOrDefault(response, result, -1);
            if (result2 == 0) {
                JSONObject json = new JSONObject(response);
                NetWayBean netWayBean = new NetWayBean();
                int netInterValue = JsonRequests.getIntValue(json, netInter);
                netWayBean.setNet_inter(netInterValue);
                int interValue = JsonRequests.getIntValue(json, inter);
                netWayBean.setInter(interValue);
                String snValue = JsonRequests.getStringValue(json, sn);
                netWayBean.setSn(snValue);
                // The wifi and ethernet objects are parsed again from the raw text; when either is
                // absent its fields stay unset instead of failing the whole result.
                JSONObject wifiObj = JsonRequests.parseJsonObject(response, wifi);
                if (wifiObj != null) {
                    String ssidValue = JsonRequests.getStringValue(wifiObj, ssid);
                    netWayBean.setWifi_ssid(ssidValue);
                    String ipValue = JsonRequests.getStringValue(wifiObj, ipv4);
                    netWayBean.setWifi_ip(ipValue);
                }
                JSONObject ethObj = JsonRequests.parseJsonObject(response, ethernetKey);
                if (ethObj != null) {
                    String dnsValue = JsonRequests.getStringValue(ethObj, dns);
                    netWayBean.setWired_dns(dnsValue);
                    String gatewayValue = JsonRequests.getStringValue(ethObj, gateway);
                    netWayBean.setWired_gateway(gatewayValue);
                    String ipValue = JsonRequests.getStringValue(ethObj, ipv4);
                    netWayBean.setWired_ip(ipValue);
                    String netmaskValue = JsonRequests.getStringValue(ethObj, netmask);
                    netWayBean.setWired_netmask(netmaskValue);
                    String protoValue = JsonRequests.getStringValue(ethObj, proto);
                    netWayBean.setWired_proto(protoValue);
                }
                return Flowable.just(netWayBean);
            } else {
                String msg = parseJsonException;
                return messageError(msg);
            }
        } catch (JSONException e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * A non-zero result still emits an empty list, not an error, while a missing result, a missing
     * time, action or repeat in any timer, or any other exception emits a Throwable with the text
     * json parse err. The emitted list is the one returned by TimingAdapter.sortByTime.
     */
    public static Flowable<ArrayList<TimingInfo>> parseTimingList(String response) {
        ArrayList<TimingInfo> timerList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int status2 = json.getInt(result);
            if (status2 == 0) {
                // The timer presence test is a substring search over the whole response, so a
                // reply containing that text without a timer array fails in getJSONArray and takes
                // the catch.
                boolean containTimer = response.contains(timer);
                if (containTimer) {
                    JSONArray timerArray = json.getJSONArray(timer);
                    for (int i = 0; i < timerArray.length(); i++) {
                        JSONObject item = timerArray.getJSONObject(i);
                        int timeValue = item.getInt("time");
                        int actionValue = item.getInt("action");
                        int repeatValue = item.getInt("repeat");
                        int timerIdValue = JsonRequests.getIntValue(item, "timer_id");
                        // A timer without enabled counts as enabled (1) here;
                        // parseSocketInitParams uses 0 for the same case.
                        int enabledValue = item.has("enabled") ? item.getInt("enabled") : 1;
                        // Positive repeat values keep only their low seven bits: 130 becomes 2 and
                        // 255 becomes 127. Zero and negative values pass through unchanged, for
                        // example -1 stays -1.
                        if (repeatValue > 0) {
                            repeatValue = repeatValue & 127;
                        }
                        TimingInfo timingInfo = new TimingInfo(timeValue, actionValue, repeatValue, enabledValue, timerIdValue);
                        timerList.add(timingInfo);
                    }
                }
            }
            return Flowable.just(TimingAdapter.sortByTime(timerList));
        } catch (Exception e) {
            return Flowable.error(new Throwable("json parse err"));
        }
    }

    /**
     * Builds one bean per non-null item of power_protects; a missing array gives an empty list.
     * Any JSONException ends in a PARSE_JSON_EXCEPTION error.
     */
    public static Flowable<List<PduPowerProtectBean>> parsePduPowerProtectList(String response) {
        try {
            List<PduPowerProtectBean> protectList = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            JSONArray protectArray = JsonRequests.getJsonArray(json, powerProtects);
            for (int i = 0; protectArray != null && i < protectArray.length(); i++) {
                JSONObject item = protectArray.getJSONObject(i);
                if (item != null) {
                    PduPowerProtectBean protect = new PduPowerProtectBean();
                    protect.setId(JsonRequests.getIntValue(item, id));
                    protect.setUser_id(JsonRequests.getIntValue(item, userId));
                    protect.setSn(JsonRequests.getStringValue(item, sn));
                    protect.setPower(JsonRequests.getIntValue(item, power));
                    protect.setPre_power(JsonRequests.getIntValue(item, prePower));
                    protect.setIs_open(JsonRequests.getBooleanValue(item, isOpen));
                    protect.setPre_time(JsonRequests.getIntValue(item, preTime));
                    protect.setCreate_time(JsonRequests.getIntValue(item, createTime));
                    protect.setIdxs(JsonRequests.getStringValue(item, idxs));
                    protect.setTrigger_type(JsonRequests.getIntValue(item, triggerType));
                    // Items whose idxs is exactly "0" go to the front. With items A (idxs "1"), B
                    // ("0") and C ("0") in that order, the list becomes C, B, A, since each later
                    // "0" item is placed before the earlier one.
                    if (zeroString.equals(protect.getIdxs())) {
                        protectList.add(0, protect);
                    } else {
                        protectList.add(protect);
                    }
                }
            }
            return Flowable.just(protectList);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * renewal_end_time is multiplied by 1000, so 60 becomes 60000; total_surplus_flow is set only
     * when present, leaving the bean's default otherwise. Any exception yields a
     * PARSE_JSON_EXCEPTION error.
     */
    public static Flowable<SimInfoEntity> parseSimInfo(String response) {
        try {
            SimInfoEntity entity = new SimInfoEntity();
            JSONObject json = new JSONObject(response);
            entity.setIccid(JsonRequests.getStringValue(json, iccid));
            long renewalTime = JsonRequests.getLongValue(json, renewalEndTime) * 1000L;
            entity.setRenewalEndTime(renewalTime);
            long renewalFlow = JsonRequests.getLongValue(json, renewalTotalFlow);
            entity.setRenewalTotalFlow(renewalFlow);
            if (json.has(totalSurplusFlow)) {
                entity.setTotalSurplusFlow(json.getDouble(totalSurplusFlow));
            }
            return Flowable.just(entity);
        } catch (Exception e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Builds one entity per non-null item of iccid_statuses; a missing array gives an empty list.
     * user_id is read as a string here, while the protect parsers read it as an int, and times are
     * copied without the scaling parseSimInfo applies.
     */
    public static Flowable<List<SimStatusEntity>> parseSimStatusList(String response) {
        try {
            JSONObject json = new JSONObject(response);
            List<SimStatusEntity> statusList = new ArrayList<>();
            JSONArray statusArray = JsonRequests.getJsonArray(json, iccidStatuses);
            for (int i = 0; statusArray != null && i < statusArray.length(); i++) {
                JSONObject item = statusArray.getJSONObject(i);
                if (item != null) {
                    SimStatusEntity status3 = new SimStatusEntity();
                    status3.setId(JsonRequests.getIntValue(item, id));
                    status3.setUserId(JsonRequests.getStringValue(item, userId));
                    status3.setSn(JsonRequests.getStringValue(item, sn));
                    status3.setIccid(JsonRequests.getStringValue(item, iccid));
                    status3.setActiveStatus(JsonRequests.getIntValue(item, activateStatus));
                    status3.setUpdateTime(JsonRequests.getLongValue(item, updateTime));
                    status3.setCreateTime(JsonRequests.getLongValue(item, simCreateTime));
                    statusList.add(status3);
                }
            }
            return Flowable.just(statusList);
        } catch (Exception e) {
            String msg = parseJsonException;
            return messageError(msg);
        }
    }

    /**
     * Requires code 0 and reads the page fields, name and sn from data when present; each log
     * entry is marked type 1. Inside logs, createtime, status and index are read with throwing
     * getters, so one incomplete entry fails the whole result with a PARSE_JSON_EXCEPTION error. A
     * non-zero code becomes an ApiException with that code.
     */
    public static Flowable<SocketLogResult> parseSocketLogs(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code2 = json.getInt(code);
            if (code2 == 0) {
                JSONObject dataObj = json.getJSONObject(data);
                SocketLogResult data2 = new SocketLogResult();
                if (dataObj.has(currentPage)) {
                    data2.setCurrentPage(dataObj.getInt(currentPage));
                }
                if (dataObj.has(totalPage)) {
                    data2.setTotalPage(dataObj.getInt(totalPage));
                }
                if (dataObj.has(name)) {
                    data2.setName(dataObj.getString(name));
                }
                if (dataObj.has(sn)) {
                    data2.setSn(dataObj.getString(sn));
                }
                if (dataObj.has(logs)) {
                    ArrayList<SocketLog> logList = new ArrayList<>();
                    JSONArray logArray = dataObj.getJSONArray(logs);
                    for (int i = 0; i < logArray.length(); i++) {
                        JSONObject item = logArray.getJSONObject(i);
                        SocketLog log = new SocketLog();
                        log.setCreateTime(item.getLong(createTime));
                        log.setStatus(item.getInt(status));
                        log.setIndex(item.getInt("index"));
                        log.setType(1);
                        logList.add(log);
                    }
                    data2.setLogs(logList);
                }
                return Flowable.just(data2);
            }
            return codeError(code2);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * Reads alarm logs from the top level with no status check, marking each entry type 2. A page
     * without alarm_logs has its logs left unset rather than set to an empty list.
     */
    public static Flowable<SocketLogResult> parseSocketLogResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            SocketLogResult data = new SocketLogResult();
            if (json.has(currentPage)) {
                data.setCurrentPage(json.getInt(currentPage));
            }
            if (json.has(totalPage)) {
                data.setTotalPage(json.getInt(totalPage));
            }
            if (json.has(alarmLogs)) {
                ArrayList<SocketLog> logList = new ArrayList<>();
                JSONArray logArray = json.getJSONArray(alarmLogs);
                for (int i = 0; i < logArray.length(); i++) {
                    JSONObject item = logArray.getJSONObject(i);
                    SocketLog log = new SocketLog();
                    long createTimeValue = JsonRequests.getLongValue(item, logCreateTime);
                    log.setCreateTime(createTimeValue);
                    String descValue = JsonRequests.getStringValue(item, desc);
                    log.setDes(descValue);
                    // The reply's index is shifted down by one, so index 3 becomes 2 and a missing
                    // index, which falls back to 0, becomes -1.
                    int indexValue = JsonRequests.getIntValueOrDefault(item, "index", 0);
                    log.setIndex(indexValue - 1);
                    int triggerTypeValue = JsonRequests.getIntValue(item, triggerType);
                    log.setTrigger_type(triggerTypeValue);
                    log.setType(2);
                    logList.add(log);
                }
                data.setLogs(logList);
            }
            return Flowable.just(data);
        } catch (JSONException e) {
            return messageError(parseJsonException);
        }
    }

    /**
     * result is always recorded; sn and type are read only when result is 0 and the key exists,
     * and a missing result throws JSONException to the caller.
     */
    public static SocketAddInfo parseSocketAddInfo(String response) throws JSONException {
        SocketAddInfo info = new SocketAddInfo();
        JSONObject json = new JSONObject(response);
        int result2 = json.getInt(result);
        info.setResult(result2);
        if (result2 == 0) {
            if (json.has(sn)) {
                String snValue = json.getString(sn);
                info.setSn(snValue);
            }
            if (json.has(type)) {
                String typeValue = json.getString(type);
                info.setType(typeValue);
                return info;
            }
        }
        return info;
    }

    /**
     * Fills an existing SocketAddInfo, or a new one when info is null, from a reply whose status
     * key is code; the code overwrites any earlier result. Each nested object and key is optional:
     * main gives sn and prod_id (stored as type), service gives the etherwork, cellwork and
     * iccid_status strings, ethernet and Cellular_network give their ipv4 addresses, and 4g_net
     * gives ICCID. A JSONException returns null, dropping the passed info as well.
     */
    public static SocketAddInfo fillSocketAddInfo(SocketAddInfo info, String response) {
        try {
            if (info == null) {
                info = new SocketAddInfo();
            }
            JSONObject json = new JSONObject(response);
            int code2 = json.getInt(code);
            info.setResult(code2);
            if (code2 == 0) {
                if (json.has(function)) {
                    info.setFunction(json.getString(function));
                }
                if (json.has(data)) {
                    // getDataObject runs only after has(data) found the key, so replies without
                    // data skip every nested lookup below.
                    JSONObject dataObj = JsonRequests.getDataObject(json);
                    if (dataObj.has(main)) {
                        JSONObject mainObj = dataObj.getJSONObject(main);
                        if (mainObj.has(sn)) {
                            info.setSn(mainObj.getString(sn));
                        }
                        if (mainObj.has(prodId)) {
                            info.setType(mainObj.getString(prodId));
                        }
                    }
                    if (dataObj.has(service)) {
                        JSONObject serviceObj = dataObj.getJSONObject(service);
                        if (serviceObj.has(etherwork)) {
                            info.setEtherWork(serviceObj.getString(etherwork));
                        }
                        if (serviceObj.has(cellwork)) {
                            info.setCellwork(serviceObj.getString(cellwork));
                        }
                        if (serviceObj.has(iccidStatus)) {
                            info.setIccidStatus(serviceObj.getString(iccidStatus));
                        }
                    }
                    if (dataObj.has(ethernet)) {
                        JSONObject ethObj = dataObj.getJSONObject(ethernet);
                        if (ethObj.has(ipv4)) {
                            info.setIpAddress(ethObj.getString(ipv4));
                        }
                    }
                    if (dataObj.has(cellularNetwork)) {
                        JSONObject cellObj = dataObj.getJSONObject(cellularNetwork);
                        if (cellObj.has(ipv4)) {
                            info.setCellIpAddress(cellObj.getString(ipv4));
                        }
                    }
                    if (dataObj.has(fourGNet)) {
                        JSONObject netObj = dataObj.getJSONObject(fourGNet);
                        if (netObj.has(iccidUpper)) {
                            info.setIccid(netObj.getString(iccidUpper));
                        }
                        return info;
                    }
                    return info;
                }
                return info;
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Counts cached remote devices that fail isUnsupportedDevice's narrower check; a null list
     * gives 0 and null entries are skipped. Devices whose only match is isKvmDevice are counted
     * here.
     */
    public static int countUnsupportedDevices() {
        List<RemoteDevice> devices = DeviceCache.getRemoteDeviceList();
        int count = 0;
        if (devices != null) {
            for (RemoteDevice device : devices) {
                if (device != null && isUnsupportedDevice(device)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Parses settings for one outlet. low_down, led and def_st are optional, but once result is 0
     * the response array is required and only its first element is read, so an empty array or a
     * missing status or index throws JSONException to the caller.
     */
    public static SocketInitParams parseSocketInitParams(String response) throws JSONException {
        SocketInitParams params = new SocketInitParams();
        JSONObject json = new JSONObject(response);
        int status2 = json.getInt(result);
        params.setResult(status2);
        if (status2 == 0) {
            if (json.has(lowDown)) {
                params.setLowDown(json.getInt(lowDown));
            }
            if (json.has(led)) {
                params.setLed(json.getInt(led));
            }
            if (json.has(defStatus)) {
                params.setDefStatus(json.getInt(defStatus));
            }
            JSONArray responseArray = json.getJSONArray("response");
            JSONObject responseObj = responseArray.getJSONObject(0);
            int statusValue = responseObj.getInt(status);
            params.setIndex(responseObj.getInt("index"));
            params.setStatus(statusValue);
            // The timer presence test searches the whole response text, while the array itself is
            // read from the first response element.
            if (response.contains(timer)) {
                JSONArray timerArray = responseObj.getJSONArray(timer);
                ArrayList<TimingInfo> timerList = new ArrayList<>();
                for (int i = 0; i < timerArray.length(); i++) {
                    JSONObject item = timerArray.getJSONObject(i);
                    int timeValue = item.getInt("time");
                    int actionValue = item.getInt("action");
                    int repeatValue = item.getInt("repeat");
                    int timerIdValue = JsonRequests.getIntValue(item, "timer_id");
                    // A timer without enabled counts as disabled (0) here, unlike
                    // parseTimingList's 1; repeat is masked to its low seven bits the same way.
                    int enabledValue = item.has("enabled") ? item.getInt("enabled") : 0;
                    if (repeatValue > 0) {
                        repeatValue = repeatValue & 127;
                    }
                    TimingInfo timerInfo = new TimingInfo(timeValue, actionValue, repeatValue, enabledValue, timerIdValue);
                    timerList.add(timerInfo);
                }
                params.setTimingInfoList(timerList);
            }
        }
        return params;
    }

    /**
     * Converts a relative countdown into absolute times in seconds. index falls back to 0 when
     * absent, while remain, count and action are required once result is 0.
     */
    public static BriviTixCountDownInfo parseCountDownInfo(String response) throws JSONException {
        BriviTixCountDownInfo info = new BriviTixCountDownInfo();
        JSONObject json = new JSONObject(response);
        int result2 = json.getInt(result);
        info.setResult(result2);
        if (result2 == 0) {
            int indexValue = JsonRequests.getIntIfPresent(json, "index", 0);
            int remainValue = json.getInt("remain");
            int countValue = json.getInt("count");
            int actionValue = json.getInt("action");
            // endTime is now plus remain and startTime is endTime minus count: with now at 1000 s,
            // remain 30 and count 60, end is 1030 and start 970, so 30 of the 60 seconds have
            // passed.
            long currentTime = System.currentTimeMillis() / 1000L;
            int endTime = (int) ((long) remainValue + currentTime);
            info.setAction(actionValue);
            info.setTotalTime(countValue);
            info.setRemainTime(remainValue);
            info.setIndex(indexValue);
            int startTime = endTime - countValue;
            info.setStartTime(startTime);
            info.setEndTime(endTime);
        }
        return info;
    }

    /**
     * A missing result counts as -1 and gives an empty list; when result is 0 each item of
     * response is parsed as a separate countdown.
     */
    public static List<BriviTixCountDownInfo> parseCountDownList(String response) throws JSONException {
        List<BriviTixCountDownInfo> result2 = new ArrayList<>();
        JSONObject json = new JSONObject(response);
        int resultValue = JsonRequests.getIntIfPresent(json, result, -1);
        if (resultValue == 0) {
            JSONArray responseArray = JsonRequests.getJsonArray(json, "response");
            for (int i = 0; responseArray != null && i < responseArray.length(); i++) {
                JSONObject item = responseArray.getJSONObject(i);
                // The outer result is copied into each item because parseCountDownInfo reads
                // result with a throwing getInt and parses the other fields only when it is 0.
                // This writes into the parsed JSON array, not into the response text.
                item.put(result, resultValue);
                String itemJson = item.toString();
                BriviTixCountDownInfo countDownInfo = parseCountDownInfo(itemJson);
                result2.add(countDownInfo);
            }
        }
        return result2;
    }
}
