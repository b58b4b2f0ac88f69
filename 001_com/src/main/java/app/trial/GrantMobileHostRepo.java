/*
 * A lazily created singleton that wraps SunloginApi calls into Flowables, each composed with
 * RxUtils.applyMainSchedulers. fetchGrantedMobileHosts also maps the raw response string into a
 * GrantMobileHostEntity through parseGrantMobileHost.
 */
package app.trial;

import com.brivatia.sunlogin.bean.GrantMobileHostEntity;

import app.util.AppLog;
import app.util.ParseUtils;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.parser.JsonRequests;

import java.util.ArrayList;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrantMobileHostRepo {
    public static GrantMobileHostRepo mInstance;

    public static GrantMobileHostRepo getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (mInstance == null) {
            synchronized (GrantMobileHostRepo.class) {
                if (mInstance == null) {
                    mInstance = new GrantMobileHostRepo();
                }
            }
        }
        return mInstance;
    }

    public Flowable<String> fetchHostRemotes(String url) {
        return SunloginApi.requestRemoteAccess(url)
                .compose(RxUtils.applyMainSchedulers());
    }

    public Flowable<String> fetchHostInfo(String url) {
        // Forwards the url unchanged to SunloginApi.deleteByPath.
        return SunloginApi.deleteByPath(url)
                .compose(RxUtils.applyMainSchedulers());
    }

    public Flowable<GrantMobileHostEntity> fetchGrantedMobileHosts() {
        return SunloginApi.fetchGuideUrl()
                .map(response -> parseGrantMobileHost(response))
                .compose(RxUtils.applyMainSchedulers());
    }

    /**
     * Never returns null. If parsing throws, the error is logged and the entity is returned with
     * only the fields set before the failure.
     */
    public final GrantMobileHostEntity parseGrantMobileHost(String response) {
        GrantMobileHostEntity entity = new GrantMobileHostEntity();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray mRemotes = JsonRequests.getJsonArray(json, "remotes");
            ArrayList<Integer> integerList = new ArrayList<>();
            // The null check means a missing "remotes" array results in an empty list instead of
            // an exception.
            for (int i = 0; mRemotes != null && i < mRemotes.length(); i++) {
                integerList.add(mRemotes.getInt(i));
            }
            entity.setRemotes(integerList);
            // The int fields are read from the raw response string rather than from the parsed
            // JSONObject.
            entity.setCount(JsonRequests.getIntField(response, "count"));
            entity.setGrant_count(JsonRequests.getIntField(response, "grant_count"));
            entity.setGrant_remote(JsonRequests.getIntField(response, "grant_remote"));
            entity.setTotal_count(JsonRequests.getIntField(response, "total_count"));
            entity.setTotal_remote(JsonRequests.getIntField(response, "total_remote"));
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "parseGrantMobileHost error>>>>>" + e.getLocalizedMessage());
        }
        return entity;
    }

    public Flowable<String> fetchWithParams(String src, String dst) {
        // Both ids arrive as strings and are converted with ParseUtils.parseInt before the pair is
        // linked.
        return SunloginApi.linkRemotePair(ParseUtils.parseInt(src), ParseUtils.parseInt(dst))
                .compose(RxUtils.applyMainSchedulers());
    }
}
