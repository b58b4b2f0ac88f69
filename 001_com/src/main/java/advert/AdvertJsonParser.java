/*
 * Builds Campaign, Advertisement, Media and Rule objects from the server's advert JSON.
 * parseCampaigns is the entry point: it reads the campaigns array and hands each element to
 * parseCampaign. parseCampaign parses each advertisement with parseAdvert, which in turn parses
 * rules, recursively through child, and medias. Each level catches its own exceptions and returns
 * null, and its caller drops nulls. A non-object element in an array, however, throws inside the
 * caller's loop and discards the caller's object instead. An empty campaign list also clears the
 * stored stats for that advert type in AdvertCacheManager.
 */
package advert;

import privizo.Campaign;

import app.ixrolin.SessionState;
import app.parser.JsonRequests;
import app.util.ServiceTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import privizo.Advertisement;
import privizo.Media;
import privizo.Rule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 JSON 解析器
 * <p>
 * 负责解析广告相关的 JSON 数据，包括：
 * <ul>
 *   <li>广告 (Advertisement)</li>
 *   <li>广告活动 (Campaign)</li>
 *   <li>媒体资源 (Media)</li>
 *   <li>规则 (Rule)</li>
 * </ul>
 * </p>
 * <p>
 * <b>JSON 结构说明：</b>
 * <pre>
 * Campaign（广告活动）
 *   └── advertisements: List<Advertisement>（广告列表）
 *         ├── medias: List<Media>（媒体资源列表）
 *         ├── rules: List<Rule>（规则列表）
 *         └── timings: Map<String, Long>（投放时间配置）
 * </pre>
 * </p>
 */
public class AdvertJsonParser {

    // ==================== JSON 字段键常量 ====================

    // 广告活动相关
    public static final String KEY_CAMPAIGNS = "campaigns";
    /**
     * Some keys are read at more than one level: campaign_id and title also on adverts,
     * position_id on medias, type on rules, and is_valid and the two time keys on adverts.
     */
    public static final String KEY_CAMPAIGN_ID = "campaign_id";
    public static final String KEY_POSITION_ID = "position_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SORT = "sort";
    public static final String KEY_IS_VALID = "is_valid";
    public static final String KEY_EFFECTIVE_TIME = "effective_time_ts";
    public static final String KEY_EXPIRE_TIME = "expire_time_ts";
    public static final String KEY_INTERVAL_UNIT = "interval_unit";
    public static final String KEY_INTERVAL_VALUE = "interval_value";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ADVERTISEMENTS = "advertisements";
    public static final String MIME_JPEG = "image/jpeg";

    // 广告相关 - 投放时间类型
    public static final int TIMING_WEEKLY = 1;      // 按周循环
    /**
     * These two ids must stay in step with the literal 1 and 2 checked in
     * AdvertConverter.isInTimeSlot; any other timing type leaves timings unparsed.
     */
    public static final int TIMING_MONTHLY = 2;     // 按月循环

    // 广告相关 - 投放时间配置
    public static final int WEEK_DAYS_MASK = 7;     // 一周天数
    /**
     * These are key counts for parseTimestamps: weekly reads keys "0" to "6" and monthly reads "0"
     * to "30".
     */
    public static final int MONTH_DAYS_MASK = 31;   // 一月最大天数
    /**
     * Fallback hour mask for a timing entry; AdvertConverter.isTimingBitSet treats -1 as every
     * hour.
     */
    public static final long DEFAULT_TIMESTAMP = -1L;  // 缺省值，-1 表示不限时段

    // 广告相关 - 类型标识
    public static final String TYPE_MARKETING = "marketing";       // 市场营销广告
    public static final String TYPE_NOTIFICATION = "notification"; // 通知消息广告

    // 广告相关
    public static final String KEY_ADVERTISEMENT_ID = "advertisement_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_AREA_TYPE_ID = "area_type_id";
    public static final String KEY_TIMING_TYPE_ID = "timing_type_id";
    public static final String KEY_TIMINGS = "timings";
    public static final String KEY_ROOT_ID = "root_id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_IS_EXPIRED = "is_expired";
    public static final String KEY_IS_EXTERNAL = "is_external";
    public static final String KEY_TARGET = "target";
    public static final String KEY_TRACK_URL = "track_url";
    public static final String KEY_LANDING_URL = "landing_url";
    public static final String KEY_RULES = "rules";

    // 规则相关
    public static final String KEY_COLUMN = "column";
    /**
     * Rule keys. A rule's own type is read with KEY_TYPE and its nested rules with KEY_CHILD.
     */
    public static final String KEY_CONDITION = "condition";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CHILD = "child";

    // 媒体相关
    public static final String KEY_MEDIAS = "medias";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_MEDIA_URL = "media_url";
    /**
     * Width and height feed the size score in AdvertSelector.pickBestMedia.
     */
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    // ==================== 公共解析方法 ====================

    /**
     * 解析广告对象
     * <p>
     * 解析包含多个字段的广告对象：
     * <ul>
     *   <li>advertisement_id - 广告ID</li>
     *   <li>title - 标题</li>
     *   <li>description - 描述</li>
     *   <li>area_type_id - 区域类型</li>
     *   <li>timing_type_id - 时间类型（1=周循环, 2=月循环）</li>
     *   <li>timings - 时间配置</li>
     *   <li>rules - 规则列表</li>
     *   <li>target - 跳转目标</li>
     *   <li>track_url - 跟踪URL</li>
     *   <li>medias - 媒体资源列表</li>
     * </ul>
     * </p>
     *
     * @param jsonObj JSON 对象
     * @return 广告对象，解析失败返回 null
     */
    public static Advertisement parseAdvert(JSONObject jsonObj) {
        // Null input returns null. Any exception, including a non-object entry in rules or medias,
        // is printed and also yields null, so one bad entry discards the whole advert.
        if (jsonObj == null) {
            return null;
        }
        try {
            Advertisement advert = new Advertisement();

            // 解析基本信息
            advert.setAdvertisementId(JsonRequests.getIntValue(jsonObj, KEY_ADVERTISEMENT_ID));
            advert.setCampaignId(JsonRequests.getIntValue(jsonObj, KEY_CAMPAIGN_ID));
            advert.setGroupId(JsonRequests.getIntValue(jsonObj, KEY_GROUP_ID));
            advert.setTitle(JsonRequests.getStringOrEmpty(jsonObj, KEY_TITLE));
            advert.setDescription(JsonRequests.getStringOrEmpty(jsonObj, KEY_DESCRIPTION));
            advert.setAreaTypeId(JsonRequests.getIntValue(jsonObj, KEY_AREA_TYPE_ID));

            // 解析时间配置
            int timingTypeId = JsonRequests.getIntValue(jsonObj, KEY_TIMING_TYPE_ID);
            advert.setTimingTypeId(timingTypeId);
            // Timings are read only when the key exists and the type is 1 or 2; otherwise they
            // stay unset. In those two cases the timings object is fetched by re-reading the
            // serialized advert through JsonRequests.parseJsonObject.
            if (jsonObj.has(KEY_TIMINGS)) {
                if (TIMING_WEEKLY == timingTypeId) {
                    // 按周循环
                    JSONObject jsonObject = JsonRequests.parseJsonObject(jsonObj.toString(), KEY_TIMINGS);
                    HashMap<String, Long> timings = parseTimestamps(jsonObject, WEEK_DAYS_MASK);
                    advert.setTimings(timings);
                } else if (TIMING_MONTHLY == timingTypeId) {
                    // 按月循环
                    JSONObject jsonObject = JsonRequests.parseJsonObject(jsonObj.toString(), KEY_TIMINGS);
                    HashMap<String, Long> timings = parseTimestamps(jsonObject, MONTH_DAYS_MASK);
                    advert.setTimings(timings);
                }
            }

            // 解析标识和状态
            advert.setRootId(JsonRequests.getIntValue(jsonObj, KEY_ROOT_ID));
            advert.setParentId(JsonRequests.getIntValue(jsonObj, KEY_PARENT_ID));
            advert.setLevel(JsonRequests.getIntValue(jsonObj, KEY_LEVEL));
            // is_valid and the two time fields below are what AdvertConverter.isAdvertValidNow
            // checks.
            advert.setValid(JsonRequests.getBooleanValue(jsonObj, KEY_IS_VALID));
            advert.setExpired(JsonRequests.getBooleanValue(jsonObj, KEY_IS_EXPIRED));
            advert.setExternal(JsonRequests.getBooleanValue(jsonObj, KEY_IS_EXTERNAL));

            // 解析跳转相关
            advert.setTarget(JsonRequests.getStringOrEmpty(jsonObj, KEY_TARGET));
            advert.setTrackUrl(JsonRequests.getStringOrEmpty(jsonObj, KEY_TRACK_URL));
            advert.setLandingUrl(JsonRequests.getStringOrEmpty(jsonObj, KEY_LANDING_URL));
            // Times are kept as strings; empty or "0" later counts as an open bound.
            advert.setEffectiveTime(JsonRequests.getStringOrEmpty(jsonObj, KEY_EFFECTIVE_TIME));
            advert.setExpireTime(JsonRequests.getStringOrEmpty(jsonObj, KEY_EXPIRE_TIME));

            // 解析规则列表
            JSONArray rulesArray = JsonRequests.getJsonArray(jsonObj, KEY_RULES);
            // A missing array gives an empty list, so rules and medias are never null on a parsed
            // advert.
            List<Rule> rules = new ArrayList<Rule>();
            // Rules that parseRule rejects are dropped, and the rest keep their order.
            for (int i = 0; rulesArray != null && i < rulesArray.length(); i++) {
                Rule rule = parseRule(rulesArray.getJSONObject(i));
                if (rule != null) {
                    rules.add(rule);
                }
            }
            advert.setRules(rules);

            // 解析媒体资源列表
            JSONArray mediasArray = JsonRequests.getJsonArray(jsonObj, KEY_MEDIAS);
            List<Media> medias = new ArrayList<Media>();
            // Order is kept, so AdvertConverter.getFirstMedia returns the first media that parsed.
            for (int i = 0; mediasArray != null && i < mediasArray.length(); i++) {
                Media media = parseMedia(mediasArray.getJSONObject(i));
                if (media != null) {
                    medias.add(media);
                }
            }
            advert.setMedias(medias);

            return advert;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 解析广告活动对象
     * <p>
     * 解析包含多个字段的广告活动对象：
     * <ul>
     *   <li>campaign_id - 活动ID</li>
     *   <li>title - 标题</li>
     *   <li>is_valid - 是否有效</li>
     *   <li>effective_time_ts - 有效时间（时间戳）</li>
     *   <li>expire_time_ts - 过期时间（时间戳）</li>
     *   <li>interval_value - 间隔值</li>
     *   <li>interval_unit - 间隔单位</li>
     *   <li>type - 广告类型（marketing/notification）</li>
     *   <li>advertisements - 广告列表</li>
     * </ul>
     * </p>
     *
     * @param jsonObj    JSON 对象
     * @param advertType 广告类型
     * @return 广告活动对象，解析失败返回 null
     */
    public static Campaign parseCampaign(JSONObject jsonObj, String advertType) {
        // Null input or any exception gives null. A non-object entry in advertisements throws here
        // and drops the whole campaign.
        if (jsonObj == null) {
            return null;
        }
        try {
            Campaign camp = new Campaign();

            // 解析基本信息
            camp.setCampaignId(JsonRequests.getIntValue(jsonObj, KEY_CAMPAIGN_ID));
            camp.setPositionId(JsonRequests.getIntValue(jsonObj, KEY_POSITION_ID));
            camp.setTitle(JsonRequests.getStringOrEmpty(jsonObj, KEY_TITLE));
            camp.setSort(JsonRequests.getIntValue(jsonObj, KEY_SORT));
            camp.setValid(JsonRequests.getBooleanValue(jsonObj, KEY_IS_VALID));
            camp.setEffectiveTime(JsonRequests.getStringOrEmpty(jsonObj, KEY_EFFECTIVE_TIME));
            camp.setExpireTime(JsonRequests.getStringOrEmpty(jsonObj, KEY_EXPIRE_TIME));
            camp.setIntervalUnit(JsonRequests.getStringOrEmpty(jsonObj, KEY_INTERVAL_UNIT));
            camp.setIntervalValue(JsonRequests.getIntValue(jsonObj, KEY_INTERVAL_VALUE));
            // This is the campaign category that AdvertConverter compares with "marketing",
            // separate from the advertType argument.
            camp.setType(JsonRequests.getStringValue(jsonObj, KEY_TYPE));

            // 设置付费状态
            camp.setFree(ServiceTheme.isFreeTier());

            // 解析广告列表
            JSONArray advertsArray = JsonRequests.getJsonArray(jsonObj, KEY_ADVERTISEMENTS);
            List<Advertisement> adverts = new ArrayList<Advertisement>();
            for (int i = 0; advertsArray != null && i < advertsArray.length(); i++) {
                Advertisement advert = parseAdvert(advertsArray.getJSONObject(i));
                if (advert != null) {
                    adverts.add(advert);
                }
            }
            camp.setAdvertisements(adverts);
            // The caller's advert type and the current session token are stamped on the campaign.
            // AdvertConverter copies them to each AdverImage, and the cache keys its rows by that
            // type.
            camp.setAdvertType(advertType);
            camp.setUserId(SessionState.getToken());

            return camp;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list, never null, for invalid JSON, a missing or empty campaigns array, or
     * when every campaign fails.
     */
    public static List<Campaign> parseCampaigns(String content, String advType) {
        List<Campaign> adCampaigns = new ArrayList<Campaign>();
        try {
            JSONObject jsonObject = new JSONObject(content);

            // 解析广告活动列表
            JSONArray campaignsArray = JsonRequests.getJsonArray(jsonObject, KEY_CAMPAIGNS);
            // No campaigns for this type deletes the stored stats for the type, so counts start
            // over if campaigns come back later.
            if (campaignsArray == null || campaignsArray.length() == 0) {
                AdvertCacheManager.getInstance().removeCampaign(advType);
                return adCampaigns;
            }
            // A non-object element throws JSONException out of this loop; campaigns parsed before
            // it are still returned.
            for (int i = 0; i < campaignsArray.length(); i++) {
                Campaign campaign = parseCampaign(campaignsArray.getJSONObject(i), advType);
                if (campaign != null) {
                    adCampaigns.add(campaign);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adCampaigns;
    }

    /**
     * 解析媒体资源对象
     * <p>
     * 解析包含多个字段的媒体资源对象：
     * <ul>
     *   <li>media_id - 媒体ID</li>
     *   <li>position_id - 位置ID</li>
     *   <li>banner_id - 横幅ID</li>
     *   <li>content_type - 内容类型</li>
     *   <li>width - 图片宽度</li>
     *   <li>height - 图片高度</li>
     *   <li>media_url - 媒体URL</li>
     * </ul>
     * </p>
     *
     * @param jsonObj JSON 对象
     * @return 媒体对象，解析失败返回 null
     */
    public static Media parseMedia(JSONObject jsonObj) {
        // An exception while reading any field gives null, which parseAdvert drops from the
        // advert's media list.
        if (jsonObj == null) {
            return null;
        }
        try {
            Media media = new Media();
            media.setMediaId(JsonRequests.getIntValue(jsonObj, KEY_MEDIA_ID));
            media.setPositionId(JsonRequests.getIntValue(jsonObj, KEY_POSITION_ID));
            media.setBannerId(JsonRequests.getIntValue(jsonObj, KEY_BANNER_ID));
            media.setContentType(JsonRequests.getStringOrEmpty(jsonObj, KEY_CONTENT_TYPE));
            media.setWidth(JsonRequests.getIntValue(jsonObj, KEY_WIDTH));
            media.setHeight(JsonRequests.getIntValue(jsonObj, KEY_HEIGHT));
            media.setMediaUrl(JsonRequests.getStringOrEmpty(jsonObj, KEY_MEDIA_URL));
            return media;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 解析规则对象（递归解析子规则）
     * <p>
     * 解析包含多个字段的规则对象：
     * <ul>
     *   <li>type - 规则类型</li>
     *   <li>column - 条件字段</li>
     *   <li>condition - 条件操作符</li>
     *   <li>value - 条件值</li>
     *   <li>child - 子规则列表</li>
     * </ul>
     * 规则支持递归嵌套，通过 child 字段表示层级关系。
     * </p>
     *
     * @param jsonObj JSON 对象
     * @return 规则对象，解析失败返回 null
     */
    public static Rule parseRule(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        try {
            Rule rule = new Rule();
            // 解析规则字段
            rule.setType(JsonRequests.getStringOrEmpty(jsonObj, KEY_TYPE));
            rule.setColumn(JsonRequests.getStringOrEmpty(jsonObj, KEY_COLUMN));
            rule.setCondition(JsonRequests.getStringOrEmpty(jsonObj, KEY_CONDITION));
            rule.setValue(JsonRequests.getStringOrEmpty(jsonObj, KEY_VALUE));

            // 递归解析子规则
            List<Rule> childrens = new ArrayList<Rule>();
            JSONArray childrensArray = JsonRequests.getJsonArray(jsonObj, KEY_CHILD);
            for (int i = 0; childrensArray != null && i < childrensArray.length(); i++) {
                Rule child = parseRule(childrensArray.getJSONObject(i));
                if (child != null) {
                    childrens.add(child);
                }
            }
            rule.setChild(childrens);

            return rule;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 解析投放时间映射
     * <p>
     * 依次读取 key 为 0 到 timingsType-1 的配置项，
     * 每个 key 对应一个 Long 类型的位掩码，其中位位置对应小时数（0-23）。
     * </p>
     *
     * @param jsonObj     时间配置 JSON 对象
     * @param timingsType 读取的 key 数量（7 或 31）
     * @return 时间映射表
     */
    public static HashMap<String, Long> parseTimestamps(JSONObject jsonObj, int timingsType) {
        // Only keys "0" to timingsType-1 are read. Other keys are ignored and absent ones are left
        // out of the map, so isInTimeSlot finds no entry for them. Example: weekly timings
        // {"1":768,"9":1} give a map holding only "1" -> 768. A null object throws, which
        // parseAdvert catches.
        HashMap<String, Long> timestamps = new HashMap<String, Long>();
        for (int i = 0; i < timingsType; i++) {
            String tempKey = String.valueOf(i);
            if (jsonObj.has(tempKey)) {
                // The stored value is the hour bitmask, with DEFAULT_TIMESTAMP as the fallback
                // when it is read.
                long timestamp = JsonRequests.getLongValueOrDefault(jsonObj, tempKey,
                        DEFAULT_TIMESTAMP);
                timestamps.put(tempKey, timestamp);
            }
        }
        return timestamps;
    }
}
