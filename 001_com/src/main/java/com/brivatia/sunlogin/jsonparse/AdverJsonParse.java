/*
 * Static helpers that read server JSON into app beans and decide whether an advert should show
 * now. Each parser requires a top-level code of 0 and then reads the object that
 * JSONUtils.getDataInfo returns. A JSONException is printed and swallowed, so callers get an empty
 * or partly filled result rather than that exception. isAdvertValid checks expiry and media, and
 * for timed adverts it picks the day's bitmask through getCurrentWeekTime and tests the current
 * hour's bit.
 */
package com.brivatia.sunlogin.jsonparse;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.ServiceInfo;
import com.brivatia.sunlogin.bean.TipsInfo;
import com.brivatia.sunlogin.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdverJsonParse {

    private static final String CODE = "code";
    private static final String TIPS = "tips";
    private static final String PICTURE_URL = "picurl";
    private static final String URL = "url";
    private static final String TYPES = "types";
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String AVATAR_STYLE = "avatarstyle";
    private static final String IS_TRIAL = "istrial";
    private static final String STATUS = "status";
    private static final String PRICE = "price";
    private static final String EXPIRE_DATE = "expiredate";
    private static final String TIMES = "times";
    private static final String MODULE_ID = "moduleid";
    private static final String SERVICE_ID = "serviceid";
    private static final String SYS_SERVICE_ID = "sysserviceid";

    /**
     * Returns false for a null advert, an empty expire time or media URL, or an expire time that
     * DateUtils reports as passed. The checks short-circuit in that order, so no getter runs on a
     * null advert.
     */
    public static boolean isAdvertValid(AdverImage mAdverImage) {
        if (mAdverImage == null
                || TextUtils.isEmpty(mAdverImage.getExpiretime())
                || TextUtils.isEmpty(mAdverImage.getMediaUrl())
                || DateUtils.exceedExpireDate(mAdverImage.getExpiretime())) {
            return false;
        } else {
            // Untimed adverts stay valid all day once the checks above pass.
            if (mAdverImage.isParseTiming()) {
                long currentWeekTime = getCurrentWeekTime(mAdverImage);
                int currentHou = DateUtils.getHours();
                // Each day's long holds one bit per hour, and 2^hour picks that bit. With hour 9
                // the mask is 512, so a day value of 768 (bits 8 and 9) passes and 256 fails. The
                // pow result is exact for hours 0 to 23.
                double result = currentWeekTime & (long) Math.pow(2, (double) currentHou);
                return result != 0;
            } else {
                return true;
            }
        }
    }

    //广告信息按照一周7天分为7个long型变量
    //按照周几选择不同天的广告
    private static long getCurrentWeekTime(AdverImage mAdverImage) {
        long time;
        int week = DateUtils.getCurrentWeek();
        // Values 1 to 7 map in order to the seven per-day getters; any other value falls back to
        // the first day's bitmask.
        switch (week) {
            case 1:
                time = mAdverImage.getTime_one();
                break;
            case 2:
                time = mAdverImage.getTime_two();
                break;
            case 3:
                time = mAdverImage.getTime_three();
                break;
            case 4:
                time = mAdverImage.getTime_four();
                break;
            case 5:
                time = mAdverImage.getTime_five();
                break;
            case 6:
                time = mAdverImage.getTime_six();
                break;
            case 7:
                time = mAdverImage.getTime_sever();
                break;
            default:
                time = mAdverImage.getTime_one();
                break;
        }
        return time;
    }

    /**
     * 解析登录页的滚动条信息
     */
    public static ArrayList<TipsInfo> parseLoginTips(String json) {
        // The list starts empty, so a nonzero code or a parse failure yields an empty list; an
        // exception partway through the array keeps the tips already added.
        ArrayList<TipsInfo> parseJson = new ArrayList<>();
        try {
            JSONObject resultJSON = new JSONObject(json);
            int code = resultJSON.getInt(CODE);
            if (code == 0) {
                JSONObject dataJSON = JSONUtils.getDataInfo(resultJSON);
                JSONArray tipsArray = dataJSON.getJSONArray(TIPS);
                // Each tip takes only picurl and url, through getNotEmptyInfo; all other keys are
                // ignored.
                for (int i = 0; i < tipsArray.length(); i++) {
                    JSONObject tipsJson = tipsArray.getJSONObject(i);
                    TipsInfo tips = new TipsInfo();
                    tips.setPicUrl(JSONUtils.getNotEmptyInfo(tipsJson, PICTURE_URL));
                    tips.setUrl(JSONUtils.getNotEmptyInfo(tipsJson, URL));
                    parseJson.add(tips);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parseJson;
    }

    /**
     * 解析接口返回的主机头像信息
     */
    public static HostAvatar parseHostAvatar(String json) {
        // The returned HostAvatar is never null; with a nonzero code it carries nothing that is
        // set here.
        HostAvatar avatar = new HostAvatar();
        try {
            JSONObject resultJSON = new JSONObject(json);
            int code = resultJSON.getInt(CODE);
            if (code == 0) {
                JSONObject dataJSON = JSONUtils.getDataInfo(resultJSON);
                JSONArray typesArray = dataJSON.getJSONArray(TYPES);
                ArrayList<HostAvatarInfo> infos = new ArrayList<>();
                for (int i = 0; i < typesArray.length(); i++) {
                    JSONObject typesJson = typesArray.getJSONObject(i);
                    HostAvatarInfo imageInfo = new HostAvatarInfo();
                    imageInfo.setAvatarText(JSONUtils.getNotEmptyInfo(typesJson, NAME));
                    imageInfo.setAvatarType(JSONUtils.getNotEmptyInfo(typesJson, ID));
                    imageInfo.setImageURL(JSONUtils.getNotEmptyInfo(typesJson, URL));
                    infos.add(imageInfo);
                }
                // Infos are set only after the whole types array parses. A failure inside the loop
                // leaves them unset and skips avatarstyle as well.
                avatar.setInfos(infos);

                String avatarStyle = JSONUtils.getNotEmptyInfo(dataJSON, AVATAR_STYLE);
                avatar.setAvatarStyle(avatarStyle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return avatar;
    }

    /**
     * Returns a raw map with two keys: "modules" maps each moduleid to its ModuleInfo, and
     * "sysservices" maps each sysserviceid to its ServiceInfo. Callers must cast the inner maps.
     */
    public static HashMap<String, HashMap> parseModuleList(String json) {
        HashMap<String, HashMap> map = new HashMap<>();
        try {
            JSONObject resultJSON = new JSONObject(json);
            int code = resultJSON.getInt(CODE);
            if (code == 0) {
                JSONObject dataJSON = JSONUtils.getDataInfo(resultJSON);
                JSONArray modulesArray = dataJSON.getJSONArray("modules");
                HashMap<String, ModuleInfo> moduleInfos = new HashMap<>();
                for (int i = 0; i < modulesArray.length(); i++) {
                    JSONObject moduleJson = modulesArray.getJSONObject(i);
                    // Entries with no moduleid or an empty one are skipped; a repeated moduleid
                    // replaces the earlier entry, because the later put wins.
                    if (moduleJson.has(MODULE_ID) && !TextUtils.isEmpty(moduleJson.getString(MODULE_ID))) {
                        ModuleInfo moduleInfo = new ModuleInfo();
                        moduleInfo.setModuleid(JSONUtils.getNotEmptyInfo(moduleJson, MODULE_ID));
                        moduleInfo.setIstrial(JSONUtils.getNotEmptyInfo(moduleJson, IS_TRIAL));
                        moduleInfo.setName(JSONUtils.getNotEmptyInfo(moduleJson, NAME));
                        moduleInfo.setStatus(JSONUtils.getNotEmptyInfo(moduleJson, STATUS));
                        moduleInfo.setPrice(JSONUtils.getNotEmptyInfo(moduleJson, PRICE));
                        moduleInfo.setExpiredate(JSONUtils.getNotEmptyInfo(moduleJson, EXPIRE_DATE));
                        moduleInfo.setTimes(JSONUtils.getNotEmptyInfo(moduleJson, TIMES));
                        moduleInfo.setServiceId(JSONUtils.getNotEmptyInfo(moduleJson, SERVICE_ID));
                        moduleInfos.put(moduleJson.getString(MODULE_ID), moduleInfo);
                    }
                }
                // Modules are stored before sysservices is read, so a missing or bad sysservices
                // array still leaves the "modules" key in the result.
                map.put("modules", moduleInfos);
                JSONArray sysservicesArray = dataJSON.getJSONArray("sysservices");
                HashMap<String, ServiceInfo> serviceInfoMap = new HashMap<>();
                for (int i = 0; i < sysservicesArray.length(); i++) {
                    //同moduleid
                    JSONObject serviceJson = sysservicesArray.getJSONObject(i);
                    // Same filtering as for modules: an absent or empty sysserviceid is skipped,
                    // and duplicates keep the last entry.
                    if (serviceJson.has(SYS_SERVICE_ID) && !TextUtils.isEmpty(serviceJson.getString(SYS_SERVICE_ID))) {
                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setSysserviceid(JSONUtils.getNotEmptyInfo(serviceJson, SYS_SERVICE_ID));
                        serviceInfo.setName(JSONUtils.getNotEmptyInfo(serviceJson, NAME));
                        serviceInfo.setPrice(JSONUtils.getNotEmptyInfo(serviceJson, PRICE));
                        serviceInfoMap.put(serviceJson.getString(SYS_SERVICE_ID), serviceInfo);
                    }
                }
                map.put("sysservices", serviceInfoMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
