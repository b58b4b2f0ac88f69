/*
 * Builds the JSON request bodies for login, registration, verification-code, mobile-binding,
 * channel-log and order calls, and reads server JSON replies back into beans, string maps, plain
 * values or RxJava Flowables. Every member is static and every field is a final constant, so the
 * class holds no state of its own; the builders read shared state from SessionState (the token),
 * ClientIdUtil, AppContext and WssLoginStore each time they are called. Most builders fill a
 * JSONObject inside a try block and return its toString() even when a put fails part way, so a
 * caller can get a partial object instead of an exception. The readers mostly swallow parse errors
 * and fall back to defaults such as "", 0, -1, false, null, an empty JSONArray or the code written
 * by putDefaultErrorCode.
 */
package app.parser;

import android.text.TextUtils;

import rpa2.RpaExecuteBean;
import rpa2.RpaLogBean;
import rpa2.RpaLogListBean;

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
import com.brivatia.sunlogin.websocket.bean.WssLoginInfo;

import app.util.AppLog;
import app.util.CollectionLog;
import app.util.AppHelper;
import app.util.AppContext;
import app.util.HashUtils;
import app.util.DeviceInfo2;
import app.util.LocaleUtils;

import remote.channel.ChannelManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.device2.DeviceInfoUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import app.ixrolin.SessionState;

import app.websocket.WssLoginStore;
import app.websocket.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.annotations.NonNull;

import app.auth2.ClientIdUtil;

public class JsonRequests {

    public static final String LOG_TAG = "d";
    /**
     * Every error Flowable built here uses this one message (emitParsedValue,
     * emitRedPackageExpire, parseErrorObservable, apiErrorObservable), so a subscriber cannot tell
     * the failure causes apart by message text alone.
     */
    public static final String PARSE_JSON_ERROR_MESSAGE = "PARSE_JSON_ERROR";

    /**
     * Android's JSONObject.getString turns a JSON null into the text "null", so the IfPresent and
     * OrDefault readers compare against this to treat both a JSON null and the literal string
     * "null" as absent.
     */
    public final static String NULL_STRING = "null";

    public final static String ERROR_KEY = "error";

    /**
     * getDataObject reads this key in preference to DATA_KEY whenever a reply contains it.
     */
    public final static String DATAS_KEY = "datas";

    public final static String DATA_KEY = "data";

    public final static String ACCOUNT_KEY = "account";

    public final static String CODE_KEY = "code";

    public final static String MESSAGE_KEY = "message";

    public final static String EMAIL_KEY = "email";

    public final static String MOBILE_KEY = "mobile";

    public final static String PLATFORM_KEY = "platform";

    public final static String INFO_KEY = "info";

    public final static String NICK_KEY = "nick";

    public final static String ORDER_ID_KEY = "orderid";

    public final static String EXECUTE_KEY = "execute";

    public final static String FREQUENCY_KEY = "frequency";

    public final static String START_TIME_KEY = "startTime";

    public final static String SUCCESS_KEY = "success";

    public final static String RPA_OPERATION_NAME_KEY = "rpaOperationName";

    public final static String RPA_VIDEO_NAME_KEY = "rpaVideoName";

    public final static String LENGTH_KEY = "length";

    public final static String USER_ID_KEY = "userid";

    public final static String TERMINAL_NAME_KEY = "terminal_name";

    public final static String MAC_KEY = "mac";

    public final static String AUTH_SERVER_KEY = "auth_server";

    public final static String PROVIDER_KEY = "provider";

    /**
     * Hyphenated spelling, sent only by generateSecureCodeAuthorizationJson;
     * generateAccountRegisterJson uses CODETYPE_KEY instead, so the two cannot be swapped.
     */
    public final static String CODE_TYPE_KEY = "code-type";

    public final static String EXCLUSIVE_KEY = "exclusive";

    public final static String CODETYPE_KEY = "codetype";

    public final static String VERIFY_TYPE_KEY = "verifytype";

    public final static String ACCOUNT_TYPE_KEY = "accounttype";

    public final static String TIME_KEY = "time";

    public final static String AUTHORIZATION_CODE_KEY = "authorization_code";

    public final static String PAID_INFO_KEY = "paidinfo";

    public final static String AUTHORIZE_KEY = "authorize";

    public final static String CREDIT_VERIFICATION_KEY = "credit_verification";

    public final static String OPERATE_KEY = "operate";

    public final static String CLIENT_ID_KEY = "clientid";

    public final static String VALUE_KEY = "value";

    public final static String TIMESTAMP_KEY = "timestamp";

    public static final String CHECKSUM_KEY = "checksum";

    public static final String METHOD_KEY = "method";

    public static final String CREDIT_KEY_KEY = "credit_key";

    public static final String SKEY_KEY = "skey";

    public final static String IS_SHOW_KEY = "isshow";

    public final static String ALIYUN_CAPTCHA_RESPONSE_KEY = "aliyun_captcha_response";

    public final static String CHECK_CODE_KEY = "checkcode";

    public final static String SIGNATURE_KEY_KEY = "signature_key";

    /**
     * Not written as a field: it is the fixed prefix of the checksum input in
     * generateSendPublicCaptchaJson.
     */
    public final static String VERIFY_SEND_METHOD = "VERIFY_SEND_KEY";

    public final static String IS_FORCIBLE_KEY = "isforcible";

    public final static String ALIYUN_CAPTCHA_SCENE_ID_KEY = "aliyun_captcha_sceneid";

    /**
     * Used both as the "type" value and as the field name that carries the mobile number in
     * generateBindMobileJson; fillLoginInfo also reads a field with this name from login replies.
     */
    public final static String BIND_MOBILE_TYPE = "bindmobile";

    public final static String SECURE_CODE_TYPE = "securecode";

    public final static String OAUTH_TOKEN_KEY = "oauth-token";

    public static final String WECHAT_TYPE = "wechat";

    public final static String OAUTH_TYPE = "oauth";

    /**
     * Like BIND_MOBILE_TYPE, it is both the type value and the key holding the mobile number in
     * generateOuthBindMobileJson.
     */
    public final static String OUTH_BIND_MOBILE_TYPE = "outhbindmobile";

    public final static String RES_JSON_KEY = "resjson";

    public final static String IS_INIT_PW_KEY = "isinitpw";

    public final static String IS_MD5_KEY = "ismd5";

    public final static String TYPE_KEY = "type";

    public final static String TARGET_KEY = "target";

    public final static String TOKEN_KEY = "token";

    public final static String WS_KEY = "ws";

    public final static String HOST_KEY = "host";

    public final static String CONTROL_TIME_KEY = "control_time";

    public final static String REASON_KEY = "reason";

    public final static String UA_KEY = "ua";

    public final static String PASSWORD_KEY = "password";

    public final static String TIPS_TYPE_KEY = "tipstype";

    public final static String EXTERNAL_TYPE = "external";

    public final static String INTERNAL_TYPE = "internal";

    public final static String INTERIOR_KEY = "interior";

    public final static String RPAS_KEY = "rpas";

    public final static String RPA_ID_KEY = "rpaId";

    public final static String OPERATION_ID_KEY = "operationId";

    public final static String SAVE_TIMESTAMP_KEY = "saveTimestamp";

    public final static String INTERVAL_KEY = "interval";

    public final static String INTERVAL_TIME_KEY = "intervalTime";

    public final static String IS_EXECUTE_NOW_KEY = "isExecuteNow";

    public final static String LOGS_KEY = "logs";

    public final static String TOTAL_KEY = "total";

    public final static String ORIGIN_KEY = "origin";

    public final static String PRIVACY_KEY = "privacy";

    public final static String INTERNAL_INFO_KEY = "internalinfo";

    public final static String AGREEMENT_KEY = "agreement";

    public final static String BRAND_ID_KEY = "brand_id";

    public final static String SEND_VOICE_CONFIRM_KEY = "send_voice_confirm";

    public final static String PLAN_ALIAS_KEY = "plan_alias";

    public final static String UPGRADE_INFO_KEY = "upgradeinfo";

    // 升级地址
    public final static String UPGRADE_URL_KEY = "upgradeurl";

    // 升级周期
    public final static String UP_FREQUENCE_KEY = "upfrequence";

    public static final String IS_FORCE_BIND_MOBILE_KEY = "isforcebindmobile";

    public static final String DELAY_KEY = "delay";

    public static final String LICENSE_KEY = "license";

    public static final String ORKJ_KEY = "orkj";

    public static final String SUFFIX = "_key";

    public static final String BASIC_KEY = "basic";

    public static final String USER_ID_SNAKE_KEY = "user_id";

    public static final String LANG_KEY = "lang";

    public static final String OAID_KEY = "oaid";

    public static final String GETUI_KEY = "getui";

    public static final String UMENG_KEY = "umeng";

    public static final String COUPON_COUNT_KEY = "couponcount";

    public static final String URL_KEY = "url";

    /**
     * 生成注解授权码的json字符串
     *
     * @param authorizationCode 授权码
     * @return String
     */
    public static String generateAuthorizationCodeJson(String authorizationCode, String provider) {
        // The outer object holds the device and server fields and the code sits in a nested
        // authorization_code object; mac is always sent empty, the nested provider is a fixed
        // string, and the provider argument goes to auth_server instead. A null argument drops its
        // key, because Android's JSONObject.put removes a mapping when the value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, AUTHORIZATION_CODE_KEY);
            jsonObject.put(TERMINAL_NAME_KEY, DeviceInfo.getTerminalName());
            jsonObject.put(MAC_KEY, "");
            jsonObject.put(AUTH_SERVER_KEY, provider);

            JSONObject authorizationObject = new JSONObject();
            authorizationObject.put(PROVIDER_KEY, "examplevendor");
            authorizationObject.put(CODE_KEY, authorizationCode);
            jsonObject.put(AUTHORIZATION_CODE_KEY, authorizationObject);
        } catch (Exception e) {
            // The failure is only printed; the partly filled object is still serialized and
            // returned below.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 生成微信登录的Json字符串
     *
     * @param account    账号
     * @param wechatCode 微信授权码
     * @param exclusive  是否独占
     * @return String
     */
    public static String generateWechatLoginJson(String account, String wechatCode, boolean exclusive) {
        // Uses verifytype "token" and accounttype "external", and sends time in milliseconds,
        // unlike the internal builders below that divide by 1000; exclusive comes from the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, TOKEN_KEY);
            jsonObject.put(TIME_KEY, System.currentTimeMillis());
            jsonObject.put(ACCOUNT_TYPE_KEY, EXTERNAL_TYPE);
            jsonObject.put(ACCOUNT_KEY, account);
            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE_KEY, WECHAT_TYPE);
            authorizeObject.put(CODE_KEY, wechatCode);
            authorizeObject.put(EXCLUSIVE_KEY, exclusive);
            jsonObject.put(AUTHORIZE_KEY, authorizeObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateAccountAuthorizationJson(String clientId,
                                                          String mobile,
                                                          String wechatCode,
                                                          String accountType,
                                                          String authorizeType,
                                                          String code,
                                                          boolean exclusive) {
        // Two code fields sit at different levels: wechatCode goes to the top-level code and code
        // goes to authorize.code, while clientId fills account and accountType fills verifytype.
        // No time and no ClientIdUtil lookup are added here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ACCOUNT_KEY, clientId);
            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(CODE_KEY, wechatCode);
            jsonObject.put(VERIFY_TYPE_KEY, accountType);

            JSONObject authorizeObject = new JSONObject();
            authorizeObject.put(TYPE_KEY, authorizeType);
            authorizeObject.put(CODE_KEY, code);
            authorizeObject.put(EXCLUSIVE_KEY, exclusive);

            jsonObject.put(AUTHORIZE_KEY, authorizeObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 生成手机密码登录的Json字符串
     *
     * @param account    账号
     * @param mobile     手机号
     * @param password   密码
     * @param code       验证码
     * @param wechatCode 微信授权码
     * @return String
     */
    public static String generateMobileLoginJson(String account, String mobile, String password, String code, String wechatCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The password is put exactly as passed, with no hashing in this method, and time is
            // in milliseconds.
            jsonObject.put(VERIFY_TYPE_KEY, INTERNAL_TYPE);
            jsonObject.put(TIME_KEY, System.currentTimeMillis());
            jsonObject.put(ACCOUNT_TYPE_KEY, MOBILE_KEY);
            jsonObject.put(ACCOUNT_KEY, account);
            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(PASSWORD_KEY, password);
            jsonObject.put(CODE_KEY, code);
            String clientID = ClientIdUtil.getClientId();
            // An empty or null client id leaves the clientid key out entirely instead of sending
            // an empty string; the other builders that read ClientIdUtil follow the same rule.
            if (!TextUtils.isEmpty(clientID)) {
                jsonObject.put(CLIENT_ID_KEY, clientID);
            }

            JSONObject authorize = new JSONObject();
            authorize.put(TYPE_KEY, WECHAT_TYPE);
            authorize.put(CODE_KEY, wechatCode);
            jsonObject.put(AUTHORIZE_KEY, authorize);

            // privacy.agreement is fixed to true; no argument controls it.
            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateInternalWechatLoginJson(String mobile,
                                                         String code,
                                                         String wechatCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, INTERNAL_TYPE);
            // Time here is in seconds: for example 12345678 ms becomes 12345. Account type is
            // "orkj" and exclusive is fixed to false, unlike generateWechatLoginJson, which sends
            // milliseconds and a caller-chosen flag.
            jsonObject.put(TIME_KEY, System.currentTimeMillis() / 1000);
            jsonObject.put(ACCOUNT_TYPE_KEY, ORKJ_KEY);
            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(CODE_KEY, code);
            String clientID = ClientIdUtil.getClientId();
            if (!TextUtils.isEmpty(clientID)) {
                jsonObject.put(CLIENT_ID_KEY, clientID);
            }

            JSONObject authorize = new JSONObject();
            authorize.put(TYPE_KEY, WECHAT_TYPE);
            authorize.put(CODE_KEY, wechatCode);
            authorize.put(EXCLUSIVE_KEY, false);
            jsonObject.put(AUTHORIZE_KEY, authorize);

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 生成注册账号的Json字符串
     *
     * @param account  账号
     * @param mobile   手机号
     * @param password 密码
     * @param code     验证码
     * @return String
     */
    public static String generateMobileVerifyJson(String account, String mobile, String password, String code, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, MOBILE_KEY);
            jsonObject.put(TIME_KEY, System.currentTimeMillis());
            jsonObject.put(ACCOUNT_TYPE_KEY, BASIC_KEY);
            jsonObject.put(ACCOUNT_KEY, account);
            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(PASSWORD_KEY, password);
            jsonObject.put(CODE_KEY, code);
            // medium is "sms" only when type is exactly 1; any other value, such as 0 or 2,
            // selects "voice".
            jsonObject.put("medium", type == 1 ? "sms" : "voice");

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateAccountRegisterJson(String account, String mobile, String password, String code, int type) {
        // Time is in seconds, origin is a fixed string, and the code type goes under the
        // unhyphenated "codetype" key with a fixed register value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ACCOUNT_KEY, account);
            jsonObject.put(PASSWORD_KEY, password);
            jsonObject.put(ORIGIN_KEY, "exampleapp");
            jsonObject.put(TIME_KEY, System.currentTimeMillis() / 1000);

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);

            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(VERIFY_TYPE_KEY, MOBILE_KEY);
            jsonObject.put(CODE_KEY, code);
            jsonObject.put(ACCOUNT_TYPE_KEY, BASIC_KEY);
            jsonObject.put(CODETYPE_KEY, "sl-code-client-register");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateMobileRegisterJson(String account, String password, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, INTERNAL_TYPE);
            jsonObject.put(TIME_KEY, System.currentTimeMillis());
            jsonObject.put(ACCOUNT_TYPE_KEY, MOBILE_KEY);
            jsonObject.put(ACCOUNT_KEY, account);
            // The one account argument fills both the account and the mobile fields, and time is
            // in milliseconds.
            jsonObject.put(MOBILE_KEY, account);
            jsonObject.put(PASSWORD_KEY, password);
            jsonObject.put(CODE_KEY, code);

            String clientID = ClientIdUtil.getClientId();
            if (!TextUtils.isEmpty(clientID)) {
                jsonObject.put(CLIENT_ID_KEY, clientID);
            }

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateInternalRegisterJson(String mobile, String code) {
        // Same shape as generateInternalWechatLoginJson without the authorize block, plus an
        // internalinfo object whose isforcebindmobile is always true; time is in seconds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, INTERNAL_TYPE);
            jsonObject.put(TIME_KEY, System.currentTimeMillis() / 1000);
            jsonObject.put(ACCOUNT_TYPE_KEY, ORKJ_KEY);

            jsonObject.put(MOBILE_KEY, mobile);
            jsonObject.put(CODE_KEY, code);
            String clientID = ClientIdUtil.getClientId();
            if (!TextUtils.isEmpty(clientID)) {
                jsonObject.put(CLIENT_ID_KEY, clientID);
            }

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);

            JSONObject internalinfo = new JSONObject();
            internalinfo.put(IS_FORCE_BIND_MOBILE_KEY, true);
            jsonObject.put(INTERNAL_INFO_KEY, internalinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateEmailRegisterJson(String account, String email, String password, String code, String nick) {
        // verifytype and the contact field are both "email"; a null nick is simply left out of the
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERIFY_TYPE_KEY, EMAIL_KEY);
            jsonObject.put(TIME_KEY, System.currentTimeMillis());
            jsonObject.put(ACCOUNT_TYPE_KEY, BASIC_KEY);
            jsonObject.put(ACCOUNT_KEY, account);
            jsonObject.put(EMAIL_KEY, email);
            jsonObject.put(NICK_KEY, nick);
            jsonObject.put(PASSWORD_KEY, password);
            jsonObject.put(CODE_KEY, code);

            JSONObject privacyObject = new JSONObject();
            privacyObject.put(AGREEMENT_KEY, true);
            jsonObject.put(PRIVACY_KEY, privacyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateQueryLoginTypeJson(boolean isBindMobile, String value) {
        // The millisecond time is read once as a string and used for both the time field and the
        // checksum, so the two always match within one request.
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            String type = isBindMobile ? BIND_MOBILE_TYPE : ACCOUNT_KEY;
            String token = SessionState.getToken();
            // Nested hash with the session token inside: for type "account", value "u1", token "t"
            // and time "1000", checksum = md5Text("account" + "u1" + md5Text("t1000")). A null
            // token is concatenated as "null".
            String checksum = HashUtils.md5Text(type + value + HashUtils.md5Text(token + time));
            jsonObject.put(TYPE_KEY, type);
            jsonObject.put(VALUE_KEY, value);
            jsonObject.put(TIME_KEY, time);
            jsonObject.put(CHECKSUM_KEY, checksum);
            jsonObject.put(RES_JSON_KEY, true);
        } catch (Exception e) {
            // Only logged; the returned JSON may then lack the checksum or later fields.
            AppLog.info(LOG_TAG, "generationQueryLoginTypeJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateSendPublicCaptchaJson(String method, String target) {
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            // checksum = md5Text("VERIFY_SEND_KEY" + method + md5Text(target + time)). target is
            // hashed even when it is left out of the JSON below: as "" when empty, or as "null"
            // when null through Java string concatenation.
            String checksum = HashUtils.md5Text(VERIFY_SEND_METHOD + method + HashUtils.md5Text(target + time));
            jsonObject.put(METHOD_KEY, method);
            if (!TextUtils.isEmpty(target)) {
                jsonObject.put(TARGET_KEY, target);
            }
            jsonObject.put(TIME_KEY, time);
            jsonObject.put(CHECKSUM_KEY, checksum);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationSendPublicCaptchaJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateSendPublicCaptchaLoginCodeJson(String target, String aliyunSessionID, boolean sendVoiceConfirm, String planAlias, String sceneId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // One seconds timestamp feeds both the timestamp field and the checksum: planAlias
            // "p", target "t", timestamp 100 gives md5Text("pt/seccode/mobile100").
            long timestamp = System.currentTimeMillis() / 1000;
            jsonObject.put(TARGET_KEY, target);
            jsonObject.put(PLAN_ALIAS_KEY, planAlias);
            jsonObject.put(LENGTH_KEY, 6);
            // true maps to 1 and false to 3; length 6 and brand_id 3 are fixed for every call.
            jsonObject.put(SEND_VOICE_CONFIRM_KEY, sendVoiceConfirm ? 1 : 3);
            jsonObject.put(BRAND_ID_KEY, 3);
            jsonObject.put(TIMESTAMP_KEY, timestamp);
            jsonObject.put(CHECKSUM_KEY, HashUtils.md5Text(planAlias + target + "/seccode/mobile" + timestamp));
            jsonObject.put(ALIYUN_CAPTCHA_RESPONSE_KEY, aliyunSessionID);
            jsonObject.put(ALIYUN_CAPTCHA_SCENE_ID_KEY, sceneId);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationSendPublicCaptchaLoginCodeJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateVerifyPublicCaptchaJson(@NonNull String target, @NonNull String method, @NonNull String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(METHOD_KEY, method);
            if (!TextUtils.isEmpty(target)) {
                jsonObject.put(TARGET_KEY, target);
            }
            jsonObject.put(CHECK_CODE_KEY, code);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationVerifyPublicCaptchaJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateSKeyAuthorizationJson(String mCaptchaCode, String skey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The skey itself is never put in the body; only md5Text(timestamp + skey) is sent,
            // next to the same seconds timestamp. For example, timestamp 100 and skey "k" give
            // code md5Text("100k"). mCaptchaCode fills the account field.
            long timestamp = System.currentTimeMillis() / 1000;
            jsonObject.put(TYPE_KEY, INTERIOR_KEY);
            jsonObject.put(ACCOUNT_KEY, mCaptchaCode);
            String code = HashUtils.md5Text(String.valueOf(timestamp) + skey);
            jsonObject.put(CODE_KEY, code);
            jsonObject.put(TIMESTAMP_KEY, timestamp);
            // Device identifiers are added last, after the fields above are already in place.
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationSKeyAuthorizationJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateWechatAuthorizationJson(String wechatCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Outer type "external" with a nested authorize object of type "wechat"; the device
            // identifiers are appended through addDeviceInfo.
            jsonObject.put(TYPE_KEY, EXTERNAL_TYPE);
            JSONObject authorize = new JSONObject();
            authorize.put(TYPE_KEY, WECHAT_TYPE);
            authorize.put(CODE_KEY, wechatCode);
            jsonObject.put(AUTHORIZE_KEY, authorize);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationAuthorizationJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateOauthAuthorizationJson(String oauthToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token goes under the hyphenated "oauth-token" key inside authorize, and the
            // outer type is "external".
            jsonObject.put(TYPE_KEY, EXTERNAL_TYPE);
            JSONObject authorize = new JSONObject();
            authorize.put(TYPE_KEY, OAUTH_TYPE);
            authorize.put(OAUTH_TOKEN_KEY, oauthToken);
            jsonObject.put(AUTHORIZE_KEY, authorize);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationAuthAuthorizationJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateVerifyPasswordJson(String mSetCode, String pwMd5) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, PASSWORD_KEY);
            jsonObject.put(ACCOUNT_KEY, mSetCode);
            // The incoming value is hashed once more with md5Text before sending and ismd5 is set
            // to true; generateInitPasswordJson, by contrast, sends pwMd5 unchanged.
            jsonObject.put(PASSWORD_KEY, HashUtils.md5Text(pwMd5));
            jsonObject.put(IS_MD5_KEY, true);
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationVerifyPasswordJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateInitPasswordJson(String pwMd5) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, PASSWORD_KEY);
            jsonObject.put(PASSWORD_KEY, pwMd5);
            // isinitpw is sent as the integer 1, and no device identifiers are added.
            jsonObject.put(IS_INIT_PW_KEY, 1);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationInitPasswordJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateBindMobileJson(String mobile, String code, boolean isForcible) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, BIND_MOBILE_TYPE);
            jsonObject.put(BIND_MOBILE_TYPE, mobile);
            jsonObject.put(CODE_KEY, code);
            // isforcible is sent only when forcing, as md5Text(token + "bindmobile"), so it
            // depends on the SessionState token current at call time; otherwise the key is absent.
            if (isForcible) {
                String forcibleStr = HashUtils.md5Text(SessionState.getToken() + BIND_MOBILE_TYPE);
                jsonObject.put(IS_FORCIBLE_KEY, forcibleStr);
            }
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationCaptchaBindMobileJSON >>>" + e.getMessage());
        }

        String jsonStr = jsonObject.toString();
        return jsonStr;
    }

    public static String generateOuthBindMobileJson(String mobile, boolean isForcible) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, OUTH_BIND_MOBILE_TYPE);
            jsonObject.put(OUTH_BIND_MOBILE_TYPE, mobile);
            // Same as generateBindMobileJson with type "outhbindmobile", no code field, and the
            // hash salted with "outhbindmobile" instead.
            if (isForcible) {
                String forcibleStr = HashUtils.md5Text(SessionState.getToken() + OUTH_BIND_MOBILE_TYPE);
                jsonObject.put(IS_FORCIBLE_KEY, forcibleStr);
            }
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationAuthBindMobileJSON >>>" + e.getMessage());
        }

        String jsonStr = jsonObject.toString();
        return jsonStr;
    }

    public static String generateChannelLogJson(String reason, String error, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The userid field carries the SessionState token, while account below carries the
            // application's session token; each is added only when non-empty.
            String token = SessionState.getToken();
            if (!TextUtils.isEmpty(token)) {
                jsonObject.put(USER_ID_KEY, token);
            }
            SunloginApplication application = AppContext.getContext();
            if (application != null) {
                String account = application.getSessionToken();
                if (!TextUtils.isEmpty(account)) {
                    jsonObject.put(ACCOUNT_KEY, account);
                }
            }

            // The cached WebSocket endpoint is cut to host and port for ws, then resolved through
            // ChannelManager.resolveHost; host is written only when that resolution returns a
            // non-empty string.
            WssLoginInfo wssLoginInfo = WssLoginStore.getInstance().loadCachedLoginInfo();
            if (wssLoginInfo != null && !TextUtils.isEmpty(wssLoginInfo.getEndpoint())) {
                String endpoint = wssLoginInfo.getEndpoint();
                if (!TextUtils.isEmpty(endpoint)) {
                    String wsServer = DeviceInfoUtils.getHostAndPort(endpoint);
                    jsonObject.put(WS_KEY, wsServer);
                    String wsServerIp = ChannelManager.resolveHost(wsServer);
                    if (!TextUtils.isEmpty(wsServerIp)) {
                        jsonObject.put(HOST_KEY, wsServerIp);
                    }
                }
            }
            long startTime = CollectionLog.getSessionStartSeconds();
            // control_time is the session start from CollectionLog, formatted as "yyyy-MM-dd
            // HH:mm:ss" with the device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            jsonObject.put(CONTROL_TIME_KEY, simpleDateFormat.format(startTime));

            String clientId = ClientIdUtil.getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                jsonObject.put(CLIENT_ID_KEY, clientId);
            }

            // error and code are attached only when reason equals "channel_fail" in any letter
            // case; for every other reason they are dropped even if passed in.
            if ("channel_fail".equalsIgnoreCase(reason)) {
                if (!TextUtils.isEmpty(error)) {
                    jsonObject.put(ERROR_KEY, error);
                }
                if (!TextUtils.isEmpty(code)) {
                    jsonObject.put(CODE_KEY, code);
                }
            }

            // reason and ua are written last and without checks; a null reason removes its key.
            jsonObject.put(REASON_KEY, reason);
            jsonObject.put(UA_KEY, AppHelper.getClientUserAgent());
            // The full record is logged before return, including the token in userid.
            AppLog.info(LOG_TAG, "generationChannelLogJSON>>>jsonObject>>>" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String generateSimpleJson(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null key makes put throw and the result is "{}"; a null value also gives "{}"
            // because put removes the mapping.
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateMobileCodeJson(String mob, String code, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MOBILE_KEY, mob);
            jsonObject.put(CODE_KEY, code);

            // A non-empty key is written as both the name and the value, so key "x" adds "x":"x";
            // empty or null adds nothing.
            if (!TextUtils.isEmpty(key)) {
                jsonObject.put(key, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateOperateJson(String remoteCode, String operate) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Snake-case ids are written as literals here; user_id holds the SessionState token,
            // and lang the region code from LocaleUtils.
            jsonObject.put("remote_id", remoteCode);
            jsonObject.put("user_id", SessionState.getToken());
            jsonObject.put(OPERATE_KEY, operate);
            jsonObject.put(LANG_KEY, LocaleUtils.getRegionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generatePrivacyIdJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Takes no input and always returns the same one-field object.
            jsonObject.put("privacyid", "11872");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String generateSecureCodeAuthorizationJson(String codeType, String code, String requestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_KEY, SECURE_CODE_TYPE);
            // Field roles differ from their names: codeType goes in account, requestId goes in
            // medium, and code-type is a fixed login value. Device identifiers are appended.
            jsonObject.put(ACCOUNT_KEY, codeType);
            jsonObject.put(CODE_KEY, code);
            jsonObject.put("medium", requestId);
            jsonObject.put(CODE_TYPE_KEY, "sl-code-client-login");
            addDeviceInfo(jsonObject);
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "generationCaptchaAuthorizationJSON >>>" + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static String generateGooglePayOrderJson(int productId, GooglePayPromotion googlePayPromotion, GooglePayOptions googlePayOptions) {
        // Builds
        // {"products":[{"productid":…,"promotions":[{"promotionid":…}],"options":[{"optionid":…,"items":[{"optionitemid":…,"value":…,"quantity":…}]}]}],"isauto":1},
        // with promotions and options present only when their arguments supply them.
        JSONObject orderJsonObject = new JSONObject();

        JSONArray productsArray = new JSONArray();
        JSONObject productObject = new JSONObject();
        try {
            productObject.put("productid", productId);
            if (googlePayPromotion != null) {
                JSONArray promotionsArray = new JSONArray();
                JSONObject promotionObject = new JSONObject();
                promotionObject.put("promotionid", googlePayPromotion.getPromotionid());
                promotionsArray.put(promotionObject);
                productObject.put("promotions", promotionsArray);
            }
            // The options block needs a non-null options object whose items list is non-null and
            // non-empty; otherwise the product carries only productid and any promotion.
            if (googlePayOptions != null && googlePayOptions.getItems() != null && googlePayOptions.getItems().size() > 0) {
                JSONObject itemObject = new JSONObject();
                JSONArray itemsArray = new JSONArray();
                // Only the first item is sent; items after index 0 are not included in the order.
                GooglePayOptionsItems items = googlePayOptions.getItems().get(0);
                itemObject.put("optionitemid", items.getOptionitemid());
                itemObject.put("value", items.getValue());
                itemObject.put("quantity", items.getQuantity());
                itemsArray.put(itemObject);
                JSONObject optionObject = new JSONObject();
                optionObject.put("optionid", googlePayOptions.getOptionid());
                optionObject.put("items", itemsArray);
                JSONArray optionsArray = new JSONArray();
                optionsArray.put(optionObject);
                productObject.put("options", optionsArray);
            }
            productsArray.put(productObject);
            orderJsonObject.put("products", productsArray);
            orderJsonObject.put("isauto", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderJsonObject.toString();
    }

    public static String generateProductOrderJson() {
        // Builds a fixed order from constant ids with no arguments or shared state, and serializes
        // it with Gson rather than JSONObject, so the JSON keys are the ones Gson derives from the
        // bean classes.
        List<ProductOperationItem> itemBeanList1 = new ArrayList<>();
        ProductOperationItem itemBean1 = new ProductOperationItem();
        itemBean1.setOptionitemid(2821);
        itemBean1.setValue("0");
        itemBean1.setQuantity(1);
        itemBeanList1.add(itemBean1);

        ProductOperationBean productOperationBean1 = new ProductOperationBean();
        productOperationBean1.setOptionid(1504);
        productOperationBean1.setValue("0");
        productOperationBean1.setItems(itemBeanList1);

        List<ProductOperationItem> itemBeanList2 = new ArrayList<>();
        ProductOperationItem itemBean2 = new ProductOperationItem();
        itemBean2.setOptionitemid(2218);
        itemBean2.setValue("12");
        itemBean2.setQuantity(0);
        itemBeanList2.add(itemBean2);

        ProductOperationBean productOperationBean2 = new ProductOperationBean();
        productOperationBean2.setOptionid(1097);
        productOperationBean2.setValue("12");
        productOperationBean2.setItems(itemBeanList2);

        List<ProductOperationBean> oleList = new ArrayList<>();
        oleList.add(productOperationBean1);
        oleList.add(productOperationBean2);

        OrderProductBean productBean = new OrderProductBean();
        productBean.setProductid(390103);
        productBean.setOptions(oleList);

        List<OrderProductBean> productBeanList = new ArrayList<>();
        productBeanList.add(productBean);

        OrderBean orderBean = new OrderBean();
        orderBean.setProducts(productBeanList);
        // ischeck is set to 0 on the order itself, not on the product.
        orderBean.setIscheck(0);
        String json = new Gson().toJson(orderBean);
        return json;
    }

    /**
     * Mutates the object passed in and returns nothing. It does nothing when the object or the
     * application context is null; if one put fails, the keys already added stay. It is used by
     * the SKey, wechat, OAuth, verify-password and secure-code builders.
     */
    public static void addDeviceInfo(JSONObject jsonObject) {
        if (jsonObject == null || AppContext.getContext() == null) {
            return;
        }
        try {
            jsonObject.put(OAID_KEY, DeviceInfo2.getOaid(AppContext.getContext()));
            jsonObject.put(GETUI_KEY, DeviceInfo2.getGetuiInfo(AppContext.getContext()));
            jsonObject.put(UMENG_KEY, DeviceInfo2.getUmengInfo(AppContext.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates and returns the same bean it receives; an empty response returns it untouched. Parse
     * errors are swallowed, and setters that ran before a failure stay applied.
     */
    public static LoginInfoBean fillLoginInfo(String response, LoginInfoBean mLoginInfoBean) {
        if (!TextUtils.isEmpty(response)) {
            try {
                final SunloginApplication application = AppContext.getContext();
                JSONObject jsonObject = new JSONObject(response);
                // A missing bindmobile sets the field to null, clearing any earlier value, and a
                // missing isinitpw sets false, so these two always reflect the latest reply.
                mLoginInfoBean.setBindmobile(jsonObject.has(BIND_MOBILE_TYPE) ? jsonObject.getString(BIND_MOBILE_TYPE) : null);
                mLoginInfoBean.setIsinitpw(jsonObject.has(IS_INIT_PW_KEY) && jsonObject.getBoolean(IS_INIT_PW_KEY));
                if (jsonObject.has(NICK_KEY)) {
                    String nick = jsonObject.getString(NICK_KEY);
                    if (!TextUtils.isEmpty(nick)) {
                        mLoginInfoBean.setNickName(nick);
                        // Only a non-empty nick is propagated; with a live application it also
                        // becomes the account id and is written to the cache under the bean's
                        // account.
                        if (application != null) {
                            application.setAccountId(nick);
                            application.getCacheManager().updateNick(mLoginInfoBean.getAccount(), nick);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLoginInfoBean;
    }

    public static UserPolicy parseUserPolicy(String response) {
        // Starts from a new UserPolicy, so keys missing from the reply leave that object's
        // defaults.
        UserPolicy userPolicy = new UserPolicy();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has(AGREEMENT_KEY)) {
                    // Each flag is the inverse of the server's agreement value: {"agreement":true}
                    // sets false, and false sets true.
                    userPolicy.setAgreement(!jsonObject.getBoolean(AGREEMENT_KEY));
                }
                // 隐私政策
                if (jsonObject.has(PRIVACY_KEY)) {
                    JSONObject privacyObj = jsonObject.getJSONObject(PRIVACY_KEY);
                    if (privacyObj.has(TIME_KEY)) {
                        // Example: {"privacy":{"time":5,"agreement":false}} sets privateUpdateTime
                        // to 5 and updatePrivate to true.
                        userPolicy.setPrivateUpdateTime(privacyObj.getLong(TIME_KEY));
                    }
                    if (privacyObj.has(AGREEMENT_KEY)) {
                        userPolicy.setUpdatePrivate(!privacyObj.getBoolean(AGREEMENT_KEY));
                    }
                }
                // 告知函
                if (jsonObject.has(LICENSE_KEY)) {
                    // The license object is read with the same time and agreement keys, but into
                    // the agree-update fields.
                    JSONObject privacyObj = jsonObject.getJSONObject(LICENSE_KEY);
                    if (privacyObj.has(TIME_KEY)) {
                        userPolicy.setAgreeUpdateTime(privacyObj.getLong(TIME_KEY));
                    }
                    if (privacyObj.has(AGREEMENT_KEY)) {
                        userPolicy.setUpdateAgreement(!privacyObj.getBoolean(AGREEMENT_KEY));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userPolicy;
    }

    public static RpaLogListBean parseRpaLogs(String response) {
        RpaLogListBean rpaLogListBean = new RpaLogListBean();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJsonArray gives an empty array when logs is missing or not an array, so no
                // null check is needed.
                JSONArray rpaLogsArray = getJsonArray(jsonObject, LOGS_KEY);
                // An empty array leaves the bean with neither a list nor a total; total is read
                // only when at least one log exists.
                if (rpaLogsArray.length() > 0) {
                    List<RpaLogBean> rpaLogBeanList = new ArrayList<>();
                    for (int i = 0; i < rpaLogsArray.length(); i++) {
                        JSONObject logObject = rpaLogsArray.getJSONObject(i);
                        RpaLogBean logBean = new RpaLogBean();
                        // Each getter falls back to "" or 0 for a missing or JSON-null field
                        // instead of throwing.
                        logBean.setRpaOperationName(getStringValue(logObject, RPA_OPERATION_NAME_KEY));
                        logBean.setSuccess(getIntValue(logObject, SUCCESS_KEY));
                        logBean.setFrequency(getIntValue(logObject, FREQUENCY_KEY));
                        logBean.setExecute(getIntValue(logObject, EXECUTE_KEY));
                        logBean.setStartTime(getStringValue(logObject, START_TIME_KEY));
                        rpaLogBeanList.add(logBean);
                    }
                    // The list is stored only after the whole loop, so one entry that is not an
                    // object discards every log in the reply.
                    rpaLogListBean.setRpaLogBeanList(rpaLogBeanList);
                    rpaLogListBean.setTotal(getIntValue(jsonObject, TOTAL_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rpaLogListBean;
    }

    public static List<RpaExecuteBean> parseRpaList(String response) {
        List<RpaExecuteBean> rpaExecuteBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                // Entries are appended as they are read, so a malformed entry drops itself and
                // every later one but keeps the earlier ones.
                JSONObject dataObject = new JSONObject(response);
                JSONArray rpaArray = getJsonArray(dataObject, RPAS_KEY);
                if (rpaArray.length() > 0) {
                    for (int i = 0; i < rpaArray.length(); i++) {
                        JSONObject jsonObject = rpaArray.getJSONObject(i);
                        RpaExecuteBean executeBean = new RpaExecuteBean();
                        executeBean.setRpaId(getIntValue(jsonObject, RPA_ID_KEY));
                        executeBean.setOperationId(getIntValue(jsonObject, OPERATION_ID_KEY));
                        executeBean.setRpaOperationName(getStringValue(jsonObject, RPA_OPERATION_NAME_KEY));
                        executeBean.setRpaVideoName(getStringValue(jsonObject, RPA_VIDEO_NAME_KEY));

                        // saveTimestamp is read as a long defaulting to 0, and isExecuteNow below
                        // defaults to false.
                        executeBean.setSaveTimestamp(getLongValue(jsonObject, SAVE_TIMESTAMP_KEY));
                        executeBean.setInterval(getIntValue(jsonObject, INTERVAL_KEY));

                        executeBean.setIntervalTime(getIntValue(jsonObject, INTERVAL_TIME_KEY));
                        executeBean.setExecuteNow(getBooleanValue(jsonObject, IS_EXECUTE_NOW_KEY));
                        rpaExecuteBeans.add(executeBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rpaExecuteBeans;
    }

    /**
     * Reads each requested key from the top level as a string, with "" when it is missing or JSON
     * null. The map has a code entry only on failure or when "code" is requested.
     */
    public static HashMap<String, String> parseFieldsFromRoot(String response, String... params) {
        HashMap<String, String> parseHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                for (String param : params) {
                    parseHashMap.put(param, getStringOrEmpty(jsonObject, param));
                }
            } catch (Exception e) {
                // On an invalid response the map holds only the default code; a failure part way
                // keeps the fields read before it.
                putDefaultErrorCode(parseHashMap);
            }
        } else {
            putDefaultErrorCode(parseHashMap);
        }
        return parseHashMap;
    }

    public static HashMap<String, String> parseFieldsWithCode(String response, String... params) {
        HashMap<String, String> parseHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                // Example: {"code":0,"data":{"id":"7"}} with params "id","name" gives {code:"0",
                // id:"7", name:""}, while {"code":5} gives only {code:"5"}.
                JSONObject jsonObject = new JSONObject(response);
                int code;
                if (jsonObject.has(CODE_KEY)) {
                    // A code that is not an integer makes getInt throw, so the catch then records
                    // the default error code.
                    code = jsonObject.getInt(CODE_KEY);
                } else {
                    // 缺少code时按解析失败处理
                    code = 134225920;
                }
                // code is always present in the result, stored as a decimal string.
                parseHashMap.put(CODE_KEY, String.valueOf(code));

                final boolean isSuccess = (code == 0);
                if (isSuccess) {
                    // A success reply without data or datas makes getDataObject throw; the catch
                    // then overwrites code with the default error code.
                    JSONObject dataObject = getDataObject(jsonObject);
                    for (String param : params) {
                        parseHashMap.put(param, getStringOrEmpty(dataObject, param));
                    }
                }
            } catch (Exception e) {
                putDefaultErrorCode(parseHashMap);
            }
        } else {
            putDefaultErrorCode(parseHashMap);
        }
        return parseHashMap;
    }

    public static Flowable<String> observeParsedString(final String response, final String arrayKey, final String fieldKey) {
        // Flowable.create defers the work, so parsing runs at each subscription rather than when
        // this method is called.
        return Flowable
                .create(e -> emitParsedValue(response, arrayKey, fieldKey, e), BackpressureStrategy.BUFFER);
    }

    public static void emitParsedValue(String response, String arrayKey, String fieldKey, final FlowableEmitter<String> emitter) throws Exception {
        // arrayKey names a nested object that parseStringField opens, and fieldKey is a string
        // inside it; an absent value and an empty one both end in the same error.
        String value = parseStringField(response, arrayKey, fieldKey);
        if (!TextUtils.isEmpty(value)) {
            // Emits exactly one value and completes, or errors; it never completes empty.
            emitter.onNext(value);
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable(PARSE_JSON_ERROR_MESSAGE));
        }
    }

    public static Flowable<RedPackageExpire> observeRedPackageExpire(String response) {
        // Deferred like observeParsedString; the reply is parsed only when subscribed.
        return Flowable
                .create(e -> emitRedPackageExpire(response, e), BackpressureStrategy.BUFFER);
    }

    public static void emitRedPackageExpire(String response, final FlowableEmitter<RedPackageExpire> emitter) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-integer code, a missing data object, or invalid JSON all reach the
            // catch and give the same error as a non-zero code.
            int code = jsonObject.getInt(CODE_KEY);
            if (code == 0) {
                JSONObject dataObject = jsonObject.getJSONObject(DATA_KEY);
                RedPackageExpire expireObj = new RedPackageExpire();
                // couponcount defaults to 0 and url to "" when absent, so a success reply with an
                // empty data object still emits one object.
                expireObj.setCouponCount(dataObject.has(COUPON_COUNT_KEY) ? dataObject.getInt(COUPON_COUNT_KEY) : 0);
                expireObj.setUrl(dataObject.has(URL_KEY) ? dataObject.getString(URL_KEY) : "");
                emitter.onNext(expireObj);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable(PARSE_JSON_ERROR_MESSAGE));
            }
        } catch (Exception e) {
            emitter.onError(new Throwable(PARSE_JSON_ERROR_MESSAGE));
        }
    }

    public static void putDefaultErrorCode(Map<String, String> parseHashMap) {
        // Overwrites any code already in the map; parseFieldsWithCode relies on this to replace a
        // success code when reading data fails later.
        parseHashMap.put(CODE_KEY, String.valueOf(134225920));
    }

    public static JSONObject getDataObject(JSONObject jsonObject) throws JSONException {
        // datas wins when both keys exist: {"data":{}} uses data, but {"datas":1,"data":{}} throws
        // because datas is not an object. A reply with neither key also throws.
        return jsonObject.getJSONObject(!jsonObject.has(DATAS_KEY) ? DATA_KEY : DATAS_KEY);
    }

    public static String getStringOrEmpty(JSONObject jsonObject, String key) throws JSONException {
        // Uses getStringOrDefault, which has no null guard, so a null object fails with a
        // NullPointerException.
        return getStringOrDefault(jsonObject, key, "");
    }

    public static String getStringFieldFromJson(String response, String key) {
        return getStringFieldOrDefault(response, key, "");
    }

    public static String getStringFieldOrDefault(String response, String key, String valueIfAbsent) {
        // An empty or null response returns the default without parsing; any parse error also
        // leaves the default.
        String parsedData = valueIfAbsent;

        if (!TextUtils.isEmpty(response)) {
            try {
                parsedData = getStringOrDefault(new JSONObject(response), key, valueIfAbsent);
            } catch (Exception ignore) {
            }
        }
        return parsedData;
    }

    public static int getIntField(String response, String key) {
        // -1 stands for absent or unparsable, which a caller cannot tell apart from a real -1 in
        // the reply.
        return getIntFieldOrDefault(response, key, -1);
    }

    public static boolean getBooleanField(String response, String key) {
        // Returns true only when the key exists and reads as true; an empty, malformed or missing
        // value, or one that is not a boolean, yields false.
        boolean parsedData = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has(key) && jsonObject.getBoolean(key)){
                parsedData = true;
            }

        } catch (Exception ignore) {

        }
        return parsedData;
    }

    public static int getIntFieldOrDefault(String response, String key, int valueIfAbsent) {
        int parsedData = valueIfAbsent;

        // No emptiness check here; an empty or null response fails in the JSONObject constructor
        // and that error is caught.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(key)) {
                parsedData = jsonObject.getInt(key);
            }
        } catch (Exception ignore) {

        }
        return parsedData;
    }

    public static String parseStringField(String response, String key, String fieldName) {
        return parseStringFieldOrDefault(response, key, fieldName, "");
    }

    /**
     * Opens a nested object: with {"lang":{"zh":"x"}}, key "lang" and field "zh" give "x"; a
     * missing field gives defaultValue, and a key whose value is not an object throws inside and
     * also gives defaultValue.
     */
    public static String parseStringFieldOrDefault(String response, String key, String fieldName, String defaultValue) {
        String parsedData = defaultValue;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(key)) {
                JSONObject languageObject = jsonObject.getJSONObject(key);
                parsedData = getStringOrDefault(languageObject, fieldName, defaultValue);
            }
        } catch (Exception ignore) {

        }
        return parsedData;
    }

    public static JSONObject parseJsonObject(String response, String key) {
        // Returns null when the key is absent or parsing fails, so callers must null-check the
        // result.
        JSONObject childObject = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(key)) {
                childObject = jsonObject.getJSONObject(key);
            }
        } catch (Exception e) {
            AppLog.info(LOG_TAG, "parseJSONObject fail " + e.getMessage());
        }
        return childObject;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        // Never returns null: the result is an empty array for a null object, a missing key or a
        // value that is not an array.
        JSONArray jsonArray = new JSONArray();
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    jsonArray = jsonObject.getJSONArray(key);
                }
            } catch (Exception e) {
                AppLog.info(LOG_TAG, "parseJsonArray: >>>>>>>>>>>>>" + e.getMessage());
            }
        }
        return jsonArray;
    }

    public static long getLongValue(JSONObject jsonObject, String key) {
        // Returns 0 when absent, when the value is not numeric, or when the object is null, since
        // has() on null throws inside the catch-all.
        return getLongValueOrDefault(jsonObject, key, 0);
    }

    public static long getLongValueOrDefault(JSONObject jsonObject, String key, long defaultValue) {
        long value = defaultValue;

        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getLong(key);
            }
        } catch (Exception ignore) {
        }

        return value;
    }

    public static boolean getBooleanValue(JSONObject jsonObject, String key) {
        // false for missing, non-boolean or null-object cases, through the same catch-all pattern
        // as the numeric readers.
        boolean value = false;

        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getBoolean(key);
            }
        } catch (Exception ignore) {
        }

        return value;
    }

    public static int getIntValue(JSONObject jsonObject, String key) {
        // Defaults to 0; getIntField, by contrast, defaults to -1, so the two differ for a missing
        // key.
        return getIntValueOrDefault(jsonObject, key, 0);
    }

    public static int getIntValueOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        int value = defaultValue;

        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getInt(key);
            }
        } catch (Exception ignore) {
        }

        return value;
    }

    public static double getDoubleValue(JSONObject jsonObject, String key) throws JSONException {
        // Defaults to -1 for a null object, missing key or JSON null; unlike the catch-all
        // readers, a value that is not numeric, such as "abc", throws JSONException to the caller.
        return getDoubleValueOrDefault(jsonObject, key, -1);
    }

    public static double getDoubleValueOrDefault(JSONObject jsonObject, String key, double defaultValue) throws JSONException {
        // getString runs first only to detect the "null" text; the number itself comes from
        // getDouble.
        return jsonObject != null && jsonObject.has(key) && !NULL_STRING.equals(jsonObject.getString(key)) ?
                jsonObject.getDouble(key) : defaultValue;
    }

    public static int getIntOrMinusOne(JSONObject jsonObject, String key) throws JSONException {
        // Same null, missing and JSON-null handling as getDoubleValue, with -1 as the fallback and
        // JSONException on a value that is not an integer.
        return getIntIfPresent(jsonObject, key, -1);
    }

    public static int getIntIfPresent(JSONObject jsonObject, String key, int defaultValue) throws JSONException {
        return jsonObject != null && jsonObject.has(key) && !NULL_STRING.equals(jsonObject.getString(key)) ?
                jsonObject.getInt(key) : defaultValue;
    }

    public static long getLongOrMinusOne(JSONObject jsonObject, String key) throws JSONException {
        return getLongIfPresent(jsonObject, key, -1);
    }

    public static long getLongIfPresent(JSONObject jsonObject, String key, int defaultValue) throws JSONException {
        // The int default is widened to long, so getLongOrMinusOne returns -1L.
        return jsonObject != null && jsonObject.has(key) && !NULL_STRING.equals(jsonObject.getString(key)) ?
                jsonObject.getLong(key) : defaultValue;
    }

    public static String getStringStrict(JSONObject jsonObject, String key) throws JSONException {
        // Returns "" for a null object, a missing key or a JSON null, and otherwise the value as
        // getString renders it.
        return getStringIfPresent(jsonObject, key, "");
    }

    public static String getStringValue(JSONObject jsonObject, String key) {
        // The catch covers every exception, including the NullPointerException from a null object,
        // so this always returns a string.
        String value = "";
        try {
            value = getStringOrDefault(jsonObject, key, "");
        } catch (Exception ignored) {

        }

        return value;
    }

    public static String getStringValueOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        // Only JSONException is caught, so a null object throws NullPointerException to the
        // caller, unlike getStringValue.
        String value = defaultValue;
        try {
            value = getStringOrDefault(jsonObject, key, defaultValue);
        } catch (JSONException ignored) {

        }

        return value;
    }

    public static String getStringIfPresent(JSONObject jsonObject, String key, String defaultValue) throws JSONException {
        // Guards against a null object itself; getStringOrDefault below does not.
        return jsonObject != null && jsonObject.has(key) && !NULL_STRING.equals(jsonObject.getString(key)) ?
                jsonObject.getString(key) : defaultValue;
    }

    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) throws JSONException {
        // Shared base for most string readers: a missing key or a value that getString renders as
        // "null" gives defaultValue.
        return jsonObject.has(key) && !NULL_STRING.equals(jsonObject.getString(key)) ?
                jsonObject.getString(key) : defaultValue;
    }

    public static <T> Flowable<T> parseErrorObservable() {
        // Builds a new error Flowable on each call; the error reaches a subscriber only once it
        // subscribes.
        return Flowable
                .<T>error(new Throwable(PARSE_JSON_ERROR_MESSAGE));
    }

    public static <T> Flowable<T> apiErrorObservable(int errorCode) {
        // Carries errorCode inside an ApiException so subscribers can branch on it, with the
        // shared message text.
        return Flowable
                .<T>error(new ApiException(errorCode, PARSE_JSON_ERROR_MESSAGE));
    }

    public static Flowable<String> getStringObservable(String response, String key) {
        Flowable<String> observable;

        try {
            // Parses eagerly at call time, unlike observeParsedString; a JSON null value is
            // emitted as the string "null", while a missing key or invalid JSON gives the parse
            // error Flowable.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(key)) {
                observable = Flowable.just(jsonObject.getString(key));
            } else {
                observable = parseErrorObservable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            observable = parseErrorObservable();
        }

        return observable;
    }

    public static String mapToJson(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();

        // Each entry has its own try, so one failing entry is skipped and the rest are kept; a
        // null value leaves its key out, and a null map throws before the loop because iteration
        // sits outside any try.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }
}
