package com.brivatia.sunlogin.constants;

import app.constants.Endpoints;

/**
 * Server endpoints of the device list, smart plug / power strip, websocket binding and config
 * requests, under the names the request helpers use; the addresses are those of
 * app.constants.Endpoints. A %s is filled with the remote id, serial number or ICCID.
 */
public class Constant {
    public static final String LOG_PATH = Endpoints.LOG_DIR;
    public static final String URL_MESSAGE_NOTIFICATION = Endpoints.CLIENT_MESSAGE_URL;

    // device list
    public static final String RECENT_DEVICE = Endpoints.recentsUrl;
    public static final String REMOTES = Endpoints.remotesUrl;
    public static final String DELETE_DEVICE = Endpoints.remotesFormat;
    public static final String UPDATE_DEVICE = Endpoints.remotesInfoFormat;
    public static final String HOST_INFO = Endpoints.consoleRemotesFormat;
    public static final String WAKE_UP_DEVICE = Endpoints.wakeupDevicesUrl;
    public static final String WAKEUP = Endpoints.remoteWakeupUrl;
    public static final String CONFIGS_INFO = Endpoints.configsFormat;
    public static final String BASE_CONFIG = Endpoints.baseConfigUrl;
    public static final String ENTERPRISE_FUNCTION = Endpoints.enterpriseFunctionsUrl;
    public static final String TAGS = Endpoints.tagsUrl;
    public static final String ALL_TAGS = Endpoints.tagsTraverseUrl;
    public static final String REMOTE_SWITCH_INFO = Endpoints.remotesSwitchFormat;
    public static final String REMOTE_SWITCH_OPEN = Endpoints.remotesSwitchOpenFormat;

    // websocket terminal
    public static final String CLIENT_ID = Endpoints.clientsUrl;
    public static final String CLIENT_LOGIN = Endpoints.clientsLoginUrl;
    public static final String BIND_TERMINAL = Endpoints.terminalsBindUrl;
    public static final String UNBIND_TERMINAL = Endpoints.terminalsUnbindUrl;

    // smart plug / power strip
    public static final String BASE_SLAPI_URL = Endpoints.slapiUrl;
    public static final String BASE_PDU_URL = Endpoints.plugApiUrl;
    public static final String SMART_PLUGIN_ADD = Endpoints.socketBindUrl;
    public static final String URL_PATCH_UPGRADE = Endpoints.plugVersionReportUrl;
    public static final String SMART_PLUGIN_DELETE = Endpoints.snReportUrl;
    public static final String SMART_PLUGIN_RENAME = Endpoints.plugUpdateUrl;
    public static final String SMART_PLUGIN_BIND = Endpoints.bindRemoteUrl;
    public static final String SMART_PLUGIN_UNBIND = Endpoints.bindRemoteByIndexUrl;
    public static final String SMART_PLUGIN_ACTIVE_SIM = Endpoints.simBindUrl;
    public static final String SMART_PLUGIN_DELAY = Endpoints.plugDelayUrl;
    public static final String POWER_STRIP_REMARK = Endpoints.plugMemoUrl;
    public static final String SET_ALL_PLUG_OPEN = Endpoints.plugQueryUrl;
    public static final String SET_ALL_PLUG_CLOSE = Endpoints.modelTypeUrl;
    public static final String GET_STATUS_INFO = Endpoints.plugRecordUrl;
    public static final String GET_AGREE_PROTOCOL = Endpoints.plugModelUrl;
    public static final String SET_AGREE_PROTOCOL = Endpoints.privacyAgreeUrl;
    public static final String GET_ELECTRIC_INFO = Endpoints.dailyStatisticsUrl;
    public static final String GET_VDC_PROTECTION = Endpoints.plugNameUrl;
    public static final String GET_POWER_PROTECTION = Endpoints.plugDataUrl;
    public static final String SAVE_POWER_PROTECTION = Endpoints.plugConfigUrl;
    public static final String GET_ALARM_LOGS = Endpoints.powerLogUrl;
    public static final String GET_SIM_STATUS_LIST = Endpoints.deviceConfigUrl;
    public static final String GET_SIM_INFO = Endpoints.plugSettingUrl;
    public static final String GET_SIM_STATUS = Endpoints.powerInfoUrl;
    public static final String GET_TEMPERATURE_PROTECTION = Endpoints.plugLoginInfoUrl;
    public static final String GET_HUMIDITY_PROTECTION = Endpoints.plugPasswordUrl;
    public static final String SAVE_TEMPERATURE_PROTECTION = Endpoints.plugSettingV2Url;
    public static final String SAVE_HUMIDITY_PROTECTION = Endpoints.plugSettingPostUrl;
    public static final String GET_TEMPERATURE_HUMIDITY_CONFIG = Endpoints.plugDeviceInfoUrl;
}
