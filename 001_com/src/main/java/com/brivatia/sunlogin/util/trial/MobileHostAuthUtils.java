/*
 * Singleton front for the mobile-host grant requests: each method calls RequestServerUtils and
 * applies Subscribe.switchSchedulers, and the grant list reply is parsed from its JSON text into a
 * GrantMobileHostEntity before the scheduler switch.
 */
package com.brivatia.sunlogin.util.trial;

import com.brivatia.sunlogin.bean.GrantMobileHostEntity;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.Flowable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileHostAuthUtils {


    private static MobileHostAuthUtils instance = null;

    private MobileHostAuthUtils() {
    }

    public static MobileHostAuthUtils getInstance() {
        if (instance == null) {
            synchronized (MobileHostAuthUtils.class) {
                if (instance == null) {
                    instance = new MobileHostAuthUtils();
                }
            }
        }
        return instance;
    }

    public Flowable<GrantMobileHostEntity> getGrantedMobileHost() {
        return RequestServerUtils.getGrantedMobileHost()
                .map(this::parseGrantMobileHost)
                .compose(Subscribe.switchSchedulers());
    }

    /**
     * hostIds is passed through as given; add and delete return the raw reply text.
     */
    public Flowable<String> addMobileGrant(String hostIds) {
        return RequestServerUtils.grantMobileHost(hostIds)
                .compose(Subscribe.switchSchedulers());
    }

    public Flowable<String> deleteMobileGrant(String hostIds) {
        return RequestServerUtils.deleteGrantedHost(hostIds)
                .compose(Subscribe.switchSchedulers());
    }

    /**
     * Both ids are converted by DataFormatUtils.string2Int before the request.
     */
    public Flowable<String> switchMobileGrant(String hostId1, String hostId2) {
        return RequestServerUtils.switchMobileGrant(DataFormatUtils.string2Int(hostId1), DataFormatUtils.string2Int(hostId2))
                .compose(Subscribe.switchSchedulers());
    }

    /**
     * Never throws: a parse error is logged and the entity is returned with only the fields set
     * before the failure, so subscribers get a partly filled entity instead of an error. Text that
     * is not JSON sets no field at all.
     */
    private GrantMobileHostEntity parseGrantMobileHost(String response) {
        GrantMobileHostEntity mGrantMobileHostEntity = new GrantMobileHostEntity();
        try {
            JSONObject jsResponse = new JSONObject(response);
            JSONArray remotes = JSONUtils.parseJsonArray(jsResponse, "remotes");
            ArrayList<Integer> remotesArray = new ArrayList<>();
            // A missing remotes array leaves an empty list; a non-integer item ends parsing
            // through the catch.
            for (int i = 0; remotes != null && i < remotes.length(); i++) {
                remotesArray.add(remotes.getInt(i));
            }
            mGrantMobileHostEntity.setRemotes(remotesArray);
            // These counters are read from the raw response text, not from the JSONObject parsed
            // above.
            mGrantMobileHostEntity.setCount(JSONUtils.parseJsonInt(response, "count"));
            mGrantMobileHostEntity.setGrant_count(JSONUtils.parseJsonInt(response, "grant_count"));
            mGrantMobileHostEntity.setGrant_remote(JSONUtils.parseJsonInt(response, "grant_remote"));
            mGrantMobileHostEntity.setTotal_count(JSONUtils.parseJsonInt(response, "total_count"));
            mGrantMobileHostEntity.setTotal_remote(JSONUtils.parseJsonInt(response, "total_remote"));
        } catch (Exception e) {
            LogUtil.i(LogUtil.TAG, "parseGrantMobileHost error>>>>>" + e.getLocalizedMessage());
        }
        return mGrantMobileHostEntity;
    }
}
