/*
 * Reads a promotion message list from server JSON into a HeartRaidersListBean; unlike the parsers
 * above, this is an instance method. With code 0 it copies time, localurl and listurl, then builds
 * one HeartRaidersBean per messages entry. A JSONException is printed and the partly filled bean
 * is returned.
 */
package com.brivatia.sunlogin.jsonparse;

import com.brivatia.sunlogin.bean.HeartRaidersBean;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionInfoJsonParse {
    private static final String MESSAGE = "message";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String TARGET = "target_self";
    private static final String PIC_URL = "picurl";
    private static final String TIME = "time";
    private static final String LIST_URL = "listurl";
    private static final String MODULE = "localurl";
    private static final String MESSAGES = "messages";

    public HeartRaidersListBean parsePromotionInfo(String json) {
        HeartRaidersListBean messageInfo = new HeartRaidersListBean();
        try {
            JSONObject resultJSON = new JSONObject(json);
            int code = resultJSON.getInt("code");
            if (code == 0) {
                JSONObject dataJSON = JSONUtils.getDataInfo(resultJSON);
                messageInfo.setCurrentTime(JSONUtils.getNotEmptyInfo(dataJSON, TIME));
                messageInfo.setModule(JSONUtils.getNotEmptyInfo(dataJSON, MODULE));
                messageInfo.setListURl(JSONUtils.getNotEmptyInfo(dataJSON, LIST_URL));
                // The list is attached only after every entry parses, so an error in messages
                // leaves the header fields set but no list.
                ArrayList<HeartRaidersBean> mList = new ArrayList<>();
                JSONArray objectArray = dataJSON.getJSONArray(MESSAGES);

                for (int i = 0; i < objectArray.length(); i++) {
                    JSONObject objectData = objectArray.getJSONObject(i);
                    HeartRaidersBean mInfoList = new HeartRaidersBean();
                    // target_self defaults to 0 when absent; each entry's url key fills
                    // setUniqueId and picurl fills setUrl.
                    mInfoList.setTarget(objectData.has(TARGET) ? objectData.getInt(TARGET) : 0);
                    mInfoList.setTitle(JSONUtils.getNotEmptyInfo(objectData, TITLE));
                    mInfoList.setUniqueId(JSONUtils.getNotEmptyInfo(objectData, URL));
                    mInfoList.setUrl(JSONUtils.getNotEmptyInfo(objectData, PIC_URL));
                    mList.add(mInfoList);
                }
                messageInfo.setmList(mList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageInfo;
    }
}
