/*
 * Each parse method builds a JSONObject from the response string and reads either a code or named
 * fields. parseCodeResponse and parseUnreadMessage wrap their result in a Flowable. The first
 * turns any nonzero code into an ApiException error; the second falls back to an unsuccessful
 * UnReadMessage when the code is bad or fields are missing. The two other methods fill beans
 * directly, and their optional keys default to false or empty strings.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ServiceUsedSwitch;
import com.brivatia.sunlogin.bean.UnReadMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON into beans or Flowable values. Malformed JSON and missing required keys throw
 * JSONException.
 */
public class ServerResponseParser {
    /**
     * Success is code 0, and both methods that read a code treat any other value as failure.
     */
    public static final int CODE_SUCCESS = 0x00;
    public static final String KEY_CODE = "code";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_URL = "url";
    public static final String KEY_DATAS = "datas";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_NO = "versionno";
    public static final String KEY_DATA = "data";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_LOGS = "logs";
    public static final String KEY_IS_FORCE = "isforce";
    public static final String KEY_ADD_FC = "addfc";
    public static final String ERROR_LOGIN_FAIL = "ERROR_LOGIN_FAIL";

    /**
     * Shared fallback: a message with success false and every other field left at its default.
     */
    public static Flowable<UnReadMessage> emptyUnreadMessage() {
        UnReadMessage unReadMessage = new UnReadMessage();
        unReadMessage.setSuccess(false);
        return Flowable.just(unReadMessage);
    }

    public static void throwLoginError(int errCode, FlowableEmitter emitter) throws Exception {
        // The ApiException carries the server code with ERROR_LOGIN_FAIL as its message, so
        // subscribers can read the code.
        emitter.onError(new ApiException(errCode, ERROR_LOGIN_FAIL));
    }

    public static Flowable<Integer> parseCodeResponse(String response) throws Exception {
        JSONObject result = new JSONObject(response);
        int errCode = result.getInt(ServerResponseParser.KEY_CODE);
        if (errCode == CODE_SUCCESS) {
            return Flowable.just(CODE_SUCCESS);
        }
        // The error is emitted at subscription time, not during parsing, while a missing code key
        // throws JSONException from this method itself. Example: {"code":5} gives a Flowable that
        // fails with code 5.
        return Flowable.create(emitter -> throwLoginError(errCode, emitter), BackpressureStrategy.BUFFER);
    }

    public static Flowable<UnReadMessage> parseUnreadMessage(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt(ServerResponseParser.KEY_CODE);
        // The result counts as successful only when code is 0, datas is present with both total
        // and url, and url is not empty; every other branch returns emptyUnreadMessage. Example:
        // {"code":0,"datas":{"total":3,"url":"u"}} gives success with message 3 and url "u".
        if (code == ServerResponseParser.CODE_SUCCESS) {
            if (jsonObject.has(ServerResponseParser.KEY_DATAS)) {
                JSONObject datas = jsonObject.getJSONObject(ServerResponseParser.KEY_DATAS);
                UnReadMessage unReadMessage = new UnReadMessage();
                if (datas.has(ServerResponseParser.KEY_TOTAL) && datas.has(ServerResponseParser.KEY_URL)) {
                    int total = datas.getInt(ServerResponseParser.KEY_TOTAL);
                    String url = datas.getString(ServerResponseParser.KEY_URL);
                    if (!TextUtils.isEmpty(url)) {
                        unReadMessage.setSuccess(true);
                        unReadMessage.setUrl(url);
                        unReadMessage.setMessage(total);
                        return Flowable.just(unReadMessage);
                    } else {
                        return emptyUnreadMessage();
                    }
                } else {
                    return emptyUnreadMessage();
                }
            } else {
                return emptyUnreadMessage();
            }
        } else {
            return emptyUnreadMessage();
        }
    }

    public static AppUpgradeInfo parseAppUpgradeInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        // version and its logs array are required and throw JSONException if missing. The other
        // keys fall back to false or "".
        JSONObject version = json.getJSONObject(KEY_VERSION);

        boolean isForce = json.has(KEY_IS_FORCE) && json.getBoolean(KEY_IS_FORCE);
        appUpgradeInfo.setForce(isForce);
        appUpgradeInfo.setVersionno(json.has(KEY_VERSION_NO) ? json.getString(KEY_VERSION_NO) : "");
        appUpgradeInfo.setDownloadUrl(version.has(KEY_DOWNLOAD_URL) ? version.getString(KEY_DOWNLOAD_URL) : "");
        // The upgrade flag is set when downloadurl is present and not empty, independently of
        // isforce.
        appUpgradeInfo.setUpgrade(version.has(KEY_DOWNLOAD_URL) && !TextUtils.isEmpty(version.getString(KEY_DOWNLOAD_URL)));
        appUpgradeInfo.setMd5(version.has(KEY_MD5) ? version.getString(KEY_MD5) : "");
        JSONArray logArray = version.getJSONArray(KEY_LOGS);
        if (logArray.length() > 0) {
            // Only the first entry of the logs array is read, and its text comes from that entry's
            // own logs key.
            JSONObject jsonObject = (JSONObject) logArray.get(0);
            if (jsonObject != null) {
                appUpgradeInfo.setLogs(jsonObject.has(KEY_LOGS) ? jsonObject.getString(KEY_LOGS) : "");
            }
        }
        AppLog.info(AppLog.tag, "appUpgradeInfo" + appUpgradeInfo.toString());
        return appUpgradeInfo;
    }

    public static ServiceUsedSwitch parseServiceUsedSwitch(String responseJson) throws JSONException {
        JSONObject json = new JSONObject(responseJson);
        ServiceUsedSwitch usedSwitch = new ServiceUsedSwitch();
        // addfc is required, so a missing key or a value that is not a boolean throws
        // JSONException. The strings "true" and "false" are also accepted.
        boolean addfc = json.getBoolean(KEY_ADD_FC);
        usedSwitch.setAddfc(addfc);
        return usedSwitch;
    }

}
