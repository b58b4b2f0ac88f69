package app.device2;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth2.ClientIdUtil;
import app.constants.AppConstants;
import app.constants.Endpoints;
import app.ixrolin.SessionState;
import app.json.GsonJsonParser;
import app.net.SslRetryHelper;
import app.parser.JsonRequests;
import app.request.RequestBean;
import app.types.ContentType;
import app.types.HttpMethod;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.CollectionLog;
import app.util.CreditAuthManager;
import app.util.DeviceInfo2;
import app.util.HashUtils;
import app.util.NetworkInfo2;
import app.util.PushHelper;
import app.util.SunloginApi;
import app.websocket.DeviceInfo;

import com.brivatia.sunlogin.bean.IxroLinBean;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.brivatia.sunlogin.bean.SecuritySettingResult;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.jni.DESUtils;

import io.reactivex.Flowable;

import net.ixsavo.HostResolver;

import remote.channel.ChannelManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 远程控制登录相关 API
 */
public class LoginApi {
    public static final int DEFAULT_LIMIT = 100;
    public static final int MAX_LIMIT = 1000;
    /** authcode 的加盐常量 */
    public static final String CHANNEL_SALT = "oray.sunlogin.channel";

    public static final String AFS_SESSION_ID_HEADER = "AFS-sessionid";
    public static final String AFS_SIG_HEADER = "AFS-sig";
    public static final String AFS_TOKEN_HEADER = "AFS-token";

    public static int timeoutMillis = 5000;

    /**
     * 获取设备列表。
     * @param withRemote 是否获取子节点信息， 0 表示不获取， 1 表示获取。
     * @param page 页码，从 1 开始，偏移值由页码和每页个数计算得出。
     * @param limit 一次返回的个数。
     * @return 获取成功时返回设备列表JSON数据
     */
    public static Flowable<String> listDevices(boolean withRemote, int page, @IntRange(from = 1, to = Integer.MAX_VALUE) int limit) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("withremote", String.valueOf(withRemote ? 1 : 0));
        header.put("offset", String.valueOf((page - 1) * limit));
        header.put("limit", String.valueOf(limit));

        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.tagsTraverseUrl)
            .setHeaders(header).setConnectTimeout(10013);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取账号信息
     *
     * @return 账号信息json数据
     */
    public static Flowable<String> getAccountInfo() {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.baseConfigUrl)
            .setConnectTimeout(10010);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取系统信息
     *
     * @return 系统信息json数据
     */
    public static Flowable<String> getSystemInfo() {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.enterpriseFunctionsUrl)
            .setConnectTimeout(10011);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 根据远程设备ID获取设备登录前详情
     *
     * @param remoteId 远程设备ID
     * @return 设备详情json数据
     */
    public static Flowable<String> getDeviceDetail(String remoteId) {
        RequestBean<String> requestBean = new RequestBean<>();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("with_powerplan", String.valueOf(true));
        headers.put("with_extend", String.valueOf(true));
        headers.put("new_server", "1");
        requestBean.setListener(HttpMethod.GET)
            .setUrl(String.format(Endpoints.consoleRemotesFormat, remoteId))
            .setHeaders(headers)
            .setConnectTimeout(10004);

        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取设备的模块列表
     *
     * @param remoteId 远程设备ID
     * @return 获取设备的模块列表
     */
    public static Flowable<String> getDeviceModules(String remoteId) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("modules", "kvm");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(String.format(Endpoints.configsFormat, remoteId))
            .setHeaders(header)
            .setConnectTimeout(10007);

        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取服务器基本信息
     */
    public static Flowable<String> getServerInfo() {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setConnectTimeout(10000)
            .setUrl(Endpoints.recentsUrl)
            .setListener(HttpMethod.GET);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 检查待控远端设备当前是否在线
     *
     * @param remoteId   远程设备ID
     * @return json 数据
     */
    public static Flowable<String> getDeviceStatus(String remoteId) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(String.format(Endpoints.remotesSwitchFormat, remoteId))
            .setConnectTimeout(10014);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * Opens remote access of this client (remotes/{id}/switch/open). The server itself decides
     * whether the opening needs a verification, so shouldVerify is not sent.
     */
    public static Flowable<String> getOpenStatus(String clientId, boolean shouldVerify) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.POST)
            .setUrl(String.format(Endpoints.remotesSwitchOpenFormat, clientId))
            .setConnectTimeout(10015);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 安全设置
     *
     * @return SecuritySettingResult
     */
    public static Flowable<SecuritySettingResult> getSecuritySettings() {
        RequestBean<SecuritySettingResult> requestBean = new RequestBean<>();
        requestBean.setUrl(Endpoints.securitySettingUrl)
            .setListener(HttpMethod.GET)
            .setConnectTimeout(10016)
            .setResponseParser(new GsonJsonParser(), SecuritySettingResult.class);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 根据parentId（分组的remoteId）获取子设备信息
     *
     * @param withRemote 是否显示子节点，1为显示，0为不显示
     * @param parentId   TagInfo.getRemoteId()
     * @return json 数据
     */
    public static Flowable<String> listByParent(boolean withRemote, String parentId, String tagType) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("withremote", String.valueOf(withRemote ? 1 : 0));
        header.put("pid", TextUtils.isEmpty(parentId) ? "0" : parentId);
        if (!TextUtils.isEmpty(tagType)) {
            header.put("tag_type", tagType);
        }
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.tagsUrl)
            .setHeaders(header)
            .setConnectTimeout(10012);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取唤醒设备信息列表
     *
     * @param page   页码，从 1 开始，偏移值由页码和每页个数计算得出。
     * @param limit  一次返回的个数。
     * @return json 数据
     */
    public static Flowable<String> listRecords(int page, @IntRange(from = 1, to = Integer.MAX_VALUE) int limit) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("limit", String.valueOf(limit));
        header.put("offset", String.valueOf((page - 1) * limit));

        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.wakeupDevicesUrl)
            .setHeaders(header)
            .setConnectTimeout(10005);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 搜索分组
     *
     * @param page    页码，从 1 开始，偏移值由页码和每页个数计算得出。
     * @param limit   一次返回的组个数。
     * @param tagids  查询指定 gid 的分组信息。
     * @param keyword 关键字
     * @return json 数据
     */
    public static Flowable<String> searchGroups(int page, @IntRange(from = 1, to = Integer.MAX_VALUE) int limit, String tagids, String keyword) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("limit", String.valueOf(limit));
        header.put("offset", String.valueOf((page - 1) * limit));
        header.put("version", "v2");

        if (!TextUtils.isEmpty(keyword)) {
            header.put("keyword", keyword);
            header.put("keyword_field", "name,description");
        }
        if (!TextUtils.isEmpty(tagids)) {
            header.put("tagids", tagids);
        }
        header.put("new_server", "1");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.remotesUrl)
            .setHeaders(header)
            .setConnectTimeout(10006);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 云唤醒
     *
     * @param remoteid   待唤醒的设备ID
     * @param wakeupPwd  唤醒密码
     * @return json 数据
     */
    public static Flowable<String> wakeUpDevice(String remoteid, String wakeupPwd) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("clientid", "1");
        header.put("remoteid", remoteid);
        header.put("wakeuppwd", wakeupPwd);
        header.put("_format", "json");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(Endpoints.remoteWakeupUrl)
            .setHeaders(header)
            .setConnectTimeout(10008);

        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 向 control.cgi 发送控制指令
     *
     * @param url            服务器地址
     * @param act            控制指令
     * @param cookie         请求携带的 Cookie
     * @param remoteId       远程设备ID
     * @param customUrl      不为空时替代 url 拼接请求地址
     * @param originServerIp 原始服务器IP地址
     * @return json 数据
     */
    public static Flowable<String> sendControlAction(String url, String act, String cookie, String remoteId, String customUrl, String originServerIp) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("__mode", "control");
        header.put("act", act);
        header.put("_dc", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(remoteId)) {
            header.put("remote_id", remoteId);
        }
        if (!TextUtils.isEmpty(originServerIp)) {
            header.put("origin_server_ip", originServerIp);
        }
        String controlUrl = (!TextUtils.isEmpty(customUrl) ? customUrl : url) + "/control.cgi";
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.GET)
            .setUrl(controlUrl)
            .addHeader("Cookie", cookie)
            .setHeaders(header)
            .setConnectTimeout(10009);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 获取登录类型
     *
     * @param url            登录地址
     * @param code           快速码
     * @param originServerIp 原始服务器IP地址
     * @return 登录状态信息 json数据
     */
    public static Flowable<String> getLoginType(String url, String code, String originServerIp) {
        String loginStatusUrl = url + "/cgi-bin/rpc";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "login-type");
        if (!TextUtils.isEmpty(code)) {
            params.put("mitebex", code);
        }
        if (!TextUtils.isEmpty(originServerIp)) {
            params.put("origin_server_ip", originServerIp);
        }
        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        Request request = HttpClientHelper.buildGetRequestWithParams(loginStatusUrl, params);
        return HttpClientHelper.executeWithRetry(request, builder, false);
    }

    /**
     * 远程借权
     *
     * @param isReqtype 是否请求快速码，为 true 时附加 type=fc
     * @param code      设备id
     */
    public static Flowable<String> requestMiteBex(String code, boolean isReqtype) {
        RequestBean<String> requestBean = new RequestBean<>();
        String url = String.format(Endpoints.remotesSwitchOpenFormat, code);
        if (isReqtype) {
            url = url + "?type=fc";
        }

        requestBean.setListener(HttpMethod.POST)
            .setUrl(url)
            .setConnectTimeout(10015);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 授权相关
     *
     * @param data         授权参数基础数据
     * @param isBind       是否绑定，为 false 时为查询
     * @param creditAuthId 授权账号ID
     */
    public static Flowable<String> bindCredit(SaveCreditBean data, boolean isBind, int creditAuthId, String creditKey) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("client_id", data.getClient_id());
        params.put("clientid", ClientIdUtil.getClientId());
        params.put("remote_id", data.getRemote_id());
        params.put("tempory_pwd", data.getTempory_pwd());
        params.put("host_desc", data.getHost_desc());
        params.put("host_name", data.getHost_name());
        params.put("user_id", data.getUser_id());
        params.put("device_token", PushHelper.getRegistrationIdWithPrefix(AppContext.getContext()));

        if (isBind && !TextUtils.isEmpty(creditKey)) {
            params.put("credit_auth_id", String.valueOf(creditAuthId));
            params.put("credit_key", creditKey);
        }
        params.put("action", isBind ? "bind" : "check");

        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        String url = HostResolver.getInstance().replaceHost(Endpoints.cgiCreditUrl);
        Request request = HttpClientHelper.buildPostRequest(url, HttpClientHelper.buildFormBody(params));
        return HttpClientHelper.executeWithBuilder(request, builder);
    }

    /**
     * <pre>
     *     快速登录
     *     使用快速码登录设备，可通过该接口获取快速登录密码。
     * </pre>
     *
     * @param mitebex           快速码登录的情况下，传入快速码
     * @param host               登录地址
     * @param useDefaultPassword 是否使用默认密码
     * @param hostName           主机名称
     * @param verifyStr          验证字符串
     * @param originServerIp     原始服务器IP地址
     * @return 可控密码相关信息
     */
    public static Flowable<String> fastLogin(String mitebex, String host, boolean useDefaultPassword, String hostName, String verifyStr, String originServerIp) {
        String url = host + "/cgi-bin/rpc";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "fast-login");
        params.put("use_custom_password", useDefaultPassword ? "0" : "1");
        params.put("mitebex", mitebex);
        if (!TextUtils.isEmpty(originServerIp)) {
            params.put("origin_server_ip", originServerIp);
        }
        params.put("verify_string", verifyStr);
        if (!TextUtils.isEmpty(hostName)) {
            params.put("hostname", hostName);
        }
        params.put("ctrlclient", DeviceInfo2.buildDefaultQuery());
        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        Request request = HttpClientHelper.buildGetRequestWithParams(url, params);

        return HttpClientHelper.executeWithBuilder(request, builder);
    }

    /**
     * <pre>
     *     使用密码登录
     *     该接口用于验证用户输入的远控密码和锁定信息。
     * </pre>
     *
     * @param hostname 主机名
     * @param account  中间服务器账户
     * @param password 远控密码
     * @param url      服务器地址
     * @return 可控密码相关信息
     */
    public static Flowable<String> loginWithPassword(String hostname, String account, String password, String url, String remoteId, String customUrl,
                                                         String originServerIp) {

        String urlPath = url + "/cgi-bin/login.cgi";
        //使用customUrl拼接登录url
        if (!TextUtils.isEmpty(customUrl)) {
            urlPath = customUrl + "/cgi-bin/login.cgi";
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("act", "login");
        if (!TextUtils.isEmpty(account)) {
            params.put("username", account);
        }

        if (!TextUtils.isEmpty(remoteId)) {
            params.put("remote_id", remoteId);
        }
        if (!TextUtils.isEmpty(originServerIp)) {
            params.put("origin_server_ip", originServerIp);
            String encryPassword = DESUtils.getInstance().encryptDESWithPasscode(AppConstants.expressLogonSecret, password);
            params.put("password", encryPassword);
        } else {
            params.put("password", password);
        }
        params.put("hostname", hostname);
        params.put("ctrlclient", DeviceInfo2.buildDefaultQuery());
        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        Request request;
        if (TextUtils.isEmpty(originServerIp)) {
            request = HttpClientHelper.buildGetRequestWithParams(urlPath, params);
        } else {
            request = HttpClientHelper.buildPostRequest(urlPath, HttpClientHelper.buildFormBody(params));
        }
        return HttpClientHelper.executeWithBuilder(request, builder);
    }

    /**
     * 修改分组描述或者分组名称
     *
     * @param groupId     分组ID(必选)
     * @param groupName   分组名称(必选)
     * @param description 分组描述
     * @return 请求结果 json数据
     */
    public static Flowable<String> updateGroup(@NonNull String groupId, String groupName, String description) {
        ArrayMap<String, Object> maps = new ArrayMap<>();
        maps.put("name", groupName);
        maps.put("description", description);
        maps.put("update_type", 1);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setPostType(ContentType.JSON)
            .setRequestBody(JsonRequests.mapToJson(maps))
            .setUrl(String.format(Endpoints.remotesInfoFormat, groupId))
            .setConnectTimeout(10003)
            .setListener(HttpMethod.PATCH);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 创建分组
     *
     * @param groupName   分组名称(必选)
     * @param description 分组描述
     * @return 请求结果 json数据
     */
    public static Flowable<String> createGroup(@NonNull String groupName, @Nullable String description) {
        Map<String, Object> maps = new ArrayMap<>();
        maps.put("name", groupName);
        maps.put("description", description);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setPostType(ContentType.JSON)
            .setRequestBody(JsonRequests.mapToJson(maps))
            .setUrl(Endpoints.remotesUrl)
            .setConnectTimeout(10001)
            .setListener(HttpMethod.POST);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 删除分组
     *
     * @param groupId 分组ID(必选)
     * @return json 数据
     */
    public static Flowable<String> deleteDevice(String groupId) {
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setListener(HttpMethod.DELETE)
            .setUrl(String.format(Endpoints.remotesFormat, groupId))
            .setConnectTimeout(10002);
        return SslRetryHelper.requestPlain(requestBean);
    }

    /**
     * 快速连接登录接口
     */
    public static Flowable<String> expressLogin(LoginExpressInfo miteBexExpressLoginInfo) {

        String expserver = miteBexExpressLoginInfo.getDomain();
        String account = miteBexExpressLoginInfo.getUserName();
        String password = miteBexExpressLoginInfo.getPassword();
        String p2pService = miteBexExpressLoginInfo.getP2pService();
        String p2pServiceIp = miteBexExpressLoginInfo.getP2pServiceIp();
        String p2pServiceIp6 = miteBexExpressLoginInfo.getP2pServiceIp6();
        String action = miteBexExpressLoginInfo.getAction();
        String userId = miteBexExpressLoginInfo.getUserId();
        String mitebex = miteBexExpressLoginInfo.getMiteBex();
        String client_id = miteBexExpressLoginInfo.getClientId();
        String secret = miteBexExpressLoginInfo.getSecret();
        String remote_id = miteBexExpressLoginInfo.getRemoteId();
        String originServerIp = miteBexExpressLoginInfo.getOriginalServiceIp();
        String aeskey = miteBexExpressLoginInfo.getAesKey();
        String auth = miteBexExpressLoginInfo.getAuth();
        ManMachineAuthBean manMachineAuthBean = miteBexExpressLoginInfo.getManMachineAuthBean();
        boolean is_new_server = miteBexExpressLoginInfo.isNewServer();
        boolean isRequest = miteBexExpressLoginInfo.isRequest();
        boolean isMiteBex = miteBexExpressLoginInfo.isMiteBex();
        HttpClientHelper.clearCookies();

        String clientId = client_id;
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
        }
        String ctrlclient;
        String action_ctlclients = action;
        if (TextUtils.isEmpty(action)) {
            action_ctlclients = PluginAttributeName.DESKTOP.getName();
        }
        ctrlclient = DeviceInfo2.buildQueryWithMitebex(action_ctlclients, mitebex);
        // create params
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(secret) || TextUtils.isEmpty(clientId)) {
            //credit_signature:根据clientId和secret生成MD5 值
            String credit_signature = HashUtils.md5Text(clientId + secret);
            params.put("credit_signature", credit_signature);
        }
        if (!TextUtils.isEmpty(account)) {
            params.put("username", account);
        }
        if (AppContext.getContext() != null) {
            String username = AppContext.getContext().getAccountName();
            if (!TextUtils.isEmpty(username)) {
                params.put("account_name", username);
            }
        }
        if (!TextUtils.isEmpty(password)) {
            if (is_new_server) {
                String encryPassword = DESUtils.getInstance().encryptDESWithPasscode(AppConstants.expressLogonSecret, password);
                params.put("password", encryPassword);
            } else {
                params.put("password", password);
            }
        }
        params.put("type", isMiteBex ? "1" : "0");

        if (isMiteBex) {
            params.put("mitebex", mitebex);
        } else {
            params.put("remote_id", remote_id);
        }

        if (!TextUtils.isEmpty(originServerIp)) {
            params.put("origin_server_ip", originServerIp);
        }

        AppLog.info(AppLog.tag, "p2paddr>>>" + p2pService);
        if (!TextUtils.isEmpty(p2pService)) {
            params.put("p2paddr", p2pService);
            params.put("p2pmode", "7");
        }


        params.put("hostname", DeviceInfo.getHostName());
        if (isRequest) {
            params.put("interactive", "1");
        }

        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        if (!TextUtils.isEmpty(p2pServiceIp)) {
            params.put("p2p_server_ip", p2pServiceIp);
        }
        if (!TextUtils.isEmpty(p2pServiceIp6)) {
            params.put("p2p_server_ip6", p2pServiceIp6);
        }

        if (ChannelManager.enabled) {
            params.put("channel", "entid:0");
            params.put("nc", "1");
            params.put("clientid", clientId);
        }

        params.put("userid", userId);
        long t = System.currentTimeMillis();
        String authcode = userId + clientId + t + CHANNEL_SALT;
        params.put("t", String.valueOf(t));
        params.put("authcode", HashUtils.md5Text(authcode));
        params.put("ctrlclient", ctrlclient);
        params.put("cc_lan_ip", NetworkInfo2.getIpAddress());

        params.put("aeskey", aeskey);
        if (CreditAuthManager.enabled) {
            params.put("credit_control", miteBexExpressLoginInfo.getCredit_control());
            params.put("credit_key", miteBexExpressLoginInfo.getCredit_key());
            params.put("credit_apply", miteBexExpressLoginInfo.getCredit_apply());
        }

        if (!TextUtils.isEmpty(auth)) {
            params.put("auth", auth);
        }

        String url = expserver + "/express_login";
        AppLog.info("expressLogon", "expressLogin" + url);

        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        builder.readTimeout(isRequest ? 90 : 30, TimeUnit.SECONDS);
        Request fastAuthRequest;
        if (manMachineAuthBean != null &&
            !TextUtils.isEmpty(manMachineAuthBean.getSessionId()) &&
            !TextUtils.isEmpty(manMachineAuthBean.getSig()) &&
            !TextUtils.isEmpty(manMachineAuthBean.getToken())) {
            StringBuilder urlBuilder = new StringBuilder(url);
            HttpClientHelper.appendQueryParams(url, urlBuilder, params);
            fastAuthRequest = new Request.Builder()
                .url(urlBuilder.toString())
                .header("User-Agent", AppHelper.getClientUserAgent())
                .header(AFS_SESSION_ID_HEADER, manMachineAuthBean.getSessionId())
                .header(AFS_SIG_HEADER, manMachineAuthBean.getSig())
                .header(AFS_TOKEN_HEADER, manMachineAuthBean.getToken())
                .get()
                .build();
        } else {
            fastAuthRequest = HttpClientHelper.buildGetRequestWithParams(url, params);
        }
        return HttpClientHelper.executeWithBuilder(fastAuthRequest, builder);
    }

    /**
     * 通过 V2 接口进行快速连接登录
     */
    public static Flowable<String> loginExpress(LoginExpressInfo info) {
        String userName = info.getUserName();
        String pwd = info.getPassword();
        String action = info.getAction();
        String mitebex = info.getMiteBex();
        CollectionLog.initSessionStart();
        String ctrlAction = TextUtils.isEmpty(action) ? PluginAttributeName.DESKTOP.getName() : action;
        CollectionLog.initSessionStart();

        String ctrlclient = DeviceInfo2.buildQueryWithMitebex(ctrlAction, mitebex);
        ArrayMap<String, String> params = SunloginApi.buildAuthParams(userName, "");
        params.put("new_server", "1");
        long t = System.currentTimeMillis() / 1000;
        String remoteId = info.getRemoteId();
        String authcode = HashUtils.md5Text(String.valueOf(t) + remoteId + "sunlogin.com");
        params.put("authcode", authcode);
        params.put("account", userName);
        if (info.isMiteBex()) {
            params.put("mitebex", remoteId);
        } else {
            params.put("remote_id", remoteId);
        }

        String clientId = info.getClientId();
        String secret = info.getSecret();
        params.put("sid", String.valueOf(CollectionLog.getSessionStartTime()));
        params.put("client_id", clientId);

        if (!TextUtils.isEmpty(secret) || TextUtils.isEmpty(clientId)) {
            //credit_signature:根据clientId和secret生成MD5 值
            String credit_signature = HashUtils.md5Text(clientId + secret);
            params.put("credit_signature", credit_signature);
        }

        params.put("t", String.valueOf(t));
        params.put("_format", "json");
        params.put("features", "type_2");
        params.put("userid", SessionState.getToken());

        if (!TextUtils.isEmpty(userName)) {
            params.put("username", userName);
            params.put("account_name", userName);
        } else {
            if (AppContext.getContext() != null) {
                String username = AppContext.getContext().getAccountName();
                if (!TextUtils.isEmpty(username)) {
                    params.put("account_name", username);
                }
            }
        }

        if (!TextUtils.isEmpty(pwd)) {
            String encryPassword = DESUtils.getInstance().encryptDESWithPasscode(AppConstants.expressLogonSecret, pwd);
            params.put("password", encryPassword);
        }

        params.put("type", info.isMiteBex() ? "1" : "0");
        params.put("origin_server_ip", "");
        params.put("p2paddr", "");
        params.put("p2pmode", "7");
        params.put("hostname", DeviceInfo.getHostName());

        if (info.isRequest()) {
            params.put("interactive", "1");
        }

        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        params.put("p2p_server_ip", "");
        params.put("p2p_server_ip6", "");

        if (info.isMiteBex()) {
            params.put("check_statuscode", "1");
        }
        if (ChannelManager.enabled) {
            params.put("channel", "entid:0");
            params.put("nc", "1");
            params.put("clientid", clientId);
        }

        String userid = info.getUserId();
        params.put("userid", userid);
        String reauthcode = userid + clientId + t + CHANNEL_SALT;
        params.put("t", String.valueOf(t));
        params.put("authcode", HashUtils.md5Text(reauthcode));

        params.put("ctrlclient", ctrlclient);
        params.put("cc_lan_ip", NetworkInfo2.getIpAddress());

        params.put("aeskey", info.getAesKey());
        if (CreditAuthManager.enabled) {
            params.put("credit_control", info.getCredit_control());
            params.put("credit_key", info.getCredit_key());
            params.put("credit_apply", info.getCredit_apply());
        }

        IxroLinBean ixroLinBean = info.getIxroLinBean();
        if (ixroLinBean != null) {
            params.put("seed", ixroLinBean.getSeed());
            params.put("is_ixrolin", "1");
            params.put("screencount", String.valueOf(ixroLinBean.getScreencount()));
            params.put("resolutions", ixroLinBean.getResolutions());
            params.put("pc_name", ixroLinBean.getHost_name());
        }

        if (!TextUtils.isEmpty(reauthcode)) {
            params.put("auth", reauthcode);
        }

        if (info.isReconnectExpV2()) {
            params.put("reconnect_exp_v2", "1");
        }

        OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
        builder.readTimeout(info.isRequest() ? 90 : 30, TimeUnit.SECONDS);
        String url = HostResolver.getInstance().replaceHost(Endpoints.expressLoginV2Url);
        Request request = HttpClientHelper.buildPostRequest(url, HttpClientHelper.buildFormBody(params));
        return HttpClientHelper.executeWithBuilder(request, builder);
    }
}
