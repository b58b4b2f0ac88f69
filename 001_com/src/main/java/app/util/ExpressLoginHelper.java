/*
 * Builds PluginParamFactory objects that describe how to reach a remote host, either from a JSON
 * login result or from plain address strings. createLoginParamsAuto chooses the path by whether
 * data mentions HttpsAddress or UdpAddress. The JSON path (parseLoginResult) uses a
 * CompositeAddressFactory built from the parsed addresses, and the plain path (createParams) uses
 * a PrefixAddressFactory. Several overloads fill missing arguments with empty strings or false.
 * observeLoginParams wraps a factory in a Flowable that errors unless its remote address and
 * refresh session are set.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.device2.DeviceInfoUtils;
import app.parser.JsonRequests;
import app.plugin.CompositeAddressFactory;
import app.plugin.PrefixAddressFactory;
import app.plugin.PluginParamFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 急速模式插件参数构建
 */
public class ExpressLoginHelper {

    /**
     * Used as extradata whenever the login JSON lacks extradata or has it empty.
     */
    public static final String DEFAULT_MULTI_CHANNEL_EXTRA = "UsingMultiChannel://;";
    public static final String ERROR_REFRESH_EXPRESS_LOGIN = "REFRESH_EXPRESS_LOGIN_ERROR";
    /**
     * Together with ERROR_REFRESH_EXPRESS_LOGIN, forms the ApiException emitted by
     * emitLoginParams.
     */
    public static final int ERROR_CODE_EXPRESS_LOGIN = 10;

    /**
     * 补全 https 前缀并拼接 express_login 路径
     *
     * @param debugServer 原来的服务器地址
     * @return 拼接好的地址
     */
    public static String buildExpressLoginUrl(String debugServer) {
        if (!TextUtils.isEmpty(debugServer)) {
            if (!debugServer.startsWith("https")) {
                debugServer = "https://" + debugServer;
            }
            if (!debugServer.endsWith("/")) {
                debugServer += "/";
            }
            debugServer += "express_login";
        }
        return debugServer;
    }

    /**
     * Plain-address path: serverAddr serves as the prefix address and, after normalizeAddress, as
     * the session. p2pService is stored as given and nothing is parsed.
     */
    public static PluginParamFactory createParams(String serverAddr,
                                                  String p2pService,
                                                  String sessionSignature,
                                                  String miteBex,
                                                  String gatewayIp,
                                                  String serverIp) {
        PluginParamFactory param = new PluginParamFactory();
        param.setAddressFactory(new PrefixAddressFactory(serverAddr));
        param.setRemoteIp(serverIp);
        param.setP2pService(p2pService);
        String session = DeviceInfoUtils.normalizeAddress(serverAddr);
        param.setSession(session);
        param.setRemoteId(sessionSignature);
        param.setMiteBex(miteBex);
        param.setOriginServerIp(gatewayIp);

        return param;
    }

    public static PluginParamFactory createParamsFromInfo(RemoteAddrInfo remoteAddrInfo,
                                                          String session,
                                                          String sessionSignature,
                                                          String miteBex,
                                                          String gateway,
                                                          String serverIp) {
        PluginParamFactory param = new PluginParamFactory();
        // Differs from createParams in taking the address from RemoteAddrInfo and the session as
        // given, with the P2P service set to null.
        PrefixAddressFactory prefixAddressFactory = new PrefixAddressFactory(remoteAddrInfo.getRemoteAddr());
        param.setAddressFactory(prefixAddressFactory);
        param.setRemoteIp(serverIp);
        param.setP2pService(null);
        param.setSession(session);
        param.setRemoteId(sessionSignature);
        param.setMiteBex(miteBex);
        param.setOriginServerIp(gateway);

        return param;
    }


    public static PluginParamFactory createLoginParams(String expressLoginAddress,
                                                       String data,
                                                       String serverIp,
                                                       String serverIp6,
                                                       String aesKey,
                                                       boolean ip6Forward,
                                                       boolean ip6P2p) {
        // p2pSign is "", so if data fails to parse, the fallback createParams call gets an empty
        // P2P service.
        return parseLoginResult(expressLoginAddress, data, "", serverIp, serverIp6, aesKey, ip6Forward, ip6P2p);
    }

    public static PluginParamFactory createSimpleLoginParams(String expressLoginUrl, String serverIp) {
        // Because data is "", this always takes the createParams branch, with serverIp as the
        // remote IP and every other field empty.
        return createLoginParamsAuto(expressLoginUrl, "",
                serverIp, "", "", "", "", serverIp, "", false, false);
    }

    public static PluginParamFactory createLoginParamsAuto(String expressLoginUrl, String data, String serverIp,
                                                           String serverIp6, String sessionSignature, String miteBex,
                                                           String gatewayIp, String remoteIp, String aesKey,
                                                           boolean ip6Forward, boolean ip6P2P) {
        // This is a substring test, not a parse. Data that mentions HttpsAddress but is not valid
        // JSON reaches parseLoginResult, which then falls back to createParams with only the
        // address, so sessionSignature, miteBex and the gateway are dropped.
        if (TextUtils.isEmpty(data) || (!data.contains("HttpsAddress") && !data.contains("UdpAddress"))) {
            // On this path the raw data string is handed over as the P2P service value.
            return createParams(expressLoginUrl, data, sessionSignature, miteBex, gatewayIp, remoteIp);
        } else {
            return createLoginParams(expressLoginUrl, data, serverIp, serverIp6, aesKey, ip6Forward, ip6P2P);
        }
    }


    public static PluginParamFactory parseLoginResult(String expressLoginAddress,
                                                      String data,
                                                      String p2pSign,
                                                      String serverIp,
                                                      String serverIp6,
                                                      String aesKey,
                                                      boolean ip6Forward, boolean ip6Flag) {
        // Empty-string defaults mean absent keys give empty addresses, not null.
        String session = "", httpsAddr = "", udpAddr = "", httpsAddr6 = "", udpAddr6 = "", extradata = "";
        String refresh_p2p_session = ""; //刷新参数
        boolean useAeskey = false;
        // Any JSONException, including data that is not a JSON object, abandons parsing and
        // returns createParams(expressLoginAddress, p2pSign) with every other field empty, so the
        // server IPs, AES key and IPv6 flags passed in are not used.
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("session")) {
                session = jsonObject.getString("session");
            }
            if (jsonObject.has("HttpsAddress")) {
                httpsAddr = jsonObject.getString("HttpsAddress");
            }
            if (jsonObject.has("UdpAddress")) {
                udpAddr = jsonObject.getString("UdpAddress");
            }
            if (jsonObject.has("HttpsAddress6")) {
                httpsAddr6 = jsonObject.getString("HttpsAddress6");
            }
            if (jsonObject.has("UdpAddress6")) {
                udpAddr6 = jsonObject.getString("UdpAddress6");
            }
            if (jsonObject.has("extradata") && !TextUtils.isEmpty(jsonObject.getString("extradata"))) {
                extradata = jsonObject.getString("extradata");
            } else {
                extradata = DEFAULT_MULTI_CHANNEL_EXTRA;
            }
            if (jsonObject.has("refresh_p2p_session")) {
                refresh_p2p_session = jsonObject.getString("refresh_p2p_session");
            }
            // A value that getBoolean cannot read as a boolean throws and triggers the fallback.
            if (jsonObject.has("useAeskey") && jsonObject.getBoolean("useAeskey")) {
                useAeskey = true;
            }
        } catch (JSONException e) {
            //json解析出错，返回系统默认
            return createParams(expressLoginAddress, p2pSign, "", "", "", "");
        }

        PluginParamFactory param = new PluginParamFactory();
        CompositeAddressFactory addressFactory = new CompositeAddressFactory(httpsAddr, udpAddr, httpsAddr6, udpAddr6, extradata);
        // The P2P service is set to "", not null as in createParamsFromInfo.
        param.setP2pService("");
        param.setSession(session);
        param.setRemoteIp(serverIp);
        param.setRemoteIp6(serverIp6);
        // remoteAddr is set only for a non-null address; createSimpleParams passes null, so
        // emitLoginParams would reject its result.
        if (expressLoginAddress != null) {
            expressLoginAddress = buildExpressLoginUrl(expressLoginAddress);
            param.setRemoteAddr(expressLoginAddress);
        }
        param.setRefreshP2pSession(refresh_p2p_session);
        param.setAddressFactory(addressFactory);
        // The caller's AES key is kept only when the response sets useAeskey to true; otherwise it
        // is an empty string.
        param.setAesKey(useAeskey ? aesKey : "");
        param.setIp6ForwardFirst(ip6Forward);
        param.setIp6P2pFirst(ip6Flag);

        return param;
    }

    /**
     * 不带急速登录地址解析参数
     */
    public static PluginParamFactory createSimpleParams(String data) {
        return createLoginParams(null, data, "", "", "", false, false);
    }

    public static PluginParamFactory createDeviceParams(RemoteDevice currentDevice, String p2pSign, String serverIp) {
        PluginParamFactory param = new PluginParamFactory();
        // The display form of the device address becomes the session, and the address with port
        // becomes the prefix address.
        param.setSession(DeviceInfoUtils.getRemoteAddressDisplay(currentDevice));
        param.setRemoteIp(serverIp);
        param.setP2pService(p2pSign);
        param.setAddressFactory(new PrefixAddressFactory(DeviceInfoUtils.getRemoteAddressWithPort(currentDevice)));
        return param;
    }

    public static PluginParam getPluginParam(PluginParamFactory factory, String type) {
        return factory != null ? factory.findPlugin(type) : null;
    }

    public static PluginParamFactory createLoginParamsFromAddr(String expressLoginUrl,
                                                               String data,
                                                               RemoteAddrInfo remoteAddrInfo) {
        // A null remoteAddrInfo gives empty IPs, an empty AES key and both IPv6 flags false.
        if (remoteAddrInfo != null) {
            return createLoginParams(expressLoginUrl, data,
                    remoteAddrInfo.getServerIp(),
                    remoteAddrInfo.getServerIp6(),
                    remoteAddrInfo.getAes_key(),
                    remoteAddrInfo.isIp6_forward_first(),
                    remoteAddrInfo.isIp6_p2p_first());
        } else {
            return createLoginParams(expressLoginUrl, data, "", "", "", false, false);
        }
    }

    public static PluginParamFactory createLoginParamsFrom(String expressLoginUrl, String data, PluginParamFactory paramFactory) {
        if (paramFactory != null) {
            // Rebuilds from new data while keeping the network settings (IPs, AES key, IPv6 flags)
            // of an existing factory.
            return createLoginParams(expressLoginUrl, data,
                    paramFactory.getRemoteIp(), paramFactory.getRemoteIp6(),
                    paramFactory.getAesKey(), paramFactory.isIp6ForwardFirst(), paramFactory.isIp6P2pFirst());
        } else {
            return createLoginParams(expressLoginUrl, data, "", "", "",
                    false, false);
        }
    }

    public static boolean isExpressLoginUrl(String url) {
        // The cheap substring test runs first; the URL is then HTML-unescaped and its integer
        // "express" field read, and only the value 1 counts.
        if (!TextUtils.isEmpty(url) && url.contains("express")) {
            String urlDecode = LinkOpener.unescapeHtml(url);
            int login = JsonRequests.getIntField(urlDecode, "express");
            if (login == 1) {
                return true;
            }
        }
        return false;
    }

    public static void emitLoginParams(PluginParamFactory factory, FlowableEmitter<PluginParamFactory> emitter) throws Exception {
        // The factory must carry both a remote address and a refresh session; a cancelled emitter
        // is also routed to onError rather than receiving a value.
        if (TextUtils.isEmpty(factory.getRemoteAddr()) || TextUtils.isEmpty(factory.getRefreshP2pSession()) || emitter.isCancelled()) {
            emitter.onError(new ApiException(ERROR_CODE_EXPRESS_LOGIN, ERROR_REFRESH_EXPRESS_LOGIN));
            return;
        }
        emitter.onNext(factory);
        emitter.onComplete();
    }

    /**
     * 急速模式取插件参数
     *
     * @param pluginParamFactory 插件参数
     */
    public static Flowable<PluginParamFactory> observeLoginParams(PluginParamFactory pluginParamFactory) {
        // The check runs on each subscription, not when this is called; the BUFFER strategy
        // matters little because at most one item is emitted.
        return Flowable.create(emitter -> emitLoginParams(pluginParamFactory, emitter), BackpressureStrategy.BUFFER);
    }
}
