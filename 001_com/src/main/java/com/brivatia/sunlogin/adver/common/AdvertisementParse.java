/*
 * Turns a JSON response into Campaign objects. Each campaign holds advertisements, and each
 * advertisement holds rules (nested through child arrays), media entries and optional timing maps.
 * Parsing is lenient: campaigns, advertisements, rules and media each catch their own exceptions
 * and are dropped when malformed instead of failing the whole response. A JSON error at the top
 * level returns whatever campaigns were collected before it. A missing or empty campaigns array
 * also deletes the cached counters for that ad type.
 */
package com.brivatia.sunlogin.adver.common;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Media;
import privizo.Rule;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.ExpireStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 广告请求json结果解析类
 */
public class AdvertisementParse {
    //==============================================字段名
    private static final String CAMPAIGNS = "campaigns";
    /**
     * Response keys. Campaigns hold advertisements; each advertisement holds rules, medias and
     * timings; child holds sub-rules under a rule.
     */
    private static final String ADVERTISEMENTS = "advertisements";
    private static final String RULES = "rules";
    private static final String MEDIAS = "medias";
    private static final String TIMINGS = "timings";
    private static final String CHILD = "child";

    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String POSITION_ID = "position_id";
    private static final String TITLE = "title";
    private static final String SORT = "sort";
    private static final String IS_VALID = "is_valid";
    private static final String EFFECTIVE_TIME_TS = "effective_time_ts";
    private static final String EXPIRE_TIME_TS = "expire_time_ts";
    private static final String ADVERTISEMENT_ID = "advertisement_id";
    private static final String GROUP_ID = "group_id";
    private static final String DESCRIPTION = "description";
    private static final String AREA_TYPE_ID = "area_type_id";
    private static final String TIMING_TYPE_ID = "timing_type_id";
    private static final String ROOT_ID = "root_id";
    private static final String PARENT_ID = "parent_id";
    private static final String LEVEL = "level";
    private static final String IS_EXPIRED = "is_expired";
    private static final String IS_EXTERNAL = "is_external";
    private static final String TRACK_URL = "track_url";
    private static final String LANDING_URL = "landing_url";
    private static final String TYPE = "type";
    private static final String COLUMN = "column";
    private static final String CONDITION = "condition";
    private static final String VALUE = "value";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String MEDIA_URL = "media_url";
    private static final String MEDIA_ID = "media_id";
    private static final String BANNER_ID = "banner_id";
    private static final String CONTENT_TYPE = "content_type";
    private static final String TARGET = "target";

    /**
     * Fallback passed to parseJsonLong for each numbered timing slot.
     */
    public static final long ALWAYS_VALID = -1;
    public static final String IMAGE_ADVERT = "image/jpeg";

    /**
     * Values of timing_type_id. The paired counts limit which numbered slots parseTimes reads:
     * keys 0 to 6 for a week, 0 to 30 for a month.
     */
    public static final int TIME_WEEK = 1;
    private static final int WEEK_COUNT = 7;
    public static final int TIME_MONTH = 2;
    private static final int MONTH_COUNT = 31;

    /**
     * 将原始请求结果转换成封装类
     *
     * @param json
     * @param advertType 广告位类型
     * @return
     */
    public static List<Campaign> parseCampaignsArray(String json, String advertType) {
        // The list is created before parsing, so the result is never null, even when parsing
        // fails.
        List<Campaign> campaigns = new ArrayList<>();
        try {
            // A string that is not a JSON object throws here, and the empty list is returned.
            JSONObject enter = new JSONObject(json);
            JSONArray campaignJsonArray = JSONUtils.parseJsonArray(enter, CAMPAIGNS);
            if (campaignJsonArray != null && campaignJsonArray.length() != 0) {
                for (int index = 0; index < campaignJsonArray.length(); index++) {
                    // An element that is not an object throws and ends the loop; campaigns parsed
                    // before it are still returned.
                    JSONObject campaignObject = campaignJsonArray.getJSONObject(index);
                    Campaign campaign = parseCampaign(campaignObject, advertType);
                    if (campaign != null) {
                        campaigns.add(campaign);
                    }
                }
            } else {
                // No campaigns for this ad type, so its stored view and click counters are
                // deleted.
                CacheAdvertManage.getInstance().deleteRecord(advertType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return campaigns;
    }

    private static Campaign parseCampaign(JSONObject campaignObject, String advertType) {
        if (campaignObject == null) {
            return null;
        }
        try {
            Campaign campaign = new Campaign();
            campaign.setCampaignId(JSONUtils.parseJsonInt(campaignObject, CAMPAIGN_ID));
            campaign.setPositionId(JSONUtils.parseJsonInt(campaignObject, POSITION_ID));
            campaign.setTitle(JSONUtils.getNotEmptyInfo(campaignObject, TITLE));
            campaign.setSort(JSONUtils.parseJsonInt(campaignObject, SORT));
            campaign.setValid(JSONUtils.parseJsonBoolean(campaignObject, IS_VALID));
            campaign.setEffectiveTime(JSONUtils.getNotEmptyInfo(campaignObject, EFFECTIVE_TIME_TS));
            campaign.setExpireTime(JSONUtils.getNotEmptyInfo(campaignObject, EXPIRE_TIME_TS));
            // The free flag comes from the account's state at parse time, not from the JSON.
            campaign.setFree(ExpireStatus.isFreeLevel());

            JSONArray advertisementJsonArray = JSONUtils.parseJsonArray(campaignObject, ADVERTISEMENTS);
            List<Advertisement> advertisements = new ArrayList<>();
            // A missing advertisements array leaves an empty list, never null.
            if (advertisementJsonArray != null) {
                for (int index = 0; index < advertisementJsonArray.length(); index++) {
                    JSONObject advertisementObject = advertisementJsonArray.getJSONObject(index);
                    Advertisement advertisement = parseAdvertisement(advertisementObject);
                    if (advertisement != null) {
                        advertisements.add(advertisement);
                    }
                }
            }
            campaign.setAdvertisements(advertisements);
            // Every campaign is stamped with the caller's ad type and the current user id. Later
            // filtering and rule checks read these.
            campaign.setAdvertType(advertType);
            campaign.setUserId(StoreManager.getUserId());
            return campaign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Advertisement parseAdvertisement(JSONObject advertisementObject) {
        if (advertisementObject == null) {
            return null;
        }
        try {
            Advertisement advertisement = new Advertisement();
            advertisement.setAdvertisementId(JSONUtils.parseJsonInt(advertisementObject, ADVERTISEMENT_ID));
            advertisement.setCampaignId(JSONUtils.parseJsonInt(advertisementObject, CAMPAIGN_ID));
            advertisement.setGroupId(JSONUtils.parseJsonInt(advertisementObject, GROUP_ID));
            advertisement.setTitle(JSONUtils.getNotEmptyInfo(advertisementObject, TITLE));
            advertisement.setDescription(JSONUtils.getNotEmptyInfo(advertisementObject, DESCRIPTION));
            advertisement.setAreaTypeId(JSONUtils.parseJsonInt(advertisementObject, AREA_TYPE_ID));
            int timingTypeId = JSONUtils.parseJsonInt(advertisementObject, TIMING_TYPE_ID);
            advertisement.setTimingTypeId(timingTypeId);
            // Timings are read only when the key exists and the type is week or month. Any other
            // type id leaves the timings unset.
            if (advertisementObject.has(TIMINGS)) {
                // 有效期,1=周，2=月
                if (TIME_WEEK == timingTypeId) {
                    // The serialized advertisement and the timings key go to
                    // JSONUtils.parseJSONObject. If that returns null, parseTimes throws and this
                    // whole advertisement is dropped.
                    JSONObject object = JSONUtils.parseJSONObject(advertisementObject.toString(), TIMINGS);
                    HashMap<String, Long> timings = parseTimes(object, WEEK_COUNT);
                    advertisement.setTimings(timings);
                } else if (TIME_MONTH == timingTypeId) {
                    JSONObject object = JSONUtils.parseJSONObject(advertisementObject.toString(), TIMINGS);
                    HashMap<String, Long> timings = parseTimes(object, MONTH_COUNT);
                    advertisement.setTimings(timings);
                }
            }

            advertisement.setRootId(JSONUtils.parseJsonInt(advertisementObject, ROOT_ID));
            advertisement.setParentId(JSONUtils.parseJsonInt(advertisementObject, PARENT_ID));
            // Level and parentId drive the chain walk in AdvertisementFilter.filterAdvertisement,
            // which starts from level 1.
            advertisement.setLevel(JSONUtils.parseJsonInt(advertisementObject, LEVEL));
            advertisement.setValid(JSONUtils.parseJsonBoolean(advertisementObject, IS_VALID));
            advertisement.setExpired(JSONUtils.parseJsonBoolean(advertisementObject, IS_EXPIRED));
            advertisement.setExternal(JSONUtils.parseJsonBoolean(advertisementObject, IS_EXTERNAL));
            advertisement.setTarget(JSONUtils.getNotEmptyInfo(advertisementObject, TARGET));
            advertisement.setTrackUrl(JSONUtils.getNotEmptyInfo(advertisementObject, TRACK_URL));
            advertisement.setLandingUrl(JSONUtils.getNotEmptyInfo(advertisementObject, LANDING_URL));
            advertisement.setEffectiveTime(JSONUtils.getNotEmptyInfo(advertisementObject, EFFECTIVE_TIME_TS));
            advertisement.setExpireTime(JSONUtils.getNotEmptyInfo(advertisementObject, EXPIRE_TIME_TS));

            JSONArray rulesJsonArray = JSONUtils.parseJsonArray(advertisementObject, RULES);
            List<Rule> rules = new ArrayList<>();
            // A missing rules array leaves an empty list; a rule that fails to parse is skipped.
            for (int index = 0; rulesJsonArray != null && index < rulesJsonArray.length(); index++) {
                JSONObject ruleObject = rulesJsonArray.getJSONObject(index);
                Rule rule = parseRule(ruleObject);
                if (rule != null) {
                    rules.add(rule);
                }
            }
            advertisement.setRules(rules);

            JSONArray mediasJsonArray = JSONUtils.parseJsonArray(advertisementObject, MEDIAS);
            List<Media> medias = new ArrayList<>();
            // A media element that is not an object throws out of this try and drops the whole
            // advertisement, not just that media.
            for (int index = 0; mediasJsonArray != null && index < mediasJsonArray.length(); index++) {
                JSONObject mediaObject = mediasJsonArray.getJSONObject(index);
                Media media = parseMedia(mediaObject);
                if (media != null) {
                    medias.add(media);
                }
            }
            advertisement.setMedias(medias);

            return advertisement;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps only the slots that are present, keyed by their decimal string. Example: with count 7
     * and keys "0" and "3" present, the map has two entries; keys at or above count are ignored.
     */
    private static HashMap<String, Long> parseTimes(JSONObject object, int count) {
        HashMap<String, Long> map = new HashMap<>();
        for (int index = 0; index < count; index++) {
            String key = String.valueOf(index);
            if (object.has(key)) {
                map.put(key, JSONUtils.parseJsonLong(object, key, ALWAYS_VALID));
            }
        }
        return map;
    }

    /**
     * Recurses through child arrays with no depth limit.
     */
    private static Rule parseRule(JSONObject ruleObject) {
        if (ruleObject == null) {
            return null;
        }
        try {
            Rule rule = new Rule();
            rule.setType(JSONUtils.getNotEmptyInfo(ruleObject, TYPE));
            rule.setColumn(JSONUtils.getNotEmptyInfo(ruleObject, COLUMN));
            rule.setCondition(JSONUtils.getNotEmptyInfo(ruleObject, CONDITION));
            rule.setValue(JSONUtils.getNotEmptyInfo(ruleObject, VALUE));

            List<Rule> rules = new ArrayList<>();
            JSONArray childRules = JSONUtils.parseJsonArray(ruleObject, CHILD);
            // A child that fails inside its own parse is dropped. A child element that is not an
            // object throws here instead and drops this parent rule too.
            for (int index = 0; childRules != null && index < childRules.length(); index++) {
                JSONObject childRuleObject = childRules.getJSONObject(index);
                Rule childRule = parseRule(childRuleObject);
                if (childRule != null) {
                    rules.add(childRule);
                }
            }
            // The child list is always set, empty when there are no children.
            rule.setChild(rules);

            return rule;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A media whose fields cannot be read is dropped by the caller.
     */
    private static Media parseMedia(JSONObject mediaObject) {
        if (mediaObject == null) {
            return null;
        }
        try {
            Media media = new Media();
            media.setMediaId(JSONUtils.parseJsonInt(mediaObject, MEDIA_ID));
            media.setPositionId(JSONUtils.parseJsonInt(mediaObject, POSITION_ID));
            media.setBannerId(JSONUtils.parseJsonInt(mediaObject, BANNER_ID));
            media.setContentType(JSONUtils.getNotEmptyInfo(mediaObject, CONTENT_TYPE));
            // Width and height feed the screen-fit scoring in AdvertisementFilter.filterMedia.
            media.setWidth(JSONUtils.parseJsonInt(mediaObject, WIDTH));
            media.setHeight(JSONUtils.parseJsonInt(mediaObject, HEIGHT));
            media.setMediaUrl(JSONUtils.getNotEmptyInfo(mediaObject, MEDIA_URL));
            return media;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
