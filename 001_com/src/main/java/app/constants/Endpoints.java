package app.constants;

import app.util.HostConfig;
import logging.LogCollector;

/**
 * Addresses of the app's server APIs. Each base goes through HostConfig.resolveUrl, so the API
 * hosts set on the API config page, or a private deployment's domain, replace the defaults; the
 * values are read once, when the app starts.
 */
public class Endpoints {
    /** Remote-control API: devices, sessions, plugs, keyboards. */
    public static final String slapiUrl = HostConfig.resolveUrl("https://remote-api.vendor.example");
    /** Standard API: upgrade checks and client logs. */
    public static final String stdApiUrl = HostConfig.resolveUrl("https://api-std.vendor.example");
    /** User API: accounts, login, verification codes, bindings. */
    public static final String userApiUrl = HostConfig.resolveUrl("https://user-api-v2.vendor.example");
    /** Client API: client configuration, notices, versions, tags and remotes of the account. */
    public static final String clientApiUrl = HostConfig.resolveUrl("https://client-api.vendor.example");
    /** Payment API. */
    public static final String payApiUrl = HostConfig.resolveUrl("https://payment.vendor.example");

    public static final String SERVICE_URL = slapiUrl + "/service";
    public static final String CLIENT_MESSAGE_URL = clientApiUrl + "/client/message";
    public static final String LOG_DIR = LogCollector.resolveLogDir();

    // account, groups and remotes
    public static final String baseConfigUrl = clientApiUrl + "/base/config";
    public static final String enterpriseFunctionsUrl = clientApiUrl + "/enterprise/functions";
    public static final String tagsUrl = clientApiUrl + "/tags";
    public static final String tagsTraverseUrl = clientApiUrl + "/tags/traverse";
    public static final String remotesUrl = clientApiUrl + "/remotes";
    public static final String remotesFormat = clientApiUrl + "/tags/%s/remotes";
    public static final String remotesInfoFormat = clientApiUrl + "/tags/%s";
    public static final String remotesSwitchFormat = clientApiUrl + "/remotes/%s/switch";
    public static final String remotesSwitchOpenFormat = clientApiUrl + "/remotes/%s/switch/open";
    public static final String consoleRemotesFormat = clientApiUrl + "/console/remotes/%s";
    public static final String configsFormat = clientApiUrl + "/remotes/%s/configs";
    public static final String recentsUrl = clientApiUrl + "/recents";
    public static final String securitySettingUrl = clientApiUrl + "/security/setting";
    public static final String wakeupDevicesUrl = clientApiUrl + "/wakeup/devices";
    public static final String remoteWakeupUrl = clientApiUrl + "/wakeup/remote";
    public static final String clientsUrl = clientApiUrl + "/clients";
    public static final String clientsLoginUrl = clientApiUrl + "/clients/login";
    public static final String terminalsBindUrl = clientApiUrl + "/terminals/bind";
    public static final String terminalsUnbindUrl = clientApiUrl + "/terminals/unbind";
    public static final String cgiCreditUrl = slapiUrl + "/cgi/credit";
    public static final String expressLoginUrl = slapiUrl + "/express/login";
    public static final String expressLoginV2Url = slapiUrl + "/v2/express/login";

    // smart plugs and power strips
    public static final String plugApiUrl = slapiUrl + "/plug";
    public static final String plugVersionUrl = slapiUrl + "/plug/version";
    public static final String plugVersionReportUrl = slapiUrl + "/plug/version/report";
    public static final String plugDataUrl = slapiUrl + "/plug/data";
    public static final String plugUpdateUrl = slapiUrl + "/plug/update";
    public static final String plugNameUrl = slapiUrl + "/plug/name";
    public static final String plugMemoUrl = slapiUrl + "/plug/memo";
    public static final String plugModelUrl = slapiUrl + "/plug/model";
    public static final String plugRecordUrl = slapiUrl + "/plug/record";
    public static final String plugSnReportUrl = slapiUrl + "/plug/sn/report";
    public static final String plugDelayUrl = slapiUrl + "/plug/delay";
    public static final String plugConfigUrl = slapiUrl + "/plug/config";
    public static final String plugSettingUrl = slapiUrl + "/plug/%s/setting";
    public static final String plugSettingPostUrl = slapiUrl + "/plug/setting";
    public static final String plugSettingV2Url = slapiUrl + "/v2/plug/setting";
    public static final String plugLoginInfoUrl = slapiUrl + "/plug/%s/logininfo";
    public static final String plugDeviceInfoUrl = slapiUrl + "/plug/%s/deviceinfo";
    public static final String plugPasswordUrl = slapiUrl + "/plug/%s/password";
    public static final String plugQueryUrl = slapiUrl + "/plug/%s/query";
    public static final String modelTypeUrl = slapiUrl + "/plug/%s/modeltype";
    public static final String powerInfoUrl = slapiUrl + "/plug/%s/power";
    public static final String powerLogUrl = slapiUrl + "/plug/power/log";
    public static final String dailyStatisticsUrl = slapiUrl + "/plug/statistics/daily";
    public static final String privacyAgreeUrl = slapiUrl + "/plug/privacy/agree";
    public static final String deviceConfigUrl = slapiUrl + "/device/config";
    public static final String snReportUrl = slapiUrl + "/sn/report";
    public static final String bindRemoteUrl = slapiUrl + "/plug/bind/remote";
    public static final String bindRemoteByIndexUrl = slapiUrl + "/plug/bind/remote/index";
    public static final String simBindUrl = slapiUrl + "/sim/bind";
    public static final String socketBindUrl = slapiUrl + "/socket/bind";
    public static final String smartPlugBindUrl = slapiUrl + "/plug/bind";
    public static final String smartPlugRenameUrl = slapiUrl + "/plug/rename";
    public static final String smartPlugAddUrl = slapiUrl + "/plug/add";
    public static final String upgradeUrl = stdApiUrl + "/upgrade";
}
