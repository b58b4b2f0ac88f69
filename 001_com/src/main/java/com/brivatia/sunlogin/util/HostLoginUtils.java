/*
 * Resolves the address of a remote host before a remote-control session, and holds helpers for
 * login type, plan level, session storage, a preview page and error names. getRemoteAddr is the
 * entry point: it picks a websocket RPC lookup or an HTTP request, both of which turn the reply
 * into a RemoteAddrInfo, and it resubscribes on some failures. The choice between the two paths
 * rests on the static isConnectWebSocket flag, which every call shares, and on whether
 * WebSocketManager reports a live socket. getErrorThrowable translates server error codes into app
 * error codes, and needRetry lists the codes that stop retrying.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.rpc.RpcRequestManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Description:主机登录工具类
 */
public class HostLoginUtils {
    /**
     * Message id for websocket RPC lookups; it is incremented before each request, so the first
     * request uses 2001, and the count carries over across all calls.
     */
    private static int messageId = 2000;
    /**
     * Shared by every getRemoteAddr call and its retries; it records whether the current attempt
     * may still be resubscribed, and retryWhen reads it.
     */
    private static boolean isConnectWebSocket;

    /**
     * 获取远程主机地址
     * @param remoteId 设备识别码
     * @param cookie cookie
     * @param uuid uuid
     * @param isMiteBex 是否是快速连接
     * @return 主机地址
     */
    public static Flowable<RemoteAddrInfo> getRemoteAddr(String remoteId, String cookie, String uuid, boolean isMiteBex) {
        //重置线路提示的图标
        RemoteTipsUtils.resetTipLevel();
        // A null or empty id skips the network entirely and emits a blank RemoteAddrInfo as the
        // only result.
        if (!TextUtils.isEmpty(remoteId)) {
            //重新初始化连接方式标示
            isConnectWebSocket = true;

            // The flag was set to true just above, before anyone subscribes, so the first pass of
            // the flatMap takes the HTTP branch; defer makes each resubscription from retryWhen
            // run the branch choice again.
            return Flowable.defer(() -> Flowable.just(remoteId)).flatMap(
                    (Function<String, Flowable<RemoteAddrInfo>>) s -> {
                        // The websocket path is used only when a socket is live and the flag is
                        // currently false; it sets the flag back to true so that a websocket
                        // failure can still be retried.
                        if (WebSocketManager.getInstance().isConnectWebSocket() && !isConnectWebSocket) {
                            isConnectWebSocket = true;
                            return HostLoginUtils.getWebSocketRemoteAddr(s, isMiteBex);
                        } else {
                            //切换到http方式，如果当前正在重试，不在重新连接websocket
                            isConnectWebSocket = false;
                            // Clearing the flag here means a failure that comes out of the HTTP
                            // path is not resubscribed by retryWhen.
                            return HostLoginUtils.getNetRemoteAddr(cookie, uuid, s, isMiteBex);
                        }
                    })
                    .retryWhen(throwableFlowable -> throwableFlowable.flatMap((Function<Throwable, Publisher<?>>) throwable -> {
                        // Stays 0 for anything that is not an ApiException, such as the
                        // TimeoutException raised by the one-second websocket timeout.
                        int errorCode = 0;
                        LogUtil.i("TAG", "getRemoteAddr fail " + throwable.getMessage());
                        if (throwable instanceof ApiException) {
                            errorCode = ((ApiException) throwable).getErrorCode();
                        }

                        // Emitting a value resubscribes the whole deferred chain; for example, a
                        // websocket timeout (code 0) with the flag still true is retried, and the
                        // next pass runs the branch choice again.
                        if (isConnectWebSocket && needRetry(errorCode)) {
                            return Flowable.just(remoteId);
                        }

                        // Mapped codes are replaced by their app error; otherwise the original
                        // throwable ends the stream, e.g. an already mapped 134336513 has no
                        // mapping and passes through unchanged.
                        Throwable errorThr = getErrorThrowable(errorCode);
                        return Flowable.error(errorThr != null ? errorThr : throwable);
                    }));
        }
        return Flowable.just(new RemoteAddrInfo());
    }

    /**
     * Returns an app-level ApiException for the five codes that needRetry rejects and for
     * 150626313, and null for any other code, including 0.
     */
    private static Throwable getErrorThrowable(int errorCode) {
        if (150724608 == errorCode) {
            return new ApiException(134340637, "ERROR_CANNOT_CONNECT_MOBILE_WITH_MITEBEX");
        } else if (150724614 == errorCode) {
            return new ApiException(134336513, "ORAY_ERROR_MOBILE_REMOTE_NO_PERMISSION");
        } else if (150724615 == errorCode) {
            return new ApiException(134336514, "ERROR_MESSAGE_REMOTE_ENT_FREE");
        } else if (150724613 == errorCode) {
            return new ApiException(134336515, "ORAY_ERROR_ENT_FAST_CODE_QUARANTINE");
        } else if (150724616 == errorCode) {
            // Side effect: this code is also stored for the tip display whenever the mapping is
            // asked for, from the retry path or the HTTP path.
            RemoteTipsUtils.setErrorCode(errorCode);
            return new ApiException(134336516, "ERROR_CROSS_BORDER_LIMIT");
        } else if (150626313 == errorCode) {
            // This code keeps its own value, with its decimal string as the message.
            return new ApiException(150626313, String.valueOf(150626313));
        }
        return null;
    }

    /**
     * Fetches the address over HTTP; apart from the mapped codes, every error is swallowed and
     * turned into a blank RemoteAddrInfo, so subscribers see a normal value.
     */
    private static Flowable<RemoteAddrInfo> getNetRemoteAddr(String cookie, String uuid, String remoteId, boolean isMiteBex) {
        // Records when the remote desktop attempt started, before the request is made.
        RemoteControlLogUtils.setStartRemoteDesktopTime(System.currentTimeMillis());
        return RequestServerUtils.getRemoteAddr(cookie, uuid, remoteId, isMiteBex)
                .map(HostLoginUtils::parseRemoteAddrInfo)
                .doOnNext(remoteAddrInfo -> RemoteTipsUtils.setTipLevel(remoteAddrInfo.getTipLevel())).onErrorResumeNext(
                        throwable -> {
                            int errorCode = 0;
                            if (throwable instanceof ApiException) {
                                // Here the code is read from a "code" field in the JSON error
                                // message, not from getErrorCode as retryWhen does.
                                errorCode = JSONUtils.parseJsonInt(((ApiException) throwable).getErrorMsg(), "code");
                            }

                            Throwable errorThr = getErrorThrowable(errorCode);
                            if (errorThr != null) {
                                return Flowable.error(errorThr);
                            }

                            // E.g. a JSONException thrown by parseRemoteAddrInfo is not an
                            // ApiException, so the code stays 0, has no mapping, and a blank
                            // result is emitted.
                            return Flowable.just(new RemoteAddrInfo());
                        });
    }

    private static Flowable<RemoteAddrInfo> getWebSocketRemoteAddr(String domain, boolean isMiteBex) {
        LogUtil.i("TAG", "getRemoteAddr getWebSocketRemoteAddr " + domain);
        // Incremented before use; it is not reset between calls.
        messageId++;
        // The mitebex flag selects which RPC lookup is sent; the timeout applied below fails the
        // attempt if no reply arrives within 1000 ms.
        return (isMiteBex ? RpcRequestManager.getInstance().getMiteBexAddr(domain, messageId)
                : RpcRequestManager.getInstance().getRemoteIdAddr(domain, messageId))
                .map(bean -> {
                            RemoteAddrInfo remoteAddrInfo = new RemoteAddrInfo();
                            remoteAddrInfo.setRemoteId(String.valueOf(bean.getState().getRemoteId()));
                            remoteAddrInfo.setMiteBex(bean.getState().getMitebex());
                            remoteAddrInfo.setStatue(bean.getState().getState());
                            remoteAddrInfo.setOsName(bean.getState().getOsName());
                            // The address string passes through parseUri, the same as on the HTTP
                            // path.
                            remoteAddrInfo.setRemoteAddr(RemoteDeviceUtils.parseUri(bean.getState().getAddr()));
                            remoteAddrInfo.setRemoteServerIp(bean.getState().getServerIp());
                            remoteAddrInfo.setStatusCode(bean.getState().getStatusCode());
                            remoteAddrInfo.setIp(bean.getState().getIp());
                            remoteAddrInfo.setLevel(bean.getState().getLevel());
                            remoteAddrInfo.setHost(bean.getP2PServer().getHost());
                            remoteAddrInfo.setServerAddr(bean.getP2PServer().getAddr());
                            remoteAddrInfo.setForwardAddr(bean.getP2PServer().getForwardAddr());
                            remoteAddrInfo.setServerIp(bean.getP2PServer().getServerIp());
                            remoteAddrInfo.setExpires(bean.getExpires());
                            // A fresh random 32-character key is generated for each result, on
                            // both paths.
                            remoteAddrInfo.setAes_key(StringUtils.generateRandStr(32));
                            return remoteAddrInfo;

                        }
                ).timeout(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a RemoteAddrInfo from the HTTP JSON body; the "remote" and "server" objects are
     * required, and getJSONObject throws JSONException when either is missing.
     */
    public static RemoteAddrInfo parseRemoteAddrInfo(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject remoteObject = jsonObject.getJSONObject("remote");
        String remoteId = JSONUtils.safeStringData(remoteObject, "remote_id");
        String miteBex = JSONUtils.safeStringData(remoteObject, "mitebex");
        int statue = JSONUtils.safeIntData(remoteObject, "state");
        String remoteHost = RemoteDeviceUtils.parseUri(JSONUtils.safeStringData(remoteObject, "addr"));
        String osName = JSONUtils.safeStringData(remoteObject, "os_name");
        String ip = JSONUtils.safeStringData(remoteObject, "ip");
        String remoteServerIp = JSONUtils.safeStringData(remoteObject, "server_ip");
        long statusCode = JSONUtils.safeLongData(remoteObject, "status_code");
        String levelName = JSONUtils.safeStringData(remoteObject, "level");
        String originServerIp = JSONUtils.safeStringData(remoteObject, "origin_server_ip");
        int is_new_server = JSONUtils.safeIntData(remoteObject, "new_server");
        JSONObject server = jsonObject.getJSONObject("server");
        String host = JSONUtils.safeStringData(server, "host");
        String serverAddr = JSONUtils.safeStringData(server, "addr");
        String forwardAddr = JSONUtils.safeStringData(server, "forward_addr");
        String serverIp = JSONUtils.safeStringData(server, "server_ip");
        boolean isIp6ForwardFirst = JSONUtils.parseJsonBoolean(server, "ip6_forward_first");
        boolean isIp6P2pFirst = JSONUtils.parseJsonBoolean(server, "ip6_p2p_first");
        // Both start empty; they stay empty unless "addr_new" is present.
        String serverIp6 = "";
        String addr_new_str = "";
        // The entries of "addr_new" are read in a fixed order, and each non-empty address is
        // appended with a trailing semicolon, e.g. "a.example" from phsrc_https and "b.example"
        // from phsrc give "a.example;b.example;".
        if (server.has("addr_new")) {
            JSONObject addr_new = server.getJSONObject("addr_new");
            if (addr_new.has("phsrc_https")) {
                JSONObject asia_addr_new = addr_new.getJSONObject("phsrc_https");
                String asia_addr = JSONUtils.safeStringData(asia_addr_new, "addr");
                // The phsrc_https ip replaces server.server_ip whatever its value, even if empty.
                serverIp = JSONUtils.safeStringData(asia_addr_new, "ip");
                addr_new_str += TextUtils.isEmpty(asia_addr) ? "" : (asia_addr + ";");
            }

            if (addr_new.has("phsrc6_https")) {
                JSONObject asia_addr_new = addr_new.getJSONObject("phsrc6_https");
                String asia_addr = JSONUtils.safeStringData(asia_addr_new, "addr");
                String asia_server_ip6 = JSONUtils.safeStringData(asia_addr_new, "ip");
                serverIp6 = TextUtils.isEmpty(asia_server_ip6) ? "" : asia_server_ip6;
                addr_new_str += TextUtils.isEmpty(asia_addr) ? "" : (asia_addr + ";");
            }

            if (addr_new.has("phsrc")) {
                JSONObject asia_addr_new = addr_new.getJSONObject("phsrc");
                String asia_addr = JSONUtils.safeStringData(asia_addr_new, "addr");
                String asia_server_ip = JSONUtils.safeStringData(asia_addr_new, "ip");
                // A later phsrc ip overrides the earlier one only when it is non-empty.
                serverIp = TextUtils.isEmpty(asia_server_ip) ? serverIp : asia_server_ip;
                addr_new_str += TextUtils.isEmpty(asia_addr) ? "" : (asia_addr + ";");
            }

            if (addr_new.has("phsrc6")) {
                JSONObject asia_addr_new_ipv6 = addr_new.getJSONObject("phsrc6");
                String asia_addr_ipv6 = JSONUtils.safeStringData(asia_addr_new_ipv6, "addr");
                String asia_server_ip_ipv6 = JSONUtils.safeStringData(asia_addr_new_ipv6, "ip");
                // Unlike phsrc6_https, the phsrc6 ip replaces serverIp6 unconditionally.
                serverIp6 = asia_server_ip_ipv6;
                addr_new_str += TextUtils.isEmpty(asia_addr_ipv6) ? "" : (asia_addr_ipv6 + ";");
            }

            if (addr_new.has("phsrc_pgy")) {
                String pgy_addr = JSONUtils.safeStringData(addr_new.getJSONObject("phsrc_pgy"), "addr");
                addr_new_str += TextUtils.isEmpty(pgy_addr) ? "" : (pgy_addr + ";");
            }

            // The multi-channel address is appended only after at least one other address has been
            // collected.
            if (!TextUtils.isEmpty(addr_new_str) && addr_new.has("using_multi_channel")) {
                String using_multi_channel = JSONUtils.safeStringData(addr_new.getJSONObject("using_multi_channel"), "addr");
                addr_new_str += TextUtils.isEmpty(using_multi_channel) ? "" : (using_multi_channel + ";");
            }
        }
        long expiredValue = JSONUtils.safeLongData(jsonObject, "expires");
        boolean isDeskView = JSONUtils.parseJsonBoolean(jsonObject, "is_desk_view");
        int tip_level = JSONUtils.parseJsonInt(jsonObject, "tip_level");
        RemoteAddrInfo remoteAddrInfo = new RemoteAddrInfo();
        remoteAddrInfo.setRemoteId(remoteId);
        remoteAddrInfo.setMiteBex(miteBex);
        remoteAddrInfo.setStatue(statue);
        remoteAddrInfo.setOsName(osName);
        remoteAddrInfo.setRemoteAddr(remoteHost);
        remoteAddrInfo.setRemoteServerIp(remoteServerIp);
        remoteAddrInfo.setIp(ip);
        remoteAddrInfo.setHost(host);
        // The collected list takes priority; server.addr is used only when "addr_new" yielded no
        // address at all.
        if (TextUtils.isEmpty(addr_new_str)) {
            remoteAddrInfo.setServerAddr(serverAddr);
        } else {
            remoteAddrInfo.setServerAddr(addr_new_str);
        }
        remoteAddrInfo.setServerIp6(serverIp6);
        remoteAddrInfo.setForwardAddr(forwardAddr);
        remoteAddrInfo.setStatusCode(statusCode);
        remoteAddrInfo.setServerIp(serverIp);
        remoteAddrInfo.setExpires(expiredValue);
        remoteAddrInfo.setLevel(levelName);
        remoteAddrInfo.setOriginServerIp(originServerIp);
        remoteAddrInfo.setNewServer(is_new_server);
        remoteAddrInfo.setDeskView(isDeskView);
        remoteAddrInfo.setTipLevel(tip_level);
        remoteAddrInfo.setIp6_forward_first(isIp6ForwardFirst);
        remoteAddrInfo.setIp6_p2p_first(isIp6P2pFirst);
        // A new random key for each parse, so two parses of the same body differ in this field.
        remoteAddrInfo.setAes_key(StringUtils.generateRandStr(32));
        return remoteAddrInfo;
    }

    /**
     * The comparison ignores case and returns false for null, as do the two checks below.
     */
    public static boolean isGameLevel(String levelName) {
        return "game".equalsIgnoreCase(levelName);
    }

    public static boolean isFreeLevel(String levelName) {
        return "free".equalsIgnoreCase(levelName);
    }

    public static boolean isProLevel(String levelName) {
        return "pro".equalsIgnoreCase(levelName);
    }

    /**
     * Maps the device login type: 3 or 2 give 1, 1 gives 0, 0 gives -1; a null device or any other
     * value keeps the default of 1.
     */
    public static int getLoginType(RemoteDevice remoteDevice) {
        int loginType = 1;
        if (remoteDevice != null) {
            int deviceLoginType = RemoteDeviceUtils.getLoginType(remoteDevice);
            if (3 == deviceLoginType || 2 == deviceLoginType) {
                loginType = 1;
            } else if (1 == deviceLoginType) {
                loginType = 0;
            } else if (0 == deviceLoginType) {
                loginType = -1;
            }
        }
        return loginType;
    }

    /**
     * The same for an older host object, from its login type: window login maps to 0, no password
     * to -1 and the others to 1.
     */
    public static int getLoginType(com.brivatia.sunlogin.hostmanager.Host host) {
        // A null host yields 1, the same default as the RemoteDevice overload; otherwise
        // getHostConfig() must not be null.
        if (host == null) {
            return 1;
        }
        switch (host.getHostConfig().getLoginType()) {
            case useWindowLogin:
                return 0;
            case noPasswordLogin:
                return -1;
            default:
                return 1;
        }
    }

    public static boolean isUserCommon(RemoteDevice remoteDevice) {
        // True only for device login type 3, which getLoginType maps to 1 along with type 2.
        return RemoteDeviceUtils.getLoginType(remoteDevice) == 3;
    }

    /**
     * 保存登录信息
     * @param connectData 连接信息
     * @param loginType 登录类型
     * @param context 上下文
     * @param deviceId 设备id
     * @param pass 登陆指令代码
     */
    public static void saveModuleData(HashMap<String, HashMap> connectData, int loginType, Context context, String deviceId, String pass) {
        // Sets the session flag even before the map is written, and the whole map is read, updated
        // and written back as one object.
        SPUtils.putBoolean("is_session", true, context);
        HashMap sessionData = (HashMap) SPUtils.getObject("session_data", context);
        if (sessionData == null) {
            sessionData = new HashMap<>();
        }
        // Three entries share the prefix pass + deviceId, e.g. pass "p" and deviceId "42" give
        // keys "p42", "p42level" and "p42timer"; saving the same pair again overwrites all three.
        sessionData.put(pass + deviceId, connectData);
        sessionData.put(pass + deviceId + "level", loginType);
        sessionData.put(pass + deviceId + "timer", System.currentTimeMillis());
        SPUtils.putObject("session_data", sessionData, context);
    }

    /**
     * 加载一张等待图片
     * @param url 链接
     * @param preCutView web窗口
     * @param activity 上下文
     * @param SpKeyCode 键名称
     */
    public static void LoadingPreView(String url, WebView preCutView, Activity activity, String SpKeyCode) {
        // Does nothing for a null view; otherwise it replaces any existing WebViewClient on it.
        if (preCutView != null) {
            preCutView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String src) {
                    // tel: links go to the phone dialer through PermissionUtils, and returning
                    // true stops the WebView from loading them.
                    if (src.startsWith("tel:")) {
                        PermissionUtils.callPhone(src, activity);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, src);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Stores true under the caller's key each time a page finishes, so the caller
                    // can check later that the preview has loaded.
                    SPUtils.putBoolean(SpKeyCode, true, activity);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding.
                    handler.cancel();
                }
            });
            // The same header map is passed to the WebView load and to the Sensors Data tracking
            // hook.
            Map<String, String> extraHeaders = WebViewUtils.getHeader();
            preCutView.loadUrl(url, extraHeaders);
            SensorsDataAutoTrackHelper.loadUrl2(preCutView, url, extraHeaders);
        }
    }

    public static String getErrorMsg(String errCode) {
        // Null or empty input gives an empty string, as does any code not listed below.
        if (TextUtils.isEmpty(errCode)) {
            return "";
        }
        String errMsg;
        switch (errCode) {
            case "1":
                errMsg = "ERR_CHECK_CONTROL_COOKIE_FAILED";
                break;
            case "2":
                errMsg = "ERR_COOKIE_INVALID";
                break;
            case "3":
                errMsg = "ERR_BAD_REOUEST";
                break;
            case "4":
                errMsg = "ERR_OFFLINE";
                break;
            case "5":
                errMsg = "ERR_UNKNOWN_REMOTE";
                break;
            case "6":
                errMsg = "ERR_SERVER_ERROR";
                break;
            case "7":
                errMsg = "ERR_REQUEST_TIMEOUT";
                break;
            case "8":
                errMsg = "ERR_ACCOUNTING_FULL";
                break;
            case "9":
                errMsg = "ERR_ACCOUNTING_INVALID_ARGUMENT";
                break;
            case "10":
                errMsg = "ERR_ACCOUNTING_FAILED_AUTH";
                break;
            case "18":
                errMsg = "ERR_ACCOUNTING_FULL_NEWCHANNEL";
                break;
            default:
                errMsg = "";
                break;
        }

        return errMsg;
    }


    /**
     * Returns false only for the five server codes that getErrorThrowable maps, so those end the
     * retry loop at once; 0 and 150626313 both count as retryable.
     */
    private static boolean needRetry(int errorCode) {
        return 150724608 != errorCode
                && 150724614 != errorCode
                && 150724615 != errorCode
                && 150724613 != errorCode
                && 150724616 != errorCode;
    }
}
