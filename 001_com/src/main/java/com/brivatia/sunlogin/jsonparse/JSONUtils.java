/*
 * Static helpers that build JSON request bodies for login, registration, captcha, binding,
 * payment, logging and cloud-desktop calls, and read values out of server responses without
 * throwing. The readers parse a string or JSONObject, check that the key exists, and return a
 * default when the key is missing, the value is JSON null (seen as the text "null"), or parsing
 * fails. Each builder fills a fresh JSONObject, catches any exception by printing or logging it,
 * and returns toString(), so a failure part-way yields partial JSON rather than an exception.
 * Several login builders append device identifiers through addDeviceInfo, and several add MD5
 * checksums over joined fields and the current time. The parsers that feed Rx chains wrap their
 * result in a Flowable and signal an error whose message is PARSE_JSON_ERROR.
 */
package com.brivatia.sunlogin.jsonparse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.GooglePayOptions;
import com.brivatia.sunlogin.bean.GooglePayOptionsItems;
import com.brivatia.sunlogin.bean.GooglePayPromotion;
import com.brivatia.sunlogin.bean.RedPackageExpire;
import com.brivatia.sunlogin.bean.UserPolicy;
import com.brivatia.sunlogin.bean.order.OrderBean;
import com.brivatia.sunlogin.bean.order.OrderProductBean;
import com.brivatia.sunlogin.bean.order.ProductOperationBean;
import com.brivatia.sunlogin.bean.order.ProductOperationItem;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.rpa.bean.RpaExecuteBean;
import com.brivatia.sunlogin.rpa.bean.RpaLogBean;
import com.brivatia.sunlogin.rpa.bean.RpaLogData;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.Base64;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.websocket.WebSocketStore;
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析JSON字符串
 */
public class JSONUtils {

    /**
     * 设置data key
     */
    public final static String DATA = "data";
    public final static String ERROR = "error";
    public final static String MESSAGE = "message";

    /**
     * Alternative payload key; getDataInfo picks it over DATA whenever a response contains both.
     */
    private final static String DATAS = "datas";

    /**
     * Serves as the response status key in parseJSON and parseCouponResult, and also as the
     * request field that carries verification codes in the builders.
     */
    private final static String CODE = "code";
    private final static String VERIFY_TYPE = "verifytype";
    private final static String TIMESTAMP = "timestamp";
    private final static String TIME = "time";
    private final static String ACCOUNT_TYPE = "accounttype";
    private final static String PASSWORD = "password";
    private final static String AUTHORIZE = "authorize";
    private final static String TYPE = "type";
    private final static String EXTERNAL = "external";
    private final static String WEIXIN = "wechat";
    private final static String RESJSON = "resjson";
    private final static String LANG = "lang";
    public static final String ORDER_ID = "orderid";

    /**
     * Written as a boolean into the nested authorize object: the caller's flag in
     * generationWeChatBindJSON, and always false in the three-argument
     * generationWeChatRegisterJSON.
     */
    private static final String GETN_CODE_RETURN_TOKEN = "exclusive";

    private static final String HOST = "host";

    private static final String OAUTH = "oauth";
    private static final String OAUTH_TOKEN = "oauth-token";

    private static final String SECURECODE = "securecode";

    public static final String INTERIOR = "interior";
    private static final String CHECKSUM = "checksum";

    /**
     * The constant's own text, not a JSON key, is the first part of the string hashed in
     * generationSendPublicCaptchaJSON.
     */
    private static final String VERIFY_SEND_KEY = "VERIFY_SEND_KEY";
    private static final String METHOD = "method";
    private static final String TARGET = "target";
    private static final String CHECKCODE = "checkcode";

    private static final String BIND_MOBILE = "bindmobile";
    private static final String IS_FORCIBLE = "isforcible";

    private static final String BASIC = "basic";

    private final static String PRIVACY = "privacy";
    private static final String AGREEMENT = "agreement";

    private final static String INTERNAL = "internal";

    private final static String IS_MD5 = "ismd5";

    private final static String CLIENT_ID = "clientid";

    private final static String USER_ID = "user_id";

    private final static String ISINITPW = "isinitpw";

    private final static String VALUE = "value";

    private final static String ORKJ = "orkj";

    private final static String EMAIL = "email";

    /**
     * org.json's getString returns the text "null" for a JSON null value, so every reader compares
     * against this and treats a match as absent; a real string value "null" is treated the same
     * way.
     */
    private static final String NULL_VALUE = "null";

    /**
     * Request field that carries the Base64 of the sorted characters built in
     * generationSendPublicCaptchaLoginCodeJSON.
     */
    private static final String VERIFY_KEY = "_key";

    /**
     * Message of every Throwable or ApiException emitted by the Flowable helpers here, so
     * subscribers can recognise a parse failure by its message.
     */
    private static final String PARSE_JSON_ERROR = "PARSE_JSON_ERROR";

    private static final String EXECUTE = "execute";

    private static final String TOTAL = "total";

    private static final String INFO = "info";

    private static final String FREQUENCY = "frequency";

    private static final String START_TIME = "startTime";

    private static final String RPA_LOG_LIST = "logs";

    private static final String INTERVAL = "interval";

    private static final String INTERVAL_TIME = "intervalTime";

    private static final String IS_EXECUTE_NOW = "isExecuteNow";

    private static final String RPA_SUCCESS = "success";

    private static final String RPA_LIST = "rpas";

    private static final String RPA_ID = "rpaId";

    private static final String OPERATION_ID = "operationId";

    private static final String RPA_OPERATION_NAME = "rpaOperationName";

    private static final String RPA_VIDEO_NAME = "rpaVideoName";

    private static final String SAVE_TIME_STAMP = "saveTimestamp";

    private static final String PAID_INFO = "paidinfo";

    private static final String COUPON_COUNT = "couponcount";

    private static final String UPGRADE_INFO = "upgradeinfo";

    private static final String URL = "url";

    private static final String TIPS_TYPE = "tipstype";

    private static final String UPGRADE_URL = "upgradeurl";

    private static final String UP_FREQUENCE = "upfrequence";

    private static final String DELAY = "delay";

    public static final String USERID = "userid";

    public static final String ACCOUNT = "account";

    public static final String SKEY = "skey";

    public static final String OAID = "oaid";

    public static final String GETUI = "getui";

    public static final String UMENG = "umeng";

    public static final String MOBILE = "mobile";

    private static final String WS = "ws";

    private static final String TOKEN = "token";

    private static final String NICK = "nick";

    private static final String IS_SHOW = "isshow";

    private static final String IS_FORCE_BIND_MOBILE = "isforcebindmobile";

    private static final String OUTHBINDMOBILE = "outhbindmobile";

    private static final String LICENSE = "license";

    private static final String TAG = JSONUtils.class.getSimpleName();

    /**
     * Compared case-insensitively with the reason in generationChannelLogJSON; only that reason
     * adds the error and code fields.
     */
    private static final String CHANNEL_FAIL = "channel_fail";

    private static final String UA = "ua";

    private static final String REASON = "reason";

    /**
     * Same text as ERROR; the channel log uses it as the field name for the error detail.
     */
    private static final String ERROR_INFO = "error";

    private static final String CONTROL_TIME = "control_time";

    private static final String OPERATE = "operate";

    /**
     * 解析常用json
     *
     * @param content
     * @param keys
     * @return
     */
    public static HashMap<String, String> parseJSON(String content, String... keys) {
        // The returned map always holds a CODE entry. Example: {"code":0,"data":{"a":"x"}} with
        // keys "a","b" gives {code:"0", a:"x", b:""}, while {"code":5} gives just {code:"5"}. A
        // missing code falls back to the fixed default error code, so no keys are read.
        HashMap<String, String> value = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                int code = 0;
                if (jsonObject.has(CODE)) {
                    code = jsonObject.getInt(CODE);
                } else {
                    //没有code字段时使用默认错误码
                    code = 134225920;
                }
                value.put(CODE, String.valueOf(code));
                // The requested keys are read only when the status is 0, and only from the nested
                // payload object; on any other code the map holds CODE alone.
                if (code == 0) {
                    // If the response has neither "datas" nor "data" as an object, getDataInfo
                    // throws and the catch below replaces the already stored code.
                    JSONObject resultObject = getDataInfo(jsonObject);
                    for (String key : keys) {
                        value.put(key, getNotEmptyInfo(resultObject, key));
                    }
                }
            } catch (Exception e) {
                // Overwrites any code already stored, so a success response with a broken payload
                // reports the default error code; keys filled before the failure stay in the map.
                setJSONDefaultErrorCode(value);
            }

        } else {
            setJSONDefaultErrorCode(value);
        }
        return value;
    }

    /**
     * 解析
     *
     * @param content
     * @param keys
     * @return
     */
    public static HashMap<String, String> parseJSONSimple(String content, String... keys) {
        // Unlike parseJSON, the keys are read from the top level and no status code is checked. On
        // success the map has no CODE entry, so callers can test for CODE to detect failure. On
        // empty or invalid input it holds only the default error code, plus any keys read before
        // the failure.
        HashMap<String, String> value = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                for (String key : keys) {
                    value.put(key, getNotEmptyInfo(jsonObject, key));
                }
            } catch (Exception e) {
                setJSONDefaultErrorCode(value);
            }

        } else {
            setJSONDefaultErrorCode(value);
        }
        return value;
    }

    /**
     * Uses the same fixed value that parseJSON applies when "code" is absent, so callers cannot
     * tell a missing code from invalid JSON.
     */
    private static void setJSONDefaultErrorCode(Map<String, String> value) {
        value.put(CODE, String.valueOf(134225920));
    }

    /**
     * Returns "" for a missing key or a JSON null; other values come back as text through
     * getString, for example 5 becomes "5".
     */
    public static String getNotEmptyInfo(JSONObject object, String key) throws JSONException {
        String info = object.has(key) ? object.getString(key) : "";
        if (!NULL_VALUE.equals(info)) {
            return info;
        } else {
            return "";
        }
    }

    /**
     * Builds a one-pair object; if the put throws (for example on a null key) the exception is
     * printed and "{}" is returned.
     */
    public static String generationJSon(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Each entry is put on its own, so one failing entry is printed and skipped while the others
     * are still written, in the map's iteration order.
     */
    public static String generationJSon(Map<String, Object> args) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @return 如果存在返回整形，否则返回-1
     */
    public static int parseJsonInt(String json, String key) {
        // The default here is -1, while the JSONObject overload defaults to 0, so callers of the
        // two forms must check for different "absent" values.
        return parseJsonInt(json, key, -1);
    }

    /**
     * Returns null when the JSON is invalid, the key is missing, or its value is not an object, so
     * callers must null-check the result.
     */
    public static JSONObject parseJSONObject(String json, String key) {
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                jsonObject = object.getJSONObject(key);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "parseJSONObject fail "+e.getMessage());
        }
        return jsonObject;
    }


    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @param defaultValue
     * @return 如果存在返回整形，否则返回defaultValue
     */
    public static int parseJsonInt(String json, String key, int defaultValue) {
        // Invalid JSON, a missing key or a value getInt cannot convert all give defaultValue.
        // org.json's getInt also coerces numeric strings and truncates decimals, so "7" and 7.9
        // both give 7.
        int data = defaultValue;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                data = jsonObject.getInt(key);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 根据key或者datas获取Data内容
     *
     * @param jsonObject 整体JSONObject
     * @return dataObject
     * @throws JSONException Json 报错
     */
    public static JSONObject getDataInfo(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when the chosen key is missing or not an object; parseJSON relies
        // on that throw to report failure.
        return jsonObject.getJSONObject(jsonObject.has(DATAS) ? DATAS : DATA);
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @return 如果存在返回boolean，否则返回false
     */
    public static boolean parseJsonBoolean(String json, String key) {

        // org.json's getBoolean accepts true/false and the strings "true"/"false" ignoring case;
        // anything else, invalid JSON or a missing key gives false.
        boolean data = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                data = jsonObject.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param jsonObject
     * @param key
     * @return 如果存在返回boolean，否则返回false
     */
    public static boolean parseJsonBoolean(JSONObject jsonObject, String key) {

        // A null jsonObject throws a NullPointerException inside the try, so it also yields false.
        boolean data = false;
        try {
            if (jsonObject.has(key)) {
                data = jsonObject.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @return 如果存在返回long，否则返回0
     */
    public static long parseJsonLong(JSONObject json, String key) {
        // Default 0 matches the int overload for JSONObject, unlike the -1 used by the safe*
        // helpers.
        return parseJsonLong(json, key, 0);
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @return 如果存在返回long，否则返回默认值
     */
    public static long parseJsonLong(JSONObject json, String key, long i) {
        // A null json or a value getLong cannot convert leaves the given default in place, because
        // every exception is swallowed.
        long data = i;
        try {
            if (json.has(key)) {
                data = json.getLong(key);
            }
        } catch (Exception e) {

        }
        return data;
    }

    public static int parseJsonInt(JSONObject json, String key) {
        // Default 0; compare with -1 in the String overload and in safeIntData.
        return parseJsonInt(json, key, 0);
    }

    /**
     * 根据序列化类型数据检测对象中是否包含对应数据
     *
     * @param json
     * @param key
     * @return 如果存在返回整形，否则返回默认值
     */
    public static int parseJsonInt(JSONObject json, String key, int i) {
        // Same fallback rules as the String overload, but the object is already parsed; a null
        // json yields the default through the swallowed exception.
        int data = i;
        try {
            if (json.has(key)) {
                data = json.getInt(key);
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * map字符串中是否包含对应数据
     *
     * @param content
     * @param key
     * @return 如果存在返回String，否则返回解析错误
     */
    public static Flowable<String> flatMapJSONString(String content, String key) {
        // The JSON is parsed when this method is called, not on subscription, and the result is
        // packed into a ready Flowable. A present key emits its value as text (numbers included)
        // and completes; a missing key or invalid JSON gives the default parse error.
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has(key))
                return Flowable.just(jsonObject.getString(key));
            else
                return generationDefaultError();
        } catch (Exception e) {
            e.printStackTrace();
            return generationDefaultError();
        }

    }

    /**
     * 默认解析错误
     * @param <T>
     * @return
     */
    public static <T> Flowable<T> generationDefaultError() {
        // A plain Throwable carrying PARSE_JSON_ERROR, with no error code attached.
        return Flowable.error(new Throwable(PARSE_JSON_ERROR));
    }

    /**
     * 默认解析错误
     * @param <T>
     * @return
     */
    public static <T> Flowable<T> generationDefaultError(int errorCode) {
        // Same message, wrapped in ApiException together with the given code so that the code
        // travels with the error.
        return Flowable.error(new ApiException(errorCode,PARSE_JSON_ERROR));
    }

    /**
     * Unlike flatMapJSONString, the parse runs inside the create lambda, so it happens on each
     * subscription. An empty result covers a missing key, JSON null, invalid JSON or an actual
     * empty string, and all of them are emitted as the parse error.
     */
    public static Flowable<String> flatMapJSONSecondInfo(String content, String firstKey, String secondKey) {
        return Flowable.create(e -> {
            String resultData = parseJSONSecondInfo(content, firstKey, secondKey);
            if (!TextUtils.isEmpty(resultData)) {
                e.onNext(resultData);
                e.onComplete();
            } else {
                e.onError(new Throwable(PARSE_JSON_ERROR));
            }


        }, BackpressureStrategy.BUFFER);

    }

    public static String parseJSONSecondInfo(String content, String firstKey, String secondKey) {
        // Empty-string default, which flatMapJSONSecondInfo reads as failure.
        return parseJSONSecondInfo(content, firstKey, secondKey, "");
    }

    /**
     * 解析第二层key中value内容
     *
     * @param content
     * @param firstKey
     * @param secondKey
     * @return
     */
    public static String parseJSONSecondInfo(String content, String firstKey, String secondKey, String defaultValue) {
        // Example: for {"data":{"name":"a"}}, ("data","name") gives "a" and ("data","age") gives
        // defaultValue. If firstKey holds a non-object, getJSONObject throws and defaultValue is
        // returned as well.
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has(firstKey)) {
                JSONObject dataObject = jsonObject.getJSONObject(firstKey);
                return getJSONResult(dataObject, secondKey, defaultValue);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static String getJSONResult(JSONObject dataObject, String secondKey, String defaultValue) throws JSONException {
        // Missing key or JSON null gives defaultValue; otherwise getString is called a second time
        // to return the value as text. This is the shared reader behind parseJSONSecondInfo and
        // the parseJsonString overloads.
        return dataObject.has(secondKey) && !NULL_VALUE.equals(dataObject.getString(secondKey)) ? dataObject.getString(secondKey) : defaultValue;
    }

    public static String parseJsonString(String content, String key) {
        // Delegates with "" as default; an empty content string returns "" without parsing.
        return parseJsonString(content, key, "");
    }

    /**
     * Every exception is swallowed, so a null json also returns "".
     */
    public static String parseJsonString(JSONObject json, String key) {
        try {
            return getJSONResult(json, key, "");

        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Starts from a new empty array and keeps it for a null json, a missing key or a non-array
     * value, so callers can loop over length() without a null check.
     */
    public static JSONArray parseJsonArray(JSONObject json, String key){
        JSONArray jsonArray = new JSONArray();
        try {
            if (json != null){
                if (json.has(key)) {
                    jsonArray = json.getJSONArray(key);
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "parseJsonArray: >>>>>>>>>>>>>"+e.getMessage());
        }
        return jsonArray;
    }

    /**
     * Empty or null content returns defaultValue at once; otherwise any parse failure also falls
     * back to it.
     */
    private static String parseJsonString(String content, String key, String defaultValue) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return getJSONResult(jsonObject, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Only JSONException is caught here, so a null json propagates a NullPointerException to the
     * caller, unlike the two-argument overload.
     */
    public static String parseJsonString(JSONObject json, String key, String defaultValue) {
        try {
            return getJSONResult(json, key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Default "" for missing, null object or JSON null; JSONException is declared because
     * getString may throw.
     */
    public static String safeStringData(JSONObject jsonObject, String key) throws JSONException {
        return safeStringData(jsonObject, key, "");
    }

    public static String safeStringData(JSONObject jsonObject, String key, String defaultValue) throws JSONException {
        return (jsonObject != null && jsonObject.has(key) && !NULL_VALUE.equals(jsonObject.getString(key))) ? jsonObject.getString(key) : defaultValue;
    }

    /**
     * Default -1. A present value that getInt cannot convert throws JSONException to the caller
     * instead of returning the default.
     */
    public static int safeIntData(JSONObject jsonObject, String key) throws JSONException {
        return safeIntData(jsonObject, key, -1);
    }

    /**
     * The "null" check goes through getString first, so a JSON null is mapped to defaultValue
     * before getInt would fail on it.
     */
    public static int safeIntData(JSONObject jsonObject, String key, int defaultValue) throws JSONException {
        return (jsonObject != null && jsonObject.has(key) && !NULL_VALUE.equals(jsonObject.getString(key))) ? jsonObject.getInt(key) : defaultValue;
    }


    /**
     * Default -1, passed through the int parameter of the three-argument form.
     */
    public static long safeLongData(JSONObject jsonObject, String key) throws JSONException {
        return safeLongData(jsonObject, key, -1);
    }

    /**
     * The default is taken as an int and widened to long; the same null and missing rules apply as
     * in safeIntData.
     */
    public static long safeLongData(JSONObject jsonObject, String key, int defaultValue) throws JSONException {
        return (jsonObject != null && jsonObject.has(key) && !NULL_VALUE.equals(jsonObject.getString(key))) ? jsonObject.getLong(key) : defaultValue;
    }

    /**
     * Default -1.0; an unconvertible value throws JSONException from getDouble.
     */
    public static double safeDoubleData(JSONObject jsonObject, String key) throws JSONException {
        return safeDoubleData(jsonObject, key, -1.0);
    }

    public static double safeDoubleData(JSONObject jsonObject, String key, double defaultValue) throws JSONException {
        // Same null-object, missing-key and JSON-null handling as the other safe* helpers, but
        // read through getDouble.
        return (jsonObject != null && jsonObject.has(key) && !NULL_VALUE.equals(jsonObject.getString(key))) ? jsonObject.getDouble(key) : defaultValue;
    }

    /**
     * The password goes out as given, unlike generationVerifyPasswordJSON, which hashes it. The
     * time is in milliseconds. clickType 1 selects "sms" and every other value selects "voice".
     */
    public static String generationMobileRegisterJSON(String account, String mobile, String password, String code, int clickType) {
        JSONObject instance = new JSONObject();
        try {
            //设置接入类型
            instance.put(VERIFY_TYPE, MOBILE);
            instance.put(TIME, System.currentTimeMillis());
            //设置用户注册类型
            instance.put(ACCOUNT_TYPE, BASIC);
            //设置用户账号
            instance.put(ACCOUNT, account);
            //手机号
            instance.put(MOBILE, mobile);
            //密码
            instance.put(PASSWORD, password);
            //手机验证码
            instance.put(CODE, code);
            //验证码类型
            instance.put("medium", clickType == 1 ? "sms" : "voice");
            // The privacy agreement is always sent as accepted; no caller input changes it.
            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            instance.put(PRIVACY, privacies);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance.toString();
    }

    /**
     * Email variant of the basic registration: same millisecond time, plain password and fixed
     * accepted privacy flag, plus the nickname.
     */
    public static String generationEmailRegisterJSON(String account, String email, String password, String code, String nickName) {
        JSONObject instance = new JSONObject();
        try {
            //设置接入类型
            instance.put(VERIFY_TYPE, EMAIL);
            instance.put(TIME, System.currentTimeMillis());
            //设置用户注册类型
            instance.put(ACCOUNT_TYPE, BASIC);
            //设置用户账号
            instance.put(ACCOUNT, account);
            // 设置用户邮箱
            instance.put(EMAIL, email);
            // 设置昵称
            instance.put(NICK, nickName);
            //密码
            instance.put(PASSWORD, password);
            //邮箱验证码
            instance.put(CODE, code);
            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            instance.put(PRIVACY, privacies);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance.toString();
    }

    /**
     * 第三方登陆授权数据
     *
     * @param code
     * @return
     */
    public static String generationAuthorizationJSON(String code) {
        // Nests the authorization code under AUTHORIZE with the wechat type, marks the outer type
        // as external, then appends device identifiers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, EXTERNAL);
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE, WEIXIN);
            authorizeObject.put(CODE, code);
            //设置认证信息
            jsonObject.put(AUTHORIZE, authorizeObject);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationAuthorizationJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 密码登陆授权数据
     *
     * @param account
     * @param password
     * @return
     */
    public static String generationVerifyPasswordJSON(String account, String password) {
        // The password is MD5-hashed here and IS_MD5 is set so the receiver knows the value is a
        // hash; the field order has no effect.
        JSONObject jsonObject = new JSONObject();
        try {
            //密码登陆
            jsonObject.put(TYPE, PASSWORD);
            //用户账号
            jsonObject.put(ACCOUNT, account);
            //用户密码
            jsonObject.put(PASSWORD, MD5.string2Md5(password));
            jsonObject.put(IS_MD5, true);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationVerifyPasswordJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Minimal pair of mobile and code, with no time, checksum or device info.
     */
    public static String generationMobileVerifyJSON(String mobile, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MOBILE, mobile);
            jsonObject.put(CODE, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 验证码登陆授权数据
     *
     * @param account
     * @param code
     * @return
     */
    public static String generationCaptchaAuthorizationJSON(String account, String code, String medium) {
        // The medium is passed through unchanged, unlike the registration builder, which maps a
        // click type to "sms" or "voice".
        JSONObject jsonObject = new JSONObject();
        try {
            //验证码登陆
            jsonObject.put(TYPE, SECURECODE);
            //用户账号
            jsonObject.put(ACCOUNT, account);
            jsonObject.put(CODE, code);
            jsonObject.put("medium", medium);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationCaptchaAuthorizationJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 认证用户登陆
     *
     * @param oauthToken
     * @return
     */
    public static String generationAuthAuthorizationJSON(String oauthToken) {
        // Same external shape as the code-based authorization, but the nested object carries the
        // oauth token under OAUTH_TOKEN.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, EXTERNAL);
            //设置认证信息
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE, OAUTH);
            authorizeObject.put(OAUTH_TOKEN, oauthToken);

            jsonObject.put(AUTHORIZE, authorizeObject);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationAuthAuthorizationJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 校验skey
     *
     * @param user_id
     * @param skey
     * @return
     */
    public static String generationSKeyAuthorizationJSON(String user_id, String skey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Timestamp in seconds. code is MD5 of the decimal timestamp followed by skey, for
            // example 1000 and "k" hash the text "1000k". The same timestamp is sent in clear so
            // the receiver can rebuild the hash.
            long timestamp = System.currentTimeMillis() / 1000;
            jsonObject.put(TYPE, INTERIOR);
            jsonObject.put(ACCOUNT, user_id);

            jsonObject.put(CODE, MD5.string2Md5(timestamp + "" + skey));
            jsonObject.put(TIMESTAMP, timestamp);
            addDeviceInfo(jsonObject);

        } catch (Exception e) {
            LogUtil.i(TAG, "generationSKeyAuthorizationJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 发送公共验证码json
     *
     * @param method 获取验证码类型
     * @param target
     * @return
     */
    public static String generationSendPublicCaptchaJSON(String method, String target) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Time is in milliseconds, as text. The checksum is MD5 of VERIFY_SEND_KEY + method +
            // MD5(target + time); Java string joining turns a null target into "null" in the hash,
            // even though an empty target is left out of the JSON.
            String time = String.valueOf(System.currentTimeMillis());

            String checksum = MD5.string2Md5(VERIFY_SEND_KEY + method + MD5.string2Md5(target + time));

            jsonObject.put(METHOD, method);
            if (!TextUtils.isEmpty
                    (target)) {
                jsonObject.put(TARGET, target);
            }
            jsonObject.put(TIME, time);
            jsonObject.put(CHECKSUM, checksum);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationSendPublicCaptchaJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 验证公共验证码
     *
     * @param target
     * @param method
     * @param checkCode
     * @return
     */
    public static String generationVerifyPublicCaptchaJSON(String target, String method, String checkCode) {
        JSONObject jsonObject = new JSONObject();
        try {

            // Unlike the send builder, no time or checksum is added; the target is again omitted
            // when empty.
            jsonObject.put(METHOD, method);
            if (!TextUtils.isEmpty
                    (target)) {
                jsonObject.put(TARGET, target);
            }
            jsonObject.put(CHECKCODE, checkCode);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationVerifyPublicCaptchaJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 查询登陆类型json
     *
     * @param isBindMobile true表示查询绑定手机，false:表示查询账户
     * @param account
     * @return
     */
    public static String generationQueryLoginTypeJSON(boolean isBindMobile, String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The checksum nests the current user id with the millisecond time: MD5(type + account
            // + MD5(userId + time)). A null user id joins as the text "null". RESJSON is always
            // true.
            String time = String.valueOf(System.currentTimeMillis());
            String type = isBindMobile ? BIND_MOBILE : ACCOUNT;

            String checksum = MD5.string2Md5(type + account + MD5.string2Md5(StoreManager.getUserId() + time));

            jsonObject.put(TYPE, type);
            jsonObject.put(VALUE, account);
            jsonObject.put(TIME, time);
            jsonObject.put(CHECKSUM, checksum);
            jsonObject.put(RESJSON, true);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationQueryLoginTypeJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 绑定手机随机码登陆
     *
     * @param mobile
     * @param code
     * @return
     */
    public static String generationCaptchaBindMobileJSON(String mobile, String code, boolean isForcible) {
        // When isForcible is set, IS_FORCIBLE carries MD5 of the user id followed by "bindmobile";
        // otherwise that field is absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, BIND_MOBILE);
            jsonObject.put(BIND_MOBILE, mobile);
            jsonObject.put(CODE, code);
            if (isForcible) {
                jsonObject.put(IS_FORCIBLE, MD5.string2Md5(StoreManager.getUserId() + BIND_MOBILE));
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "generationCaptchaBindMobileJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 绑定手机授权登陆
     *
     * @param mobile
     * @return
     */
    public static String generationAuthBindMobileJSON(String mobile, boolean isForcible) {
        // Same forcible rule as the captcha variant, but the hash suffix is "outhbindmobile",
        // matching the type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, OUTHBINDMOBILE);
            jsonObject.put(OUTHBINDMOBILE, mobile);
            if (isForcible) {
                jsonObject.put(IS_FORCIBLE, MD5.string2Md5(StoreManager.getUserId() + OUTHBINDMOBILE));
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "generationAuthBindMobileJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 初始化密码
     *
     * @param pwd
     * @return
     */
    public static String generationInitPasswordJSON(String pwd) {
        // ISINITPW is sent as the number 1, and the password is not hashed here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, PASSWORD);
            jsonObject.put(PASSWORD, pwd);
            jsonObject.put(ISINITPW, 1);
        } catch (Exception e) {
            LogUtil.i(TAG, "generationInitPasswordJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 微信授权绑定到向日葵账号上
     *
     * @param account
     * @param code
     * @param zhixing
     * @return
     */
    public static String generationWeChatBindJSON(String account, String code, boolean zhixing) {
        // The time is in milliseconds, the verify type is TOKEN, and zhixing is copied into the
        // nested authorize object under GETN_CODE_RETURN_TOKEN.
        JSONObject jsonObject = new JSONObject();
        try {
            //设置接入类型 微信授权
            jsonObject.put(VERIFY_TYPE, TOKEN);
            jsonObject.put(TIME, System.currentTimeMillis());
            //设置用户注册类型
            jsonObject.put(ACCOUNT_TYPE, EXTERNAL);
            //用户ID
            jsonObject.put(ACCOUNT, account);
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE, WEIXIN);
            authorizeObject.put(CODE, code);
            authorizeObject.put(GETN_CODE_RETURN_TOKEN, zhixing);
            //设置认证信息
            jsonObject.put(AUTHORIZE, authorizeObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 微信用户注册成为平台用户
     *
     * @param mobile
     * @param token
     * @return
     */
    public static String generationWeChatRegisterJSON(String account, String mobile, String password, String code, String token) {
        // Millisecond time and plain password; the token goes into the nested authorize object as
        // its code.
        JSONObject jsonObject = new JSONObject();
        try {
            //设置接入类型
            jsonObject.put(VERIFY_TYPE, INTERNAL);
            jsonObject.put(TIME, System.currentTimeMillis());
            //设置用户注册类型
            jsonObject.put(ACCOUNT_TYPE, MOBILE);
            //设置用户账号
            jsonObject.put(ACCOUNT, account);
            //手机号
            jsonObject.put(MOBILE, mobile);
            //密码
            jsonObject.put(PASSWORD, password);
            //手机验证码
            jsonObject.put(CODE, code);
            // getClientId is called twice; the field is written only when the id is non-empty.
            if (!TextUtils.isEmpty(SecurityUtils.getClientId())) {
                jsonObject.put(CLIENT_ID, SecurityUtils.getClientId());
            }

            //设置认证信息
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE, WEIXIN);
            authorizeObject.put(CODE, token);
            jsonObject.put(AUTHORIZE, authorizeObject);

            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            jsonObject.put(PRIVACY, privacies);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the five-argument overload, the time is in seconds, the account type is ORKJ, no
     * account or password is sent, and the exclusive flag is fixed at false.
     */
    public static String generationWeChatRegisterJSON(String mobile, String code, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            //设置接入类型 向日葵
            jsonObject.put(VERIFY_TYPE, INTERNAL);
            jsonObject.put(TIME, System.currentTimeMillis() / 1000);
            //设置用户注册类型 手机号注册平台用户
            jsonObject.put(ACCOUNT_TYPE, ORKJ);
            //手机号
            jsonObject.put(MOBILE, mobile);
            //手机验证码
            jsonObject.put(CODE, code);
            if (!TextUtils.isEmpty(SecurityUtils.getClientId())) {
                jsonObject.put(CLIENT_ID, SecurityUtils.getClientId());
            }
            //设置认证信息
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE, WEIXIN);
            authorizeObject.put(CODE, token);
            authorizeObject.put(GETN_CODE_RETURN_TOKEN, false);
            jsonObject.put(AUTHORIZE, authorizeObject);

            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            jsonObject.put(PRIVACY, privacies);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 手机验证码注册成为平台用户
     *
     * @param mobile
     * @return
     */
    public static String generationMobileRegisterJSON(String mobile, String code) {
        // Time in seconds and account type ORKJ, as in the token-based overload, plus an
        // internalinfo object whose isforcebindmobile is always true.
        JSONObject jsonObject = new JSONObject();
        try {
            //设置接入类型 向日葵
            jsonObject.put(VERIFY_TYPE, INTERNAL);
            jsonObject.put(TIME, System.currentTimeMillis() / 1000);
            //设置用户注册类型 手机号注册平台用户
            jsonObject.put(ACCOUNT_TYPE, ORKJ);
            //手机号
            jsonObject.put(MOBILE, mobile);
            //手机验证码
            jsonObject.put(CODE, code);
            if (!TextUtils.isEmpty(SecurityUtils.getClientId())) {
                jsonObject.put(CLIENT_ID, SecurityUtils.getClientId());
            }

            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            jsonObject.put(PRIVACY, privacies);
            JSONObject internalinfo = new JSONObject();
            internalinfo.put(IS_FORCE_BIND_MOBILE, true);
            jsonObject.put("internalinfo", internalinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 微信平台注册绑定手机
     *
     * @param password
     * @param code
     * @return
     */
    public static String generationMobileRegisterJSON(String mobile, String password, String code) {

        // The mobile number doubles as the account; the time is in milliseconds and the password
        // is sent as given.
        JSONObject jsonObject = new JSONObject();
        try {
            //设置接入类型
            jsonObject.put(VERIFY_TYPE, INTERNAL);
            jsonObject.put(TIME, System.currentTimeMillis());
            //设置用户注册类型
            jsonObject.put(ACCOUNT_TYPE, MOBILE);
            //设置用户账号
            jsonObject.put(ACCOUNT, mobile);
            //手机号
            jsonObject.put(MOBILE, mobile);
            //密码
            jsonObject.put(PASSWORD, password);
            //手机验证码
            jsonObject.put(CODE, code);

            if (!TextUtils.isEmpty(SecurityUtils.getClientId())) {
                jsonObject.put(CLIENT_ID, SecurityUtils.getClientId());
            }

            JSONObject privacies = new JSONObject();
            privacies.put(AGREEMENT, true);
            jsonObject.put(PRIVACY, privacies);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 发送免密手机公共验证码json
     *
     * @param account 手机号
     * @return
     */
    public static String generationSendPublicCaptchaLoginCodeJSON(String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Timestamp in seconds; the same value appears in TIMESTAMP and inside the sorted
            // text, so both must stay in step.
            long timestamp = System.currentTimeMillis() / 1000;
            jsonObject.put(ACCOUNT, account);
            jsonObject.put(MOBILE, account);
            jsonObject.put(TYPE, "oray-login");
            jsonObject.put(TIMESTAMP, timestamp);

            // The account, the fixed type text and the timestamp are joined and their characters
            // sorted by char value, so the order of the parts does not matter; sorting "b2a" gives
            // "2ab".
            char[] charArray = (account + "oray-login" + timestamp).toCharArray();
            Arrays.sort(charArray);
            String codes = new String(charArray);
            // 2: 不换行编码
            jsonObject.put(VERIFY_KEY, Base64.encodeToString(codes.getBytes(StandardCharsets.UTF_8), 2));

        } catch (Exception e) {
            LogUtil.i(TAG, "generationSendPublicCaptchaLoginCodeJSON >>>" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Parses on subscription. A missing or non-zero code, invalid JSON, or a missing "data" object
     * all become the parse error. Only the literal "data" key is used, so a "datas" payload is not
     * accepted here. Missing fields give a coupon count of 0 and an empty url.
     */
    public static Flowable<RedPackageExpire> parseCouponResult(String json) {
        return Flowable.create(emitter -> {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt(CODE);
                if (code == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    RedPackageExpire expire = new RedPackageExpire();
                    expire.setCouponCount(dataObject.has(COUPON_COUNT) ? dataObject.getInt(COUPON_COUNT) : 0);
                    expire.setUrl(dataObject.has(URL) ? dataObject.getString(URL) : "");
                    emitter.onNext(expire);
                    emitter.onComplete();

                } else {
                    emitter.onError(new Throwable(PARSE_JSON_ERROR));
                }

            } catch (Exception e) {
                emitter.onError(new Throwable(PARSE_JSON_ERROR));
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Updates the passed bean in place and returns that same instance. A missing bindmobile
     * becomes null and a missing isinitpw becomes false. The nickname is applied only when present
     * and non-empty, and is then also pushed to the application object and its account manager
     * when a context exists. A failure part-way leaves the earlier setters applied.
     */
    public static LoginInfoBean parsePublicAccountInfo(String content, LoginInfoBean loginInfoBean) {
        if (!TextUtils.isEmpty(content)) {
            try {
                SunloginApplication sl = ContextHolder.getContext();
                JSONObject jsonObject = new JSONObject(content);
                loginInfoBean.setBindmobile(jsonObject.has(BIND_MOBILE) ? jsonObject.getString(BIND_MOBILE) : null);
                loginInfoBean.setIsinitpw(jsonObject.has(ISINITPW) && jsonObject.getBoolean(ISINITPW));
                if (jsonObject.has(NICK)) {
                    String nickname = jsonObject.getString(NICK);
                    if (!TextUtils.isEmpty(nickname)) {
                        loginInfoBean.setNickName(nickname);
                        if (null != sl) {
                            sl.setNickName(nickname);
                            sl.getAccountManager().updateAccountNick(loginInfoBean.getAccount(), nickname);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginInfoBean;
    }

    /**
     * Each flag is stored as the negation of the server value: {"agreement":false} sets agreement
     * to true. The privacy and license sections each supply an update time and a negated
     * agreement. Missing sections leave the UserPolicy defaults, and an exception keeps whatever
     * was set before it.
     */
    public static UserPolicy parseUserPolicy(String content) {
        UserPolicy policy = new UserPolicy();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has(AGREEMENT)) {
                    boolean agreement = jsonObject.getBoolean(AGREEMENT);
                    policy.setAgreement(!agreement);
                }

                if (jsonObject.has(PRIVACY)) {
                    JSONObject priObject = jsonObject.getJSONObject(PRIVACY);
                    if (priObject.has(TIME)) {
                        long time = priObject.getLong(TIME);
                        policy.setPrivateUpdateTime(time);
                    }
                    if (priObject.has(AGREEMENT)) {
                        boolean update = priObject.getBoolean(AGREEMENT);
                        policy.setUpdatePrivate(!update);
                    }
                }

                if (jsonObject.has(LICENSE)) {
                    JSONObject priObject = jsonObject.getJSONObject(LICENSE);
                    if (priObject.has(TIME)) {
                        long time = priObject.getLong(TIME);
                        policy.setAgreeUpdateTime(time);
                    }
                    if (priObject.has(AGREEMENT)) {
                        boolean update = priObject.getBoolean(AGREEMENT);
                        policy.setUpdateAgreement(!update);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return policy;
    }

    /**
     * 生成谷歌支付下单JSON
     *
     * @param ProductId
     * @param promotion
     * @param googlePayOptions
     * @return
     */
    public static String generateGooglePayJson(int ProductId, GooglePayPromotion promotion, GooglePayOptions googlePayOptions) {
        // Produces {"products":[{productid, promotions?, options?}],"isauto":1}. A promotion
        // becomes a one-element promotions array. Options are written only when at least one item
        // exists, and only the first item is sent, nested under its option id.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("productid", ProductId);
            if (promotion != null) {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("promotionid", promotion.getPromotionid());
                array.put(object);
                obj.put("promotions", array);
            }

            if (googlePayOptions != null && googlePayOptions.getItems() != null && googlePayOptions.getItems().size() > 0) {
                JSONArray itemsArray = new JSONArray();
                JSONObject itemsObject = new JSONObject();
                GooglePayOptionsItems item = googlePayOptions.getItems().get(0);
                itemsObject.put("optionitemid", item.getOptionitemid());
                itemsObject.put("value", item.getValue());
                itemsObject.put("quantity", item.getQuantity());
                itemsArray.put(itemsObject);
                JSONObject optionitemid = new JSONObject();
                optionitemid.put("optionid", googlePayOptions.getOptionid());
                optionitemid.put("items", itemsArray);
                JSONArray optionsArray = new JSONArray();
                optionsArray.put(optionitemid);
                obj.put("options", optionsArray);
            }

            jsonArray.put(obj);
            jsonObject.put("products", jsonArray);
            jsonObject.put("isauto", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 生成同意隐私协议JSON
     *
     * @return
     */
    public static String generationAgreePrivacyJSON() {
        // Builds a fixed body with a constant privacy id; no caller input is involved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("privacyid", "11872");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Every identity field is optional and is added only when non-empty. The channel endpoint is
     * reduced to its host for "ws", and that host is passed to ChannelManagerUtils.getPublicIp,
     * whose result goes to "host". The reason and user agent are always written, and the finished
     * object is logged before it is returned.
     */
    public static String generationChannelLogJSON(String reason, String error, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(StoreManager.getUserId())) {
                jsonObject.put(USERID, StoreManager.getUserId());
            }
            SunloginApplication context = ContextHolder.getContext();
            if (null != context && !TextUtils.isEmpty(context.getUserName())) {
                jsonObject.put(ACCOUNT, context.getUserName());
            }

            WssLoginInfo loginInfo = WebSocketStore.getInstance().getLocalWssLoginInfo();
            if (null != loginInfo && !TextUtils.isEmpty(loginInfo.getEndpoint())) {
                String point = loginInfo.getEndpoint();
                if (!TextUtils.isEmpty(point)) {
                    String wsPoint = RemoteDeviceUtils.parseUriHost(point);
                    jsonObject.put(WS, wsPoint);
                    String pbIp = ChannelManagerUtils.getPublicIp(wsPoint);
                    if (!TextUtils.isEmpty(pbIp)) {
                        jsonObject.put(HOST, pbIp);
                    }
                }
            }
            long controlMill = RemoteControlLogUtils.getStartControlTimeMill();
            // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the stored
            // start time is printed in the device's default time zone and locale.
            jsonObject.put(CONTROL_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(controlMill));
            if (!TextUtils.isEmpty(SecurityUtils.getClientId())) {
                jsonObject.put(CLIENT_ID, SecurityUtils.getClientId());
            }
            // The error text and code are attached only for the channel-fail reason, and the code
            // is stored as a string here.
            if (CHANNEL_FAIL.equalsIgnoreCase(reason)) {
                if (!TextUtils.isEmpty(error)) {
                    jsonObject.put(ERROR_INFO, error);
                }
                if (!TextUtils.isEmpty(code)) {
                    jsonObject.put(CODE, code);
                }
            }
            jsonObject.put(REASON, reason);
            jsonObject.put(UA, PackageManagerUtils.getUserAgent());
            LogUtil.i(TAG, "generationChannelLogJSON>>>jsonObject>>>" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 解析Rpa 执行信息
     *
     * @param json
     */
    public static List<RpaExecuteBean> parseRpaExecuteInfo(String json) {
        // Reads each element of the "rpas" array through the lenient readers, so missing fields
        // become 0, "", 0L or false. An element that is not an object throws, which ends the loop
        // but keeps the beans added before it. Empty or invalid input returns an empty list.
        List<RpaExecuteBean> rpaExecuteBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = parseJsonArray(jsonObject, RPA_LIST);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RpaExecuteBean bean = new RpaExecuteBean();
                        bean.setRpaId(parseJsonInt(object, RPA_ID));
                        bean.setOperationId(parseJsonInt(object, OPERATION_ID));
                        bean.setRpaOperationName(parseJsonString(object, RPA_OPERATION_NAME));
                        bean.setRpaVideoName(parseJsonString(object, RPA_VIDEO_NAME));
                        bean.setSaveTimestamp(parseJsonLong(object, SAVE_TIME_STAMP));
                        bean.setInterval(parseJsonInt(object, INTERVAL));
                        bean.setIntervalTime(parseJsonInt(object, INTERVAL_TIME));
                        bean.setExecuteNow(parseJsonBoolean(object, IS_EXECUTE_NOW));
                        rpaExecuteBeans.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rpaExecuteBeans;
    }

    /**
     * The log list and total are set only when "logs" is non-empty; otherwise the RpaLogData keeps
     * its defaults and the total is not read at all.
     */
    public static RpaLogData parseRpaLogDataInfo(String json) {
        RpaLogData rpaLogData = new RpaLogData();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = parseJsonArray(jsonObject, RPA_LOG_LIST);
                if (jsonArray.length() > 0) {
                    List<RpaLogBean> rpaExecuteBeans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RpaLogBean bean = new RpaLogBean();
                        bean.setRpaOperationName(parseJsonString(object, RPA_OPERATION_NAME));
                        bean.setSuccess(parseJsonInt(object, RPA_SUCCESS));
                        bean.setFrequency(parseJsonInt(object, FREQUENCY));
                        bean.setExecute(parseJsonInt(object, EXECUTE));
                        bean.setStartTime(parseJsonString(object, START_TIME));
                        rpaExecuteBeans.add(bean);
                    }
                    rpaLogData.setRpaLogBeanList(rpaExecuteBeans);
                    // total is read with the lenient int reader, so a missing value becomes 0.
                    rpaLogData.setTotal(parseJsonInt(jsonObject, TOTAL));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rpaLogData;
    }

    /**
     * Does nothing without a target object or an application context; otherwise it writes three
     * identifiers fetched from DeviceHelper under OAID, GETUI and UMENG.
     */
    private static void addDeviceInfo(JSONObject jsonObject) {
        if (jsonObject == null || ContextHolder.getContext() == null) {
            return;
        }
        try {
            jsonObject.put(OAID, DeviceHelper.getOAID(ContextHolder.getContext()));
            jsonObject.put(GETUI, DeviceHelper.getGeTuiToken(ContextHolder.getContext()));
            jsonObject.put(UMENG, DeviceHelper.getUmengToken(ContextHolder.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed order through the order beans and serializes it with Gson. The order holds
     * one product with two option groups, each holding a single item, and ischeck is 0. Every
     * value is hard-coded, so the field names follow the beans' Gson mapping rather than the
     * constants above.
     */
    public static String generateRewardOrderJson() {

        List<ProductOperationItem> list1 = new ArrayList<ProductOperationItem>();
        ProductOperationItem item1 = new ProductOperationItem();
        item1.setOptionitemid(2821);
        item1.setValue("0");
        item1.setQuantity(1);
        list1.add(item1);
        ProductOperationBean operationBean1 = new ProductOperationBean();
        operationBean1.setOptionid(1504);
        operationBean1.setValue("0");
        operationBean1.setItems(list1);

        List<ProductOperationItem> list2 = new ArrayList<ProductOperationItem>();
        ProductOperationItem item2 = new ProductOperationItem();
        item2.setOptionitemid(2218);
        item2.setValue("12");
        item2.setQuantity(0);
        list2.add(item2);
        ProductOperationBean operationBean2 = new ProductOperationBean();
        operationBean2.setOptionid(1097);
        operationBean2.setValue("12");
        operationBean2.setItems(list2);

        List<ProductOperationBean> options = new ArrayList<ProductOperationBean>();
        options.add(operationBean1);
        options.add(operationBean2);
        OrderProductBean orderProductBean = new OrderProductBean();
        orderProductBean.setProductid(390103);
        orderProductBean.setOptions(options);
        List<OrderProductBean> orderProductBeans = new ArrayList<OrderProductBean>();
        orderProductBeans.add(orderProductBean);
        OrderBean orderBean = new OrderBean();
        orderBean.setProducts(orderProductBeans);
        orderBean.setIscheck(0);
        return new Gson().toJson(orderBean);
    }

    /**
     * The host is sent as remote_id next to the current user id, the operation text and the
     * language parameter from LanguageUtils.
     */
    public static String generateOperateCloudDesktopJson(String host, String operate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remote_id", host);
            jsonObject.put(USER_ID, StoreManager.getUserId());
            jsonObject.put(OPERATE, operate);
            jsonObject.put(LANG, LanguageUtils.getLanguageParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
