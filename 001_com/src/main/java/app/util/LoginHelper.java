/*
 * Signs a user in and routes the app to the right login page. Two cold Flowable pipelines do the
 * sign-in. startLoginWithToken starts from a token and startAccountLogin from the auto-login flag.
 * Both fetch account data by name, parse it with parseLoginInfo, run a version check, and commit
 * everything through finishAsyncLogin. They then refresh the user, policy, push alias and skin.
 * Host addresses come from a region lookup that loadLocations caches in SessionState and MMKV
 * under "APP_LOCATIONS" and that applyApiServers pushes into HostResolver.
 * startLoginFlowWithCallback uses the same lookup to choose between a web view, add-account and
 * login fragment, and showLoginFailure turns pipeline errors into toasts or follow-up pages.
 */
package app.util;

import android.util.Base64;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import app.device2.DeviceCache;
import app.device2.FeatureGate;
import app.dialog.ApplyHostDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;
import app.fragment.GuideFragment;
import com.iot.home.util.IoTUtils;
import app.login.AddAccountLoginFragment;
import app.login2.AccountLoginFragment;
import app.login2.PhoneLoginFragment;
import app.ads.AdvertManager;
import app.auth2.ClientIdUtil;
import app.auth2.SecurityVerifyFragment2;
import app.parser.JsonRequests;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.LocationEntity;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.UserPolicy;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import me.AddAccountFragment;
import me.NoNetworkFragment;
import net.ixsavo.HostResolver;
import app.websocket.DeviceInfo;
import app.websocket.WebSocketManager;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.disposables.Disposable;
import ui.skin.SkinManager;

/**
 * Every member is static, so the class keeps no state of its own. All session data it writes goes
 * to SessionState, MmkvPreferences, TokenManager and HostResolver, and later calls read it back
 * from there.
 */
public class LoginHelper {
    /**
     * Log tag passed to AppLog.info by fetchPolicyAndApply and parseLoginInfo; other log lines use
     * AppLog.tag instead.
     */
    public static final String TAG = "i9";

    /**
     * Keys looked up in the login response. KEY_CODE is read at the top level, and the rest are
     * read inside the "data" object by parseLoginInfo. buildErrorPayload also writes KEY_CODE and
     * showAccountErrorDialog reads it back.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_DATA = "data";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_NICK = "nick";
    public static final String KEY_SYS_SERVICE_ID = "sysserviceid";
    public static final String KEY_SERVICE_NAME = "servicename";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_PRICE = "price";
    public static final String KEY_REMOTE_COUNT = "remotecount";
    public static final String KEY_RECENT_COUNT = "recentcount";
    public static final String KEY_SLAPI = "slapi";
    public static final String KEY_SKIN = "skin";
    public static final String KEY_IS_GAME_SERVICE = "isgameservice";
    public static final String KEY_SYS_EXPIRE_DATE = "sysexpiredate";
    public static final String KEY_IS_MONITOR = "ismonitor";
    public static final String KEY_USED = "used";
    public static final String KEY_IS_NEW_CLIENT = "isnewclient";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TRACK_SRV = "tracksrv";
    public static final String KEY_LOG_SRV = "logsrv";
    public static final String KEY_IS_SUNLIGHT = "issunlight";
    public static final String KEY_CLIENT_API = "clientapi";
    public static final String KEY_BIND_MOBILE = "bindmobile";

    public static final String KEY_IS_INIT_PW = "isinitpw";
    public static final String KEY_SLLOG_ADDR = "sllog_addr";
    public static final String KEY_NEED_MOB_GRANT = "need_mob_grant";
    public static final String KEY_IS_SUBSCRIBE = "issubscribe";
    public static final String KEY_LIMIT_CONTROL_COUNT = "limit_control_count";
    /**
     * Read from the "data" object only when the response code is 1036, to carry a renewal link
     * into the error payload.
     */
    public static final String KEY_RENEW_URL = "renewurl";
    public static final String KEY_IS_PERSONAL_SERVICE = "is_personal_service";
    public static final String KEY_GAME_KEYBOARD_TRAIL = "game_keyboard_trail";
    /**
     * buildWebLoginUrl compares its int argument with TYPE_ADD_ACCOUNT. isTruthyType treats typ 1
     * (TYPE_LOGIN) and 0 alike, and treats 2 (TYPE_ADD_ACCOUNT) as the add-account case.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_ADD_ACCOUNT = 2;

    public static Flowable<Boolean> startLoginWithToken(String token, String name,
            Activity activity, boolean save, boolean auto, boolean needClearPlaySession) {
        // Runs at call time, before anything subscribes, so the session start is reset even if the
        // returned Flowable is never subscribed.
        if (needClearPlaySession){
            CollectionLog.initSessionStart();
        }
        // Only doOnNext(finishLoginForAccount) runs before the bean moves on. Each doAfterNext
        // fires after everything below it has handled the item, so the skin flatMap is entered
        // first, then registerDeviceAfterLogin, then fetchPolicyAfterLogin, then loadLoginUser,
        // the reverse of the order written. A failure in any flatMap step, such as
        // parseLoginInfo's ApiException, ends the stream before finishAsyncLogin runs. The emitted
        // Boolean is whatever the skin publisher emits.
        return Flowable.just(token).flatMap(TokenManager.getInstance()::createTokenObservable)
                .doAfterNext(bean -> setPhoneFlag(auto, bean))
                .flatMap(bean -> fetchDeviceLocation(name, bean))
                .flatMap(LoginHelper::parseLoginInfo)
                .flatMap(bean -> loadAccountSession(activity, bean))
                .doOnNext(bean -> finishLoginForAccount(save, auto, bean))
                .doAfterNext(LoginHelper::loadLoginUser)
                .doAfterNext(bean -> fetchPolicyAfterLogin(activity, bean))
                .doAfterNext(bean -> registerDeviceAfterLogin(activity, bean))
                .flatMap(bean -> loadSkinAfterLogin(activity, bean));
    }

    /**
     * Same chain as startLoginWithToken, except that the first item is the auto flag and not a
     * token, so no token exchange takes place. Callers must already hold a session in TokenManager
     * if later steps need one. The auto-login preference is saved after the flag has passed
     * downstream.
     */
    public static Flowable<Boolean> startAccountLogin(String name, Activity activity, boolean save, boolean auto, boolean needClearPlaySession) {
        if (needClearPlaySession){
            CollectionLog.initSessionStart();
        }
        return Flowable.just(auto).doAfterNext(WeChatLogin::saveAutoLoginPref)
                .flatMap(bean -> fetchAccountLocationByName(name, bean))
                .flatMap(LoginHelper::parseLoginInfo)
                .flatMap(bean -> loadAccountDetails(activity, bean))
                .doOnNext(bean -> finishLoginWithAccount(save, auto, bean))
                .doAfterNext(LoginHelper::loadLoginUser)
                .doAfterNext(bean -> fetchPolicyForAccount(activity, bean))
                .doAfterNext(bean -> updateDeviceRegistration(activity, bean))
                .flatMap(bean -> loadSkinForLogin(activity, bean));
    }

    /**
     * Only name is sent to fetchCustomizeInfo; the Boolean from the previous step just fills the
     * flatMap signature. The response string feeds parseLoginInfo.
     */
    public static Publisher<String> fetchAccountLocationByName(String name, Boolean save) throws Exception {
        return ApiClient.fetchCustomizeInfo(name);
    }

    /**
     * Returns the version check's publisher as is, so that check decides whether the bean
     * continues down the login chain.
     */
    public static Publisher<LoginInfoBean> loadAccountDetails(Activity activity, LoginInfoBean bean) throws Exception {
        return VersionProhibitionUtils.checkVersionProhibition(bean, activity);
    }

    /**
     * Reorders the lambda's arguments into finishAsyncLogin's (bean, save, auto) order.
     */
    public static void finishLoginWithAccount(boolean save, boolean auto, LoginInfoBean bean) throws Exception {
        finishAsyncLogin(bean, save, auto);
    }

    /**
     * Passes the parsed account, which is "default" when the response had none, to the policy
     * request.
     */
    public static void fetchPolicyForAccount(Activity activity, LoginInfoBean bean) throws Exception {
        fetchPolicyAndApply(bean.getAccount(), activity);
    }

    /**
     * Only the activity reaches registerDeviceAlias; both other arguments are null and the bean is
     * not used.
     */
    public static void updateDeviceRegistration(Activity activity, LoginInfoBean bean) throws Exception {
        PushHelper.registerDeviceAlias(null, null, activity);
    }

    /**
     * The skin string comes from the login response and may be null when the "skin" key was
     * absent.
     */
    public static Publisher<Boolean> loadSkinForLogin(Activity activity, LoginInfoBean bean) throws Exception {
        return SkinManager.applySkinRx(bean.getSkin(),activity);
    }

    /**
     * The cached entity is used only when save is null and MMKV holds a LocationEntity. Any
     * non-null flag forces a network lookup for that region. The lookup result is persisted only
     * when save is null, so a forced TRUE or FALSE lookup lives in SessionState alone until
     * finishAsyncLogin writes it. Because onErrorReturn sits before doOnNext, a failed lookup
     * emits false and still calls applyApiServers with whatever location was set before.
     */
    public static Flowable<Boolean> loadLocations(Boolean save) {
        Object object = MmkvPreferences.getObject("APP_LOCATIONS",
                AppContext.getContext());
        if (object instanceof LocationEntity && save == null) {
            LocationEntity entity = (LocationEntity) object;
            SessionState.setLocation(entity);
            return Flowable.just(entity.isIs_overseas()).doOnNext(LoginHelper::applyLocationsOnDomestic);
        } else {
            return ApiClient.fetchLocationByRegion(save)
                    .flatMap(bean -> LoginHelper.parseLocationResponse(save == null, bean)).onErrorReturn(LoginHelper::defaultFalse)
                    .doOnNext(LoginHelper::applyLocationsOnOverseas);
        }
    }

    /**
     * Same as loadAccountDetails; the token chain uses this copy.
     */
    public static Publisher<LoginInfoBean> loadAccountSession(Activity activity, LoginInfoBean bean) throws Exception {
        return VersionProhibitionUtils.checkVersionProhibition(bean, activity);
    }

    /**
     * Token-chain copy of finishLoginWithAccount, with the same argument reordering.
     */
    public static void finishLoginForAccount(boolean save, boolean auto, LoginInfoBean bean) throws Exception {
        finishAsyncLogin(bean, save, auto);
    }

    /**
     * Token-chain copy of fetchPolicyForAccount; the returned Disposable is dropped by
     * doAfterNext.
     */
    public static void fetchPolicyAfterLogin(Activity activity, LoginInfoBean bean) throws Exception {
        fetchPolicyAndApply(bean.getAccount(), activity);
    }

    /**
     * Token-chain copy of updateDeviceRegistration.
     */
    public static void registerDeviceAfterLogin(Activity activity, LoginInfoBean bean) throws Exception {
        PushHelper.registerDeviceAlias(null, null, activity);
    }

    /**
     * Token-chain copy of loadSkinForLogin; its emission ends startLoginWithToken.
     */
    public static Publisher<Boolean> loadSkinAfterLogin(Activity activity, LoginInfoBean bean) throws Exception {
        return SkinManager.applySkinRx(bean.getSkin(),activity);
    }

    /**
     * The overseas flag is ignored; both cache-hit and network paths apply hosts the same way.
     */
    public static void applyLocationsOnDomestic(Boolean aBoolean) throws Exception {
        applyApiServers();
    }

    /**
     * Identical to applyLocationsOnDomestic; the flag is ignored here too.
     */
    public static void applyLocationsOnOverseas(Boolean aBoolean) throws Exception {
        applyApiServers();
    }


    /**
     * Reads is_overseas and eight host names from the "client_domains" object of the lookup JSON
     * into a new LocationEntity. SessionState always gets the entity, but MMKV gets it only when
     * save is true. The emitted value is the overseas flag, which startLoginFlowWithCallback later
     * uses to pick the web view login.
     */
    public static Publisher<Boolean> parseLocationResponse(boolean save, String lookup) throws Exception {
        boolean isOverseas = JsonRequests.getBooleanField(lookup, "is_overseas");
        JSONObject domains = JsonRequests.parseJsonObject(lookup, "client_domains");
        String ccSrv = JsonRequests.getStringValue(domains, "cc_sunlogin");
        String client2ApiSrv = JsonRequests.getStringValue(domains, "client2_apiserver");
        String clientApiSrv = JsonRequests.getStringValue(domains, "client_apiserver");
        String apiStd = JsonRequests.getStringValue(domains, "clientapi");
        String passport = JsonRequests.getStringValue(domains, "passport");
        String slapi = JsonRequests.getStringValue(domains, "slapi");
        String userApi = JsonRequests.getStringValue(domains, "user_apiserver");
        String slTk = JsonRequests.getStringValue(domains, "sl_tk");

        LocationEntity entity = new LocationEntity();
        entity.setIs_overseas(isOverseas);
        entity.setCc_sunlogin(ccSrv);
        entity.setClient2_apiserver(client2ApiSrv);
        entity.setClient_apiserver(clientApiSrv);
        entity.setStd_apiserver(apiStd);
        entity.setPassport(passport);
        entity.setSlapi(slapi);
        entity.setUser_apiserver(userApi);
        entity.setSl_tk_server(slTk);
        if (save) {
            MmkvPreferences.putObject("APP_LOCATIONS", entity,
                    AppContext.getContext());
        }
        SessionState.setLocation(entity);
        return Flowable.just(entity.isIs_overseas());
    }

    /**
     * Fallback for loadLocations' onErrorReturn, so a failed region lookup reads as not overseas
     * and the stream completes normally.
     */
    public static Boolean defaultFalse(Throwable throwable) throws Exception {
        return false;
    }

    /**
     * The token from the previous step is not sent; only the account name is used, matching
     * fetchAccountLocationByName.
     */
    public static Publisher<String> fetchDeviceLocation(String name, String token) throws Exception {
        return ApiClient.fetchCustomizeInfo(name);
    }

    /**
     * Stores only the auto flag; the token argument fills the doAfterNext signature.
     */
    public static void setPhoneFlag(boolean auto, String token) throws Exception {
        WeChatLogin.saveAutoLoginPref(auto);
    }

    /**
     * Subscribes right away and returns the Disposable. onErrorReturn swaps any request or parse
     * failure for defaultUserPolicy, so applyUserPolicy always runs once. A non-null activity must
     * be a Main, because applyUserPolicy casts it.
     */
    public static Disposable fetchPolicyAndApply(String name, Activity activity) {
        AppLog.info(TAG,"doRequestPolicy>>>>"+name);
        return fetchUserPolicyOrDefault(name)
                .onErrorReturn(LoginHelper::fallbackUserPolicy)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(policy -> applyUserPolicy(activity, policy));
    }


    /**
     * Looks in SessionState first and falls back to the MMKV copy, storing that copy back into
     * SessionState so later calls skip storage. With neither present it returns and leaves every
     * HostResolver host as it was.
     */
    public static void applyApiServers() {
        LocationEntity location = SessionState.location;
        if (location == null) {
            Object dto = MmkvPreferences.getObject("APP_LOCATIONS",
                    AppContext.getContext());
            if (dto instanceof LocationEntity) {
                location = (LocationEntity) dto;
                SessionState.setLocation(location);
            } else {
                return;
            }
        }
        String clientApi2 = location.getClient2_apiserver();
        String clientApi = location.getClient_apiserver();
        String apiStd = location.getStd_apiserver();
        String slapi = location.getSlapi();
        String userApi = location.getUser_apiserver();
        String ccSrv = location.getCc_sunlogin();
        String slTk = location.getSl_tk_server();
        String passport = location.getPassport();

        // Each host is set only when its field is non-empty, so a blank field in the lookup keeps
        // the previously configured host for that service.
        if (!TextUtils.isEmpty(clientApi2)) {
            HostResolver.getInstance().setClientApiV2Host(clientApi2);
        }
        if (!TextUtils.isEmpty(clientApi)) {
            HostResolver.getInstance().setClientApiHost(clientApi);
        }

        if (!TextUtils.isEmpty(apiStd)) {
            HostResolver.getInstance().setApiStdHost(apiStd);
        }

        if (!TextUtils.isEmpty(slapi)) {
            HostResolver.getInstance().setSlapiHost(slapi);
        }
        if (!TextUtils.isEmpty(userApi)) {
            HostResolver.getInstance().setUserApiV2Host(userApi);
        }
        if (!TextUtils.isEmpty(ccSrv)) {
            HostResolver.getInstance().setCcHost(ccSrv);
        }
        if (!TextUtils.isEmpty(slTk)) {
            HostResolver.getInstance().setSlTkHost(slTk);
        }
        if (!TextUtils.isEmpty(passport)) {
            HostResolver.getInstance().setPassportHost(passport);
        }
    }

    /**
     * Waits for the client id fetch to emit before building the URL; the emitted value is passed
     * on as the third argument.
     */
    public static Flowable<String> fetchWebLoginUrl(Activity activity, int platform) {
        return ClientIdUtil.fetchClientId().flatMap(bean -> buildWebLoginUrl(activity,
                platform, bean));
    }

    /**
     * The third argument is not read; the client id is taken again from
     * ClientIdUtil.getClientId(). Failures are emitted as Flowable.error carrying only the
     * exception message, never thrown. This covers JSON, encryption and encoding errors as well as
     * an empty cipher text.
     */
    public static Publisher<String> buildWebLoginUrl(Activity activity, int addAccount,
            String medium) throws Exception {
        try {
            String terminalName = DeviceInfo.getTerminalName();
            String clientId = ClientIdUtil.getClientId();
            String mac = "";
            JSONObject object = new JSONObject();
            object.put("is_client_web", true);
            object.put("terminal_name", terminalName);
            object.put("clientid", clientId);
            object.put("mac", mac);

            try {
                String url = null;
                // The JSON body is encrypted with RsaUtils.encryptWithPublicKey and then
                // URL-encoded. Base64-style output can contain '+', '/' and '=', which would
                // otherwise break the query value.
                final String loginBody = URLEncoder.encode(RsaUtils.encryptWithPublicKey(
                        activity, object.toString(), true), "utf-8");

                if (!TextUtils.isEmpty(loginBody)) {
                    // Only TYPE_ADD_ACCOUNT (2) adds the is_app_add_account=1 flag; any other
                    // value, TYPE_LOGIN included, builds the plain login URL.
                    if (addAccount == TYPE_ADD_ACCOUNT) {
                        url = "https://console.remote.example/web-login?platform=mobile&" +
                                "is_app_add_account=1&login_body=" + loginBody;
                    } else {
                        url = "https://console.remote.example/web-login?platform=mobile&" +
                                "login_body=" + loginBody;
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    return Flowable.just(url);
                }
                // url stays null only when the encrypted body was empty, so this error means the
                // encryption produced nothing.
                return Flowable.error(new Throwable("url is null"));
            } catch (Exception ex) {
                return Flowable.error(new Throwable(ex.getLocalizedMessage()));
            }
        } catch (Exception ex) {
            return Flowable.error(new Throwable(ex.getLocalizedMessage()));
        }
    }

    /**
     * Builds the OAuth entry URL for the overseas web view. The state parameter is a JSON object
     * carrying the device id, user agent, a fixed auth source, region "global" and a 10-character
     * nonce. It is Base64-encoded and then URL-encoded. Any exception is logged, and an empty
     * string is returned in its place.
     */
    public static String buildAboardLoginUrl() {

        String url = "";
        try {
            JSONObject object = new JSONObject();
            String loginUrl = URLEncoder.encode("x-SLCC-auth://oauth", "utf-8");
            object.put("device_id", ClientIdUtil.getClientId());
            object.put("user_agent", AppHelper.getClientUserAgent());
            object.put("auth_source", "webview");
            object.put("region", "global");
            object.put("nonce", NetworkInfo2.randomString(10));
            // NO_WRAP stops Android's Base64 from inserting line breaks every 76 characters, which
            // would otherwise end up inside the query string.
            String state = URLEncoder.encode(Base64.encodeToString(object.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP), "utf-8");
            // The base address passes through HostResolver.replaceHost, so a host configured by
            // applyApiServers can take the place of the literal one.
            url = HostResolver.getInstance().replaceHost("https://passport.remote.example/global/login/oauth") +
                    "?redirect_uri=" + loginUrl + "&state=" + state + "&logout=1";
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "getAboardLoginUrl err >>>>>>>>>>> "+e.getLocalizedMessage());
            return "";
        }
        return url;

    }

    /**
     * Custom editions never call the network and get defaultUserPolicy at once; other editions
     * fetch the privacy page for the account and parse it. Parse errors reach the caller's
     * onErrorReturn.
     */
    public static Flowable<UserPolicy> fetchUserPolicyOrDefault(String account) {
        if (!FileHelper.isCustomEdition()) {
            return ApiClient.fetchPrivacyPage(account)
                    .map(JsonRequests::parseUserPolicy);
        } else {
            return Flowable.just(defaultUserPolicy());
        }
    }

    /**
     * Error branch for fetchPolicyAndApply; the throwable is discarded.
     */
    public static UserPolicy fallbackUserPolicy(Throwable throwable) throws Exception {
        return defaultUserPolicy();
    }

    /**
     * The policy is stored even when activity is null; only the permission prompt needs the
     * activity.
     */
    public static void applyUserPolicy(Activity activity, UserPolicy policy) throws Exception {
        SessionState.setUserPolicy(policy);
        if (activity != null) {
            requestPermission((Main) activity);
        }
    }

    /**
     * Each link of main → page manager → current fragment is null-checked, so a prompt with no
     * visible fragment does nothing.
     */
    public static void requestPermission(Main main) {
        if (main != null && main.getPageManager() != null) {
            BaseFragment fragment = main.getPageManager().getCurrentFragment();
            if (fragment != null) {
                fragment.onRequestPermission();
            }
        }
    }

    /**
     * Code 0 fills a LoginInfoBean from "data". Code 1036 becomes an ApiException with code 1036
     * and a payload whose code is 150765568 and whose message is the renewal link. Any other code
     * becomes ApiException(134225925, code as text). A missing code or unparsable JSON gives the
     * same code with an empty message. A value of the wrong type makes getInt or getBoolean throw
     * JSONException, which also lands in the catch.
     */
    public static Flowable<LoginInfoBean> parseLoginInfo(String lookup){
        AppLog.info(TAG,"parseLoginInfo>>>");
        try {
            JSONObject object = new JSONObject(lookup);
            LoginInfoBean bean = new LoginInfoBean();
            // object.has guards the getInt, so a response without "code" skips to the last else
            // instead of throwing.
            if (object.has(KEY_CODE) && object.getInt(KEY_CODE) == 0) {
                JSONObject data = object.getJSONObject(KEY_DATA);
                bean.setNickName(data.has(KEY_NICK) ? data.getString(KEY_NICK) : null);
                bean.setUserid(data.has(KEY_USER_ID) ? data.getString(KEY_USER_ID) : null);
                bean.setSkin(data.has(KEY_SKIN) ? data.getString(KEY_SKIN) : null);
                bean.setSlapisvr(data.has(KEY_SLAPI) ? data.getString(KEY_SLAPI) : null);
                bean.setLogsrv(data.has(KEY_LOG_SRV) ? data.getString(KEY_LOG_SRV) : null);
                bean.setTracksrv(data.has(KEY_TRACK_SRV) ? data.getString(KEY_TRACK_SRV) : null);
                // Unlike the other strings, a missing account becomes "default" and not null, so
                // later steps that key storage by account name always get a non-empty name.
                bean.setAccount(data.has(KEY_ACCOUNT) ? data.getString(KEY_ACCOUNT) : "default");

                bean.setRemotecount(data.has(KEY_REMOTE_COUNT) ? data.getString(KEY_REMOTE_COUNT) : null);
                bean.setRecentcount(data.has(KEY_RECENT_COUNT) ? data.getString(KEY_RECENT_COUNT) : null);

                bean.setExpiredate(data.has(KEY_SYS_EXPIRE_DATE) ? data.getString(KEY_SYS_EXPIRE_DATE) : null);
                bean.setUserlevel(data.has(KEY_SYS_SERVICE_ID) ? data.getString(KEY_SYS_SERVICE_ID) : null);
                bean.setLevelname(data.has(KEY_SERVICE_NAME) ? data.getString(KEY_SERVICE_NAME) : null);
                // Integer flags count as true only for exactly 1; a 2 or a missing key gives
                // false.
                bean.setIsnewclient(data.has(KEY_IS_NEW_CLIENT) && data.getInt(KEY_IS_NEW_CLIENT) == 1);
                bean.setEmail(data.has(KEY_EMAIL) ? data.getString(KEY_EMAIL) : null);
                bean.setMobile(data.has(KEY_MOBILE) ? data.getString(KEY_MOBILE) : null);
                bean.setIsShowSunlight(data.has(KEY_IS_SUNLIGHT) && data.getInt(KEY_IS_SUNLIGHT) == 1);
                bean.setClientapi(data.has(KEY_CLIENT_API) ? data.getString(KEY_CLIENT_API) : null);
                bean.setSllogAddr(data.has(KEY_SLLOG_ADDR) ? data.getString(KEY_SLLOG_ADDR) : null);
                // These two booleans default to true when the key is absent, the reverse of the
                // integer flags above.
                bean.setNeedMobGrant(!data.has(KEY_NEED_MOB_GRANT) || data.getBoolean(KEY_NEED_MOB_GRANT));
                bean.setSubscribe(data.has(KEY_IS_SUBSCRIBE) && data.getInt(KEY_IS_SUBSCRIBE) == 1);
                // Missing limit defaults to 0.
                bean.setLimitControlCount(data.has(KEY_LIMIT_CONTROL_COUNT) ? data.getInt(KEY_LIMIT_CONTROL_COUNT) : 0);
                bean.setPersonalService(!data.has(KEY_IS_PERSONAL_SERVICE) || data.getBoolean(KEY_IS_PERSONAL_SERVICE));
                bean.setGameKeyboardTrail(data.has(KEY_GAME_KEYBOARD_TRAIL) && data.getInt(KEY_GAME_KEYBOARD_TRAIL) == 1);
                return Flowable.just(bean);
            } else if (object.has(KEY_CODE)){
                int code = object.getInt(KEY_CODE);
                if (1036 == code){
                    JSONObject jsonObject = JsonRequests.parseJsonObject(lookup, "data");
                    String renewUrl = JsonRequests.getStringValue(jsonObject, KEY_RENEW_URL);
                    // Built so that showLoginFailure reads 150765568 from the message JSON and
                    // shows the renewal tip with renewUrl as the link.
                    return Flowable.error(new ApiException(code, buildErrorPayload(150765568, renewUrl)));
                } else {
                    // The server code survives only as text. For example, a response code 1033
                    // yields ApiException(134225925, "1033"), the exact pair that
                    // isUserNotFoundCode matches.
                    return Flowable.error(new ApiException(134225925, String.valueOf(code)));
                }
            } else {
                return Flowable.error(new ApiException(134225925, ""));
            }
        } catch (JSONException e) {
            return Flowable.error(new ApiException(134225925, ""));
        }
    }

    /**
     * Commits a parsed login. It first clears the previous user's IoT session, a stored key,
     * device state and host-list flag, then loads the new session and services. After that it
     * saves credentials and the account cache, reconnects the socket, and fetches adverts.
     * loginInfoSynced is set last, so a reader that sees true knows every earlier step has run.
     * Callers on the login chain reach it through doOnNext, before the refresh hooks.
     */
    public static void finishAsyncLogin(LoginInfoBean bean, boolean save, boolean auto) {
        AppLog.info(AppLog.tag,"asyncLoginInfo>>>");
        SunloginApplication application = AppContext.getContext();
        IoTUtils.logout(null);
        MmkvPreferences.removeKey("heartRaider",AppContext.getContext());
        FeatureGate.clearDeviceState(null);
        HostListHelper.resetExtraFlag();

        saveSessionFromBean(bean);
        initLoginSettings(application);
        initAccountServices(bean, application);

        swapCachedCredentials();
        String name = bean.getAccount();
        String nick = bean.getNickName();

        // The application may be null, so every application-bound step is guarded, including the
        // cache save below.
        if (application != null) {
            application.updateSessionToken(name);
            application.setDeviceName(null);
        }

        // Per-account keys and the cache entry are skipped for an empty name; parseLoginInfo's
        // "default" fallback keeps this from happening on that path.
        if (!TextUtils.isEmpty(name)) {
            SPKeyCode.initAccountSPKeyCode(name);
        }

        if (!TextUtils.isEmpty(name) && application != null) {
            application.getCacheManager().saveSlapi(name, bean.getSlapisvr());
            // The account is cached with the current token JSON, the save and auto flags, a
            // timestamp, whether the session is online (not local mode), and the overseas state.
            application.getCacheManager().saveAccountWithToken(name, TokenManager.getInstance().toJson(),
                    save, System.currentTimeMillis(), !FeatureGate.isLocalMode(), nick, auto,
                    SessionState.isOverseas());
        }

        syncAccountInfo(name);

        SessionState.setTrialData(null);
        AccountManager.getInstance().refresh();

        // The boot advert loads for free-tier users or any online session. The promotion advert
        // needs an online session, and the heart raider feed also needs the overseas region.
        if (ServiceTheme.isFreeTier() || !FeatureGate.isLocalMode() ) {
            AdvertManager.fetchBootAdvert(name);
        }

        if (!FeatureGate.isLocalMode()) {
            AdvertManager.fetchPromotionAdvert(null);
            if (SessionState.isOverseas()) {
                AdvertManager.fetchHeartRaiders(null);
            }
        }

        // The in-memory location is persisted here even when loadLocations had skipped persisting
        // it, so a successful login always leaves the latest region in MMKV.
        LocationEntity location = SessionState.location;
        if (location != null) {
            MmkvPreferences.putObject("APP_LOCATIONS", location,
                    AppContext.getContext());
        }

        SessionState.loginInfoSynced = true;
    }

    /**
     * Copies the bean into the application and SessionState. It clears any service usage and
     * resets the policy to defaultUserPolicy until fetchPolicyAndApply replaces it. The numeric
     * fields are parsed from strings with ParseUtils.parseInt. The two HostResolver setters run
     * without the emptiness check used in applyApiServers, so the bean's values are passed through
     * even when empty.
     */
    public static void saveSessionFromBean(LoginInfoBean bean){
        SunloginApplication application = AppContext.getContext();
        if (application != null) {
            application.setUserId(bean.getSlapisvr());
            application.setAccountId(bean.getNickName());
        }

        SessionState.setServiceUsed(null);
        SessionState.setUserRole( ParseUtils.parseInt(bean.getUserlevel()));
        SessionState.setHostCount(ParseUtils.parseInt(bean.getRemotecount()));
        SessionState.setUserLevel(ParseUtils.parseInt(bean.getRecentcount()));
        SessionState.setToken(bean.getUserid());

        SessionState.setLoginInfo(bean);
        SessionState.setUserPolicy(defaultUserPolicy());
        HostResolver.getInstance().setApiStdHost(bean.getClientapi());
        HostResolver.getInstance().setSlctUrl(bean.getSllogAddr());
    }

    /**
     * Refreshes an existing session from a new bean. Unlike saveSessionFromBean it leaves the
     * token, account id, service usage and policy untouched. It also stores the slapi server per
     * account when the name is non-empty.
     */
    public static void updateSessionFromBean(LoginInfoBean bean) {
        SunloginApplication application = AppContext.getContext();
        if (application != null) {
            application.setUserId(bean.getSlapisvr());
            String name = bean.getAccount();
            if (!TextUtils.isEmpty(name)) {
                application.getCacheManager().saveSlapi(name, bean.getSlapisvr());
            }
        }

        SessionState.setUserRole(ParseUtils.parseInt(bean.getUserlevel()));
        SessionState.setHostCount(ParseUtils.parseInt(bean.getRemotecount()));
        SessionState.setUserLevel(ParseUtils.parseInt(bean.getRecentcount()));
        SessionState.setLoginInfo(bean);
        HostResolver.getInstance().setApiStdHost(bean.getClientapi());
        HostResolver.getInstance().setSlctUrl(bean.getSllogAddr());
    }


    /**
     * Marks the app logged in and not logged out, clears the session and expiring-service flags,
     * and resets in-memory notice and guide flags. It also turns auto-login off and resets dialog,
     * advert, device cache and bind-prompt state, so the new account starts with fresh prompts.
     */
    public static void initLoginSettings(Context context) {
        MmkvPreferences.putBoolean2("is_session", false,context);
        MmkvPreferences.putBoolean2("isLogin", true,context);
        MmkvPreferences.putBoolean2("isLogout", false,context);
        MmkvPreferences.putBoolean2("close_service_expiring", false,context);
        MmkvPreferences.removeKey("SUN_LIGHT_VIEW_ACTIVITY",context);
        SessionState.loginSessionActive = true;
        SessionState.loginNoticeShown = false;
        SessionState.loginGuideShown = false;
        WeChatLogin.setAutoLogin(false);
        ApplyHostDialog.resetDismissed();

        // 重置广告
        AdvertManager.resetAdState(context);

        DeviceCache.clearAll();

        //重置是否需要弹出 微信 绑定框
        WxBindNotifyManager.resetState();
    }

    /**
     * Push alias and device are both bound to the user id. The sign-in statistic uses the account
     * name and the login statistic uses the user id. A success log entry follows.
     */
    public static void initAccountServices(LoginInfoBean bean, Context context) {
        PushHelper.bindAlias(bean.getUserid(), context);
        PushHelper.bindDevice(bean.getUserid(), context);
        UmengStats.onSignIn(bean.getAccount());
        UmengStats.login(bean.getUserid());
        logLoginSuccess(context);
    }

    /**
     * Writes an entry of kind "3" with status "0". For code 401 and message "bad", the text is
     * "error=401,errmsg=bad", stamped with the elapsed session time.
     */
    public static void logLoginFailure(Context context, int errorCode, String errorMessage) {
        CollectionLog.appendSimpleLogEntry("3", "0", "error=" + errorCode + ",errmsg=" + errorMessage,
                CollectionLog.getElapsedSessionTime(), context);
    }

    /**
     * Same log kind as logLoginFailure, with status "1" and "-" as the text.
     */
    public static void logLoginSuccess(Context context){
        CollectionLog.appendSimpleLogEntry("3",
                "1","-",
                CollectionLog.getElapsedSessionTime(),context);
    }

    /**
     * Writes the tokens TokenManager currently holds back through its save methods. Both values
     * are read before either save.
     */
    public static void swapCachedCredentials() {
        String refreshToken = TokenManager.getInstance().getRefreshToken();
        String accessToken = TokenManager.getInstance().getAccessToken();
        TokenManager.getInstance().saveAccessToken(accessToken);
        TokenManager.getInstance().saveRefreshToken(refreshToken);

    }

    /**
     * Lets JsonRequests.fillLoginInfo update the bean from the device detail response.
     */
    public static LoginInfoBean mergeBeanWithResponse(LoginInfoBean bean,String lookup) throws Exception{
        return JsonRequests.fillLoginInfo(lookup,bean);
    }

    /**
     * The extra fetch runs only for non-custom editions in online mode; otherwise the bean is
     * returned unchanged.
     */
    public static Flowable<LoginInfoBean> fetchUserInfoIfNeeded(LoginInfoBean bean) {
        if (!FileHelper.isCustomEdition() && !FeatureGate.isLocalMode()) {
            return ApiClient.getDeviceDetail(bean.getUserid()).map(lookup -> LoginHelper.mergeBeanWithResponse(bean, lookup));
        } else {
            return Flowable.just(bean);
        }
    }

    /**
     * Any fetch or merge error falls back to the original bean, so SessionState.setLoginInfo
     * always receives a bean. The Disposable is returned, but the login chains drop it.
     */
    public static Disposable loadLoginUser(LoginInfoBean bean) {
        return fetchUserInfoIfNeeded(bean).onErrorReturn((Throwable throwable) -> bean)
                .compose( RxUtils.applyMainSchedulers())
                .subscribe(SessionState::setLoginInfo);
    }

    /**
     * Reconnects the WebSocket and then logs in with the account name whether the restart succeeds
     * or fails. When restartForResult returns null there is nothing to wait for, so the name is
     * stored at once.
     */
    public static void syncAccountInfo(String accountName) {
        Flowable<String> observable = WebSocketManager.getInstance().restartForResult();
        if (observable != null){
            observable.compose(RxUtils.applyMainSchedulers()).subscribe(result -> {
                LoginHelper.storeAccountOnSuccess(accountName,result);
            }, throwable -> {
                LoginHelper.storeAccountOnError(accountName,throwable);
            });
        } else {
            storeAccountName(accountName);
        }
    }

    public static void storeAccountOnSuccess(String name, String result) throws Exception {
        storeAccountName(name);
    }

    public static void storeAccountOnError(String name, Throwable throwable) throws Exception {
        storeAccountName(name);
    }

    /**
     * Empty or null names are ignored, so no socket login is sent without an account.
     */
    public static void storeAccountName(String name) {
        if (!TextUtils.isEmpty(name)) {
            WebSocketManager.getInstance().loginWithToken(name);
        }
    }

    /**
     * Clears only the in-memory copy. The MMKV "APP_LOCATIONS" entry remains, so applyApiServers
     * and loadLocations(null) can still reload it.
     */
    public static void clearCachedLocation() {
        SessionState.location = null;
    }

    /**
     * Packs a code and message into a JSON object. parseLoginInfo passes 150765568 with the
     * renewal link, and showAccountErrorDialog and showLoginFailure read them back from the "code"
     * and "message" keys.
     */
    public static String buildErrorPayload(int code, String message){
        Map<String, Object> params2 = new HashMap<>();
        params2.put(KEY_CODE, code);
        params2.put("message", message);
        return JsonRequests.mapToJson(params2);
    }

    /**
     * Only an ApiException whose message JSON has code 150765568 shows the renewal tip, using that
     * JSON's message as the link plus fixed tracking parameters. Every other case, including
     * non-API errors and empty messages, gives a short toast chosen by isTruthyType. A null
     * activity shows nothing.
     */
    public static void showAccountErrorDialog(View view, Activity activity, Throwable throwable,
            int typ) {
        if (activity == null) return;
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            String errorMsg = exception.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                int errorCode = JsonRequests.getIntField(errorMsg, KEY_CODE);
                String url = JsonRequests.getStringFieldFromJson(errorMsg, "message");
                if (errorCode == 150765568) {
                    TipPopupHelper.showTipAtPosition(null, activity, view,
                            R.string.enterprise_service_expired,
                            R.string.enterprise_service_renew, false,
                            SLCC.addOrderTrace(url,
                                    "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u767b\u5f55\u9875\u9762&content=\u7eed\u8d39\u63d0\u9192"));
                } else {
                    ToastUtils.showShortToastResource(isTruthyType(typ) ?
                            R.string.dlg_title : R.string.add_account_fail, activity);
                }
            } else {
                ToastUtils.showShortToastResource(
                        isTruthyType(typ) ? R.string.dlg_title : R.string.add_account_fail, activity);
            }
        } else {
            ToastUtils.showShortToastResource(
                    isTruthyType(typ) ? R.string.dlg_title : R.string.add_account_fail, activity);
        }
    }

    /**
     * These two codes are the ones handleSecurityCheck branches on.
     */
    public static boolean isSecurityCheckCode(int errorCode) {
        return errorCode == 150757381
                || errorCode == 150765577;
    }

    /**
     * Matches the exception parseLoginInfo builds for a server code of 1033; any other code text
     * or outer code gives false.
     */
    public static boolean isUserNotFoundCode(int errorCode, String errorMsg) {
        return errorCode == 134225925 && "1033".equals(errorMsg);
    }

    /**
     * Non-API throwables, including null, give false.
     */
    public static boolean isUserNotFoundError(Throwable throwable) {
        if (!(throwable instanceof ApiException)) {
            return false;
        }
        ApiException apiException = (ApiException) throwable;
        return isUserNotFoundCode(apiException.getErrorCode(), apiException.getErrorMsg());
    }

    /**
     * 0 and 1 select the generic dialog title text; any other value, such as TYPE_ADD_ACCOUNT (2),
     * selects the add-account failure text.
     */
    public static boolean isTruthyType(int typ) {
        return typ == 1 || typ == 0;
    }

    /**
     * Null is ignored, so SessionState keeps its previous role, count and usage.
     */
    public static void saveServiceUsed(ServiceUsed used) {
        if (used == null) {
            return;
        }
        // 保存套餐code和可使用主机数信息
        SessionState.setUserRole(used.getServiceId());
        SessionState.setHostCount(used.getUsed());
        SessionState.setServiceUsed(used);
    }

    /**
     * Checks the exception's own code first, including 134225925 from parseLoginInfo. Otherwise it
     * parses the message as JSON and matches on its "code". A 1036 error from parseLoginInfo falls
     * through to that parse, finds 150765568 and shows the renewal tip. Non-API throwables give a
     * plain toast.
     */
    public static void showLoginFailure(
            String account, BaseFragment baseFragment, Throwable throwable, boolean b, int typ
    ) {
        if (baseFragment == null) {
            return;
        }
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int errorCode = exception.getErrorCode();
            String errorMsg = exception.getErrorMsg();
            if (134225924 == errorCode) {
                baseFragment.showToast(R.string.custome_logon_error);
            } else if (429 == errorCode) {
                baseFragment.showToast(R.string.login_failed_error_frequent);
            } else if (errorCode == 401) {
                // Only a "message" equal to "invalid account", ignoring case, gets the dedicated
                // text; any other 401 reads as a wrong account or password.
                String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
                if ("invalid account".equalsIgnoreCase(message)) {
                    baseFragment.showToast(R.string.invalid_account);
                } else {
                    baseFragment.showToast(R.string.account_or_pwd_error);
                }
            } else if (errorCode == 134225925) {
                baseFragment.showToast(R.string.get_account_info_fail);
            } else if (errorCode == 134225926) {
                VersionProhibitionUtils.showNotice(baseFragment.getActivity(),
                        VersionProhibitionUtils.TYPE_PROHIBITION,
                        VersionProhibitionUtils.getUserId());
            } else if (!TextUtils.isEmpty(errorMsg)) {
                int errorCodes = JsonRequests.getIntField(errorMsg, "code");
                String errorBodys = JsonRequests.getStringFieldFromJson(errorMsg, "error");
                String messages = JsonRequests.getStringFieldFromJson(errorMsg, "message");
                String error_description = JsonRequests.getStringFieldFromJson(errorMsg,
                        "descriptor");
                // When "descriptor" is empty the "error" field is shown instead.
                error_description = TextUtils.isEmpty(error_description) ? errorBodys :
                        error_description;
                if (isSecurityCheckCode(errorCodes)) {
                    handleSecurityCheck(account, baseFragment, errorCodes, errorBodys, errorMsg,
                            typ, b);
                } else if (errorCodes == 150765578) {
                    // Retry data sits inside the "message" field. With limit 5 and retry_count 3,
                    // two attempts remain and that number is shown. With retry_count 5 none
                    // remain, so the too-frequent text is shown. Negative counts, a zero limit or
                    // retry_count above limit fall back to the generic wrong-password text.
                    int retry_count = JsonRequests.getIntField(messages, "retry_count");
                    int times_limit = JsonRequests.getIntField(messages, "limit");
                    int surplus_retry_count = times_limit - retry_count;
                    if (retry_count < 0 || times_limit <= 0 || surplus_retry_count < 0) {
                        baseFragment.showToast(R.string.account_or_pwd_error);
                    } else if (surplus_retry_count > 0) {
                        baseFragment.showToast(baseFragment.getString(
                                R.string.account_or_password_error_retry, surplus_retry_count));
                    } else {
                        baseFragment.showToast(R.string.login_failed_error_frequent);
                    }
                } else if (errorCodes == 150765576) {
                    baseFragment.showToast(R.string.forbid_login);
                } else if (errorCodes == 150765573) {
                    baseFragment.showToast(R.string.login_disabled_login);
                } else if (errorCodes == 150765574) {
                    baseFragment.showToast(R.string.login_user_login_expired);
                } else if (errorCodes == 150765575) {
                    // Lock data sits in "metadata" under "message". Times are in seconds, compared
                    // with DateTimeUtils.getAdjustedMillis() / 1000.
                    JSONObject options = JsonRequests.parseJsonObject(messages,
                            "metadata");
                    if (options == null) {
                        baseFragment.showToast(R.string.account_or_pwd_error);
                        return;
                    }
                    long lock_start_time = JsonRequests.getLongValue(options,
                            "lock_start_time");
                    long lock_time = JsonRequests.getLongValue(options, "lock_time");
                    long current_time = DateTimeUtils.getAdjustedMillis() / 1000;
                    // A start time of zero or in the future, or a non-positive duration, cannot
                    // yield a remaining time, so the generic text is shown.
                    if (lock_start_time <= 0 || lock_start_time >= current_time || lock_time <= 0) {
                        baseFragment.showToast(R.string.account_or_pwd_error);
                        return;
                    }

                    // Remaining lock seconds, split into hours, minutes and seconds with zero
                    // parts left out. For example, a start 600 s ago with lock_time 3900 leaves
                    // 3300 s, which is 0 h, 55 min and 0 s, so only "55" plus the minute text is
                    // shown.
                    long resid = lock_time - (current_time - lock_start_time);
                    if (resid > 0) {
                        long hour = resid / 3600;
                        long min = (resid - hour * 3600) / 60;
                        long second = resid % 60;// 秒
                        StringBuilder builder = new StringBuilder();
                        if (hour > 0) {
                            builder.append(hour)
                                    .append(baseFragment.getString(R.string.hours));
                        }
                        if (min > 0) {
                            builder.append(min)
                                    .append(baseFragment.getString(R.string.minute));
                        }
                        if (second > 0) {
                            builder.append(second)
                                    .append(baseFragment.getString(R.string.second));
                        }
                        baseFragment.showToast(baseFragment.getActivity().getString(
                                R.string.login_user_pass_has_lock, builder.toString()));
                    } else {
                        baseFragment.showToast(R.string.account_or_pwd_error);
                    }
                } else if (errorCodes == 150757386 ||
                        errorCodes == 150757387 ||
                        errorCodes == 150757388) {
                    // 账号限制登录
                    baseFragment.showToast(R.string.account_limit_login);
                } else if (errorCodes == 150765568) {
                    TipPopupHelper.showTipForPage(baseFragment, R.string.enterprise_service_expired,
                            R.string.enterprise_service_renew, false,
                            SLCC.addOrderTrace(messages,
                                    "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u767b\u5f55\u9875\u9762&content=\u7eed\u8d39\u63d0\u9192"));
                } else if ("lt/real_name_invalid".equals(errorBodys)) {
                    baseFragment.showToast(R.string.real_name_invalid);
                } else {
                    // When the parsed JSON code is -1 the exception's own code is shown instead.
                    showGenericError(baseFragment, isTruthyType(typ), errorCodes != -1 ? errorCodes :
                            errorCode, error_description);
                }
            } else {
                showGenericError(baseFragment, isTruthyType(typ), errorCode, "");
            }
        } else {
            baseFragment.showToast(
                    isTruthyType(typ) ? R.string.dlg_title : R.string.add_account_fail);
        }
    }

    /**
     * Code 150757381 opens the verification page with the email, mobile, account and typ from the
     * error JSON, but only when an account is known. Otherwise it toasts the raw error text. Code
     * 150765577 opens the same page with just typ. b is passed through as startFragment's third
     * argument.
     */
    public static void handleSecurityCheck(
            String account, BaseFragment baseFragment, int errorCodes, String errorBodys,
            String errorMsg, int typ, boolean b
    ) {
        if (errorCodes == 150757381) {//显示二次验证邮箱验证码界面
            String email = JsonRequests.getStringFieldFromJson(errorMsg, "email");
            String mobile = JsonRequests.getStringFieldFromJson(errorMsg, "mobile");
            if (!TextUtils.isEmpty(account)) {
                Bundle bundle = new Bundle();
                bundle.putInt("security_check_login", typ);
                bundle.putString("security_check_email", email);
                bundle.putString("security_check_mobile", mobile);
                bundle.putString("security_check_account", account);
                baseFragment.startFragment(SecurityVerifyFragment2.class,
                        bundle, b);
            } else {
                baseFragment.showToast(errorBodys);
            }

        } else if (errorCodes == 150765577) { //进入二次验证流程
            Bundle bundle = new Bundle();
            bundle.putInt("security_check_login", typ);
            baseFragment.startFragment(SecurityVerifyFragment2.class, bundle, b);
        }
    }

    /**
     * Joins the failure title, the description and the code with ViewUtils.concatWithSeparator
     * into one toast.
     */
    public static void showGenericError(
            BaseFragment baseFragment, boolean b, int errorCode, String error_description
    ) {
        String requestFailStr = baseFragment.getString(
                b ? R.string.dlg_title : R.string.add_account_fail);
        String failedStr = ViewUtils.concatWithSeparator(requestFailStr, error_description,
                errorCode);
        baseFragment.showToast(failedStr);
    }

    /**
     * Maps the client id emission back to the overseas flag, so the flag survives the client id
     * fetch in startLoginFlowWithCallback.
     */
    public static Boolean passThroughFlag(Boolean save, String ignored) throws Exception {
        return save;
    }

    public static void startLoginFlow(Boolean overseas, FragmentSwitcher fragmentSwitcher,
            BaseFragment fragment, boolean pushBackStackEntry, boolean isAddAccount, Bundle bundle) {
        startLoginFlowWithCallback(overseas, fragmentSwitcher, fragment, pushBackStackEntry, isAddAccount, bundle, null);
    }

    /**
     * Does nothing without a switcher. When offline with no fragment or a GuideFragment, it shows
     * the no-network page. Until the user policy is accepted it opens the login page directly,
     * with no lookup and no callback. Otherwise it looks up the region, fetches the client id and
     * launches the matching page. Region errors are already turned into false inside
     * loadLocations, so the error path mostly sees client id failures. The subscription is not
     * kept.
     */
    public static void startLoginFlowWithCallback(Boolean overseas, FragmentSwitcher fragmentSwitcher,
            BaseFragment fragment, boolean pushBackStackEntry, boolean isAddAccount, Bundle bundle,
            Runnable callback) {
        if (fragmentSwitcher == null) {
            return;
        }
        SunloginApplication context = AppContext.getContext();
        // AppContext.getContext() is dereferenced without a null check here, unlike
        // finishAsyncLogin.
        boolean isCustom = context.getPackageConfig().isCustomed();

        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext()) &&
                (fragment == null || fragment instanceof GuideFragment)) {
            fragmentSwitcher.navigateTo(NoNetworkFragment.class, null, 4, null, pushBackStackEntry);
            return;
        }

        if (!AppInitializer.isUserPolicyAccepted(AppContext.getContext())) {
            Class<? extends BaseFragment> targetFragment = isCustom ? AccountLoginFragment.class :
                PhoneLoginFragment.class;
            fragmentSwitcher.navigateTo(targetFragment, null, 4, fragment, pushBackStackEntry);
            return;
        }

        // The same bundle object goes to whichever page opens, and launchLoginPage adds its web
        // view keys to it.
        Bundle loginBundle = bundle == null ? new Bundle() : bundle;

        Flowable<Boolean> subscribe = loadLocations(overseas)
                .flatMap(LoginHelper::fetchLocationsForLogin)
                .compose(RxUtils.applyMainSchedulers());

        subscribe.subscribe( isOverseas -> launchLoginPage(
                        loginBundle, isAddAccount, fragmentSwitcher, fragment, pushBackStackEntry, isCustom, callback, isOverseas),
                throwable -> launchLoginPageOnError(
                        isAddAccount, fragmentSwitcher, loginBundle, fragment, pushBackStackEntry, isCustom, callback, throwable));
    }

    /**
     * Carries isOverseas through the client id fetch; the id itself is discarded.
     */
    public static Publisher<Boolean> fetchLocationsForLogin(Boolean isOverseas) throws Exception {
        return ClientIdUtil.fetchClientId().map(bean -> passThroughFlag(isOverseas, bean));
    }

    /**
     * Logs the error and still navigates: add-account mode opens AddAccountFragment, and otherwise
     * the login fragment for the edition. The overseas web view is never chosen here. The callback
     * runs after navigation.
     */
    public static void launchLoginPageOnError(boolean isAddAccount,
            FragmentSwitcher fragmentSwitcher, Bundle bundle,
            BaseFragment baseFragment, boolean pushBackStackEntry, boolean isCustom, Runnable callback, Throwable throwable
    ) throws Exception {
        if (null != throwable ) {
            AppLog.info(AppLog.tag, "getLocations error >>>>>>>>>>>>>>>> " + throwable.getLocalizedMessage());
        }
        if (isAddAccount) {//添加帐号
            fragmentSwitcher.navigateTo(AddAccountFragment.class, bundle, 4,
                    baseFragment, pushBackStackEntry);
        } else {
            Class<? extends BaseFragment> targetFragment = isCustom ? AccountLoginFragment.class : PhoneLoginFragment.class;
            fragmentSwitcher.navigate(targetFragment, bundle, 4,
                    baseFragment, pushBackStackEntry, true);
        }

        if (null != callback) {
            callback.run();
        }
    }


    /**
     * Overseas users get the web view page with the OAuth URL, the title hidden and the
     * add-account flag set. The last navigate argument is false when adding an account. Domestic
     * users get AddAccountFragment or the edition's login fragment. The callback runs only after
     * navigation.
     */
    public static void launchLoginPage(Bundle bundle,
            boolean isAddAccount, FragmentSwitcher fragmentSwitcher,
            BaseFragment baseFragment, boolean pushBackStackEntry, boolean customed, Runnable callback, Boolean isOverseas
    ) throws Exception {
        if (isOverseas) {//使用WebView添加
            String aboardLoginUrl = buildAboardLoginUrl();
            AppLog.info(AppLog.tag,"aboardLoginUrl >>>>>>>>>>>>>>>> "+aboardLoginUrl);
            bundle.putString("web_view_url",
                    aboardLoginUrl);
            bundle.putBoolean("web_view_hide_title", true);
            bundle.putBoolean("ADD_ACCOUNT", isAddAccount);
            fragmentSwitcher.navigate(AddAccountLoginFragment.class, bundle,
                    4, baseFragment, pushBackStackEntry,
                    !isAddAccount);
        } else {
            if (isAddAccount) {//添加帐号
                fragmentSwitcher.navigateTo(AddAccountFragment.class, bundle,
                        4, baseFragment, pushBackStackEntry);
            } else {
                Class<? extends BaseFragment> targetFragment = customed ?
                        AccountLoginFragment.class : PhoneLoginFragment.class;
                fragmentSwitcher.navigate(targetFragment, bundle,
                        4,
                        baseFragment, pushBackStackEntry, true);
            }
        }

        if (null != callback) {
            callback.run();
        }
    }

    /**
     * All three flags start false. This policy is used before the fetch finishes, for custom
     * editions, and whenever the fetch fails.
     */
    public static UserPolicy defaultUserPolicy() {
        return new UserPolicy().setAgreement(false)
                .setUpdatePrivate(false).setUpdateAgreement(false);
    }
}
