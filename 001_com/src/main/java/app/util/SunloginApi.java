package app.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.scan.WebScanLoginBean;
import com.brivatia.sunlogin.interceptor.PrivatizationInterceptorImpl;
import com.google.gson.Gson;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.RequestServerUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.auth2.ClientIdUtil;
import app.constants.Endpoints;
import app.device2.DeviceInfoUtils;
import app.ixrolin.SessionState;
import app.json.HiJsonParser;
import app.net.SslRetryHelper;
import app.request.RequestBean;
import app.types.ContentType;
import app.types.HttpMethod;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

/**
 * The app's calls to its server: account, login and verification, client configuration, remote
 * devices and sessions, keyboards, orders, and the KVM devices' own interface. Every address comes
 * from Endpoints (whose bases follow HostConfig), or is handed in by the caller; each call returns
 * the response body as it comes, for the caller to parse.
 */
public class SunloginApi {
    private static final String TAG = "SunloginApi";

    // ---------------------------------------------------------------- request building

    /**
     * The token and session pair that authenticates a device request. An empty session id is left
     * out.
     */
    public static ArrayMap<String, String> buildAuthParams(String token, String sessionId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", token == null ? "" : token);
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sessionid", sessionId);
        }
        return params;
    }

    private static ArrayMap<String, String> params(String... keyValues) {
        ArrayMap<String, String> params = new ArrayMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    private static RequestBean<String> bean(HttpMethod method, String url, Map<String, String> params) {
        RequestBean<String> bean = new RequestBean<String>().setHttpMethod(method).setUrl(url);
        if (params != null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.putAll(params);
            bean.setHeaders(map);
        }
        return bean;
    }

    /**
     * Sends the request with the signed-in user's access token.
     */
    private static Flowable<String> send(RequestBean<String> bean) {
        return SslRetryHelper.requestWithAuthAndRetry(bean);
    }

    private static Flowable<String> get(String url, Map<String, String> params) {
        return send(bean(HttpMethod.GET, url, params));
    }

    private static Flowable<String> post(String url, Map<String, String> params) {
        return send(bean(HttpMethod.POST, url, params));
    }

    private static Flowable<String> put(String url, Map<String, String> params) {
        return send(bean(HttpMethod.PUT, url, params));
    }

    private static Flowable<String> delete(String url, Map<String, String> params) {
        return send(bean(HttpMethod.DELETE, url, params));
    }

    private static Flowable<String> postJson(String url, String json) {
        return send(bean(HttpMethod.POST, url, null).setPostType(ContentType.JSON).setRequestBody(json));
    }

    private static Flowable<String> putJson(String url, String json) {
        return send(bean(HttpMethod.PUT, url, null).setPostType(ContentType.JSON).setRequestBody(json));
    }

    private static String md5(String text) {
        return TextUtils.isEmpty(text) ? "" : HashUtils.md5Text(text);
    }

    /**
     * The text of a file; empty when it can't be read.
     */
    private static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.error(TAG, "read " + file + " " + e.getMessage());
            return "";
        }
    }

    private static String user(String path) {
        return Endpoints.userApiUrl + path;
    }

    private static String client(String path) {
        return Endpoints.clientApiUrl + path;
    }

    private static String slapi(String path) {
        return Endpoints.slapiUrl + path;
    }

    private static String std(String path) {
        return Endpoints.stdApiUrl + path;
    }

    private static String pay(String path) {
        return Endpoints.payApiUrl + path;
    }

    // ---------------------------------------------------------------- login and tokens

    /**
     * Checks an account and its password from this client (its id, which the callers fetch first and which the
     * second-factor check trusts); the reply carries the token for the token login.
     */
    public static Flowable<String> submitLoginVerify(String account, String password) {
        return post(user("/login/verify"), params("account", account, "password", md5(password),
                "clientid", ClientIdUtil.getClientId()));
    }

    /**
     * Signs in with a token from an earlier step (verification or password change).
     */
    public static Flowable<String> loginWithToken(String account, String token, String password) {
        return post(user("/login/token"), params("account", account, "token", token, "password", md5(password)));
    }

    /**
     * Signs in with a login request built by the page (JSON).
     */
    public static Flowable<String> postEncodedPayload(String json) {
        return postJson(user("/login"), json);
    }

    /**
     * Signs in to a host list with an account name and its session key or password.
     */
    public static Flowable<String> postRemoteBinding(String username, String skey) {
        return post(user("/login/skey"), params("account", username, "skey", skey));
    }

    /**
     * Sends the sign-in code by SMS (or by voice call) to a phone number.
     */
    public static Flowable<String> postLoginCode(String phone, String sessionId, boolean useVoiceCode, String signatureToken) {
        return post(user("/login/code"), params("mobile", phone, "sessionid", sessionId,
                "medium", useVoiceCode ? "voice" : "sms", "signature", signatureToken));
    }

    /**
     * Exchanges a third-party or OAuth authorization (JSON) for an account token.
     */
    public static Flowable<String> requestNewAccount(String json) {
        // 202 (no account has this phone or outside account yet) is an error: its callers go on to registration
        return send(bean(HttpMethod.POST, user("/oauth/authorize"), null).setPostType(ContentType.JSON).setRequestBody(json)
                .setErrorResponseCode(202));
    }

    /**
     * Exchanges an authorization code for an access token at the given authorization server.
     */
    public static Flowable<String> postPaymentAuth(String code, String authServer) {
        String base = TextUtils.isEmpty(authServer) ? Endpoints.userApiUrl
                : (authServer.startsWith("http") ? authServer : "https://" + authServer);
        return post(base + "/oauth/token", params("code", code, "grant_type", "authorization_code"));
    }

    /**
     * Trades a refresh token for new tokens at url.
     */
    public static Flowable<String> refreshToken(String url, String refreshToken) {
        return send(bean(HttpMethod.POST, url, params("refresh_token", refreshToken, "grant_type", "refresh_token")));
    }

    /**
     * The account's sign-in options and region (customize information) for a name.
     */
    public static Flowable<String> fetchCustomizeInfo(String name) {
        return get(user("/account/customize"), params("account", name));
    }

    /**
     * Sends a captcha to an e-mail address for registration.
     */
    public static Flowable<String> fetchCustomizeWithToken(String email) {
        return post(user("/register/email/code"), params("email", email));
    }

    /**
     * Checks an access token of the named account.
     */
    public static Flowable<String> fetchCustomizeWithToken(String name, String accessToken) {
        return get(user("/oauth/check"), params("account", name, "access_token", accessToken));
    }

    /**
     * The location the server gives this client, saved by the caller when save is true.
     */
    public static Flowable<String> fetchLocationByRegion(Boolean save) {
        return get(client("/location"), params("save", String.valueOf(Boolean.TRUE.equals(save))));
    }

    /**
     * Account details of the signed-in user (nick name, avatar, bindings).
     */
    public static Flowable<String> fetchAccountInfo() {
        return get(user("/account"), null);
    }

    /**
     * The account's details as needed by the login (user id lookup).
     */
    public static Flowable<String> getDeviceDetail(String userId) {
        return get(user("/account/detail"), params("userid", userId));
    }

    /**
     * The service summary page data of the account behind token.
     */
    public static Flowable<String> fetchStaticPage(String token) {
        return get(client("/account/services"), params("userid", token));
    }

    /**
     * The account's combined service status.
     */
    public static Flowable<String> fetchCombinedStatus() {
        return get(client("/account/services/status"), null);
    }

    /**
     * The services the account has opened.
     */
    public static Flowable<ServiceUsed> getServiceUsed(String account, String token) {
        RequestBean<ServiceUsed> bean = new RequestBean<ServiceUsed>()
                .setHttpMethod(HttpMethod.GET)
                .setUrl(client("/service/used"))
                .setHeaders(params("account", account, "token", token))
                .setResponseParser(new HiJsonParser(), ServiceUsed.class);
        return SslRetryHelper.requestWithAuthAndRetry(bean);
    }

    // ---------------------------------------------------------------- registration

    /**
     * Sends a registration code by SMS to a phone.
     */
    public static Flowable<String> requestRegisterSms(String phone) {
        return post(user("/register/sms"), params("mobile", phone));
    }

    /**
     * Checks a registration code sent to a phone.
     */
    public static Flowable<String> submitRegisterForm(String phone, String code) {
        return post(user("/register/verify"), params("mobile", phone, "code", code));
    }

    /**
     * Registers (or binds) an account that signs in with a third-party authorization.
     */
    public static Flowable<String> createOrder(String account, String authCode, String authType,
                                               String verifyCode, String phone, String method) {
        return post(user("/register/oauth"), params("account", account, "auth_code", authCode, "auth_type", authType,
                "code", verifyCode, "mobile", phone, "method", method));
    }

    /**
     * Binds a WeChat sign-in to a phone (request built by the page, JSON).
     */
    public static Flowable<String> bindWechat(String json) {
        return postJson(user("/oauth/wechat/bind"), json);
    }

    /**
     * Sends a registration code; medium is the channel ("sms", "voice" or "email").
     */
    public static Flowable<String> requestRegisterCode(String account, String medium) {
        return post(user("/register/code"), params("account", account, "medium", medium));
    }

    /**
     * Sends a verification code to the contact of an account.
     */
    public static Flowable<String> requestAccountCode(String uid) {
        return post(user("/verify/code"), params("account", uid));
    }

    /**
     * Sends a code to a phone (registration with an account name and password).
     */
    public static Flowable<String> postDeviceMessage(String account, String password, String mobile, String trust, int medium) {
        return post(user("/register/mobile/code"), params("account", account, "password", md5(password), "mobile", mobile,
                "trust", trust, "medium", String.valueOf(medium)));
    }

    /**
     * Asks for a code of the given type ("email" or "mobile") for an address.
     */
    public static Flowable<String> postAccountRequest(String type, String address, String clientIdOrToken, String clientType) {
        return post(user("/verify/send"), params("type", type, "account", address, "token", clientIdOrToken, "client_type", clientType));
    }

    /**
     * Checks a code of the given type sent for an account.
     */
    public static Flowable<String> postAccountAction(String type, String code, String account, String clientId, String clientType) {
        return post(user("/verify/check"), params("type", type, "code", code, "account", account, "client_id", clientId,
                "client_type", clientType));
    }

    /**
     * Registers an account.
     */
    public static Flowable<String> postRegistrationRequest(String email, String mobile, String clientId, String password, String code) {
        return post(user("/register"), params("email", email, "mobile", mobile, "client_id", clientId,
                "password", md5(password), "code", code));
    }

    /**
     * Sends the registration code to a phone for this client.
     */
    public static Flowable<String> registerClientCode(String mobile, String clientId, boolean voice, String deviceToken) {
        return post(user("/register/mobile/code"), params("mobile", mobile, "client_id", clientId,
                "medium", voice ? "voice" : "sms", "device_token", deviceToken));
    }

    // ---------------------------------------------------------------- password and verification

    /**
     * The verification ways (phone, e-mail) of an account.
     */
    public static Flowable<String> sendAccountVerify(String account) {
        return get(user("/verify/info"), params("account", account));
    }

    /**
     * Sends a password reset code by the chosen way.
     */
    public static Flowable<String> sendResetCode(String verifyType, String account) {
        return post(user("/password/code"), params("type", verifyType, "account", account));
    }

    /**
     * Checks a password reset code; the reply carries the token for setting the new password.
     */
    public static Flowable<String> submitAccountMethod(String account, String verifyType, String verifyValue) {
        return post(user("/password/verify"), params("account", account, "type", verifyType, "value", verifyValue));
    }

    /**
     * Checks a code sent to a bound phone or e-mail.
     */
    public static Flowable<String> postDeviceCommand(String account, String verifyType, String verifyValue) {
        return post(user("/verify/bind/check"), params("account", account, "type", verifyType, "value", verifyValue));
    }

    /**
     * Sends a code to a bound phone or e-mail (type), or to the address given.
     */
    public static Flowable<String> postSignedForm(String verifyType, String address) {
        return post(user("/verify/bind/send"), params("type", verifyType, "value", address));
    }

    /**
     * Sets a new password.
     */
    public static Flowable<String> updateSystemConfig(String password) {
        return post(user("/password/reset"), params("password", md5(password)));
    }

    // ---------------------------------------------------------------- security verification

    /**
     * Asks the server to send a verification code to this device's account (second factor).
     */
    public static Flowable<String> sendDeviceVerifyCode(boolean usePhone) {
        return post(user("/security/code"), params("medium", usePhone ? "mobile" : "email"));
    }

    /**
     * Sends a verification code for a client and account (second factor).
     */
    public static Flowable<String> sendVerifyCode(String clientId, String account, boolean usePhone) {
        return post(user("/security/code"), params("client_id", clientId, "account", account,
                "medium", usePhone ? "mobile" : "email"));
    }

    /**
     * Checks a second-factor code of an account.
     */
    public static Flowable<String> submitAccountVerify(String account, boolean usePhone, String captcha) {
        return post(user("/security/verify"), params("account", account, "medium", usePhone ? "mobile" : "email",
                "code", captcha));
    }

    /**
     * Trusts this client after a second-factor code: the reply carries its token.
     */
    public static Flowable<String> submitFeedback(String clientId, String account, String memo, boolean usePhone, String captcha) {
        return post(user("/security/trust"), params("client_id", clientId, "account", account, "memo", memo,
                "medium", usePhone ? "mobile" : "email", "code", captcha));
    }

    /**
     * Sends a feedback text with the way the user can be reached (phone, mail or QQ).
     */
    public static Flowable<String> postFeedback(String account, String content, String contact) {
        return post(std("/feedback/create"), params("account", TextUtils.isEmpty(account) ? null : account,
                "content", content, "mobile", TextUtils.isEmpty(contact) ? null : contact));
    }

    // ---------------------------------------------------------------- bindings and consents

    /**
     * Binds (bind true) or unbinds a phone number or the WeChat account of the user.
     */
    public static Flowable<String> postDeviceSettings(boolean bind, String value) {
        return post(user(bind ? "/bind/mobile" : "/bind/wechat/remove"), params("value", value));
    }

    /**
     * Binds the external (WeChat) account behind authToken, or unbinds it.
     */
    public static Flowable<String> updateDeviceSwitch(String authToken, boolean bind) {
        return post(user("/bind/wechat"), params("auth_token", authToken, "bind", bind ? "1" : "0"));
    }

    /**
     * The external accounts bound to the user.
     */
    public static Flowable<String> deleteSession() {
        return get(user("/bind/wechat"), null);
    }

    /**
     * Signs in with, or binds, a WeChat account (request built by the page, JSON).
     */
    public static Flowable<String> postSessionRequest(String json) {
        return postJson(user("/bind/wechat/login"), json);
    }

    /**
     * Binds a phone with its code; isConfirm confirms moving it from another account.
     */
    public static Flowable<String> updateSettingOption(String phone, String captcha, boolean isConfirm) {
        return post(user("/bind/mobile/confirm"), params("mobile", phone, "code", captcha, "confirm", isConfirm ? "1" : "0"));
    }

    /**
     * Records that the user agreed to this version of the documents.
     */
    public static Flowable<String> postAgreement(String docVersion) {
        return post(user("/agreement"), params("version", docVersion));
    }

    /**
     * The privacy policy state of an account.
     */
    public static Flowable<String> fetchPrivacyPage(String account) {
        return get(user("/agreement"), params("account", account));
    }

    /**
     * Turns the WeChat notifications on or off.
     */
    public static Flowable<String> postNotifySwitch(boolean flag, String code) {
        return post(client("/notify/wechat"), params("enable", flag ? "1" : "0", "code", code));
    }

    // ---------------------------------------------------------------- client configuration

    public static Flowable<String> fetchAppConfig() {
        return get(client("/app/config"), null);
    }

    public static Flowable<String> fetchAppSettings() {
        return get(client("/app/settings"), null);
    }

    public static Flowable<String> fetchAppTypeList() {
        return get(client("/app/types"), null);
    }

    public static Flowable<String> fetchGuideList() {
        return get(client("/app/guides"), null);
    }

    public static Flowable<String> fetchLangConfig() {
        return get(client("/app/lang"), params("lang", LocaleUtils.getLanguageTag()));
    }

    public static Flowable<String> fetchSmartHardwareList() {
        return get(client("/hardware/list"), null);
    }

    /**
     * Notices for an account on a server.
     */
    public static Flowable<String> fetchNoticeList(String account, String server) {
        return get(client("/notices"), params("account", account, "server", server));
    }

    /**
     * The app version notice (upgrade) for this version.
     */
    public static Flowable<String> fetchVersionNotice(String version, String account) {
        return get(client("/version/notice"), params("account", account, "version", version, "platform", "android"));
    }

    /**
     * Version prohibition and booking notices for a user.
     */
    public static Flowable<String> fetchVersionInfo(String userId) {
        return get(client("/version/info"), params("userid", userId, "version", AppHelper.getAppVersionName()));
    }

    /**
     * The web package configuration for a web package version.
     */
    public static Flowable<String> fetchVersionConfig(String version) {
        return get(client("/version/webpackage"), params("version", version));
    }

    /**
     * The avatar of a host.
     */
    public static Flowable<String> fetchNoticeAdvert(String hostId, String userKey) {
        return get(client("/avatar"), params("remoteid", hostId, "token", userKey));
    }

    /**
     * The campaigns of an advertisement slot (position).
     */
    public static Flowable<String> fetchAdvert(String position) {
        return get(client("/advert"), params("position", position, "lang", LocaleUtils.getLanguageTag()));
    }

    /**
     * Tells the server an advertisement was shown (status 1) to the key scanned.
     */
    public static Flowable<String> updateAdNotify(String key, int status) {
        return post(client("/advert/notify"), params("key", key, "status", String.valueOf(status)));
    }

    /**
     * The points the user earned on an (encrypted) activity.
     */
    public static Flowable<String> fetchPointIncome(String encryptedActivity) {
        return get(client("/points/income"), params("activity", encryptedActivity));
    }

    /**
     * Sends a tracking request to url with params.
     */
    public static Flowable<String> postRawRequest(String url, ArrayMap<String, String> params) {
        return post(url, params);
    }

    /**
     * The details of a scanned product code.
     */
    public static Flowable<String> fetchProductInfo(String code) {
        return get(client("/scan/product"), params("code", code));
    }

    /**
     * Prepares the sign-in for a scanned login link: the link itself answers with the parameters. The link names the
     * app's own login host, which a private deployment serves, as the other requests' privatization interceptor maps it.
     */
    public static Flowable<LoginPrepareParams> fetchLoginPrepare(String url) {
        return get(PrivatizationInterceptorImpl.getInstance().privatizationInterceptor(url), params()).map(json -> new Gson().fromJson(json, LoginPrepareParams.class));
    }

    /**
     * Signs the web page in with this account; the page's redirect address takes the request.
     */
    public static Flowable<String> loginByScan(WebScanLoginBean bean) {
        return post(bean.getUrl(), params("account", bean.getAccount(), "password", md5(bean.getPassword()),
                "key", bean.getKey()));
    }

    /**
     * Reports an action ("received", "grant") on a scanned authorization code at url.
     */
    public static Flowable<String> submitVerifyAction(String url, String code, String action) {
        return post(url, params("code", code, "action", action));
    }

    /**
     * Unlocks a remote session after an advertisement was watched.
     */
    public static Flowable<String> queryQrCode(String type, String clientId, String qrCodeId, String remoteMode) {
        return post(slapi("/remote/unlock"), params("type", type, "client_id", clientId, "qrcode_id", qrCodeId,
                "remote_mode", remoteMode));
    }

    /**
     * Reports why a remote session of a device was restricted.
     */
    public static Flowable<String> reportRemoteStatus(String myId, String serialNumber, String reason, boolean isHtml) {
        return post(slapi("/remote/restricted"), params("id", myId, "sn", serialNumber, "reason", reason,
                "html", isHtml ? "1" : "0"));
    }

    // ---------------------------------------------------------------- logs

    public static Flowable<String> uploadCollectionLog(String log) {
        return postJson(std("/logs/collect"), log);
    }

    public static Flowable<String> uploadRemoteFileLog(String log) {
        return postJson(std("/logs/remotefile"), log);
    }

    /**
     * Reports the state of the signalling channel.
     */
    public static Flowable<String> postChannelLog(String status, String msg, String errorCode) {
        return post(std("/logs/channel"), params("status", status, "msg", msg, "code", errorCode));
    }

    /**
     * Uploads a diagnostic log file of an account.
     */
    public static Flowable<String> uploadDiagnosticLog(String account, File logFile) {
        return send(bean(HttpMethod.POST, std("/logs/diagnosis"), params("account", account, "name", logFile.getName()))
                .setPostType(ContentType.TEXT_PLAIN).setRequestBody(readText(logFile)));
    }

    /**
     * Events of a fast-code (mitebex) session: start, end, client events.
     */
    public static Flowable<String> logSlclientEvent(String miteBex, String event, String remoteId, String session,
                                                    String platform, String version) {
        return post(std("/logs/slclient"), params("mitebex", miteBex, "event", event, "remoteid", remoteId,
                "session", session, "platform", platform, "version", version));
    }

    public static Flowable<String> reportMiteBex(String miteBex, String event, String remoteId, String session,
                                                 String platform, String version) {
        return logSlclientEvent(miteBex, event, remoteId, session, platform, version);
    }

    // ---------------------------------------------------------------- remotes and sessions

    /**
     * Adds a device to the account's recent list (type is the id's kind, "deviceid" or
     * "mitebex"). The result is only logged.
     */
    public static Disposable sendCommandRequest(String account, String password, String type, String id) {
        ArrayMap<String, String> params = params(type, id);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            params.put("account", account);
            params.put("password", md5(password));
        }
        return get(client("/recents/add"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
    }

    /**
     * The remote access address of a device: its callers hand in the account, the password and the remote id (or, with
     * request, the code), the same call as RequestServerUtils.getRemoteAddr.
     */
    public static Flowable<String> queryRemoteDeviceAuth(String key, String serviceType, String userId, boolean request) {
        return RequestServerUtils.getRemoteAddr(key, serviceType, userId, request);
    }

    /**
     * Asks a host's server to refresh the P2P server of a plugin (sound, camera...).
     */
    public static Flowable<String> refreshP2pServer(String token, String url, String action, String plugin, String code,
                                                    String miteBex, String originServerIp, Object remoteAddrInfo) {
        return post(url, params("token", token, "action", action, "plugin", plugin, "remoteid", code, "mitebex", miteBex,
                "origin_server_ip", originServerIp));
    }

    public static Flowable<String> requestP2pConnect(String token, String url, String action, String plugin, String code,
                                                     String miteBex, String originServerIp, Object remoteAddrInfo) {
        return refreshP2pServer(token, url, action, plugin, code, miteBex, originServerIp, remoteAddrInfo);
    }

    /**
     * The address and network of a remote (by remote id or fast code).
     */
    public static Flowable<String> queryRemoteIp(boolean isMiteBex, String id, String remoteIp) {
        return get(slapi("/remote/network"), params(isMiteBex ? "mitebex" : "remoteid", id, "ip", remoteIp));
    }

    /**
     * The channels of the user that are online now.
     */
    public static Flowable<String> fetchOnlineStatus() {
        return get(slapi("/channels"), params("userid", SessionState.getToken()));
    }

    /**
     * Ends a channel of the user.
     */
    public static Flowable<String> postClientIdRequest(String userId, String clientId) {
        return post(slapi("/channels/kill"), params("userid", userId, "client_id", clientId));
    }

    /**
     * A remote's details (used for the Q5 wake-up status).
     */
    public static Flowable<String> fetchRemoteInfo(String remoteId) {
        return get(slapi("/remotes/" + remoteId), null);
    }

    /**
     * The module status (power plans) of a remote.
     */
    public static Flowable<String> fetchModuleStatus(String remoteId) {
        return get(slapi("/remotes/" + remoteId + "/modules"), null);
    }

    /**
     * The modules a host offers; the account's name and password are sent when known.
     */
    public static Flowable<String> fetchRemoteOnline(String account, String password, String remoteId) {
        boolean signed = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        return get(slapi("/remotes/" + remoteId + "/modules"), params("account", signed ? account : null,
                "password", signed ? md5(password) : null));
    }

    /**
     * Who has taken over a host (its takeover detail), looked up by the host's id and fast code.
     */
    public static Flowable<String> queryRemoteByMitebex(String remoteId, String mitebex) {
        return get(slapi("/remotes/" + remoteId + "/takeover"), params("mitebex", mitebex));
    }

    /**
     * Clears the controlling side recorded for a host.
     */
    public static Flowable<String> updateRemoteChannel(String remoteId, String mitebex, String platform, String version) {
        return post(slapi("/remotes/" + remoteId + "/channel/delete"), params("mitebex", mitebex, "platform", platform,
                "version", version));
    }

    public static Flowable<String> deleteRemoteBinding(long remoteId, String feature1, String feature2) {
        return post(slapi("/remotes/" + remoteId + "/channel/delete"), params("feature1", feature1, "feature2", feature2));
    }

    /**
     * Puts a controlling client on the account's blacklist.
     */
    public static Flowable<String> addBlacklistUser(String blackId) {
        return post(slapi("/blacklist"), params("id", blackId));
    }

    /**
     * Power on or shut down (action) checks of a remote.
     */
    public static Flowable<String> queryRemoteStatus(String account, String password, String remoteId, String action) {
        return get(slapi("/remotes/" + remoteId + "/power"), params("account", account, "password", md5(password),
                "action", action));
    }

    /**
     * Saves the security (power schedule) settings of a remote, as JSON.
     */
    public static Flowable<String> updateSecurityPolicy(String remoteId, String json) {
        return putJson(slapi("/remotes/" + remoteId + "/security"), json);
    }

    /**
     * The status of a device by serial number.
     */
    public static Flowable<String> fetchRemoteFeed(String remoteId, String sn) {
        return get(slapi("/devices/status"), params("remoteid", remoteId, "sn", sn));
    }

    /**
     * A smart-home device's record.
     */
    public static Flowable<String> fetchIotDeviceInfo(String deviceId) {
        return get(slapi("/iot/devices/" + deviceId), null);
    }

    /**
     * The identify URL for a fast code.
     */
    public static Flowable<String> fetchIdentifyUrl(String miteBex) {
        return get(slapi("/mitebex/identify"), params("mitebex", miteBex));
    }

    /**
     * Uploads a picture for a remote (its avatar); the reply carries the upload parameters.
     */
    public static Flowable<String> uploadRemoteFile(String path, String name, String remoteId) {
        return post(slapi("/remotes/" + remoteId + "/avatar"), params("name", name, "path", path));
    }

    /**
     * Saves the password-free authorization of a client to remotes.
     */
    public static Flowable<String> submitCreditSave(String remoteName, String clientId, long remoteId, int authNum,
                                                    List<?> remoteKeys) {
        JSONObject json = new JSONObject();
        try {
            json.put("remote_name", remoteName);
            json.put("client_id", clientId);
            json.put("remoteid", remoteId);
            json.put("auth_num", authNum);
            JSONArray keys = new JSONArray();
            if (remoteKeys != null) {
                for (Object key : remoteKeys) {
                    keys.put(new JSONObject(new Gson().toJson(key)));
                }
            }
            json.put("remote_keys", keys);
        } catch (Exception e) {
            AppLog.error(TAG, "submitCreditSave " + e.getMessage());
        }
        return postJson(slapi("/credit"), json.toString());
    }

    /**
     * Saves a password-free authorization.
     */
    public static Flowable<String> saveCredit(Object saveCreditBean) {
        return postJson(slapi("/credit/save"), new Gson().toJson(saveCreditBean));
    }

    /**
     * Granted mobile hosts of the trial.
     */
    public static Flowable<String> fetchGuideUrl() {
        return get(slapi("/trial/mobile/hosts"), null);
    }

    public static Flowable<String> requestRemoteAccess(String url) {
        return get(url, null);
    }

    public static Flowable<String> deleteByPath(String url) {
        return delete(url, null);
    }

    /**
     * Links two remotes (source and target ids) of the trial.
     */
    public static Flowable<String> linkRemotePair(int src, int dst) {
        return post(slapi("/trial/mobile/link"), params("src", String.valueOf(src), "dst", String.valueOf(dst)));
    }

    // ---------------------------------------------------------------- RPA

    public static Flowable<String> getRpaList(String remoteId) {
        return get(slapi("/rpa/" + remoteId + "/tasks"), null);
    }

    public static Flowable<String> fetchRemoteHistory(String remoteId, int page) {
        return get(slapi("/rpa/" + remoteId + "/logs"), params("page", String.valueOf(page)));
    }

    public static Flowable<String> fetchRemoteDetail(String remoteId) {
        return get(slapi("/rpa/" + remoteId + "/statistics"), null);
    }

    // ---------------------------------------------------------------- keyboards

    /**
     * The game keyboards of the cloud (padType, search word, kind, collected only, sort, page, size).
     */
    public static Flowable<String> queryKeyboardList(int padType, String keyword, String type, String isCollect,
                                                     String sort, String page, int size) {
        return queryKeyboardList(padType, keyword, type, isCollect, sort, page, String.valueOf(size));
    }

    public static Flowable<String> queryKeyboardList(int padType, String keyword, String type, String isCollect,
                                                     String sort, String page, String size) {
        return get(slapi("/keyboards"), params("pad_type", String.valueOf(padType), "keyword", keyword, "type", type,
                "collect", isCollect, "sort", sort, "page", page, "size", size));
    }

    /**
     * Checks a keyboard name before it is saved.
     */
    public static Flowable<String> postKeyboardRequest(String name) {
        return post(slapi("/keyboards/check"), params("name", name));
    }

    /**
     * Saves a new keyboard layout.
     */
    public static Flowable<String> updateKeyboardConfig(String name, String json, String padType, boolean share, boolean upload) {
        return post(slapi("/keyboards"), params("name", name, "config", json, "pad_type", padType,
                "share", share ? "1" : "0", "upload", upload ? "1" : "0"));
    }

    /**
     * Replaces the layout of a saved keyboard.
     */
    public static Flowable<String> uploadKeyboardConfig(String name, String json, String padType, String key, boolean share) {
        return put(slapi("/keyboards/" + key), params("name", name, "config", json, "pad_type", padType,
                "share", share ? "1" : "0"));
    }

    /**
     * A keyboard's status in the cloud.
     */
    public static Flowable<String> fetchCloudStatus(String key) {
        return get(slapi("/keyboards/" + key), null);
    }

    /**
     * Changes a keyboard's setting: op 1 delete, 2 collect, 3 share, 4 cancel collect.
     */
    public static Flowable<String> updateCloudSetting(String key, int op, String value) {
        return post(slapi("/keyboards/" + key + "/setting"), params("op", String.valueOf(op), "value", value));
    }

    /**
     * Marks a keyboard as used (or no longer used).
     */
    public static Flowable<String> updateCloudUse(String key, boolean use) {
        return post(slapi("/keyboards/" + key + "/use"), params("use", use ? "1" : "0"));
    }

    // ---------------------------------------------------------------- orders

    public static Flowable<String> submitStoreOrder(String json) {
        return postJson(pay("/api/order"), json);
    }

    public static Flowable<String> createAlipayOrder(Map<String, String> params) {
        return post(pay("/api/alipay"), params);
    }

    public static Flowable<String> createWeixinOrder(String orderKey) {
        return post(pay("/api/wechat"), params("order", orderKey));
    }

    public static Flowable<String> scanQrOrder(String code) {
        return get(pay("/api/order/scan"), params("code", code));
    }

    // ---------------------------------------------------------------- firmware

    /**
     * The upgrade of a device by serial number for the signed-in session.
     */
    public static Flowable<String> queryAccountDevice(String sessionToken, String hwSn, String hwVersion) {
        return get(std("/upgrade/device"), params("token", sessionToken, "sn", hwSn, "version", String.valueOf(hwVersion)));
    }

    /**
     * The upgrade of a device by serial number on a channel ("stable").
     */
    public static Flowable<String> queryDeviceSnType(String hwSn, String channel, String hwVersion) {
        return get(std("/upgrade/check"), params("sn", hwSn, "type", channel, "version", String.valueOf(hwVersion)));
    }

    // ---------------------------------------------------------------- KVM binding (device at url)

    public static Flowable<String> requestBindSunlogin(String url, String sunloginCode, String userName, String serviceIp,
                                                       String miteBex) {
        return post(url, params("action", "bind-request", "sunlogincode", sunloginCode, "username", userName,
                "origin_server_ip", serviceIp, "mitebex", TextUtils.isEmpty(miteBex) ? null : miteBex));
    }

    public static Flowable<String> requestBindAccount(String url, String sunloginCode, String userName, String miteBex) {
        return post(url, params("action", "bind-account", "sunlogincode", sunloginCode, "username", userName,
                "mitebex", TextUtils.isEmpty(miteBex) ? null : miteBex));
    }

    // ---------------------------------------------------------------- KVM devices (their own interface)

    private static Flowable<String> kvm(RemoteDevice device, String... keyValues) {
        return send(bean(HttpMethod.GET, DeviceUtils.getKvmMiscUrl(device), params(keyValues)));
    }

    /**
     * How far the firmware upgrade of a KVM has come.
     */
    public static Flowable<String> fetchUpgradeProgress(RemoteDevice device) {
        return kvm(device, "action", "getprog");
    }

    /**
     * Asks a KVM to download and install the firmware at downloadUrl.
     */
    public static Flowable<String> upgradeDevice(RemoteDevice device, String version, String md5, String downloadUrl) {
        return kvm(device, "sn", DeviceInfoUtils.getHwSn(device), "action", "upgrade", "ver", version,
                "url", downloadUrl, "md5", md5);
    }

    public static Flowable<String> fetchKvmInfo(RemoteDevice device) {
        return kvm(device, "action", "get_kvm_info");
    }

    public static Flowable<String> fetchNetInfo(RemoteDevice device) {
        return kvm(device, "action", "get_net_info");
    }

    public static Flowable<String> fetchNetInfoBatch(RemoteDevice device) {
        return kvm(device, "action", "get_net_info", "all", "1");
    }

    public static Flowable<String> fetchNetMode(RemoteDevice device) {
        return kvm(device, "action", "get_net_mode");
    }

    public static Flowable<String> setNetMode(RemoteDevice device, String password, int mode) {
        return kvm(device, "action", "set_net_mode", "password", md5(password), "mode", String.valueOf(mode));
    }

    public static Flowable<String> getIdentify(RemoteDevice device) {
        return kvm(device, "action", "get_identify");
    }

    public static Flowable<String> getIdentifySupport(RemoteDevice device) {
        return kvm(device, "action", "get_identify_support");
    }

    public static Flowable<String> setIdentify(String password, RemoteDevice device) {
        return kvm(device, "action", "set_identify", "password", password);
    }

    public static Flowable<String> getApFlushmed(RemoteDevice device) {
        return kvm(device, "action", "get_ap_flushmed");
    }

    public static Flowable<String> setApFlushmed(String value, RemoteDevice device) {
        return kvm(device, "action", "set_ap_flushmed", "ap_flushmed", value);
    }

    public static Flowable<String> getHostap(RemoteDevice device) {
        return kvm(device, "action", "get_hostap");
    }

    public static Flowable<String> setHotspotEnabled(RemoteDevice device, boolean enable) {
        return kvm(device, "action", "set_hostap", "enabled", enable ? "1" : "0");
    }

    public static Flowable<String> setWifiService(RemoteDevice device, boolean enable) {
        return kvm(device, "action", "set_wifi_service", "enabled", enable ? "1" : "0");
    }

    public static Flowable<String> rebootDevice(RemoteDevice device, String password) {
        return kvm(device, "action", "reboot", "password", md5(password));
    }

    public static Flowable<String> unbindDevice(RemoteDevice device, String password) {
        return kvm(device, "action", "unbind", "password", md5(password));
    }

    // ---------------------------------------------------------------- wake-on-LAN through a KVM

    public static Flowable<String> getFeatureSupport(RemoteDevice device) {
        return kvm(device, "action", "get_feature_support");
    }

    public static Flowable<String> wakeUpByWol(RemoteDevice device) {
        return kvm(device, "action", "wol_wakeup");
    }

    public static Flowable<String> getWolMac(RemoteDevice device) {
        return kvm(device, "action", "get_wol_mac");
    }

    public static Flowable<String> setWolMac(RemoteDevice device, String mac) {
        return kvm(device, "action", "set_wol_mac", "mac", mac);
    }

    public static Flowable<String> clearWolMac(RemoteDevice device) {
        return kvm(device, "action", "clear_wol_mac");
    }
}
