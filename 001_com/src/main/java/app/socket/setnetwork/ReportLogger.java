/*
 * Builds failure reports for smart plug operations (bind, connect, timers, countdown, power on,
 * shutdown, rename, add, firmware upgrade) and uploads them through SmartPlugApi.uploadLog. Each
 * report* method fills an ArrayMap with an "action" code plus fields for its case, then passes it
 * to sendReport. sendReport adds the session token, serial number and account, and logs the server
 * reply or error. putRequestType and the P1-family check decide whether "type" and "index" are
 * added, so one model string shapes several fields.
 */
package app.socket.setnetwork;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AppLog;
import app.util.SmartPlugApi;
import app.util.RxUtils;

import app.constants.Endpoints;

import app.ixrolin.SessionState;

import app.device2.DeviceInfoUtils;

import rx.support.LogErrorConsumer;

public class ReportLogger {

    public static final String UPLOAD_RESULT_TAG = "UPLOAD_RESULT";

    /**
     * Sends only the numeric code: the null reason makes reportBindFailedDetail take its code
     * branch. For example, code 6 gives action BIND_F, code "6" and the bind URL.
     */
    public static void reportBindFailed(String modelType, String index, RemoteDevice selectedHost,
            String plugSn, String userName, int code) {
        reportBindFailedDetail(modelType, index, selectedHost, plugSn, userName, code, null);
    }

    /**
     * Passes -1 as the code, but a non-empty reason stops the code from being sent at all.
     */
    public static void reportBindFailedReason(String modelType, String index, RemoteDevice selectedHost,
            String plugSn, String userName, String reason) {
        reportBindFailedDetail(modelType, index, selectedHost, plugSn, userName, -1, reason);
    }

    /**
     * Fills either "reason" or "code", never both. An empty or null reason falls back to the code.
     * Remote name and id are added only when a host is given and each value is non-empty.
     */
    public static void reportBindFailedDetail(String modelType, String index,
            RemoteDevice selectedHost,
            String plugSn, String userName, int code, String reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "BIND_F");
        putRequestType(params, modelType);
        if (SmartPlugApi.isP1Family(modelType)) {
            params.put("index", index);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        } else {
            params.put("code", String.valueOf(code));
        }
        params.put("url", Endpoints.smartPlugBindUrl);
        if (null != selectedHost) {
            final String remoteName = DeviceInfoUtils.getRemoteName(selectedHost);
            final String remoteId = DeviceInfoUtils.getRemoteId2(selectedHost);
            if (!TextUtils.isEmpty(remoteName)) {
                params.put("remotename", remoteName);
            }
            if (!TextUtils.isEmpty(remoteId)) {
                params.put("remoteid", remoteId);
            }
        }
        sendReport(params, userName, plugSn);
    }

    /**
     * Always sends the fixed offline reason; no index or code is added.
     */
    public static void reportConnectFailed(String modelType, String sn, String account) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putRequestType(params, modelType);
        params.put("action", "CONNECT_F");
        params.put("reason", "插座已离线");
        sendReport(params, account, sn);
    }

    public static void reportSetTimer(String modelType, String index, String sn, String account,
            String reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "SETTIMER_F");
        putRequestType(params, modelType);
        if (SmartPlugApi.isP1Family(modelType)) {
            params.put("index", index);
        }
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    /**
     * Unlike the other timer and power reports, "index" is put here whatever the model is.
     */
    public static void reportGetTimer(String modelType, String index, String sn, String account,
            String reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "GETTIMER_F");
        putRequestType(params, modelType);
        params.put("index", index);
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    /**
     * Shorthand that passes empty model type and index, so the outcome depends on how the
     * SmartPlugApi model checks treat an empty string.
     */
    public static void reportCountFailed(String sn, String account, String reason) {
        reportCountFailedDetail("", "", sn, account, reason);
    }

    public static void reportCountFailedDetail(String modelType, String index, String sn,
            String account, String
            reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putRequestType(params, modelType);
        if (SmartPlugApi.isP1Family(modelType)) {
            params.put("index", index);
        }
        params.put("action", "COUNT_F");
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    public static void reportEnter(String sn, String account, String reason) {
        reportEnterDetail("", sn, account, reason);
    }

    public static void reportEnterDetail(String modelType, String sn, String account, String reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putRequestType(params, modelType);
        params.put("action", "ENTER_F");
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    public static void reportPowerOn(String sn, String account, String reason) {
        reportPowerOnDetail("", "", sn, account, reason);
    }

    public static void reportPowerOnDetail(String modelType, String index, String sn, String account,
            String
            reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putRequestType(params, modelType);
        if (SmartPlugApi.isP1Family(modelType)) {
            params.put("index", index);
        }
        params.put("action", "POWERON_F");
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    public static void reportShutdown(String sn, String account, String reason) {
        reportShutdownDetail("", "", sn, account, reason);
    }

    public static void reportShutdownDetail(String modelType, String index, String sn,
            String account, String
            reason) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putRequestType(params, modelType);
        if (SmartPlugApi.isP1Family(modelType)) {
            params.put("index", index);
        }
        params.put("action", "SHUTDOWN_F");
        params.put("reason", reason);
        sendReport(params, account, sn);
    }

    /**
     * Rename failures always carry the numeric code and the rename URL, never a text reason.
     */
    public static void reportRename(String modelType, String sn, String account, int code) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "RENAME_F");
        putRequestType(params, modelType);
        params.put("code", String.valueOf(code));
        params.put("url", Endpoints.smartPlugRenameUrl);
        sendReport(params, account, sn);
    }

    /**
     * No model type is passed here, so putRequestType is never called and "type" is absent from
     * the report.
     */
    public static void reportAddFailed(String sn, String account, String reason, int code) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "ADD_F");
        if (TextUtils.isEmpty(reason)) {
            params.put("code", String.valueOf(code));
            params.put("url", Endpoints.smartPlugAddUrl);
        } else {
            params.put("reason", reason);
        }
        sendReport(params, account, sn);
    }

    /**
     * Version fields are added only when non-empty. As in the bind report, a non-empty reason
     * replaces the code and URL pair.
     */
    public static void reportUpgrade(
            String modelType,
            String sn,
            String account,
            String version,
            String targetVersion,
            String reason,
            int code) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "UPROM_F");
        putRequestType(params, modelType);
        if (!TextUtils.isEmpty(version)) {
            params.put("romversion", version);
        }
        if (!TextUtils.isEmpty(targetVersion)) {
            params.put("upgrade_romversion", targetVersion);
        }
        if (TextUtils.isEmpty(reason)) {
            params.put("code", String.valueOf(code));
            params.put("url", Endpoints.upgradeUrl);
        } else {
            params.put("reason", reason);
        }
        sendReport(params, account, sn);
    }

    /**
     * Puts "10" for P1 or P1 Pro models and "11" for P2 models. Any other model adds no "type"
     * key, so callers must not rely on it being present.
     */
    public static void putRequestType(ArrayMap<String, String> params, final String modelType) {
        if (SmartPlugApi.isP1OrP1ProModel(modelType)) {
            params.put("type", "10");
        } else if (SmartPlugApi.isP2Model(modelType)) {
            params.put("type", "11");
        }
    }

    /**
     * Turns server result codes 1 to 9 into fixed messages. Any other value gets the default text
     * with the number appended, so code 42 ends in " 42".
     */
    public static String errorMessage(int code) {
        String codeMessage;
        switch (code) {
            case 1:
                codeMessage = "Api不存在";
                break;
            case 2:
                codeMessage = "内部错误";
                break;
            case 3:
                codeMessage = "校验错误";
                break;
            case 4:
                codeMessage = "参数丢失";
                break;
            case 5:
                codeMessage = "参数错误";
                break;
            case 6:
                codeMessage = "已绑定主机";
                break;
            case 7:
                codeMessage = "倒计时已存在";
                break;
            case 8:
                codeMessage = "添加倒计时饱和";
                break;
            case 9:
                codeMessage = "倒计时不存在";
                break;
            default:
                codeMessage = "未知错误,错误码 " + code;
                break;
        }
        return codeMessage;
    }

    /**
     * Runs after each caller has filled its own fields. "userid", "sn" and "account" are added
     * only when non-empty, so an empty serial or account is left out rather than sent blank.
     */
    public static void sendReport(ArrayMap<String, String> params, String account, String sn) {
        if (!TextUtils.isEmpty(SessionState.getToken())) {
            params.put("userid", SessionState.getToken());
        }
        if (!TextUtils.isEmpty(sn)) {
            params.put("sn", sn);
        }
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        // Fire-and-forget: the returned subscription is not kept, and failures go only to
        // LogErrorConsumer, so callers never learn whether the upload succeeded.
        SmartPlugApi.uploadLog(params)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(reportResult -> logResult(reportResult), new LogErrorConsumer());
    }

    /**
     * Writes the raw server reply under UPLOAD_RESULT_TAG.
     */
    public static void logResult(String result) throws Exception {
        AppLog.info(UPLOAD_RESULT_TAG, "result>>>" + result);
    }
}
