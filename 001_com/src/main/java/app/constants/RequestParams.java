/*
 * Collects request parameter names, user-facing message texts, numeric kinds, failure action tags
 * and two string values used when building or reading requests.
 */
package app.constants;

public interface RequestParams {
    String paramUserId = "userid";
    String paramAccount = "account";
    String paramAction = "action";
    String paramRemoteId = "remoteid";
    String paramRemoteIp = "remoteip";
    String paramRemoteName = "remotename";
    String paramRomVersion = "romversion";
    String paramUpgradeRomVersion = "upgrade_romversion";
    String paramReason = "reason";
    String paramCode = "code";
    String paramUrl = "url";
    String paramType = "type";
    String paramIndex = "index";

    /**
     * These messages are plain string literals, so any change in wording shows up directly
     * wherever they are displayed or compared.
     */
    String messagePluginOffline = "插座已离线";
    String messageRequestTimeout = "请求超时";
    String messageNetworkError = "网络请求出错";

    /**
     * Each kind constant equals the number in its name, from 1 to 9.
     */
    int kind1 = 1;
    int kind2 = 2;
    int kind3 = 3;
    int kind4 = 4;
    int kind5 = 5;
    int kind6 = 6;
    int kind7 = 7;
    int kind8 = 8;
    int kind9 = 9;

    /**
     * All eleven failure tags end in "_F", so a caller could spot a failure action by that suffix
     * alone.
     */
    String actionAddFailed = "ADD_F";
    String actionBindFailed = "BIND_F";
    String actionUpromFailed = "UPROM_F";
    String actionConnectFailed = "CONNECT_F";
    String actionEnterFailed = "ENTER_F";
    String actionPowerOnFailed = "POWERON_F";
    String actionShutdownFailed = "SHUTDOWN_F";
    String actionCountFailed = "COUNT_F";
    String actionRenameFailed = "RENAME_F";
    String actionSetTimerFailed = "SETTIMER_F";
    String actionGetTimerFailed = "GETTIMER_F";

    /**
     * value10 and value11 are Strings, not ints, so they must be compared with equals rather than
     * ==.
     */
    String value10 = "10";
    String value11 = "11";

    String paramSn = "sn";
}
