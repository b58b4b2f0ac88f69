/*
 * Builds PluginParamsFactory objects holding a remote plugin's connection parameters, in one of
 * two forms. The express form parses the JSON answer of an express log-on into HTTPS and UDP
 * addresses (IPv4 and IPv6), a session, extra data and an optional AES key, wrapped in a
 * PluginExpressAddressFactory. The domain form wraps a single remote address in a
 * PluginDomainAddressFactory, with a session from a cookie or from the caller.
 * getPluginParamsFactory picks the form from the log-on data, and JSON that fails to parse falls
 * back to the domain form. generatePluginParams on the factory then yields a PluginParam.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.factroy.PluginDomainAddressFactory;
import com.brivatia.sunlogin.factroy.PluginExpressAddressFactory;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

//兼容domain模式的插件连接参数
public class PluginConnectionUtils {

    /**
     * Code and message of the ApiException that transformExpressFactory fails with.
     */
    private static final int REFRESH_EXPRESS_LOGIN_CODE = 10;
    private static final String REFRESH_EXPRESS_LOGIN_ERROR = "REFRESH_EXPRESS_LOGIN_ERROR";
    private static final String DEFAULT_EXTRA_DATA = "UsingMultiChannel://;";//extradata 缺失或为空时的默认值

    /**
     * The session is read via RemoteDeviceUtils.getCookie(remoteAddr), and serverIp, not
     * originServerIp, becomes the remote ip.
     */
    private static PluginParamsFactory getDomainPlugin(String remoteAddr, String p2pService, String remoteId, String miteBex, String originServerIp, String serverIp) {
        PluginParamsFactory factory = new PluginParamsFactory();
        factory.setPluginAddressFactory(new PluginDomainAddressFactory(remoteAddr));
        factory.setRemoteIp(serverIp);
        factory.setP2pService(p2pService);
        factory.setSession(RemoteDeviceUtils.getCookie(remoteAddr));
        factory.setRemoteId(remoteId);
        factory.setMiteBex(miteBex);
        factory.setOriginServerIp(originServerIp);
        return factory;
    }

    public static PluginParamsFactory getDomainPlugin(RemoteAddrInfo remoteAddrInfo, String session, String remoteId, String miteBex, String originServerIp, String serverIp) {
        PluginParamsFactory factory = new PluginParamsFactory();
        PluginDomainAddressFactory addressFactory = new PluginDomainAddressFactory(remoteAddrInfo.getRemoteAddr());
        // Unlike the private overload, no p2p service is set, and the session is the one passed in
        // rather than a cookie lookup.
        factory.setP2pService(null);
        factory.setRemoteIp(serverIp);
        factory.setSession(session);
        factory.setPluginAddressFactory(addressFactory);
        factory.setRemoteId(remoteId);
        factory.setMiteBex(miteBex);
        factory.setOriginServerIp(originServerIp);
        return factory;
    }

    public static PluginParamsFactory getExpressPlugin(String json) {
        // No remote address is given, so no express_login URL is set; server ips and AES key are
        // empty.
        return getExpressPlugin(null, json, "", "", "", false, false);
    }

    public static PluginParamsFactory getExpressPlugin(String remoteAddr, String json, RemoteAddrInfo info) {
        if (info != null) {
            return getExpressPlugin(remoteAddr, json, info.getServerIp(), info.getServerIp6(), info.getAes_key(), info.isIp6_forward_first(), info.isIp6_p2p_first());
        }
        return getExpressPlugin(remoteAddr, json, "", "", "", false, false);
    }

    public static PluginParamsFactory getExpressPlugin(String remoteAddr, String json, PluginParamsFactory factory) {
        if (factory != null) {
            return getExpressPlugin(remoteAddr, json, factory.getRemoteIp(), factory.getRemoteIp6(), factory.getAesKey(), factory.isIp6_forward_first(), factory.isIp6_p2p_first());
        }
        return getExpressPlugin(remoteAddr, json, "", "", "", false, false);
    }

    private static PluginParamsFactory getExpressPlugin(String remoteAddr, String json, String serverIp, String serverIp6, String aes_key, boolean ip6_force_first, boolean ip6_p2p_first) {
        return getExpressPlugin(remoteAddr, json, "", serverIp, serverIp6, aes_key, ip6_force_first, ip6_p2p_first);
    }

    private static PluginParamsFactory getExpressPlugin(String remoteAddr, String json, String remoteAddr_p2p, String serverIp, String serverIp6, String aesKey, boolean ip6_force_first, boolean ip6_p2p_first) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String session = jsonObject.has("session") ? jsonObject.getString("session") : "";
            String httpsAddress = jsonObject.has("HttpsAddress") ? jsonObject.getString("HttpsAddress") : "";
            String udpAddress = jsonObject.has("UdpAddress") ? jsonObject.getString("UdpAddress") : "";
            String httpsAddress6 = jsonObject.has("HttpsAddress6") ? jsonObject.getString("HttpsAddress6") : "";
            String udpAddress6 = jsonObject.has("UdpAddress6") ? jsonObject.getString("UdpAddress6") : "";
            // Every other missing key becomes an empty string, and a missing useAeskey counts as
            // false.
            String extraData = jsonObject.has("extradata") && !TextUtils.isEmpty(jsonObject.getString("extradata")) ? jsonObject.getString("extradata") : DEFAULT_EXTRA_DATA;
            String refreshP2pSession = jsonObject.has("refresh_p2p_session") ? jsonObject.getString("refresh_p2p_session") : "";
            boolean isUseAesKey = jsonObject.has("useAeskey") && jsonObject.getBoolean("useAeskey");

            PluginParamsFactory factory = new PluginParamsFactory();
            PluginExpressAddressFactory addressFactory = new PluginExpressAddressFactory(httpsAddress, udpAddress, httpsAddress6, udpAddress6, extraData);

            factory.setP2pService("");
            factory.setSession(session);
            factory.setRemoteIp(serverIp);
            factory.setRemoteIp6(serverIp6);
            // generationExpressLogin turns the address into the express_login URL that
            // transformExpressFactory later requires.
            if (remoteAddr != null)
                factory.setRemoteAddr(generationExpressLogin(remoteAddr));
            factory.setRefreshP2pSession(refreshP2pSession);
            factory.setPluginAddressFactory(addressFactory);
            // The caller's AES key is kept only when the JSON sets useAeskey to true; otherwise it
            // is blanked even if one was supplied.
            factory.setAesKey(isUseAesKey ? aesKey : "");
            factory.setIp6_forward_first(ip6_force_first);
            factory.setIp6_p2p_first(ip6_p2p_first);
            return factory;
        } catch (JSONException e) {
            // Text that is not a JSON object is treated as the domain form on remoteAddr, with
            // remoteAddr_p2p as p2p service (always "" from the overload above) and no server ip.
            return getDomainPlugin(remoteAddr, remoteAddr_p2p, "", "", "", "");
        }
    }

    public static String generationExpressLogin(String remoteAddr) {
        if (!TextUtils.isEmpty(remoteAddr)) {
            if (!remoteAddr.startsWith("https")) {
                remoteAddr = "https://" + remoteAddr;
            }

            if (!remoteAddr.endsWith("/")) {
                remoteAddr = remoteAddr + "/";
            }

            remoteAddr = remoteAddr + "express_login";
        }
        return remoteAddr;
    }

    public static Flowable<PluginParamsFactory> transformExpressFactory(PluginParamsFactory factory) {
        // Checked at subscription time: emits the factory and completes only when it has both a
        // remote address and a refresh p2p session; otherwise it fails with ApiException
        // REFRESH_EXPRESS_LOGIN_CODE.
        return Flowable.create(emitter -> {
            if (!TextUtils.isEmpty(factory.getRemoteAddr()) && !TextUtils.isEmpty(factory.getRefreshP2pSession())
                    && !emitter.isCancelled()) {
                emitter.onNext(factory);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiException(REFRESH_EXPRESS_LOGIN_CODE, REFRESH_EXPRESS_LOGIN_ERROR));
            }
        }, BackpressureStrategy.BUFFER);
    }

    public static PluginParamsFactory getPluginParamsFactory(String remoteAddr, String serverIp) {
        return getPluginParamsFactory(remoteAddr, "", serverIp, "", "", "", "", "", "", false, false);
    }

    public static PluginParamsFactory getPluginParamsFactory(String remoteAddr, String expressLoginData, String serverIp, String serverIp6, String remoteId, String miteBex, String originServerIp, String domainServerIp, String aesKey, boolean ip6_force_first, boolean ip6_p2p_first) {
        // Log-on data is express only when it is non-empty and contains the substring HttpsAddress
        // or UdpAddress. Any other text, including empty, goes to the domain form, where it is
        // passed on as the p2p service. serverIp and serverIp6 feed only the express form, and
        // domainServerIp only the domain form.
        if (!TextUtils.isEmpty(expressLoginData) && (expressLoginData.contains("HttpsAddress") || expressLoginData.contains("UdpAddress"))) {
            return getExpressPlugin(remoteAddr, expressLoginData, serverIp, serverIp6, aesKey, ip6_force_first, ip6_p2p_first);
        }
        return getDomainPlugin(remoteAddr, expressLoginData, remoteId, miteBex, originServerIp, domainServerIp);
    }

    public static PluginParamsFactory getNewChannelFactory(RemoteDevice remoteDevice, String sessionKey, String serverIp) {
        PluginParamsFactory factory = new PluginParamsFactory();
        // The session comes from the device's cookie, and sessionKey is stored as the p2p service.
        factory.setSession(RemoteDeviceUtils.getCookie(remoteDevice));
        factory.setRemoteIp(serverIp);
        factory.setP2pService(sessionKey);
        factory.setPluginAddressFactory(new PluginDomainAddressFactory(RemoteDeviceUtils.getRemoteAddr(remoteDevice)));
        return factory;
    }

    /** The older screens' form: the plugin's parameters from the answer of an express log-on. */
    public static PluginParam getPluginParams(String plugin, String expressLoginData) {
        // The data is parsed with no remote address or server ips, so the resulting AES key is
        // empty even when useAeskey is set.
        return getExpressPlugin(expressLoginData).generatePluginParams(plugin);
    }

    public static PluginParam getPluginParams(PluginParamsFactory factory, String udpAddresss) {
        return factory != null ? factory.generatePluginParams(udpAddresss) : null;
    }

    /**
     * The older screens' form: a plugin of a host logged on through the host manager, at the host's
     * domain address with its session; p2pService is the chosen line, or null for none.
     */
    public static PluginParam getPluginParams(Host host, String plugin, String p2pService) {
        PluginParamsFactory factory = getDomainPlugin(host.getRemoteAddress(), p2pService, host.getRemoteID(), host.getMiteBex(), "", "");
        // Replaces the cookie-based session set by getDomainPlugin with the session the host
        // holds.
        factory.setSession(host.getSession());
        return factory.generatePluginParams(plugin);
    }

    /** An older host object logged on to directly on the LAN, not through the server. */
    public static boolean isDirectLogin(Host host) {
        return host.IsLanControl();
    }

    /** A plugin's address on a host reached directly on the LAN: its ip and port, then the plugin's path. */
    public static String generateLocalAddress(String ip, String port, String plugin) {
        return "http://" + ip + ":" + port + plugin;
    }

    public static boolean isUseExpress(String json) {
        // The substring test skips parsing for text that cannot hold the key. Only an express
        // value that parses to 1, after WebOperationUtils.getEscapeHtmlSequenceMessage has
        // processed the text, counts.
        boolean ret = !TextUtils.isEmpty(json) && json.contains("express");
        if (ret) {
            json = WebOperationUtils.getEscapeHtmlSequenceMessage(json);
            if (JSONUtils.parseJsonInt(json, "express") == 1) {
                return true;
            }
        }
        return false;
    }
}
