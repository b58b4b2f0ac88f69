/*
 * Drives the client side of opening a remote session: it looks up a device's connection addresses,
 * logs in to the device, and turns failures into coded ApiException errors for callers. Address
 * lookup either goes through an RPC over the websocket or through an HTTP query, and both replies
 * are turned into a RemoteAddrInfo. Login is an RxJava chain: request, check the reply codes,
 * parse the "access" block, and when the server asks for it, resubscribe once with the reconnect
 * flag set. The static fields requestSeq and isWebSocketMessage are shared by all callers and
 * decide request numbering and which lookup path a retry takes. A few helpers also persist session
 * data and load a WebView page.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ExpressLoinV2Result;
import com.brivatia.sunlogin.bean.FreeLimitInfo;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.RemoteFpsInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.device2.DeviceInfoUtils;
import app.device2.LoginApi;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import app.parser.JsonRequests;

import app.websocket.WebSocketManager;
import app.websocket.DeviceInfo;

import com.brivatia.sunlogin.websocket.bean.RemoteAddrBean;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivatia.sunlogin.websocket.rpc.RpcRequestManager;

import io.reactivex.functions.Function;

import app.ixrolin.SessionState;

public class RemoteConnectHelper {

    /**
     * Sequence number for websocket address RPCs; getWebSocketRemoteAddr increments it before each
     * send, so the first request carries 2001.
     */
    public static int requestSeq = 2000;
    /**
     * Shared flag for the address lookup: fetchRemoteAddr reads it to choose websocket or HTTP and
     * then rewrites it, and handleRemoteAddrError only retries while it is true.
     */
    public static boolean isWebSocketMessage = false;

    public static boolean isGameType(String serviceType) { return "game".equalsIgnoreCase(serviceType); }

    public static boolean isProType(String serviceType) { return "pro".equalsIgnoreCase(serviceType); }

    /**
     * Type 3 from DeviceInfoUtils.getDeviceType is the only value that counts here; a type not
     * listed is simply false.
     */
    public static boolean isThirdTypeDevice(RemoteDevice device) {
        int deviceType = DeviceInfoUtils.getDeviceType(device);
        return 3 == deviceType;
    }

    /**
     * Before any request it resets the tip counters and records the base time for frame logging,
     * so each login attempt starts from fresh counters. A null info short-circuits to a result
     * holding an empty RemoteAddrInfo instead of an error. The same result object is reused across
     * the single retry, so a retried pass overwrites what the first pass stored.
     */
    public static Flowable<ExpressLoinV2Result> expressLoginV2(LoginExpressInfo info) {
        ServiceDocDialogs.resetTipCounts();
        CollectionLog.setBaseFrameTime(System.currentTimeMillis());
        ExpressLoinV2Result result = new ExpressLoinV2Result();
        if (info == null) {
            result.setRemoteAddrInfo(new RemoteAddrInfo());
            return Flowable.just(result);
        }
        // defer makes each resubscription call requestExpressLogin again, so the retry below
        // really sends a new request that uses the updated info.
        return Flowable.<String>defer(() -> requestExpressLogin(info))
                .<String>flatMap(val -> checkRemoteNotPermission(val))
                .<String>flatMap(val -> handleLoginCode(info, val))
                .<ExpressLoinV2Result>flatMap(requestJson -> parseAccessResponse(info, result, requestJson))
                .onErrorResumeNext((Throwable e) -> onLoginError(info, e))
                .retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
                    // Counts retries for this one returned Flowable; the retry handler is built
                    // afresh on each expressLoginV2 call, so the limit of one applies per call.
                    public int retryCount = 0;

                    @Override
                    public Publisher<?> apply(Flowable<Throwable> observable) throws Exception {
                        // Each upstream error is mapped on its own: emitting an item resubscribes
                        // the whole chain, and emitting an error ends it with that error.
                        return observable.flatMap((Function<Throwable, Publisher<?>>) throwable -> {
                            // retry only once, and only for the reconnect request
                            if (retryCount > 0) {
                                return Flowable.error(throwable);
                            }

                            if (throwable instanceof ApiException) {
                                String apiExceptionMessage = ((ApiException) throwable).getErrorMsg();
                                // Only an ApiException whose message is exactly "60" is retried.
                                // parseAccessResponse raises that message when reconnect_exp_v2 is
                                // 1, and it can reach here only if handleLoginError passes the
                                // "60" text through as the message of the error it rethrows.
                                if (String.valueOf(60).equalsIgnoreCase(apiExceptionMessage)) {
                                    // The reconnect flag is set on the shared info before
                                    // resubscribing, so the repeated requestExpressLogin call
                                    // sends it.
                                    info.setReconnectExpV2(true);
                                    retryCount++;
                                    return Flowable.just("");
                                }
                            }
                            return Flowable.error(throwable);
                        });
                    }
                });
    }

    public static Publisher<String> requestExpressLogin(LoginExpressInfo info) throws Exception {
        return LoginApi.expressLogin(info);
    }

    /**
     * Session token, secret and client id always come from the global state. The address fields
     * are copied only when remoteAddrInfo is non-null, so a null argument gives an info with
     * credentials but no address. newServer maps to true only for the value 1.
     */
    public static LoginExpressInfo buildLoginInfo(RemoteAddrInfo remoteAddrInfo) {
        LoginExpressInfo info = new LoginExpressInfo();
        info.setUserId(SessionState.getToken());
        info.setSecret(DeviceInfo.getSecret());
        info.setClientId(DeviceInfo.getClientId());
        if (remoteAddrInfo != null) {
            info.setDomain(remoteAddrInfo.getRemoteAddr());
            info.setP2pService(remoteAddrInfo.getServerAddr());
            info.setP2pServiceIp(remoteAddrInfo.getServerIp());
            info.setP2pServiceIp6(remoteAddrInfo.getServerIp6());
            info.setOriginalServiceIp(remoteAddrInfo.getOriginServerIp());
            info.setNewServer(remoteAddrInfo.getNewServer() == 1);
            info.setAesKey(remoteAddrInfo.getAes_key());
            info.setAuth(remoteAddrInfo.getAuth());

        }

        return info;
    }

    /**
     * Conversion runs in two stages. First the "code" field of the error message (0 if absent)
     * goes through buildApiError, and a known business error wins at once. Otherwise getErrorTag
     * reduces the throwable to a tag, and the tag picks the final error. Every path returns
     * Flowable.error, so this never recovers the login.
     */
    public static Flowable<ExpressLoinV2Result> handleLoginError(Throwable throwable, LoginExpressInfo info) {
        String errorMsg;
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            Throwable tempThrowable = buildApiError(JsonRequests.getIntFieldOrDefault(apiException.getErrorMsg(), "code", 0));
            if (tempThrowable != null) {
                return Flowable.error(tempThrowable);
            }
        }
            errorMsg = getErrorTag(throwable, info);
        if ("ERROR_MESSAGE_FAST_CODE_NEED_VERIFY".equalsIgnoreCase(errorMsg)) {
            return Flowable.error(new ApiException(134340635, "ERROR_MESSAGE_FAST_CODE_NEED_VERIFY"));
        } else if ("connect_remote_limit".equalsIgnoreCase(errorMsg)|| "connect_remote_old_limit".equalsIgnoreCase(errorMsg)|| "connect_remote_kvm_limit".equalsIgnoreCase(errorMsg)) {
            return Flowable.error(new Exception(errorMsg));
        } else if ("explogin/remote_not_permission".equalsIgnoreCase(errorMsg)) {
            return Flowable.error(new ApiException(150626320, "ERROR_MESSAGE_REMOTE_NOT_PERMISSION"));
        } else {
            // A tag here is often the raw JSON error string, so both "code" and a second code
            // field are read from it. A "code" match is checked before the second field, and
            // anything left over falls back to the generic code 134340630 with the tag as message.
            int code = JsonRequests.getIntField(errorMsg, "code");
            int oraycode = JsonRequests.getIntField(errorMsg, "oray_code");
            if (150724621 == code || 150724619 == code || 150716431 == code) {
                return Flowable.error(new ApiException(code, errorMsg));
            } else if (150724620 == oraycode || 134340641 == oraycode || 134340609 == oraycode || 134340618 == oraycode) {
                return Flowable.error(new ApiException(oraycode, errorMsg));
            } else if (150724623 == code) {
                return Flowable.error(new ApiException(150724623, errorMsg));
            } else {
                return Flowable.error(new ApiException(134340630, errorMsg));
            }
        }

    }

    /**
     * A non-ApiException yields its own message, and a null throwable yields an empty string. For
     * an ApiException the branches are checked in order, so an earlier match wins. For example,
     * errorCode 150626304 with errmsg "18" gives "connect_remote_limit" before any later rule is
     * tried. When "errmsg" is empty the whole error string stands in for it, so a bare message
     * like "60" is compared directly.
     */
    public static String getErrorTag(Throwable throwable, LoginExpressInfo requestInfo) {
        if (throwable == null) { return ""; }
        String errorTag = "";
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String errorString = apiException.getErrorMsg();
            String errorMsg = JsonRequests.getStringFieldFromJson(errorString, "error");
            int errCode = JsonRequests.getIntField(errorString, "code");
            String errMsg = JsonRequests.getStringFieldFromJson(errorString, "errmsg");
            if (TextUtils.isEmpty(errMsg)) { errMsg = errorString; }
            int errorCode = apiException.getErrorCode();
            if (3 == errorCode && TextUtils.isEmpty(requestInfo.getUserName())) {
                // With code 3 and no user name, credit-control logins keep the full error string
                // for later code parsing, and other logins collapse to the tag "50".
                if (requestInfo.isCreditControl()) { errorTag = errorString; } else { errorTag = String.valueOf(50); }
            } else if (150626304 == errorCode) {
                if (String.valueOf(18).equalsIgnoreCase(errMsg)) {
                    errorTag = "connect_remote_limit";
                } else if (String.valueOf(8).equalsIgnoreCase(errMsg)) {
                    errorTag = "connect_remote_old_limit";
                } else if (!String.valueOf(50).equalsIgnoreCase(errMsg) && !String.valueOf(60).equalsIgnoreCase(errMsg)) {
                    errorTag = String.valueOf(errorCode);
                    String errMsgFromCode = errorCodeToName(errMsg);
                    if (!TextUtils.isEmpty(errMsgFromCode)) { AppLog.info(AppLog.tag, errMsgFromCode); }
                } else { errorTag = errMsg; }
            } else if (3 == errorCode && requestInfo.isMiteBex()) { errorTag = "verify password fail"; }
            else if (134340639 == errorCode) { errorTag = "connect_remote_kvm_limit"; }
            else if (134340638 == errorCode) { errorTag = "connect_remote_blacklist"; }
            else if ("explogin/man_machine".equalsIgnoreCase(errorMsg)) { errorTag = errorMsg; }
            else if ("explogin/remote_not_permission".equalsIgnoreCase(errorMsg) || "explogin/remote_not_permission".equalsIgnoreCase(errMsg)) { errorTag = "explogin/remote_not_permission"; }
            else if (150724621 == errCode || 150724620 == errorCode || 134340641 == errorCode || 150724619 == errCode || 134340618 == errorCode || 150716431 == errCode) { errorTag = errorString; }
            else if (134324226 == errorCode) {errorTag="ERROR_MESSAGE_FAST_CODE_NEED_VERIFY";}
            else if (!requestInfo.isMiteBex()) { errorTag = String.valueOf(errorCode); } else { errorTag = errMsg; }

        } else { errorTag = throwable.getMessage(); }
        return errorTag;
    }

    /**
     * Maps the numeric text of a server errmsg to a constant name used only for logging. Empty
     * input and any value without a case, such as "11", return an empty string.
     */
    public static String errorCodeToName(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }
        String errorName = "";
        switch (errorCode) {
            case "1":
                errorName = "ERR_CHECK_CONTROL_COOKIE_FAILED";
                break;
            case "2":
                errorName = "ERR_COOKIE_INVALID";
                break;
            case "3":
                errorName = "ERR_BAD_REOUEST";
                break;
            case "4":
                errorName = "ERR_OFFLINE";
                break;
            case "5":
                errorName = "ERR_UNKNOWN_REMOTE";
                break;
            case "6":
                errorName = "ERR_SERVER_ERROR";
                break;
            case "7":
                errorName = "ERR_REQUEST_TIMEOUT";
                break;
            case "8":
                errorName = "ERR_ACCOUNTING_FULL";
                break;
            case "9":
                errorName = "ERR_ACCOUNTING_INVALID_ARGUMENT";
                break;
            case "10":
                errorName = "ERR_ACCOUNTING_FAILED_AUTH";
                break;
            case "18":
                errorName = "ERR_ACCOUNTING_FULL_NEWCHANNEL";
                break;
            default:
                break;
        }
        return errorName;
    }

    /**
     * Turns a known server error code into the ApiException the UI expects, mostly with a
     * different error code and a fixed message key. Any other code, including 0 for a missing
     * field, returns null so callers fall back to their own handling. Two of the codes also record
     * the code in ServiceDocDialogs as a side effect.
     */
    public static Throwable buildApiError(int errCode) {
        if (errCode == 150724608) {
            return new ApiException(134340637, "ERROR_CANNOT_CONNECT_MOBILE_WITH_MITEBEX");
        } else if (errCode == 150724614) {
            return new ApiException(134336513, "ORAY_ERROR_MOBILE_REMOTE_NO_PERMISSION");
        } else if (errCode == 150724615) {
            return new ApiException(134336514, "ERROR_MESSAGE_REMOTE_ENT_FREE");
        } else if (errCode == 150724613) {
            return new ApiException(134336515, "ORAY_ERROR_ENT_FAST_CODE_QUARANTINE");
        } else if (errCode == 150724616) {
            ServiceDocDialogs.setCouponCount(errCode);
            return new ApiException(134336516, "ERROR_CROSS_BORDER_LIMIT");
        } else if (errCode == 150626313) {
            return new ApiException(150626313, String.valueOf(150626313));
        }else if (errCode == 150716432) {
            ServiceDocDialogs.setCouponCount(errCode);
            return new ApiException(150716432, "ERROR_FREE_USER_LIMIT");
        }

        return null;
    }

    /**
     * Credit access wins first and gives level 2. Otherwise device types 3 and 2 keep the default
     * 1, type 1 gives 0, and type 0 gives -1. A null device or any other type also gives 1.
     */
    public static int getDeviceLevel(RemoteDevice device) {
        int level = 1;
        if (device != null) {
            int deviceType = DeviceInfoUtils.getDeviceType(device);
            if (CreditAuthManager.getInstance().canUseCredit(device)) {
                level = 2;
            } else if (3 != deviceType && 2 != deviceType) {
                if (1 == deviceType) {
                    level = 0;
                } else if (deviceType == 0) {
                    level = -1;
                }
            }
        }
        return level;
    }

    /**
     * Errors are routed through onRemoteAddrError, so only known business codes fail the stream.
     * Any other failure becomes an empty RemoteAddrInfo item.
     */
    public static Flowable<RemoteAddrInfo> getRemoteAddrDirect(String key, String serviceType,String userId, boolean request) {
        CollectionLog.setBaseFrameTime(System.currentTimeMillis());
        return ApiClient.queryRemoteDeviceAuth(key, serviceType, userId,request)
                .map((Function<String, RemoteAddrInfo>) s -> parseRemoteAddr(s))
                .doOnNext(remoteAddrInfo -> applyTipLevel(remoteAddrInfo))
                .onErrorResumeNext((Throwable throwable) -> onRemoteAddrError(throwable));
    }

    public static RemoteAddrInfo parseRemoteAddr(String response) throws Exception {
        return parseRemoteAddrJson(response, "");
    }

    /**
     * The "remote" object is required, and getJSONObject throws if it is missing. "server" is
     * optional, and each later read guards on it being non-null.
     */
    public static RemoteAddrInfo parseRemoteAddrJson(String response, String aes_key) throws JSONException {
        JSONObject dataObject = new JSONObject(response);

        JSONObject remoteObject = dataObject.getJSONObject("remote");
        String remoteId = JsonRequests.getStringStrict(remoteObject, "remote_id");
        String miteBex = JsonRequests.getStringStrict(remoteObject, "mitebex");
        int state = JsonRequests.getIntOrMinusOne(remoteObject, "state");
        String remoteAddr = DeviceInfoUtils.buildUrlOrigin(JsonRequests.getStringStrict(remoteObject, "addr"));
        String osName = JsonRequests.getStringStrict(remoteObject, "os_name");
        String ip = JsonRequests.getStringStrict(remoteObject, "ip");
        String remoteServerIp = JsonRequests.getStringStrict(remoteObject, "server_ip");
        long stateCode = JsonRequests.getLongOrMinusOne(remoteObject, "status_code");
        String level = JsonRequests.getStringStrict(remoteObject, "level");
        String originServerIp = JsonRequests.getStringStrict(remoteObject, "origin_server_ip");
        int newServer = JsonRequests.getIntOrMinusOne(remoteObject, "new_server");

        JSONObject serverObject = dataObject.optJSONObject("server");
        String host = JsonRequests.getStringStrict(serverObject, "host");
        String auth = JsonRequests.getStringStrict(serverObject, "auth");
        String p2pServiceAddr = JsonRequests.getStringStrict(serverObject, "addr");
        String forwardServer = JsonRequests.getStringStrict(serverObject, "forward_addr");
        String serverIp = JsonRequests.getStringStrict(serverObject, "server_ip");
        // Preference flags from the server for IPv6 forwarding and IPv6 P2P access.
        boolean ip6_forward_first = JsonRequests.getBooleanValue(serverObject, "ip6_forward_first");//优先从IPV6转发方式接入
        boolean ip6_p2p_first = JsonRequests.getBooleanValue(serverObject, "ip6_p2p_first");//优先从IPV6P2P方式接入
        RemoteFpsInfo fpsInfo = null;
        String serverIp6 = "";
        if (serverObject != null && serverObject.has("fps")) {
            fpsInfo = new RemoteFpsInfo();
            JSONObject fpsObject = serverObject.getJSONObject("fps");
            fpsInfo.setDefaultFps(JsonRequests.getIntValue(fpsObject, "default"));
            fpsInfo.setHd(JsonRequests.getIntValue(fpsObject, "hd"));
            fpsInfo.setGame(JsonRequests.getIntValue(fpsObject, "game"));
            fpsInfo.setExtreme(JsonRequests.getIntValue(fpsObject, "extreme"));
        }
        // Builds a ";"-terminated address list from the addr_new variants in a fixed order. For
        // example, phsrc_https addr "a" and phsrc addr "b" give "a;b;". When the list is non-empty
        // it replaces server.addr as the server address.
        String newServerData = "";
        if (serverObject != null && serverObject.has("addr_new")) {
            JSONObject newAddrObject = serverObject.getJSONObject("addr_new");
            if (newAddrObject.has("phsrc_https")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("phsrc_https");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                // The phsrc_https ip replaces the server ip without an emptiness check, while the
                // phsrc ip below replaces it only when non-empty. The later phsrc value therefore
                // wins when both are set.
                serverIp = JsonRequests.getStringStrict(phsrcobj, "ip");
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }
            if (newAddrObject.has("phsrc6_https")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("phsrc6_https");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                String ip6 = JsonRequests.getStringStrict(phsrcobj, "ip");
                serverIp6 = TextUtils.isEmpty(ip6) ? "" : ip6;
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }
            if (newAddrObject.has("phsrc")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("phsrc");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                String ip6 = JsonRequests.getStringStrict(phsrcobj, "ip");
                if (!TextUtils.isEmpty(ip6)) {
                    serverIp = ip6;
                }
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }
            if (newAddrObject.has("phsrc6")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("phsrc6");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                // A phsrc6 entry overwrites any IPv6 address taken from phsrc6_https, even with an
                // empty value.
                serverIp6 = JsonRequests.getStringStrict(phsrcobj, "ip");
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }
            if (newAddrObject.has("phsrc_pgy")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("phsrc_pgy");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }

            // The multi-channel address is appended only after at least one other addr_new address
            // has been collected.
            if (!TextUtils.isEmpty(newServerData) && newAddrObject.has("using_multi_channel")) {
                JSONObject phsrcobj = newAddrObject.getJSONObject("using_multi_channel");
                String tempserver = JsonRequests.getStringStrict(phsrcobj, "addr");
                newServerData = newServerData + (TextUtils.isEmpty(tempserver) ? "" : tempserver + ";");
            }

        }
        long expres = JsonRequests.getLongOrMinusOne(dataObject, "expires");
        boolean isDeskView = JsonRequests.getBooleanValue(dataObject, "is_desk_view");
        int tipLevel = JsonRequests.getIntValue(dataObject, "tip_level");
        FreeLimitInfo freeLimitInfo = new FreeLimitInfo();
        // Free-duration limits are read only while the countdown feature is enabled. Otherwise the
        // info keeps a default FreeLimitInfo and is never null.
        if (dataObject.has("free_duration_limit")&&FreeRemoteLimitManage.countdownEnabled) {
            JSONObject freeDurationLimitObject = dataObject.getJSONObject("free_duration_limit");
            freeLimitInfo.setLimit_duration(JsonRequests.getLongOrMinusOne(freeDurationLimitObject, "limit_duration"));
            freeLimitInfo.setRemind_nodes(JsonRequests.getStringStrict(freeDurationLimitObject, "remind_nodes"));
            freeLimitInfo.setAdGuideEnable(JsonRequests.getBooleanValue(freeDurationLimitObject, "ad_guide_enabled"));
            freeLimitInfo.setAdGuideAddTime(JsonRequests.getLongOrMinusOne(freeDurationLimitObject, "ad_guide_extend_duration"));
        }

        RemoteAddrInfo info = new RemoteAddrInfo();
        info.setRemoteId(remoteId);
        info.setMiteBex(miteBex);
        info.setStatue(state);
        info.setOsName(osName);
        info.setRemoteAddr(remoteAddr);
        info.setRemoteServerIp(remoteServerIp);
        info.setIp(ip);
        info.setHost(host);
        info.setAuth(auth);
        if (TextUtils.isEmpty(newServerData)) {
            info.setServerAddr(p2pServiceAddr);
        } else {
            info.setServerAddr(newServerData);
        }
        info.setIp6_forward_first(ip6_forward_first);
        info.setIp6_p2p_first(ip6_p2p_first);
        info.setServerIp6(serverIp6);
        info.setForwardAddr(forwardServer);
        info.setStatusCode(stateCode);
        info.setServerIp(serverIp);
        info.setExpires(expres);
        info.setLevel(level);
        info.setOriginServerIp(originServerIp);
        info.setNewServer(newServer);
        info.setDeskView(isDeskView);
        info.setTipLevel(tipLevel);
        // An empty key, as passed by parseRemoteAddr, gets a new random 32-letter key. The login
        // path passes the key it already sent so both sides keep the same one.
        if (TextUtils.isEmpty(aes_key)) {
            info.setAes_key(HexCodec.randomLetters(32));
        } else {
            info.setAes_key(aes_key);
        }
        info.setRemoteFpsInfo(fpsInfo);
        info.setFreeLimitInfo(freeLimitInfo);
        return info;
    }


    /**
     * Reads "code" from the error message, where a non-ApiException counts as 0. A known business
     * code fails the stream, and anything else recovers with an empty RemoteAddrInfo.
     */
    public static Publisher<RemoteAddrInfo> onRemoteAddrError(Throwable throwable) throws Exception {

        int errorMsg = 0;
        if (throwable instanceof ApiException) {
            errorMsg = JsonRequests.getIntField(((ApiException) throwable).getErrorMsg(), "code");
        }
        Throwable apiError = buildApiError(errorMsg);
        if (apiError != null){
            return Flowable.error(apiError);
        }else{
            return Flowable.just(new RemoteAddrInfo());
        }

    }

    /**
     * Returning the key makes retryWhen resubscribe. That happens only after a websocket attempt
     * (flag true) with a retryable code, and a non-ApiException counts as code 0, which is
     * retryable. A websocket timeout therefore leads to a retry, and because the flag is still
     * true, fetchRemoteAddr sends that retry over HTTP.
     */
    public static Publisher<String> handleRemoteAddrError(String key, Throwable throwable) throws Exception {
        AppLog.info("TAG", "getRemoteAddr fail " + throwable.getMessage());
        int errorCode = 0;
        if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getErrorCode();
        }
        if (isWebSocketMessage && isRetryableError(errorCode)) {
            return Flowable.just(key);
        }
        // Prefer mapping known business errors; otherwise bubble the original throwable
        Throwable mapped = buildApiError(errorCode);
        // Known business codes are mapped as in buildApiError, and any other error is passed on
        // unchanged.
        return Flowable.error(mapped != null ? mapped : throwable);
    }

    public static Publisher retryOnRemoteAddrError(String key, Flowable errors) throws Exception {
        return errors.flatMap((Function<Throwable, Publisher>) throwable -> handleRemoteAddrError(key, throwable));
    }

    /**
     * Stores the server tip level so later expiry notices use it; it throws if remoteAddrInfo is
     * null.
     */
    public static void applyTipLevel(RemoteAddrInfo remoteAddrInfo) throws Exception {
        ServiceDocDialogs.setExpireNotifyCount(remoteAddrInfo.getTipLevel());
    }


    /**
     * False only for the five codes that buildApiError maps first. Every other code, including 0
     * and the other mapped codes, is treated as retryable.
     */
    public static boolean isRetryableError(int errCode) {
        return !(errCode == 150724608) &&
                !(errCode == 150724614) &&
                !(errCode == 150724615) &&
                !(errCode == 150724613) &&
                !(errCode == 150724616);
    }

    /**
     * Resets the tip counters for the new lookup. An empty or null key skips the lookup and emits
     * an empty RemoteAddrInfo. The flag is set to true before fetchRemoteAddr first reads it.
     */
    public static Flowable<RemoteAddrInfo> getRemoteAddrWithKey(String key, String remoteId,String userId, boolean request) {
        ServiceDocDialogs.resetTipCounts();
        if (!TextUtils.isEmpty(key)) {
            isWebSocketMessage = true;
            return Flowable.<String>defer(() -> wrapString(key))
                    .<RemoteAddrInfo>flatMap(val -> fetchRemoteAddr(request,remoteId,userId, val))
                    .retryWhen(observable -> retryOnRemoteAddrError(key, observable))
                    ;
        }
        return Flowable.just(new RemoteAddrInfo());

    }

    public static Publisher<String> wrapString(String val) throws Exception {
        return Flowable.just(val);
    }

    /**
     * The websocket is taken only when it is connected and the flag is false, and the flag is then
     * set so the next call goes to HTTP. The HTTP branch clears the flag, so handleRemoteAddrError
     * does not retry its failures.
     */
    public static Publisher<RemoteAddrInfo> fetchRemoteAddr( boolean request,String remoteId,String userId,String val) throws Exception {
        // try the websocket once, then fall back to the http request
        if (WebSocketManager.getInstance().isSocketConnected() && !isWebSocketMessage) {
            isWebSocketMessage = true;
            return getWebSocketRemoteAddr(val, request);
        }
        isWebSocketMessage = false;
        return getRemoteAddrDirect(remoteId, userId, val, request);
    }

    public static boolean isFreeType(String serviceType) {
        return "free".equalsIgnoreCase(serviceType);
    }


    /**
     * The request flag picks which RPC to send, and each call uses a new sequence number. A reply
     * slower than 1000 ms fails with a timeout, which the retry logic above turns into an HTTP
     * attempt.
     */
    public static Flowable<RemoteAddrInfo> getWebSocketRemoteAddr(String token, boolean request) {
        AppLog.info("TAG", "getRemoteAddr getWebSocketRemoteAddr " + token);
        requestSeq = requestSeq + 1;
        return (request ? RpcRequestManager.getInstance().getMiteBexAddr(token, requestSeq) : RpcRequestManager.getInstance().getRemoteIdAddr(token, requestSeq)).map((Function<RemoteAddrBean, RemoteAddrInfo>) remoteInfoResponse -> toRemoteAddrInfo(remoteInfoResponse)).timeout(1000, TimeUnit.MILLISECONDS);

    }

    /**
     * Copies only the state and P2P server fields. IPv6, fps, tip level and free-limit data stay
     * at their defaults, and a fresh random 32-letter key is set. It throws if the response lacks
     * a state or P2P server object.
     */
    public static RemoteAddrInfo toRemoteAddrInfo(RemoteAddrBean remoteInfoResponse) throws Exception {
        RemoteAddrInfo info = new RemoteAddrInfo();
        info.setRemoteId(String.valueOf(remoteInfoResponse.getState().getRemoteId()));
        info.setMiteBex(remoteInfoResponse.getState().getMitebex());
        info.setStatue(remoteInfoResponse.getState().getState());
        info.setOsName(remoteInfoResponse.getState().getOsName());
        info.setRemoteAddr(DeviceInfoUtils.buildUrlOrigin(remoteInfoResponse.getState().getAddr()));
        info.setRemoteServerIp(remoteInfoResponse.getState().getServerIp());
        info.setStatusCode(remoteInfoResponse.getState().getStatusCode());
        info.setIp(remoteInfoResponse.getState().getIp());
        info.setLevel(remoteInfoResponse.getState().getLevel());
        info.setHost(remoteInfoResponse.getP2PServer().getHost());
        info.setServerAddr(remoteInfoResponse.getP2PServer().getAddr());
        info.setForwardAddr(remoteInfoResponse.getP2PServer().getForwardAddr());
        info.setServerIp(remoteInfoResponse.getP2PServer().getServerIp());
        info.setExpires(remoteInfoResponse.getExpires());
        info.setAes_key(HexCodec.randomLetters(32));
        return info;
    }

    /**
     * osName holds JSON, and its "platform" value is checked. Only requested connections to
     * Android or iOS are restricted: Android needs status bit 9, and iOS needs "ios_client" equal
     * to 1. A null info, any other platform, or request == false is allowed.
     */
    public static boolean isRemoteAllowed(RemoteAddrInfo remoteAddrInfo, boolean request) {
        if (remoteAddrInfo == null) { return true; }
        String osName = JsonRequests.getStringFieldFromJson(remoteAddrInfo.getOsName(), KEY_PLATFORM);
        if (!TextUtils.isEmpty(osName) && osName.equalsIgnoreCase("android") && request) {
            return hasStatusBit9(remoteAddrInfo.getStatusCode());
        } else if (!TextUtils.isEmpty(osName) && "ios".equalsIgnoreCase(osName) && request) {
            int iosClient = JsonRequests.getIntField(remoteAddrInfo.getOsName(), VALUE_IOS_CLIENT);
            return iosClient == 1;
        } else {
            return true;
        }
    }

    public static boolean hasStatusBit10(long statusCode) {
        // The long status code is cast to int before the bit test, so only its low 32 bits are
        // examined.
        return ViewUtils.isNonNegativeBitSet((int) statusCode, 10);
    }

    public static boolean hasStatusBit9(long featureBits) {
        return ViewUtils.isNonNegativeBitSet((int) featureBits, 9);
    }

    public static final String KEY_SOUND = "sound";
    public static final int VALUE_ON = 1;
    /**
     * JSON keys read from the osName string in isRemoteAllowed.
     */
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_RECONNECT_EXP = "reconnect_exp";
    public static final String KEY_RECONNECT_EXP_V2 = "reconnect_exp_v2";
    public static final String VALUE_IOS_CLIENT = "ios_client";

    /**
     * A reply whose "code" is the not-permission string is turned into an ApiException here,
     * before the numeric code check in handleLoginCode could treat it differently.
     */
    public static Publisher<String> checkRemoteNotPermission(String values)throws Exception{
        String remoteNotPermission = JsonRequests.getStringFieldFromJson(values, "code");
        if ("explogin/remote_not_permission".equals(remoteNotPermission)) {
            return Flowable.error(new ApiException(150626320, "explogin/remote_not_permission"));
        }
        return Flowable.just(values);
    }


    /**
     * Code 0, or a reply with no code, passes the reply on. Codes 1 and -1 without a user name
     * become error 150626304 with message "50", which getErrorTag keeps as the tag "50". For three
     * listed values the second code field replaces code, and every other non-zero code fails with
     * the whole reply as its message.
     */
    public static Publisher<String> handleLoginCode(LoginExpressInfo info,String values)throws Exception{
        int code = JsonRequests.getIntFieldOrDefault(values, "code", 0);
        if (code == 0) {
            return Flowable.just(values);
        }
        if ((1 == code || -1 == code) && TextUtils.isEmpty(info.getUserName())) {
            return Flowable.error(new ApiException(150626304, String.valueOf(50)));
        }
        int orayCode = JsonRequests.getIntFieldOrDefault(values, "oray_code", 0);
        if (150724620 == orayCode || 134340641 == orayCode || 134324226 == orayCode) {
            code = orayCode;
        }
        return Flowable.error(new ApiException(code, values));
    }
    /**
     * The "access" block is parsed with the AES key already sent, so the key in the result matches
     * the request. When reconnect_exp_v2 is 1 and the remote is allowed, the error with message
     * "60" makes expressLoginV2 retry once. If status bit 10 is set, the request flag is switched
     * on first. A missing "access" block emits the result without address info.
     */
    public static Publisher<ExpressLoinV2Result> parseAccessResponse(LoginExpressInfo info,ExpressLoinV2Result result,String values)throws Exception{
        int reconnectExp = JsonRequests.getIntFieldOrDefault(values, KEY_RECONNECT_EXP_V2, 0);
        RemoteAddrInfo remoteAddrInfo = null;
        JSONObject remoteObject = JsonRequests.parseJsonObject(values, "access");
        if (remoteObject != null) {
            remoteAddrInfo = parseRemoteAddrJson(remoteObject.toString(),info.getAesKey());
            ServiceDocDialogs.setExpireNotifyCount(remoteAddrInfo.getTipLevel());
            result.setRemoteAddrInfo(remoteAddrInfo);
            result.setResult(values);
        }

        if (reconnectExp == 1 && isRemoteAllowed(remoteAddrInfo, info.isRequest())) {
            if (remoteAddrInfo != null && hasStatusBit10(remoteAddrInfo.getStatusCode())) { info.setRequest(true); }
            return Flowable.error(new ApiException(150626304, String.valueOf(60)));
        }
        return Flowable.just(result);
    }

    public static Publisher onLoginError(LoginExpressInfo info,Throwable throwable)throws Exception{
        return handleLoginError(throwable, info);

    }

    /**
     * Sets the session flag, then reads the stored map (or starts an empty one) and writes back
     * three entries keyed by prefix+name: the session map, and the same key with "level" and with
     * "timer" for the current time. A repeated name overwrites its earlier entries.
     */
    public static void saveSessionData(HashMap<String, HashMap> sessionMap, int level, Context context, String name, String prefix) {
        MmkvPreferences.putBoolean("is_session", true, context);
        HashMap sessionData = (HashMap) MmkvPreferences.getObject("session_data", context);
        if (sessionData == null) {
            sessionData = new HashMap<>();
        }
        sessionData.put(prefix + name, sessionMap);
        sessionData.put(prefix + name + "level", level);
        sessionData.put(prefix + name + "timer", System.currentTimeMillis());
        MmkvPreferences.putObject("session_data", sessionData, context);
    }

    /**
     * A null webView does nothing. Any SSL error cancels the load. Any URL containing "tel:" is
     * sent to the phone-call helper and not loaded. Every finished page sets the finishedKey flag
     * to true.
     */
    public static void loadWebUrl(String url, WebView webView, Activity activity, String finishedKey) {
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    super.onPageStarted(view, pageUrl, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                    if (pageUrl.contains("tel:")) {
                        PermissionUtils.callPhoneWithPermission(pageUrl, activity);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, pageUrl);
                }

                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    MmkvPreferences.putBoolean(finishedKey, true, activity);
                }
            });
            // The hook call and the WebView itself are both given the same URL and the headers
            // from WebViewUtils.
            Map<String, String> headers = WebViewUtils.getHeaders(url);
            JSHookAop.loadUrl(webView, url, headers);
            webView.loadUrl(url, headers);
        }
    }
}
