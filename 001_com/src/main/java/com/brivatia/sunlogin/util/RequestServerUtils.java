/*
 * Builds the app's server requests and returns each one as an RxJava Flowable. The first group
 * fills a com.brivatia.sunlogin.bean.RequestBean with a fixed URL, a HashMap of parameters
 * (passwords are passed through MD5.string2Md5) and a message code, then hands it to
 * NoHttpRequestUtils.NoHttpRequest. The second group either forwards to SunloginApi or builds an
 * ArrayMap with params(). That second path sends through send() or postJson() via
 * callRequestWithHeaderInterceptor, and parse() maps JSON answers to beans. The class holds no
 * mutable state: its fields are static final strings, and its base URLs come from Endpoints. Only
 * removeRecentHost and addRecentInfo subscribe to the Flowable they build.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.util.ArrayMap;

import com.brivatia.nohttp.constant.PostType;
import com.brivatia.sunlogin.bean.CloudDesktopOperateBean;
import com.brivatia.sunlogin.bean.CloudDesktopStatisticBean;
import com.brivatia.sunlogin.bean.RemoteTipResult;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialInfo;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareData;
import com.brivatia.sunlogin.bean.hardware.iot.IotDeviceBind;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.rpa.bean.RpaStatisticsBean;
import com.google.gson.Gson;

import app.constants.Endpoints;
import app.util.SunloginApi;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.ImageList;
import com.brivatia.sunlogin.bean.LoginParams;
import com.brivatia.sunlogin.bean.AdverFrequence;
import com.brivatia.sunlogin.bean.hardware.iot.IotDeviceInfoBean;
import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.bean.P2PService;
import com.brivatia.sunlogin.bean.PayInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.RequestBean;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.StarNumber;
import com.brivatia.sunlogin.bean.WebPackageInfo;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.yolanda.nohttp.RequestMethod;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;

/**
 * Every member is static, so callers use RequestServerUtils.method() directly and no instance is
 * ever needed; each call builds a fresh parameter map, so concurrent calls share nothing but the
 * constants below.
 */
public class RequestServerUtils {
    /**
     * Mixed into the checksums of registerSendSMSCode, the three registration calls and
     * requestCode; changing it changes every one of those hashes at once.
     */
    private static final String SUNLOGIN_DOAMIN = "app.vendor.example";
    /**
     * Sent as the client parameter, and also the first piece of the SMS and registration
     * checksums, so the two uses must stay equal.
     */
    private static final String SUNLOGIN_CLIENT = "SUNLOGIN_ANDROID";
    /**
     * Appended after account and time in the payment checksums of getPayInfo, prepareAliPay and
     * getSpacePayInfo.
     */
    private static final String SUNLOGIN_PAY_TOKEN = "-=payment.vendor.example=-";
    /**
     * Public parameter names; the values of REMOTE_HOST_ID and REMOTE_FAST_CODE equal the two keys
     * that getRemoteAddr chooses between.
     */
    public static final String REMOTE_DEVICE_ID = "deviceid";
    public static final String REMOTE_HOST_ID = "remoteid";
    public static final String REMOTE_FAST_CODE = "mitebex";

    /**
     * 获取启动广告
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<String> getAdverUrl(@Nullable String account, @Nullable String password, @NonNull String position, @NonNull Context context) {
        // The position argument is sent under the key version, beside fixed client and tag values.
        Map<String, String> params = new HashMap<>();
        params.put("client", "ANDROID");
        params.put("version", position);
        params.put("tag", "boot");
        // The size is width and height joined by x; on a screen reported as 1080 by 1920 the value
        // is 1080x1920.
        params.put("size", UIUtils.getScreenWidth(context) + "x" + UIUtils.getScreenHeight(context));
        // Both values must be non-empty or neither is sent, so a null or empty account or password
        // makes the request anonymous instead of failing; only the MD5 of the password leaves the
        // device.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        RequestBean<String> request = new RequestBean<>();
        // Parsing is off and the Flowable type is String, so subscribers get the raw response
        // text; 11 is the message code for this request.
        request.setUrl("https://api.vendor.example/client/adver").setParams(params).setParseGson(false).setMessageWhat(11);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取最近访问推广广告
     */
    public static Flowable<RecentAdvertise> getPromotionInfo(@NonNull String account, @NonNull String password, @NonNull Context context) {

        // Asks the advert endpoint for the recent tag; the answer type is RecentAdvertise through
        // setCls.
        Map<String, String> params = new HashMap<>();
        params.put("tag", "recent");
        // Both sides use dp2px(30, context), so the size is square; if that call returns 90 on a
        // dense screen, the value is 90x90.
        params.put("size", UIUtils.dp2px(30, context) + "x" + UIUtils.dp2px(30, context));
        // The parameters are marked NonNull, yet TextUtils.isEmpty also treats null as empty, so a
        // null account or password only drops the credentials.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        RequestBean<RecentAdvertise> request = new RequestBean<>();
        // The chain is read left to right, and each setter returns the bean so the next setter can
        // follow; 140 is this request's message code.
        request.setUrl("https://api.vendor.example/adver").setParams(params).setCls(RecentAdvertise.class).setParseGson(false).
                setMessageWhat(140);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取服务提醒弹窗广告
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<RecentAdvertise> getMemberAlertDialogAdver(@NonNull String account, @NonNull String password, @NonNull Context context) {

        // Same endpoint as getPromotionInfo; the tag service-alert selects the advert.
        Map<String, String> params = new HashMap<>();
        params.put("tag", "service-alert");
        // A 300 by 400 dp box; if dp2px scales by 3 the value becomes 900x1200.
        params.put("size", UIUtils.dp2px(300, context) + "x" + UIUtils.dp2px(400, context));
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        RequestBean<RecentAdvertise> request = new RequestBean<>();
        // The order of these setters does not matter, since each only stores one field on the
        // bean; 143 tells this answer apart from the other advert calls.
        request.setMessageWhat(143).setCls(RecentAdvertise.class).
                setParams(params).setParseGson(false).setUrl("https://api.vendor.example/adver");
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取最近访问提示弹窗广告
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<RecentAdvertise> getRecentAlertDialogAdver(@NonNull String account, @NonNull String password, @NonNull Context context) {

        Map<String, String> params = new HashMap<>();
        // Only the tag and the message code 144 differ from getMemberAlertDialogAdver; the size
        // and endpoint are the same.
        params.put("tag", "recent-alert");
        params.put("size", UIUtils.dp2px(300, context) + "x" + UIUtils.dp2px(400, context));
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        RequestBean<RecentAdvertise> request = new RequestBean<>();
        request.setMessageWhat(144).setCls(RecentAdvertise.class).
                setParams(params).setParseGson(false).setUrl("https://api.vendor.example/adver");
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取广告配置
     */
    private static Flowable<String> getLoginLimitTime() {
        // Despite its name, the code requests advert configuration for one fixed adverkey and
        // returns the raw text with message code 12.
        Map<String, String> params = new HashMap<>();
        params.put("adverkey", "SLCC_DESKTOP");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/client/adver-config").setParams(params).setParseGson(false).setMessageWhat(12);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取客户端广告
     */
    public static Flowable<String> sendFirstToClient(@NonNull String version) {
        // Shares the client/adver endpoint with getAdverUrl but sends fixed client and platform
        // values and message code 10 instead of 11.
        Map<String, String> params = new HashMap<>();
        params.put("client", "slcc");
        params.put("platform", "android");
        params.put("version", version);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/client/adver").setParams(params).setParseGson(false).setMessageWhat(10);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 检查账号
     *
     * @param account 账号
     */
    public static Flowable<String> validationPhone(@NonNull String account) {
        // Only the account is sent, with no password, so the call can run before the user signs
        // in; message code 24.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/sunlogin/account-check").setParams(params).setParseGson(false).setMessageWhat(24);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 检查账号是否可以登录
     *
     * @param account     账号
     * @param password    密码
     * @param customizeId 定制Id，可为空
     */
    public static Flowable<String> checkAccountCanLogon(@NonNull String account, @NonNull String password, @Nullable String customizeId) {
        // The clientid is a fixed literal, and the password is sent only as its MD5.
        Map<String, String> params = new HashMap<>();
        params.put("clientid", "YOUR_CLIENT_ID");
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        // The customize id is optional; null or empty leaves the key out entirely, not sent as an
        // empty value.
        if (!TextUtils.isEmpty(customizeId)) {
            params.put("customizeid", customizeId);
        }
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/auth").setParams(params).setParseGson(false).setMessageWhat(50);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 注册时发送短信验证码
     *
     * @param mobile 电话号码
     */
    public static Flowable<String> registerSendSMSCode(@NonNull String mobile) {
        // One time string is used both inside the checksum and as the t parameter, so the two
        // always carry the same milliseconds value.
        String time = String.valueOf(System.currentTimeMillis());
        // The hash input is client, app version, time and domain concatenated in that order; with
        // version 1.0 and time 1000 the input begins SUNLOGIN_ANDROID1.01000 and ends with the
        // domain constant.
        String checksum = MD5.string2Md5(SUNLOGIN_CLIENT + UIUtils.getAppVersionName() + time + SUNLOGIN_DOAMIN);
        Map<String, String> params = new HashMap<>();
        params.put("client", SUNLOGIN_CLIENT);
        params.put("version", UIUtils.getAppVersionName());
        params.put("t", time);
        params.put("checksum", checksum);
        params.put("mobile", mobile);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/send-reg-code").setParams(params).setParseGson(false).setMessageWhat(23);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 手机号注册账号（账号即手机号）
     */
    public static Flowable<String> registerAccount(@NonNull String account, @NonNull String password, @NonNull String code) {

        // This checksum has no time component: domain, client, app version and account, so two
        // registrations of the same account on the same app version produce the same value.
        String checksum = MD5.string2Md5(SUNLOGIN_DOAMIN + SUNLOGIN_CLIENT + UIUtils.getAppVersionName() + account);
        Map<String, String> params = new HashMap<>();
        params.put("client", SUNLOGIN_CLIENT);
        params.put("version", UIUtils.getAppVersionName());
        params.put("account", account);
        params.put("checksum", checksum);
        params.put("password", password);
        // regtype 1 marks the mobile form; the account doubles as the mobile number, so both keys
        // carry the same value.
        params.put("regtype", "1");
        params.put("mobile", account);
        params.put("code", code);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/register-account").setParams(params).setParseGson(false).setMessageWhat(22);

        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 注册账号(需传email参数)
     */
    public static Flowable<String> registerAccountEmail(@NonNull String account, @NonNull String email, @NonNull String password) {

        // Same checksum rule as the other registration calls; only regtype and the email key set
        // this form apart.
        String checksum = MD5.string2Md5(SUNLOGIN_DOAMIN + SUNLOGIN_CLIENT + UIUtils.getAppVersionName() + account);
        Map<String, String> params = new HashMap<>();
        params.put("client", SUNLOGIN_CLIENT);
        params.put("version", UIUtils.getAppVersionName());
        params.put("account", account);
        params.put("checksum", checksum);
        params.put("password", password);
        // regtype 2 is sent with an email and no mobile or code.
        params.put("regtype", "2");
        params.put("email", email);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/register-account").setParams(params).setParseGson(false).setMessageWhat(21);

        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 注册账号（需传mobile参数）
     */
    public static Flowable<String> registerAccount(@NonNull String account, @NonNull String mobile, @NonNull String code, @NonNull String password) {

        // This overload takes account, mobile, code, password, while the three-argument one takes
        // account, password, code; the overloads differ by count, so a swapped argument compiles
        // without warning.
        String checksum = MD5.string2Md5(SUNLOGIN_DOAMIN + SUNLOGIN_CLIENT + UIUtils.getAppVersionName() + account);
        Map<String, String> params = new HashMap<>();
        params.put("client", SUNLOGIN_CLIENT);
        params.put("version", UIUtils.getAppVersionName());
        params.put("account", account);
        params.put("checksum", checksum);
        params.put("password", password);
        // regtype 0 sends a mobile that can differ from the account, together with its code;
        // message code 20.
        params.put("regtype", "0");
        params.put("code", code);
        params.put("mobile", mobile);

        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/register-account").setParams(params).setParseGson(false).setMessageWhat(20);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 查看所有消息通知的类型
     *
     * @param account  账号
     * @param password 密码
     * @param version  版本号
     */
    public static Flowable<String> requestAllNotificationState(@NonNull String account, @NonNull String password, @NonNull String version) {
        // The client literal equals SUNLOGIN_CLIENT; the password leaves as its MD5.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("version", version);
        params.put("client", "SUNLOGIN_ANDROID");
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/config").setParams(params).setParseGson(false).setMessageWhat(40);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 设置所有消息通知的类型
     *
     * @param account     账号
     * @param password    密码
     * @param version     版本号
     * @param devicetoken 设备Token
     * @param enableNotify   开启通知
     */
    public static Flowable<String> setAllNotificationState(@NonNull String account, @NonNull String password, @NonNull String version, @NonNull String devicetoken, @NonNull String enableNotify) {
        // Every field is required here and always sent, unlike setOneNotificationState, which
        // posts to the same endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("version", version);
        params.put("client", "SUNLOGIN_ANDROID");
        params.put("password", MD5.string2Md5(password));
        params.put("devicetoken", devicetoken);
        params.put("enablenotify", enableNotify);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/config.save").setParams(params).setParseGson(false).setMessageWhat(41);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 设置单个类型的消息通知，可为空的参数为空时不传
     *
     * @param account     账号
     * @param password    密码
     * @param version     版本号
     * @param devicetoken 设备Token
     * @param enableNotify   开启通知
     * @param remoteId    远程主机Id
     * @param avatarStyle 头像style的ID
     */
    public static Flowable<String> setOneNotificationState(@NonNull String account, @NonNull String password, @NonNull String version, @Nullable String devicetoken, @Nullable String enableNotify, @Nullable String remoteId, @Nullable String avatarStyle) {
        // Only non-empty optional values are sent; a call with just remoteId and avatarStyle set
        // sends client, version, account, password, avatarstyle and remoteid, and nothing for the
        // token or notify flag.
        Map<String, String> params = new HashMap<>();
        params.put("client", "SUNLOGIN_ANDROID");
        params.put("version", version);
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        if (!TextUtils.isEmpty(avatarStyle)) {
            params.put("avatarstyle", avatarStyle);
        }
        if (!TextUtils.isEmpty(devicetoken)) {
            params.put("devicetoken", devicetoken);
        }
        if (!TextUtils.isEmpty(enableNotify)) {
            params.put("enablenotify", enableNotify);
        }
        if (!TextUtils.isEmpty(remoteId)) {
            params.put("remoteid", remoteId);
        }
        RequestBean<String> request = new RequestBean<>();
        // Same config.save endpoint as setAllNotificationState; message code 42 keeps the two
        // answers apart.
        request.setUrl("https://api.vendor.example/passport/config.save").setParams(params).setParseGson(false).setMessageWhat(42);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 发送验证码
     *
     * @param method  验证方式
     * @param account 账号
     */
    public static Flowable<String> requestCode(@NonNull String method, @NonNull String account) {
        // A fresh millisecond timestamp per call, sent as t and folded into the checksum.
        String time = String.valueOf(System.currentTimeMillis());
        // The hash input order is account, method, time, domain; with account a, method sms and
        // time 1000 it is asms1000 followed by the domain constant.
        String check = MD5.string2Md5(account + method + time + SUNLOGIN_DOAMIN);
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("method", method);
        params.put("t", time);
        params.put("checksum", check);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/send-verify-code").setParams(params).setParseGson(false).setMessageWhat(31);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取已开通的服务记录
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<ServiceUsed> getServiceUsed(@NonNull String account, @NonNull String password) {
        // Sent as GET with the current language from UIUtils.getLang, and the answer is typed as
        // ServiceUsed.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        params.put("lang", UIUtils.getLang());
        RequestBean<ServiceUsed> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/service/used").setParams(params).setParseGson(false).setMessageWhat(141).
                setRequestMethod(RequestMethod.GET).setCls(ServiceUsed.class);

        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取P2P服务器信息
     */
    public static Flowable<P2PService> loadP2PServiceInfo(@NonNull String account, @NonNull String password, @Nullable String isShift) {
        // The map is built after the bean, which is fine because setParams is only called at the
        // end.
        RequestBean<P2PService> request = new RequestBean<>();
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", MD5.string2Md5(password));
        map.put("lang", UIUtils.getLang());
        // isshift is sent only when the caller gives a non-empty value.
        if (!TextUtils.isEmpty(isShift)) {
            map.put("isshift", isShift);
        }
        request.setUrl("https://api.vendor.example/sunlogin/get-p2p-server").setCls(P2PService.class).setMessageWhat(110).setParams(map).setRequestMethod(RequestMethod.GET).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * 登录外网网址
     *
     * @param params 参数
     */
    public static Flowable<String> loginWeb(@NonNull LoginParams params) {

        // Fields come from the LoginParams object; the password is hashed while the key goes as
        // given.
        HashMap<String, String> map = new HashMap<>();
        map.put("account", params.getAccount());
        map.put("password", MD5.string2Md5(params.getPassword()));
        map.put("key", params.getKey());
        RequestBean<String> request = new RequestBean<>();
        // The target URL is taken from the params object, not a constant, so each caller decides
        // the host.
        request.setMessageWhat(171).setParams(map).setParseGson(false).setUrl(params.getUrl());
        return NoHttpRequestUtils.NoHttpRequest(request);
    }


    /**
     * 忘记密码：校验验证码
     *
     * @param account 账号
     * @param type    验证方式
     * @param value   验证code
     */
    public static Flowable<String> sendVeritySuccess(@NonNull String account, @NonNull String type, @NonNull String value) {
        // The verification type is sent under the key method and the code under value; message
        // code 32.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("method", type);
        params.put("value", value);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/verify").setParams(params).setParseGson(false).setMessageWhat(32);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取体验邀请信息
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<String> getRequestInvite(@NonNull String account, @NonNull String password) {

        // Account plus MD5 of the password; answer returned as raw text with message code 71.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/experience/invite").setParams(params).setParseGson(false).setMessageWhat(71);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 忘记密码：根据账号获取可用的验证方式
     *
     * @param account 账号
     */
    public static Flowable<String> getIdentifyWays(@NonNull String account) {
        // Needs only the account, since the user cannot sign in yet in this step; message code 30.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/get-verify-info").setParams(params).setParseGson(false).setMessageWhat(30);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 忘记密码 重置密码 传入passportId 为账号
     *
     * @param passportId  账号
     * @param token       token
     * @param newpassword 新密码
     */
    public static Flowable<String> resetPassword(@NonNull String passportId, @NonNull String token, @NonNull String newpassword) {
        // The passportId argument is sent under the key account and the new password under
        // password.
        Map<String, String> params = new HashMap<>();
        params.put("account", passportId);
        params.put("token", token);
        params.put("password", newpassword);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/reset-password").setParams(params).setParseGson(false).setMessageWhat(33);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }


    /**
     * 获取主机头像类型
     */
    public static Flowable<String> getHostAvatar(@NonNull String account, @NonNull String password) {
        // Sends the language as well, so the answer can follow the device locale; message code 73.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        params.put("lang", UIUtils.getLang());
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/sunlogin/avatar-type").setParams(params).setParseGson(false).setMessageWhat(73);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取更多页的背景图片
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<ImageList> getTabMoreBg(@NonNull String account, @NonNull String password) {
        // Account, hashed password and language; the answer type is ImageList.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        params.put("lang", UIUtils.getLang());
        RequestBean<ImageList> request = new RequestBean<>();
        // Unlike most calls above, parsing is on here together with a target class.
        request.setUrl("https://api.vendor.example/image/list").setParams(params).setCls(ImageList.class).setParseGson(true).setMessageWhat(74);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取头像上传地址
     *
     * @param account  账号
     * @param password 密码
     * @param remoteId 远程主机Id
     */
    public static Flowable<String> getUploadAddress(@NonNull String account, @NonNull String password, @NonNull String remoteId) {
        // The type is fixed to UPLOAD, and the remote host id tells the server which avatar the
        // address is for.
        Map<String, String> params = new HashMap<>();
        params.put("type", "UPLOAD");
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        params.put("remoteid", remoteId);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/sunlogin/avatar-save").setParams(params).setParseGson(false).setMessageWhat(90);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取KK设备网络信息
     *
     * @param host 得到主机KK的相关数据
     */
    public static Flowable<String> getWifiModel(@NonNull Host host) {
        // The URL comes from UIUtils.getKKDomain for the host, and the action value picks the
        // device operation; message code 83.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_net_info");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setParseGson(false).setMessageWhat(83);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /** The same request for a device of the device list. */
    public static Flowable<String> getWifiModel(@NonNull RemoteDevice device) {
        // Differs from the Host overload only in the argument passed to getKKDomain; the action
        // and message code are the same.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_net_info");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setParseGson(false).setMessageWhat(83);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }


    /**
     * 获取KVM设备信息
     *
     * @param host 得到主机KK的相关数据
     */
    public static Flowable<String> getKVMInfo(@NonNull Host host) {
        // Action get_kvm_info on the host's device URL; message code 100, shared with the
        // RemoteDevice overload.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_kvm_info");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setParseGson(false).setMessageWhat(100);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> getKVMInfo(@NonNull RemoteDevice device) {
        // Same request as the Host overload, addressed by the device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_kvm_info");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setParseGson(false).setMessageWhat(100);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 升级KVM固件，查看线上版本
     *
     * @param sn      SN号
     * @param type    类型
     * @param version 版本号
     */
    public static Flowable<String> getKvmUpgradeVersionData(@NonNull String sn, @NonNull String type, @NonNull String version) {
        // The serial number, type and current version go to the upgrade check endpoint; message
        // code 82.
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("type", type);
        params.put("version", version);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/upgrade/check").setParams(params).setParseGson(false).setMessageWhat(82);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }


    /**
     * 设置KK设备识别码
     *
     * @param password 主机密码
     * @param host     KK标识
     */
    public static Flowable<String> saveIdentify(@NonNull String password, @NonNull Host host) {
        // Action set_identify; the password is placed in the map exactly as passed in.
        Map<String, String> params = new HashMap<>();
        params.put("action", "set_identify");
        params.put("password", password);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParseGson(false).setMessageWhat(102).setParams(params);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> saveIdentify(@NonNull String password, @NonNull RemoteDevice device) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "set_identify");
        params.put("password", password);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParseGson(false).setMessageWhat(102).setParams(params);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取KVM网络方式
     *
     * @param host 得到主机KK的相关数据
     */
    public static Flowable<String> getKvmNetWorkWays(@Nullable Host host) {
        // Sent as GET, with action get_net_mode on the device URL; message code 103.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_net_mode");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setMessageWhat(103).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> getKvmNetWorkWays(@Nullable RemoteDevice device) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_net_mode");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setMessageWhat(103).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 设置KVM网络方式
     *
     * @param host     设备Host对象
     * @param password 管理密码
     * @param mode     网络方式
     */
    public static Flowable<String> setKvmNetWorkWays(@Nullable Host host, @Nullable String password, @Nullable int mode) {
        // Action set_net_mode with the MD5 of the management password; also GET with message code
        // 103.
        Map<String, String> params = new HashMap<>();
        params.put("action", "set_net_mode");
        params.put("password", MD5.string2Md5(password));
        // The int mode becomes its decimal text, so mode 2 is sent as 2.
        params.put("mode", String.valueOf(mode));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setMessageWhat(103).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> setKvmNetWorkWays(@Nullable RemoteDevice device, @Nullable String password, @Nullable int mode) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "set_net_mode");
        params.put("password", MD5.string2Md5(password));
        params.put("mode", String.valueOf(mode));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setMessageWhat(103).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取kvm设备验证码数据
     *
     * @param host 得到主机KK的相关数据
     */
    public static Flowable<String> getVerifyCode(@NonNull Host host) {
        // Action get_identify, sent as GET; message code 101.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_identify");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setMessageWhat(101).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /** The same request for a device of the device list. */
    public static Flowable<String> getVerifyCode(@NonNull RemoteDevice device) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_identify");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setMessageWhat(101).setParseGson(false).setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 解绑KK设备
     *
     * @param host     KK标识
     * @param password 主机密码
     */
    public static Flowable<String> unBindKK(@NonNull Host host, @NonNull String password) {

        // Action unbind with the MD5 of the password; message code 80.
        Map<String, String> params = new HashMap<>();
        params.put("action", "unbind");
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setParseGson(false).setMessageWhat(80);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> unBindKK(@NonNull RemoteDevice device, @NonNull String password) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "unbind");
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setParseGson(false).setMessageWhat(80);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 检查SlccPatch升级数据
     *
     * @param version 应用程序版本
     */
    public static Flowable<String> checkPath(@NonNull String version) {
        // Only the version varies; the type and software values are fixed, so this call checks one
        // patch channel.
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        params.put("type", "stable");
        params.put("software", "SLCC_ANDROID_PATCH");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/upgrade/check-upgrade").setParams(params).setMessageWhat(131).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 提交意见反馈
     *
     * @param account 账号，为空时不传
     * @param content 反馈内容
     * @param mobile  联系电话，为空时不传
     */
    public static Flowable<String> feedBack(@NonNull String account, @Nullable String content, @Nullable String mobile) {
        // The content key is always put, even when content is null; mobile and account are added
        // only when non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/feedback/create").setParams(params).setParseGson(false).setMessageWhat(72);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }


    /**
     * 检查应用升级
     */
    public static Flowable<String> checkVersion() {
        // Version code and version name are both sent, the code converted to text by concatenating
        // with an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("version_code", UIUtils.getVersionInt() + "");
        params.put("version_name", UIUtils.getAppVersionName());
        // The key is the MD5 of the current millisecond time followed by a fixed suffix; the time
        // itself is not sent as its own parameter.
        params.put("key", MD5.string2Md5(System.currentTimeMillis() + "-=api.vendor.example=-"));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/upgrade").setParams(params).setMessageWhat(130).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 上传日志
     *
     * @param account    账号，为空时不传
     * @param kvmLogFile 日志文件
     */
    public static Flowable<String> UploadError(@Nullable String account, @NonNull File kvmLogFile) {
        // The same time string feeds both the auth hash and the time parameter.
        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        String meme = time + "product.example";
        // With an account, the account is prefixed to the hashed text: account a and time 1000
        // hash a1000 plus the fixed suffix, and without an account only 1000 plus the suffix.
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
            meme = account + meme;
        }
        params.put("auth", MD5.string2Md5(meme));
        params.put("time", time);
        // The log value is whatever UIUtils.getLimitFile returns for the file; the request is sent
        // as POST with message code 112.
        params.put("log", UIUtils.getLimitFile(kvmLogFile));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/client/log").setParams(params).setParseGson(false).setMessageWhat(112)
                .setRequestMethod(RequestMethod.POST);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * 获取星数
     */
    public static Flowable<StarNumber> getStarNumber() {
        // No parameters at all; the answer type is StarNumber.
        RequestBean<StarNumber> request = new RequestBean<>();
        request.setCls(StarNumber.class).setMessageWhat(75).setParseGson(false).setUrl("https://api.vendor.example/client/star");
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * KK设备重启
     *
     * @param host     KK设备的常规信息
     * @param password 设备的密码
     */
    public static Flowable<String> restartKK(@NonNull Host host, @NonNull String password) {
        // Action reboot with the MD5 of the device password; message code 81.
        Map<String, String> params = new HashMap<>();
        params.put("action", "reboot");
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(host)).setParams(params).setParseGson(false).setMessageWhat(81);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /** The same request for a device of the device list. */
    public static Flowable<String> restartKK(@NonNull RemoteDevice device, @NonNull String password) {
        // Same request as the Host overload, for a device list entry.
        Map<String, String> params = new HashMap<>();
        params.put("action", "reboot");
        params.put("password", MD5.string2Md5(password));
        RequestBean<String> request = new RequestBean<>();
        request.setUrl(UIUtils.getKKDomain(device)).setParams(params).setParseGson(false).setMessageWhat(81);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 解绑推送设备Token
     *
     * @param account  账号
     * @param password 密码
     * @param version  版本号
     * @param device   设备Token
     */
    public static Flowable<String> unbindNotificationDeviceToken(@NonNull String account, @NonNull String password, @NonNull String version, @NonNull String device) {
        // Removes the push token for this account; the client is SUNLOGIN_CLIENT and the password
        // goes as MD5.
        Map<String, String> params = new HashMap<>();
        params.put("client", SUNLOGIN_CLIENT);
        params.put("version", version);
        params.put("account", account);
        params.put("password", MD5.string2Md5(password));
        params.put("devicetoken", device);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/passport/device-unbind").setParams(params).setParseGson(false).setMessageWhat(43);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * 获取插件模块列表
     *
     * @param account  账号
     * @param password 密码
     * @param remoteId 远程主机Id
     */
    public static Flowable<String> getPluginModuleInfo(@NonNull String account, @NonNull String password, @NonNull String remoteId) {
        // Credentials are optional here despite the NonNull marks; remoteid and a fixed clientid
        // of 1 are always sent.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        params.put("remoteid", remoteId);
        params.put("clientid", "1");
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/sunlogin/module-list").setMessageWhat(61).setParams(params).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * @param account   用户信息
     * @param serviceId 服务项Id
     * @param bankID    银行标识符
     * @param remoteID  小机标识符
     */
    public static Flowable<String> getPayInfo(@NonNull String account, @NonNull String serviceId, @NonNull String bankID, @NonNull String remoteID) {
        // Each order call gets its own timestamp, sent as time and hashed into key.
        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        // The key is the MD5 of account, time and the payment constant in that order; account a
        // and time 1000 hash a1000 followed by the constant.
        String check_sum = MD5.string2Md5(account + time + SUNLOGIN_PAY_TOKEN);
        params.put("account", account);
        params.put("time", time);
        params.put("sysserviceid", serviceId);
        // The amount, period and unit are fixed, so every order from this call has one quantity
        // over one period.
        params.put("amount", "1");
        params.put("period", "1");
        params.put("unit", "m");
        params.put("key", check_sum);
        params.put("bankid", bankID);
        // The remote id argument is sent under the key remotekey.
        params.put("remotekey", remoteID);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://payment.vendor.example/api/order").setParams(params).setParseGson(false).setMessageWhat(60);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 支付宝支付
     *
     * @param aliParasMap map对象
     */
    public static Flowable<String> requestAliPay(@NonNull Map<String, String> aliParasMap) {
        // The caller builds the whole parameter map, and it goes to the payment endpoint
        // unchanged; message code 121.
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://payment.vendor.example/api/alipay").setParams(aliParasMap).setMessageWhat(121).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 获取支付宝支付配置
     *
     * @param account 账号
     */
    public static Flowable<String> prepareAliPay(@NonNull String account) {
        // Same timestamped key rule as getPayInfo, plus a fixed gateway, clientid 1 and the app
        // version, sent as GET.
        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        String check_sum = MD5.string2Md5(account + time + SUNLOGIN_PAY_TOKEN);
        params.put("account", account);
        params.put("time", time);
        params.put("key", check_sum);
        params.put("gateway", "alipay");
        params.put("clientid", "1");
        params.put("version", UIUtils.getAppVersionName());
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://payment.vendor.example/api/get-config").setParams(params).setMessageWhat(120).setRequestMethod(RequestMethod.GET).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 删除最近浏览，结果忽略
     */
    public static void removeRecentHost(@NonNull String account, @NonNull String password, @NonNull String device, @NonNull String deviceid) {
        // The disposable returned by subscribe is not kept, so the call cannot be cancelled; the
        // request runs on the io scheduler, the empty consumer runs on the main thread, and errors
        // go to DefaultErrorConsumer.
        deleteRecentHost(account, password, device, deviceid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String result) throws Exception {

            }
        }, new DefaultErrorConsumer());
    }

    /**
     * 删除最近浏览
     *
     * @param account  账号
     * @param password 账号密码
     * @param device   设备类型
     * @param deviceid 设备Id
     */
    private static Flowable<String> deleteRecentHost(@NonNull String account, @NonNull String password, @NonNull String device, @NonNull String deviceid) {
        // Posts to a different host from the other recent-list calls; the device type goes under
        // type and the id under id.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));

        }
        params.put("type", device);
        params.put("id", deviceid);
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api-pro.vendor.example/sunlogin/recent-remove").setParams(params).setMessageWhat(142).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 增加最近浏览
     */
    public static Disposable addRecentInfo(@NonNull String account, @NonNull String password, @NonNull String device, @NonNull String deviceid) {
        // Same io and main-thread threading as removeRecentHost, but the Disposable is returned so
        // the caller can cancel the request.
        return questRecentInfo(account, password, device, deviceid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String result) throws Exception {
                    }
                }, new DefaultErrorConsumer());

    }

    /**
     * With device remoteid and deviceid 123 the map holds remoteid=123 next to the optional
     * credentials, so the key set changes with the device type.
     */
    private static Flowable<String> questRecentInfo(@NonNull String account, @NonNull String password, @NonNull String device, @NonNull String deviceid) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        // the device type is used as the parameter key
        params.put(device, deviceid);
        RequestBean<String> request = new RequestBean<>();
        // Sent as GET with raw text results and message code 111.
        request.setUrl("https://api.vendor.example/sunlogin/recent-add").setParams(params).setRequestMethod(RequestMethod.GET).setParseGson(false)
                .setMessageWhat(111);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    /**
     * 请求投屏地址
     *
     * @param url 请求地址
     */
    public static Flowable<String> requestScreenProjection(@NonNull String url) {
        // Only the caller's URL is used, with no parameters; message code 160.
        RequestBean<String> request = new RequestBean<>();
        request.setMessageWhat(160).setParseGson(false).setUrl(url);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * 检查Web资源包更新
     */
    public static Flowable<WebPackageInfo> checkWebPackageInfo(String version) {
        // The version is the only parameter, and the answer is parsed into WebPackageInfo.
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        RequestBean<WebPackageInfo> request = new RequestBean<>();
        request.setCls(WebPackageInfo.class).setMessageWhat(151).setParseGson(true).setParams(params).
                setUrl("https://client.vendor.example/upgrade/web-package");
        return NoHttpRequestUtils.NoHttpRequest(request);

    }


    /**
     * 获取提示信息
     *
     * @param account  账号
     * @param password 密码
     */
    public static Flowable<String> RequestTips(@Nullable String account, @Nullable String password) {

        // Credentials are optional; with neither set, the GET goes out with an empty parameter
        // map.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", MD5.string2Md5(password));
        }
        RequestBean<String> request = new RequestBean<>();
        request.setUrl("https://api.vendor.example/client/tips").setMessageWhat(111).setParams(params).setRequestMethod(RequestMethod.GET).setParseGson(false);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * @param url 地址
     */
    public static Flowable<LoginPrepareParams> prepareLoadLogin(@NonNull String url) {
        // The URL is supplied by the caller and the answer is parsed into LoginPrepareParams.
        RequestBean<LoginPrepareParams> request = new RequestBean<>();
        request.setMessageWhat(170).setCls(LoginPrepareParams.class).setParseGson(true).setUrl(url);
        return NoHttpRequestUtils.NoHttpRequest(request);
    }

    /**
     * Orders one unit of a fixed service id; the memo is put even when null, and a null account is
     * hashed as the text null by string concatenation.
     */
    public static Flowable<PayInfo> getSpacePayInfo(@Nullable String account, @Nullable String memo) {

        Map<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        String check_sum = MD5.string2Md5(account + time + SUNLOGIN_PAY_TOKEN);
        params.put("account", account);
        params.put("sysserviceid", "390103");
        params.put("time", time);
        params.put("amount", "1");
        params.put("memo", memo);
        params.put("period", "1");
        params.put("key", check_sum);
        RequestBean<PayInfo> request = new RequestBean<>();
        request.setCls(PayInfo.class).setParseGson(true).setUrl("https://payment.vendor.example/api/order").
                setMessageWhat(150).setParams(params);
        return NoHttpRequestUtils.NoHttpRequest(request);

    }

    // ---------------------------------------------------------------- calls of the current server API

    private static ArrayMap<String, String> params(String... keyValues) {
        // Reads its arguments as alternating keys and values: params("a","1","b",null,"c") yields
        // only a=1, because the b pair has a null value and c has no value.
        ArrayMap<String, String> params = new ArrayMap<>();
        // The bound i + 1 < length stops before a final key that has no value, so an odd-length
        // call never reads past the array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Only null values are skipped; an empty string is kept and sent as an empty value.
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * Sends the request with the signed-in account's token; the answer is the response text.
     */
    private static Flowable<String> send(com.brivatia.nohttp.constant.RequestMethod method, String url, ArrayMap<String, String> params) {
        // Uses the com.brivatia.nohttp bean, not the sunlogin RequestBean above, so none of the
        // message codes or parse flags of the older calls apply.
        com.brivatia.nohttp.bean.RequestBean<String> bean = new com.brivatia.nohttp.bean.RequestBean<>();
        bean.setRequestMethod(method).setRequestUrl(url);
        // A null map leaves the bean without parameters, which is how the parameterless calls
        // below pass null.
        if (params != null) {
            bean.setParams(params);
        }
        // Every request of the lower group goes out through this call.
        return com.brivatia.sunlogin.nohttp.NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * get, post and delete differ only in the method constant they hand to send.
     */
    private static Flowable<String> get(String url, ArrayMap<String, String> params) {
        return send(com.brivatia.nohttp.constant.RequestMethod.GET, url, params);
    }

    private static Flowable<String> post(String url, ArrayMap<String, String> params) {
        return send(com.brivatia.nohttp.constant.RequestMethod.POST, url, params);
    }

    private static Flowable<String> delete(String url, ArrayMap<String, String> params) {
        return send(com.brivatia.nohttp.constant.RequestMethod.DELETE, url, params);
    }

    private static Flowable<String> postJson(String url, String json) {
        // Sends the JSON text as the request body instead of form parameters; it goes through the
        // same header interceptor as send.
        com.brivatia.nohttp.bean.RequestBean<String> bean = new com.brivatia.nohttp.bean.RequestBean<>();
        bean.setPostType(PostType.JSON).setRequestBody(json);
        bean.setRequestMethod(com.brivatia.nohttp.constant.RequestMethod.POST).setRequestUrl(url);
        return com.brivatia.sunlogin.nohttp.NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * The JSON answer read into the given class.
     */
    private static <T> Flowable<T> parse(Flowable<String> flowable, Class<T> cls) {
        // Maps each response text with a new Gson; a malformed body throws inside map and reaches
        // the subscriber as onError, and a null result, as Gson gives for an empty body, is also
        // turned into an error by RxJava 2.
        return flowable.map(result -> new Gson().fromJson(result, cls));
    }

    /**
     * client, slapi, user and pay only concatenate, so a path must begin with a slash:
     * client("/advert") gives Endpoints.clientApiUrl followed by /advert.
     */
    private static String client(String path) {
        return Endpoints.clientApiUrl + path;
    }

    private static String slapi(String path) {
        return Endpoints.slapiUrl + path;
    }

    private static String user(String path) {
        return Endpoints.userApiUrl + path;
    }

    private static String pay(String path) {
        return Endpoints.payApiUrl + path;
    }

    /**
     * The account part of a smart plug request: the account, whether it is an international one,
     * and the signed-in token.
     */
    public static ArrayMap<String, String> generationAuthMap(String isInternational, String accountName) {
        // Starts from the token parameters built by SunloginApi for the current access token of
        // RefreshTokenUtils.
        ArrayMap<String, String> params = SunloginApi.buildAuthParams(RefreshTokenUtils.getInstance().getAccessToken(), null);
        // A null account name is sent as an empty string rather than left out.
        params.put("account", accountName == null ? "" : accountName);
        // The international flag is added only when non-empty, so null and empty both leave the
        // key out.
        if (!TextUtils.isEmpty(isInternational)) {
            params.put("isinternational", isInternational);
        }
        return params;
    }

    // account and login

    public static Flowable<String> getAccountInfo(String account) {
        // Forwards to SunloginApi.fetchAccountInfo with no arguments.
        return SunloginApi.fetchAccountInfo();
    }

    /**
     * The customize information of the account, checked with an access token.
     */
    public static Flowable<String> getAccountInfo(String account, String accessToken) {
        // Passes both account and token to SunloginApi for the customize lookup.
        return SunloginApi.fetchCustomizeWithToken(account, accessToken);
    }

    public static Flowable<String> getPublicAccountInfo(String userId) {
        return SunloginApi.getDeviceDetail(userId);
    }

    public static Flowable<String> getAccountServiceInfo(String userId) {
        return SunloginApi.fetchStaticPage(userId);
    }

    public static Flowable<String> getPolicy(String account) {
        return SunloginApi.fetchPrivacyPage(account);
    }

    public static Flowable<String> setPolicy(String id) {
        return SunloginApi.postAgreement(id);
    }

    public static Flowable<String> verifyPassword(String userName, String password) {
        return SunloginApi.submitLoginVerify(userName, password);
    }

    /**
     * Makes the same SunloginApi call as verifyPassword, with the same arguments.
     */
    public static Flowable<String> kkVerifyPassword(String userName, String password) {
        return SunloginApi.submitLoginVerify(userName, password);
    }

    /**
     * Forwards the user name and key to SunloginApi.postRemoteBinding.
     */
    public static Flowable<String> verifySKeyLogin(String userName, String sKey) {
        return SunloginApi.postRemoteBinding(userName, sKey);
    }

    public static Flowable<String> loginWithThirdType(String json) {
        return SunloginApi.requestNewAccount(json);
    }

    public static Flowable<String> weChatRegister(String json) {
        return SunloginApi.postEncodedPayload(json);
    }

    /**
     * The refresh URL is chosen by the caller and passed straight through.
     */
    public static Flowable<String> refreshToken(String url, String refreshToken) {
        return SunloginApi.refreshToken(url, refreshToken);
    }

    public static Flowable<String> getWeChatInfo() {
        return SunloginApi.deleteSession();
    }

    public static Flowable<String> requestQueryLoginType(boolean isMobile, String account) {
        // The flag chooses the key: isMobile true with account 138 sends mobile=138, and false
        // sends account=138; a null account gives an empty map.
        return get(user("/login/type"), params(isMobile ? "mobile" : "account", account));
    }

    public static Flowable<String> requestPublicCaptchaLoginCode(String phone) {
        // Only the phone varies; the other three arguments are fixed as empty text, false and
        // empty text.
        return SunloginApi.postLoginCode(phone, "", false, "");
    }

    public static Flowable<String> loginClient(String url, String authCode, String action) {
        return SunloginApi.submitVerifyAction(url, authCode, action);
    }

    public static Flowable<String> getLoginQrCodeConfig(String qrCodeId) {
        return SunloginApi.fetchProductInfo(qrCodeId);
    }

    // registration and verification

    /**
     * Sends a registration code to the phone by "sms" or "voice".
     */
    public static Flowable<String> registerSendSMSCode(String mobile, String medium) {
        // The medium is passed through unchanged next to the mobile number.
        return SunloginApi.requestRegisterCode(mobile, medium);
    }

    public static Flowable<String> registerSendSMSCode(String mobile, String topic, String signature) {
        return SunloginApi.requestRegisterSms(mobile);
    }

    public static Flowable<String> sendCommonSMSCode(String phone) {
        return SunloginApi.requestRegisterSms(phone);
    }

    public static Flowable<String> sendCommonEmailCode(String email) {
        return SunloginApi.fetchCustomizeWithToken(email);
    }

    public static Flowable<String> verifyMobile(String mobile, String code) {
        return SunloginApi.submitRegisterForm(mobile, code);
    }

    public static Flowable<String> registerCommonAccount(String name, String phone, String captcha, String password, int captchaType) {
        // SunloginApi takes name, phone, client id, password and captcha in that order; this
        // overload fills the client id with an empty string.
        return SunloginApi.postRegistrationRequest(name, phone, "", password, captcha);
    }

    public static Flowable<String> registerAccountWithCommon(String name, String phone, String password, String captcha, String clientId) {
        // Same call as registerCommonAccount, but the client id comes from the caller; mind the
        // order change, since password and captcha arrive here swapped against the SunloginApi
        // order.
        return SunloginApi.postRegistrationRequest(name, phone, clientId, password, captcha);
    }

    public static Flowable<String> sendVerifyCode(String method, String account, String target, String action) {
        // The SunloginApi order is method, target, account, action, so target and account swap
        // places compared with this method's parameters.
        return SunloginApi.postAccountRequest(method, target, account, action);
    }

    public static Flowable<String> securityVerify(String method, String captcha, String account, String clientId, String action) {
        // Arguments are passed in the same order they arrive.
        return SunloginApi.postAccountAction(method, captcha, account, clientId, action);
    }

    public static Flowable<String> sendDeviceSms(String clientId, String account, boolean isMobile) {
        return SunloginApi.sendVerifyCode(clientId, account, isMobile);
    }

    public static Flowable<String> verifyDeviceResult(String clientId, String account, String memo, boolean isMobile, String code) {
        // Forwards all five arguments in order to SunloginApi.submitFeedback.
        return SunloginApi.submitFeedback(clientId, account, memo, isMobile, code);
    }

    public static Flowable<String> requestPublicCaptcha(String type, String value) {
        return SunloginApi.postSignedForm(type, value);
    }

    public static Flowable<String> requestVerifyPublicCaptcha(String account, String type, String value) {
        // Arguments go to SunloginApi.postDeviceCommand in the same order.
        return SunloginApi.postDeviceCommand(account, type, value);
    }

    public static Flowable<String> requestCaptchaBindMobile(String phone, String captcha, boolean overlay) {
        // Passes the phone, captcha and overlay flag to SunloginApi.updateSettingOption.
        return SunloginApi.updateSettingOption(phone, captcha, overlay);
    }

    public static Flowable<String> setInitPassword(String password) {
        return SunloginApi.updateSystemConfig(password);
    }

    // app configuration, notices and logs

    public static Flowable<String> checkAppUpgrade(String versionName, String grayFlag) {
        // GET to the upgrade URL with a fixed platform; a null grayFlag is dropped by params
        // rather than sent.
        return get(Endpoints.upgradeUrl, params("version", versionName, "gray", grayFlag, "platform", "android"));
    }

    public static Flowable<String> checkVersionProhibitionInfo(String userId) {
        return SunloginApi.fetchVersionInfo(userId);
    }

    /**
     * The texts of the app, such as the tip of the screen casting page.
     */
    public static Flowable<String> getMobileScreenTip() {
        return SunloginApi.fetchLangConfig();
    }

    public static Flowable<String> getSentryInfo() {
        return SunloginApi.fetchAppConfig();
    }

    public static Flowable<String> getNotifyUnRead(String account, String password) {
        // The password is hashed before it is paired, so params only ever sees the MD5 text.
        return get(client("/message/unread"), params("account", account, "password", MD5.string2Md5(password)));
    }

    public static Flowable<String> getRedPackageExpireInfo(String account, String password) {
        // Same parameter shape as getNotifyUnRead, on the coupon path.
        return get(client("/coupon/expire"), params("account", account, "password", MD5.string2Md5(password)));
    }

    public static Flowable<String> getUserCase() {
        return SunloginApi.fetchGuideList();
    }

    public static Flowable<SmartHardwareData> getSmartHardwareData() {
        // The smart hardware list text is read into SmartHardwareData by parse.
        return parse(SunloginApi.fetchSmartHardwareList(), SmartHardwareData.class);
    }

    public static Flowable<String> updateSunLight(String encryptedActivity) {
        return SunloginApi.fetchPointIncome(encryptedActivity);
    }

    public static Flowable<String> getEnterpriseFreeGroup() {
        // No parameters; send leaves the bean's parameters unset for the null map.
        return get(client("/enterprise/free-group"), null);
    }

    public static Flowable<String> sendLog(String miteBex, String event, String remoteId, String session, String platform, String version) {
        // All six values are forwarded in order to SunloginApi.logSlclientEvent.
        return SunloginApi.logSlclientEvent(miteBex, event, remoteId, session, platform, version);
    }

    public static Flowable<String> sendChannelLog(String status, String msg, String errorCode) {
        return SunloginApi.postChannelLog(status, msg, errorCode);
    }

    public static Flowable<String> uploadCollectionLog(String log) {
        return SunloginApi.uploadCollectionLog(log);
    }

    public static Flowable<String> uploadRemoteFileLog(String log) {
        return SunloginApi.uploadRemoteFileLog(log);
    }

    // adverts

    public static Flowable<String> advertClickStatistic(String url, ArrayMap<String, String> params) {
        // The caller chooses the URL and the parameter map, and both go out unchanged.
        return SunloginApi.postRawRequest(url, params);
    }

    private static Flowable<String> getAdvert(String position) {
        // Every advert position shares this GET, which sends the position key and the current
        // language.
        return get(client("/advert"), params("position", position, "lang", UIUtils.getLang()));
    }

    public static Flowable<String> getBootAdvertUrl() {
        // Each public advert method below only fixes the position text, so adding a position means
        // adding one wrapper with its new value.
        return getAdvert("boot");
    }

    public static Flowable<String> getDeviceAdvertise() {
        return getAdvert("device_notice");
    }

    public static Flowable<String> getDeviceAlertDialogAdvert() {
        return getAdvert("device_alert");
    }

    public static Flowable<String> getDeviceListAdvertise() {
        return getAdvert("device_list");
    }

    public static Flowable<String> getMemberAlertDialogAdvert() {
        return getAdvert("service_alert");
    }

    public static Flowable<String> getPromotionAdvertInfo() {
        return getAdvert("discovery_promotion");
    }

    public static Flowable<String> getRecentNoticeAdvert() {
        return getAdvert("recent_notice");
    }

    public static Flowable<AdverFrequence> getAdverFrequence(String remoteId, String token) {
        // The remote id and token go as a GET, and the answer is read into AdverFrequence; a null
        // token is dropped from the map.
        return parse(get(client("/advert/frequence"), params("remoteid", remoteId, "token", token)), AdverFrequence.class);
    }

    // remote hosts and sessions

    public static Flowable<String> getRemoteAddr(String account, String password, String remoteId, boolean isMiteBex) {
        // The flag picks the key for remoteId, mitebex or remoteid, matching REMOTE_FAST_CODE and
        // REMOTE_HOST_ID; the password is placed in the map as passed in.
        return get(slapi("/remote/address"), params("account", account, "password", password,
                isMiteBex ? "mitebex" : "remoteid", remoteId));
    }

    public static Flowable<String> refreshP2pService(String session, String url, String action, String plugin, String remoteId,
                                                     String miteBex, String originServerIp, Object remoteAddrInfo) {
        // All eight arguments are forwarded in order; remoteAddrInfo stays an Object here.
        return SunloginApi.refreshP2pServer(session, url, action, plugin, remoteId, miteBex, originServerIp, remoteAddrInfo);
    }

    public static Flowable<String> getRemoteNetWorkInfo(boolean isMiteBex, String id, String remoteIp) {
        return SunloginApi.queryRemoteIp(isMiteBex, id, remoteIp);
    }

    public static Flowable<RemoteTipResult> getRemoteTips(String description, String professional) {
        // The description and professional text are sent as a GET, and the answer is parsed into
        // RemoteTipResult.
        return parse(get(client("/remote/tips"), params("description", description, "professional", professional)), RemoteTipResult.class);
    }

    /**
     * A null value, unlike an empty one, is left out entirely by params.
     */
    public static Flowable<String> getServiceDoc(String description, String professional, String errorCode, String tipLevel, String userId) {
        // An empty error code or tip level is sent as an empty value.
        return get(client("/service/doc"), params("description", description, "professional", professional,
                "error_code", errorCode, "tip_level", tipLevel, "userid", userId));
    }

    public static Flowable<String> getChannels() {
        return SunloginApi.fetchOnlineStatus();
    }

    public static Flowable<String> killChannels(String clientId, String targetId) {
        // POST with the two ids under client_id and target_id; a null id is dropped.
        return post(slapi("/channels/kill"), params("client_id", clientId, "target_id", targetId));
    }

    public static Flowable<String> getPowerPlan(String remoteId) {
        // The remote id is joined into the path as given, so the same id selects the plan for the
        // GET, POST and DELETE calls below.
        return get(slapi("/remotes/" + remoteId + "/power"), null);
    }

    public static Flowable<String> savePowerPlan(String remoteId, String info) {
        // The plan text is posted under the key plan.
        return post(slapi("/remotes/" + remoteId + "/power"), params("plan", info));
    }

    public static Flowable<String> deletePowerPlan(String account, String password, String remoteId, String type) {
        // The DELETE carries the account, the MD5 of the password and the type along with the id
        // in the path.
        return delete(slapi("/remotes/" + remoteId + "/power"), params("account", account, "password", MD5.string2Md5(password), "type", type));
    }

    public static Flowable<String> getQ5Status(String remoteId) {
        return SunloginApi.fetchRemoteInfo(remoteId);
    }

    public static Flowable<String> getKvmIdentify(String remoteId) {
        // GET on the remote's identify path with no parameters.
        return get(slapi("/remotes/" + remoteId + "/identify"), null);
    }

    public static Flowable<String> getApSwitchStatus(RemoteDevice device) {
        return SunloginApi.getHostap(device);
    }

    public static Flowable<String> switchWifiStatus(RemoteDevice device, boolean enable) {
        return SunloginApi.setWifiService(device, enable);
    }

    public static Flowable<String> bindRemoteByUserName(String url, String sunloginCode, String userName, String serverIp) {
        // Passes null as the last SunloginApi argument, where bindRemoteHostByMiteBex passes its
        // mitebex value.
        return SunloginApi.requestBindSunlogin(url, sunloginCode, userName, serverIp, null);
    }

    public static Flowable<String> bindRemoteHostByMiteBex(String url, String sunloginCode, String userName, String miteBex, String serverIp) {
        return SunloginApi.requestBindSunlogin(url, sunloginCode, userName, serverIp, miteBex);
    }

    public static Flowable<CloudDesktopOperateBean> operateCloudDesktop(String json) {
        // Posts the caller's JSON text as the body and reads the answer into
        // CloudDesktopOperateBean.
        return parse(postJson(slapi("/cloud/desktop/operate"), json), CloudDesktopOperateBean.class);
    }

    public static Flowable<CloudDesktopStatisticBean> statisticCloudDesktop(String json) {
        // Same JSON post, on the statistic path, parsed into CloudDesktopStatisticBean.
        return parse(postJson(slapi("/cloud/desktop/statistic"), json), CloudDesktopStatisticBean.class);
    }

    // function trials and mobile hosts

    public static Flowable<HostFunctionTrialInfo> getHostFunctionTrialInfo() {
        // The same path serves reads through GET and updates through POST in
        // updateHostFunctionTrialTimes; both parse HostFunctionTrialInfo.
        return parse(get(slapi("/trial/functions"), null), HostFunctionTrialInfo.class);
    }

    public static Flowable<HostFunctionTrialInfo> updateHostFunctionTrialTimes(String type) {
        return parse(post(slapi("/trial/functions"), params("type", type)), HostFunctionTrialInfo.class);
    }

    public static Flowable<String> getGrantedMobileHost() {
        return SunloginApi.fetchGuideUrl();
    }

    public static Flowable<String> grantMobileHost(String hostIds) {
        // The host id list goes under remotes; deleteGrantedHost uses the same path and key with
        // DELETE.
        return post(slapi("/trial/mobile/hosts"), params("remotes", hostIds));
    }

    public static Flowable<String> deleteGrantedHost(String hostIds) {
        return delete(slapi("/trial/mobile/hosts"), params("remotes", hostIds));
    }

    public static Flowable<String> switchMobileGrant(int hostId1, int hostId2) {
        // Both int ids go to SunloginApi.linkRemotePair unchanged.
        return SunloginApi.linkRemotePair(hostId1, hostId2);
    }

    // RPA

    public static Flowable<String> getRpaLogData(String remoteId, int page) {
        // Forwards the remote id and page number unchanged.
        return SunloginApi.fetchRemoteHistory(remoteId, page);
    }

    public static Flowable<String> getRpaOperationListData(String remoteId) {
        return SunloginApi.getRpaList(remoteId);
    }

    public static Flowable<RpaStatisticsBean> getRpaStatisticsData(String remoteId) {
        // The remote detail text is read into RpaStatisticsBean.
        return parse(SunloginApi.fetchRemoteDetail(remoteId), RpaStatisticsBean.class);
    }

    // game keyboards

    public static Flowable<String> keyBoardList(int padType, String keyword, String type, String isCollect, String sort, String page, String size) {
        // size is parsed before any request is built, so a null or non-numeric size throws
        // NumberFormatException straight to the caller instead of arriving as a Flowable error.
        return SunloginApi.queryKeyboardList(padType, keyword, type, isCollect, sort, page, Integer.parseInt(size));
    }

    public static Flowable<String> sensitiveFilter(String name) {
        return SunloginApi.postKeyboardRequest(name);
    }

    public static Flowable<String> createKeyBoard(String name, String content, String padType, boolean isShare, boolean upload) {
        // Forwards all five arguments in the order they arrive.
        return SunloginApi.updateKeyboardConfig(name, content, padType, isShare, upload);
    }

    public static Flowable<String> updateKeyBoardInfo(String name, String content, String padType, String key, boolean isShare) {
        // Forwards name, content, pad type, key and share flag in order.
        return SunloginApi.uploadKeyboardConfig(name, content, padType, key, isShare);
    }

    public static Flowable<String> getKeyBoardInfo(String key, boolean isUse) {
        return SunloginApi.updateCloudUse(key, isUse);
    }

    public static Flowable<String> keyBoardOperation(String key, int operation, String value) {
        return SunloginApi.updateCloudSetting(key, operation, value);
    }

    public static Flowable<String> deleteKeyBoard(String key) {
        // The keyboard key becomes the last path segment under slapi, and SunloginApi issues the
        // delete on that path.
        return SunloginApi.deleteByPath(slapi("/keyboards/" + key));
    }

    // payment and IoT

    public static Flowable<String> createStoreOrder(String json) {
        return SunloginApi.submitStoreOrder(json);
    }

    public static Flowable<String> requestWeixinPay(String orderCode) {
        // This overload takes only an order code and leaves the request to SunloginApi.
        return SunloginApi.createWeixinOrder(orderCode);
    }

    public static Flowable<String> requestWeixinPay(String account, String password, String sn) {
        // This overload posts account, hashed password and sn to the pay host itself.
        return post(pay("/api/wechat"), params("account", account, "password", MD5.string2Md5(password), "sn", sn));
    }

    public static Flowable<String> googleNotify(String data) {
        // The data text is sent as a JSON body to the pay host.
        return postJson(pay("/api/google/notify"), data);
    }

    public static Flowable<IotDeviceInfoBean> getIotDeviceInfo(String deviceId) {
        // The device info text is read into IotDeviceInfoBean.
        return parse(SunloginApi.fetchIotDeviceInfo(deviceId), IotDeviceInfoBean.class);
    }

    public static Flowable<IotDeviceBind> getIotDeviceBind() {
        // GET on the bind path with no parameters, parsed into IotDeviceBind.
        return parse(get(slapi("/iot/bind"), null), IotDeviceBind.class);
    }
}
