/*
 * Turns JSON response strings into app beans or RxJava Flowables. Each parser builds a JSONObject
 * from the raw string, reads the keys named by the constants below and copies their values into a
 * new bean. Malformed JSON or a missing required key throws JSONException to the caller. The two
 * Flowable parsers report a server failure differently: parseSecurityCheck turns a nonzero code
 * into an error signal, while parseUnReadMessage always emits an UnReadMessage and marks failure
 * with success false.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ServiceUsedSwitch;
import com.brivatia.sunlogin.bean.UnReadMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析成Java实体类
 */
public class JsonFormat {

    private final static String CODE = "code";

    /**
     * Value emitted by parseSecurityCheck when the server's code is 0.
     */
    public final static int SUCCESS = 0;

    private final static String TOTLE = "total";

    private final static String URL = "url";

    private final static String DATAS = "datas";

    private final static String DATA = "data";

    private final static String VERSION = "version";

    private final static String ISFORCE = "isforce";

    private final static String VERSIONNO = "versionno";

    private final static String DOWNLOADURL = "downloadurl";

    private final static String MD5 = "md5";

    private final static String LOGS = "logs";

    private final static String ADDFC = "addfc";
    private final static String ERROR_LOGIN_FAIL = "ERROR_LOGIN_FAIL";


    public static Flowable<Integer> parseSecurityCheck(String checkData) throws Exception {
        JSONObject jsonObject = new JSONObject(checkData);
        int code = jsonObject.getInt(CODE);
        if (code == 0) {
            return Flowable.just(SUCCESS);
        } else {
            // The ApiException carrying the server's code is only emitted once the Flowable is
            // subscribed to.
            return Flowable.create(emitter -> {
                emitter.onError(new ApiException(code, ERROR_LOGIN_FAIL));
            }, BackpressureStrategy.BUFFER);
        }
    }


    /**
     * Example: {"code":0,"datas":{"total":3,"url":"u"}} gives success true, url u and message 3. A
     * nonzero code, a missing key or an empty url gives the failure bean instead.
     */
    public static Flowable<UnReadMessage> parseUnReadMessage(String unReadMessage) throws JSONException {
        JSONObject jsonObject = new JSONObject(unReadMessage);
        int code = jsonObject.getInt(CODE);
        if (code == 0) {
            if (!jsonObject.has(DATAS)) {
                return getFailUnReadMessage();
            }

            jsonObject = jsonObject.getJSONObject(DATAS);
            UnReadMessage msg = new UnReadMessage();

            // Both keys are checked before either is read, so a partial datas object yields the
            // failure bean instead of throwing.
            if (!jsonObject.has(TOTLE) || !jsonObject.has(URL)) {
                return getFailUnReadMessage();
            }

            int total = jsonObject.getInt(TOTLE);
            String url = jsonObject.getString(URL);
            if (!TextUtils.isEmpty(url)) {
                msg.setSuccess(true);
                msg.setUrl(url);
                msg.setMessage(total);
                return Flowable.just(msg);
            } else {
                return getFailUnReadMessage();
            }
        } else {
            return getFailUnReadMessage();
        }
    }

    private static Flowable<UnReadMessage> getFailUnReadMessage() {
        UnReadMessage errorMsg = new UnReadMessage();
        errorMsg.setSuccess(false);
        return Flowable.just(errorMsg);
    }


    /**
     * 解析json数据
     */
    public static AppUpgradeInfo parseAppUpgradeInfo(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();

        // version and its logs array are required and throw when absent. isforce and versionno are
        // read from the top level, and the remaining fields are read from version.
        JSONObject jsonObject2 = jsonObject.getJSONObject(VERSION);
        appUpgradeInfo.setForce(jsonObject.has(ISFORCE) && jsonObject.getBoolean(ISFORCE));
        appUpgradeInfo.setVersionno(jsonObject.has(VERSIONNO) ? jsonObject.getString(VERSIONNO) : "");
        appUpgradeInfo.setDownloadUrl(jsonObject2.has(DOWNLOADURL) ? jsonObject2.getString(DOWNLOADURL) : "");
        // upgrade is true only when downloadurl is present and non-empty.
        appUpgradeInfo.setUpgrade(jsonObject2.has(DOWNLOADURL) && !TextUtils.isEmpty(jsonObject2.getString(DOWNLOADURL)));
        appUpgradeInfo.setMd5(jsonObject2.has(MD5) ? jsonObject2.getString(MD5) : "");

        JSONArray jsonArray = jsonObject2.getJSONArray(LOGS);
        if (jsonArray.length() > 0) {
            // Only the first log entry is used. Its logs field, when present, becomes the log
            // text.
            JSONObject JO = (JSONObject) jsonArray.get(0);
            if (JO != null) {
                appUpgradeInfo.setLogs(JO.has(LOGS) ? JO.getString(LOGS) : "");
            }
        }
        LogUtil.i(LogUtil.TAG, "appUpgradeInfo" + appUpgradeInfo.toString());
        return appUpgradeInfo;
    }

    /**
     * 解析获取用户开关信息
     */
    public static ServiceUsedSwitch parseUserSwitchInfo(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        ServiceUsedSwitch info = new ServiceUsedSwitch();
        // addfc is required. getBoolean also accepts the strings true and false, ignoring case.
        info.setAddfc(jsonObject.getBoolean(ADDFC));
        return info;
    }
}
