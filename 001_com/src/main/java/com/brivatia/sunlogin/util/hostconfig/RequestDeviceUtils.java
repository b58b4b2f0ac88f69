/*
 * Builds the HTTP calls the client makes for remote hosts: listing, creating, renaming and
 * deleting them, reading status and configuration, waking them, and logging on to a host's control
 * service. Most methods fill a RequestBean with a URL from Constant, an HTTP method, optional
 * query or JSON parameters and a distinct message code from 10000 to 10015. They pass it to
 * NoHttpRequestUtils.callRequestWithHeaderInterceptor and return its Flowable of the response
 * text. The logon methods (logon, queryLoginType, miteBexLogon, expressLogon) build okhttp
 * Requests through OKHttpRequestUtils and run them with doRealRequest. Paged methods turn a
 * one-based page number into an offset.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.jni.DESUtils;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.MacUtils;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;

import io.reactivex.Flowable;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestDeviceUtils {
    /**
     * Header names for the three man-machine verification values; expressLogon sends them only
     * when a ManMachineAuthBean supplies all three.
     */
    private static final String AFS_SESSION_ID = "AFS-sessionid";
    private static final String AFS_SIG = "AFS-sig";
    private static final String AFS_TOKEN = "AFS-token";
    /**
     * Not sent as a parameter; expressLogon appends it to the string it hashes into authcode.
     */
    private static final String CHANNEL_KEY = "oray.sunlogin.channel";
    public static final int PAGE_COUNT = 1000;
    public static final int WAKE_UP_PAGE_COUNT = 100;
    /**
     * 最近运行设备
     */
    public static Flowable<String> getRecentList() {
        RequestBean<String> bean = new RequestBean<>();
        // The message code identifies which call a response belongs to; each method in this class
        // uses its own value.
        bean.setMessageWhat(10000)
                .setRequestUrl(Constant.RECENT_DEVICE)
                .setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 作用：创建设备
     */
    public static Flowable<String> generationDevice(String deviceName, String generatorDesc) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("name", deviceName);
        params.put("description", generatorDesc);
        RequestBean<String> bean = new RequestBean<>();
        // With PostType.JSON the body is the params map serialized by JSONUtils, not form fields.
        bean.setPostType(PostType.JSON)
                .setRequestBody(JSONUtils.generationJSon(params))
                .setRequestUrl(Constant.REMOTES)
                .setMessageWhat(10001)
                .setRequestMethod(RequestMethod.POST);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 作用：删除设备
     */
    public static Flowable<String> deleteDevice(String remoteId) {
        RequestBean<String> bean = new RequestBean<>();
        // String.format puts remoteId into the URL template; the DELETE carries no body or
        // parameters.
        bean.setRequestMethod(RequestMethod.DELETE)
                .setRequestUrl(String.format(Constant.DELETE_DEVICE, remoteId))
                .setMessageWhat(10002);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 作用：更改设备名称
     */
    public static Flowable<String> updateDeviceInfo(String remoteId, String hostName, String description) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        //设备名
        params.put("name", hostName);
        //描述
        params.put("description", description);
        //类型
        params.put("update_type", 1);
        RequestBean<String> bean = new RequestBean<>();
        bean.setPostType(PostType.JSON)
                .setRequestBody(JSONUtils.generationJSon(params))
                .setRequestUrl(String.format(Constant.UPDATE_DEVICE, remoteId))
                .setMessageWhat(10003)
                .setRequestMethod(RequestMethod.PATCH);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取单台设备状态
     */
    public static Flowable<String> getHostInfo(String remoteId) {
        RequestBean<String> bean = new RequestBean<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        // (true) + "" yields the string "true", the same value as with_extend below.
        params.put("with_powerplan", (true) + "");
        params.put("with_extend", String.valueOf(true));
        //开启新接口服务 1 开启 0 关闭
        params.put("new_server", "1");
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.HOST_INFO, remoteId))
                .setParams(params)
                .setMessageWhat(10004);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 唤醒设备
     */
    public static Flowable<String> getWakeUpDevice(int pageNumber, int pageSize) {
        // pageNumber is one-based: page 3 with size 100 gives offset 200 and page 1 gives 0. Page
        // 0 would give a negative offset, and the int product can overflow for very large inputs.
        int offset = (pageNumber - 1) * pageSize;
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("limit", String.valueOf(pageSize));
        param.put("offset", String.valueOf(offset));
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.WAKE_UP_DEVICE)
                .setParams(param)
                .setMessageWhat(10005);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取设备列表
     */
    public static Flowable<String> getRemotes(int pageNumber, int pageSize, String tagIds) {
        int offset = (pageNumber - 1) * pageSize;
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("limit", String.valueOf(pageSize));
        param.put("offset", String.valueOf(offset));
        param.put("version", "v2");
        // tagids is sent only when non-null and non-empty, so an empty filter requests all hosts
        // rather than an empty tag list.
        if (!TextUtils.isEmpty(tagIds)) {
            param.put("tagids", tagIds);
        }
        //开启新接口服务 1 开启 0 关闭
        param.put("new_server", "1");
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.REMOTES)
                .setParams(param)
                .setMessageWhat(10006);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取服务端配置
     */
    public static Flowable<String> getKvmConfig(String remoteId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // modules=kvm limits the configuration returned for this host to its kvm section.
        params.put("modules", "kvm");
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.CONFIGS_INFO, remoteId))
                .setParams(params)
                .setMessageWhat(10007);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取服务端配置
     */
    public static Flowable<String> getAvatarStyle() {
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.BASE_CONFIG)
                .setMessageWhat(10010);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取企业配置
     */
    public static Flowable<String> getEnterpriseFunction() {
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.ENTERPRISE_FUNCTION)
                .setMessageWhat(10011);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    public static Flowable<String> getTags(boolean withRemoteCount, String pid, String tagType) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // The boolean goes out as "1" or "0"; pid falls back to "0" when null or empty.
        param.put("withremote", withRemoteCount ? String.valueOf(1) : String.valueOf(0));
        param.put("pid", TextUtils.isEmpty(pid) ? "0" : pid);
        //tag为空时不加参数
        if (!TextUtils.isEmpty(tagType)) {
            param.put("tag_type", tagType);
        }
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.TAGS)
                .setParams(param)
                .setMessageWhat(10012);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 获取所有设备列表 用于批量分组
     *
     * @param withRemoteCount 是否返回group_remoteid_num
     * @param pageNumber      页码
     * @param pageSize        分页大小
     */
    public static Flowable<String> getAllTags(boolean withRemoteCount, int pageNumber, int pageSize) {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("withremote", withRemoteCount ? String.valueOf(1) : String.valueOf(0));
        // Same one-based paging as getRemotes: page 2 with size 1000 gives offset 1000.
        int offset = (pageNumber - 1) * pageSize;
        param.put("offset", String.valueOf(offset));
        param.put("limit", String.valueOf(pageSize));
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(Constant.ALL_TAGS)
                .setParams(param)
                .setMessageWhat(10013);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    public static Flowable<String> getRemoteSwitch(String remoteId) {
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(String.format(Constant.REMOTE_SWITCH_INFO, remoteId))
                .setMessageWhat(10014);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    public static Flowable<String> remoteSwitchOpen(String remoteId) {
        RequestBean<String> bean = new RequestBean<>();
        // POST with only the host id in the URL; no body or parameters are attached.
        bean.setRequestMethod(RequestMethod.POST)
                .setRequestUrl(String.format(Constant.REMOTE_SWITCH_OPEN, remoteId))
                .setMessageWhat(10015);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    public static Flowable<String> wakeUpDevice(String remoteHostId, String password) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // clientid is fixed at "1", and _format=json asks for a JSON response; the caller's
        // password goes out as the wakeuppwd query parameter.
        param.put("clientid", "1");
        param.put("remoteid", remoteHostId);
        param.put("wakeuppwd", password);
        param.put("_format", "json");
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET).setRequestUrl(Constant.WAKEUP).setParams(param).setMessageWhat(10008);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    public static Flowable<String> systemOperation(String hostName, String act, String cookie, String hostId, String illegalProxyServer, String origin_server_ip) {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("__mode", "control");
        param.put("act", act);
        // The current time in milliseconds gives each request a different query string.
        param.put("_dc", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(hostId)) {
            param.put("remote_id", hostId);
        }
        if (!TextUtils.isEmpty(origin_server_ip)) {
            param.put("origin_server_ip", origin_server_ip);
        }
        hostName = (!TextUtils.isEmpty(illegalProxyServer) ? illegalProxyServer : hostName) + "/control.cgi";
        RequestBean<String> bean = new RequestBean<>();
        bean.setRequestMethod(RequestMethod.GET)
                .setRequestUrl(hostName)
                .header("Cookie", cookie)
                .setParams(param)
                .setMessageWhat(10009);
        return NoHttpRequestUtils.callRequestWithHeaderInterceptor(bean);
    }

    /**
     * 远程操作登录
     * 必须使用okhttp
     */
    public static Flowable<String> logon(String act, String account, String password, String hostName, String hostId, String illegalProxyServer, String origin_server_ip) {
        // Uses the same base choice as systemOperation, with the login CGI path instead.
        String url = (!TextUtils.isEmpty(illegalProxyServer) ? illegalProxyServer : hostName) + "/cgi-bin/login.cgi";
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("act", "login");
        if (!TextUtils.isEmpty(account)) {
            param.put("username", account);
        }
        if (!TextUtils.isEmpty(hostId)) {
            param.put("remote_id", hostId);
        }
        // The presence of origin_server_ip changes two things: the password is DES-encrypted with
        // a fixed passcode, and the request below becomes a form POST instead of a GET with
        // plain-text parameters.
        if (!TextUtils.isEmpty(origin_server_ip)) {
            param.put("origin_server_ip", origin_server_ip);
            param.put("password", DESUtils.getInstance().encryptDESWithPasscode("YOUR_DES_PASSCODE", password));
        } else {
            param.put("password", password);
        }
        // The hostname parameter is filled from act; hostName only forms the URL.
        param.put("hostname", act);
        // ctrlclient carries the environment description DeviceHelper collects for this device.
        param.put("ctrlclient", DeviceHelper.getEnvironmentCollector());
        Request request;
        OkHttpClient.Builder builder = OKHttpRequestUtils.buildOKHttpClientBuild();

        // Must match the password branch above: plain password with GET, encrypted password with
        // POST form body.
        if (TextUtils.isEmpty(origin_server_ip)) {
            request = OKHttpRequestUtils.buildGetOKHttpRequest(url, param);
        } else {
            request = OKHttpRequestUtils.buildPostOkHttpRequest(url, OKHttpRequestUtils.buildFormBody(param));
        }
        return OKHttpRequestUtils.doRealRequest(request, builder);
    }

    /**
     * 快连 查询快码登录类型
     */
    public static Flowable<String> queryLoginType(String hostName, String miteBex, String origin_server_ip) {
        // Both fast-link calls share this RPC endpoint; the action parameter selects the
        // operation.
        String url = hostName + "/cgi-bin/rpc";

        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("action", "login-type");

        if (!TextUtils.isEmpty(miteBex)) {
            param.put("mitebex", miteBex);
        }

        if (!TextUtils.isEmpty(origin_server_ip)) {
            param.put("origin_server_ip", origin_server_ip);
        }
        OkHttpClient.Builder client = OKHttpRequestUtils.buildOKHttpClientBuild();
        return OKHttpRequestUtils.doRealRequest(OKHttpRequestUtils.buildGetOKHttpRequest(url, param), client);
    }

    /**
     * 快连 登录
     */
    public static Flowable<String> miteBexLogon(String miteBex, String hostName, boolean customPassword, String clientName, String randomVerifyCode, String origin_server_ip) {
        String url = hostName + "/cgi-bin/rpc";
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("action", "fast-login");
        // The mitebex value is sent unconditionally here, unlike queryLoginType, where it is
        // optional.
        param.put("use_custom_password", customPassword ? "0" : "1");
        param.put("mitebex", miteBex);
        if (!TextUtils.isEmpty(origin_server_ip)) {
            param.put("origin_server_ip", origin_server_ip);
        }
        param.put("verify_string", randomVerifyCode);
        if (!TextUtils.isEmpty(clientName)) {
            param.put("hostname", clientName);
        }
        // Same client-environment description as logon, sent with the fast-login request.
        param.put("ctrlclient", DeviceHelper.getEnvironmentCollector());
        OkHttpClient.Builder client = OKHttpRequestUtils.buildOKHttpClientBuild();
        return OKHttpRequestUtils.doRealRequest(OKHttpRequestUtils.buildGetOKHttpRequest(url, param), client);
    }

    public static Flowable<String> expressLogon(String hostName, String account, String password, String p2pAddr,
                                                String p2pServerIp, String p2pServerIp6, String linkType, String selfUserId, String
                                                        miteBex, String clientId, String hostId, String origin_server_ip, int passwordType, ManMachineAuthBean bean, boolean useMiteBex, boolean ncCheck, String aes_key) {
        // Called before anything else so cookies from an earlier request are cleared before this
        // logon is built.
        OKHttpRequestUtils.clearCookie();
        // A random UUID stands in when no client id is given; the same value feeds authcode and,
        // with channel management, the clientid parameter, so the two always agree.
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
        }

        String channel = CHANNEL_KEY;
        // An empty linkType falls back to the desktop plugin name for ctrlclient, but the action
        // parameter below is still omitted in that case.
        String pluginName = TextUtils.isEmpty(linkType) ? PluginAttributeName.DESKTOP.getName() : linkType;
        String ctrlclient = DeviceHelper.getEnvironmentCollector(pluginName, miteBex);

        ArrayMap<String, String> param = new ArrayMap<>();

        if (!TextUtils.isEmpty(account)) {
            param.put("username", account);
        }
        // account_name is added only when a context exists and holds a non-empty user name.
        if (ContextHolder.getContext() != null) {
            String loginUserName =  ContextHolder.getContext().getUserName();
            if (!TextUtils.isEmpty(loginUserName)) {
                param.put("account_name", loginUserName);
            }
        }
        if (!TextUtils.isEmpty(password)) {
            // passwordType 1 sends the DES-encrypted password and any other value sends it raw; an
            // empty password is left out entirely.
            if (passwordType == 1) {
                param.put("password", DESUtils.getInstance().encryptDESWithPasscode("YOUR_DES_PASSCODE", password));
            } else {
                param.put("password", password);
            }
        }
        //是否使用快连码
        param.put("type", useMiteBex ? "1" : "0");
        // Exactly one identifier is sent: type "1" pairs with mitebex, type "0" with remote_id.
        param.put(useMiteBex ? "mitebex" : "remote_id", useMiteBex ? miteBex : hostId);
        if (!TextUtils.isEmpty(origin_server_ip)) {
            param.put("origin_server_ip", origin_server_ip);
        }

        LogUtil.i(LogUtil.TAG, "p2paddr>>>"+p2pAddr);
        if (!TextUtils.isEmpty(p2pAddr)) {
            param.put("p2paddr", p2pAddr);
            // p2pmode "7" is added only together with a non-empty p2paddr.
            param.put("p2pmode", "7");
        }
        param.put("hostname", WebSocketUtils.getPhoneInfo());
        // ncCheck also lengthens the read timeout below, since this flag marks the interactive
        // case.
        if (ncCheck) {
            param.put("interactive", "1");
        }
        if (!TextUtils.isEmpty(linkType)) {
            param.put("action", linkType);
        }
        if (!TextUtils.isEmpty(p2pServerIp)) {
            param.put("p2p_server_ip", p2pServerIp);
        }
        if (!TextUtils.isEmpty(p2pServerIp6)) {
            param.put("p2p_server_ip6", p2pServerIp6);
        }
        // When channel management is supported, channel, nc and the resolved clientid are added
        // together.
        if (ChannelManagerUtils.SUPPORT_CHANNEL_MANAGER) {
            param.put("channel", "entid:0");
            param.put("nc", "1");
            param.put("clientid", clientId);
        }
        //authcode 为 userid+clientid+t+channel 的 MD5
        param.put("userid", selfUserId);
        // One timestamp is used both in the hash and as the t parameter, so the hashed and sent
        // values match. For userid "42", clientId "c1" and t 1000, the MD5 input is "42c11000"
        // followed by CHANNEL_KEY.
        long multiplex = System.currentTimeMillis();
        String strTemp = selfUserId + clientId + multiplex + channel;
        param.put("t", String.valueOf(multiplex));
        param.put("authcode", MD5.string2Md5(strTemp));
        param.put("ctrlclient", ctrlclient);
        // cc_lan_ip is this device's local IP address as MacUtils reports it.
        param.put("cc_lan_ip", MacUtils.getLocalIpAddress());
        param.put("aeskey", aes_key);
        // The path is appended after any proxy choice; this method has no proxy substitution.
        hostName = hostName + "/express_login";
        Request request = null;
        LogUtil.i("expressLogon", "expressLogin" + hostName);
        OkHttpClient.Builder builder = OKHttpRequestUtils.buildOKHttpClientBuild();
        // Interactive checks (ncCheck) allow a 90-second read timeout; otherwise 30 seconds.
        builder.readTimeout(ncCheck ? 90 : 30, TimeUnit.SECONDS);

        // All three verification values must be non-empty to send the AFS headers; if any is
        // missing, the plain GET below is used with no verification headers at all.
        if (bean != null && !TextUtils.isEmpty(bean.getSessionId())
                && !TextUtils.isEmpty(bean.getSig()) &&
                !TextUtils.isEmpty(bean.getToken())) {
            StringBuilder builerUrl = new StringBuilder(hostName);
            // The query string is assembled into builerUrl from hostName and param, because this
            // branch builds the Request itself to add the extra headers.
            OKHttpRequestUtils.buildUrl(hostName, builerUrl, param);
            // The User-Agent is set here by hand, since this request does not go through
            // buildGetOKHttpRequest.
            request = new Request.Builder()
                    .url(builerUrl.toString())
                    .header("User-Agent", PackageManagerUtils.getUserAgent())
                    .header(AFS_SESSION_ID, bean.getSessionId())
                    .header(AFS_SIG, bean.getSig())
                    .header(AFS_TOKEN, bean.getToken())
                    .get()
                    .build();
        } else {
            request = OKHttpRequestUtils.buildGetOKHttpRequest(hostName, param);
        }

        return OKHttpRequestUtils.doRealRequest(request, builder);
    }

}
