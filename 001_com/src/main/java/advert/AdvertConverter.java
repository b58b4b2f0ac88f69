/*
 * Turns parsed campaigns into display objects and answers the validity questions AdvertSelector
 * asks while it picks one advert per campaign. toAdverImage copies the campaign's first advert and
 * that advert's first media. After AdvertSelector.filterCampaignsByImage, these are the selected
 * advert and its best-sized media. The time checks treat an empty or "0" bound as open, and
 * isInTimeSlot reads the hour bitmasks built by AdvertJsonParser.parseTimestamps. Every rule check
 * goes through ConditionEvaluator.evaluateList with a type or tag and the advert id as a string.
 */
package advert;

import android.text.TextUtils;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Media;

import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;

import app.util.DateTimeUtils;
import app.util.ParseUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 广告数据转换器
 * 负责将服务器返回的广告数据模型转换为客户端需要的格式
 *
 */
public class AdvertConverter {


    /**
     * An empty or "0" time bound means the bound is not set, so the validity checks below let it
     * pass.
     */
    public static boolean isZeroOrEmpty(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * 将广告活动转换为广告图片对象
     * 从广告活动中提取第一个广告和媒体信息，转换为AdverImage对象
     *
     * @param activity  广告活动
     * @param position  位置索引
     * @return 转换后的AdverImage对象，如果转换失败返回null
     */
    public static AdverImage toAdverImage(Campaign activity, int position) {
        // Returns null only when there is no campaign or no advert. A missing media still yields
        // an object, just without media URL, content type and ids.
        if (activity == null) {
            return null;
        }

        Advertisement advertisement = getFirstAdvert(activity);

        if (advertisement == null) {
            return null;
        }

        AdverImage advertState = new AdverImage();
        // The campaign supplies the ids, type, user and free flag. The advert supplies the text,
        // links, rules and reset flag. The position is the caller's index.
        advertState.setCam_id(activity.getCampaignId());
        advertState.setUserId(activity.getUserId());
        advertState.setAdType(activity.getAdvertType());
        advertState.setAdvertisementid(advertisement.getAdvertisementId());
        advertState.setDescription(advertisement.getDescription());
        advertState.setTarget(advertisement.getTarget());
        advertState.setTitle(advertisement.getTitle());
        advertState.setLandingUrl(advertisement.getLandingUrl());
        advertState.setTrackUrl(advertisement.getTrackUrl());
        advertState.setCreatetime(advertisement.getEffectiveTime());
        advertState.setRuleList(advertisement.getRules());
        advertState.setFree(activity.isFree());
        advertState.setPosition(position);
        advertState.setNeedResetCache(advertisement.isNeedResetCache());
        advertState.setExternal(advertisement.isExternal());

        // Only the first media is read, so a caller that wants a particular size must narrow the
        // list first, as filterCampaignsByImage does.
        Media media = getFirstMedia(advertisement);

        if (media == null) {
            return advertState;
        }
        advertState.setMediaUrl(media.getMediaUrl());
        advertState.setMediaType(media.getContentType());
        advertState.setBannerId(media.getBannerId());
        advertState.setPositionId(media.getPositionId());

        advertState.setMediaId(media.getMediaId());

        return advertState;
    }

    /**
     * 获取广告活动中的第一个广告
     *
     * @param activity 广告活动
     * @return 第一个广告，如果不存在返回null
     */
    public static Advertisement getFirstAdvert(Campaign activity) {
        if (activity == null) {
            return null;
        }

        List<Advertisement> advertisements = activity.getAdvertisements();
        if (advertisements != null && advertisements.size() > 0) {
            return advertisements.get(0);
        }
        return null;
    }

    /**
     * 获取广告中的第一个媒体
     *
     * @param advertisement 广告
     * @return 第一个媒体，如果不存在返回null
     */
    public static Media getFirstMedia(Advertisement advertisement) {
        if (advertisement == null) {
            return null;
        }

        List<Media> medias = advertisement.getMedias();
        if (medias != null && medias.size() > 0) {
            return medias.get(0);
        }
        return null;
    }

    /**
     * 获取状态列表中最新的创建时间
     *
     * @param mSelectedRaiders  广告状态列表
     * @return 最新的创建时间字符串
     */
    public static String getLatestCreateTime(List<AdverImage> mSelectedRaiders) {
        // Starts from the empty string and folds each non-null entry's create time through
        // ParseUtils.maxAsString. A null or empty list returns the empty string.
        String createTime = "";
        for (int i = 0; mSelectedRaiders != null && i < mSelectedRaiders.size(); i++) {
            AdverImage advertState = mSelectedRaiders.get(i);
            if (advertState == null) {
                continue;
            }
            createTime = ParseUtils.maxAsString(createTime, advertState.getCreatetime());
        }
        return createTime;
    }

    /**
     * 判断广告是否在当前时间有效
     *
     * @param advertisement 广告
     * @return true表示有效，false表示无效
     */
    public static boolean isAdvertValidNow(Advertisement advertisement) {
        if (advertisement == null) {
            return false;
        }
        List<Media> medias = advertisement.getMedias();
        // An advert with no media is never valid, whatever its times.
        if (!(medias != null && medias.size() > 0)) {
            return false;
        }

        String effectiveTime = advertisement.getEffectiveTime();
        String expireTime = advertisement.getExpireTime();
        // Valid means the server flag is set, the expiry has not passed by
        // DateTimeUtils.isExpiredTimestamp or is unset, and the effective time has passed by
        // DateTimeUtils.isExpiredSeconds or is unset. Example: with expire "0" and effective "",
        // both bounds count as unset, so isValid alone decides.
        return advertisement.isValid()
                && (!DateTimeUtils.isExpiredTimestamp(expireTime)
                || isZeroOrEmpty(expireTime))
                && (DateTimeUtils.isExpiredSeconds(effectiveTime) ||
                isZeroOrEmpty(effectiveTime));
    }

    /**
     * 判断广告活动是否有效
     *
     * @param campaign 广告活动
     * @return true表示有效，false表示无效
     */
    public static boolean isCampaignValid(Campaign campaign) {
        if (campaign == null) {
            return false;
        }

        String effectiveTime = campaign.getEffectiveTime();
        String expireTime = campaign.getExpireTime();
        // Same time rules as isAdvertValidNow, but without the media requirement.
        return campaign.isValid()
                && (!DateTimeUtils.isExpiredTimestamp(expireTime)
                || isZeroOrEmpty(expireTime))
                && (DateTimeUtils.isExpiredSeconds(effectiveTime)
                || isZeroOrEmpty(effectiveTime));
    }

    /**
     * 判断广告活动是否为营销类型
     *
     * @param campaign 广告活动
     * @return true表示营销类型
     */
    public static boolean isMarketingCampaign(Campaign campaign) {
        // This is an exact, case-sensitive match against "marketing"; a null campaign is not
        // marketing.
        return campaign != null ? "marketing".equals(campaign.getType()) : false;
    }

    /**
     * 构建心跳侠列表对象
     *
     * @param mSelectedRaiders  广告状态列表
     * @return 心跳侠列表对象
     */
    public static HeartRaidersListBean buildHeartRaidersList(
            List<AdverImage> mSelectedRaiders) {
        // A null list gives null. An empty list still yields a bean, whose current time is the
        // empty string.
        HeartRaidersListBean listBean = null;
        if (null != mSelectedRaiders) {
            listBean = new HeartRaidersListBean();
            listBean.setListURl("http://short.example/list");
            listBean.setAdverImages(mSelectedRaiders);
            listBean.setCurrentTime(getLatestCreateTime(mSelectedRaiders));
        }
        return listBean;
    }

    /**
     * 判断广告是否匹配规则
     *
     * @param advertisement 广告
     * @param campaignTag 广告类型
     * @return true表示匹配，false表示不匹配
     */
    public static boolean isAdvertMatchingRule(Advertisement advertisement, String campaignTag) {
        if (advertisement == null) {
            return false;
        }
        // The campaign tag goes in the slot where matchesRules passes the advert's own type.
        return ConditionEvaluator.evaluateList(advertisement.getRules(), campaignTag,
                String.valueOf(advertisement.getAdvertisementId()));
    }

    /**
     * 判断广告状态是否匹配规则
     *
     * @param advertState 广告状态
     * @return true表示匹配，false表示不匹配
     */
    public static boolean matchesRules(AdverImage advertState) {
        if (advertState == null) {
            return false;
        }
        return ConditionEvaluator.evaluateList(advertState.getRuleList(), advertState.getAdType(),
                String.valueOf(advertState.getAdvertisementid()));
    }

    /**
     * 判断当前时间是否在广告活动的有效时间段内
     *
     * @param advertisement 广告
     * @return true表示在有效时间段内，false表示不在
     */
    public static boolean isInTimeSlot(Advertisement advertisement) {
        if (advertisement == null) return false;

        boolean hasTimings = advertisement.hasTimings();
        // With no timings the advert is always in slot. With timings, it needs an entry for
        // today's key whose bitmask includes the current hour.
        boolean isConformTimings = !hasTimings;
        if (hasTimings) {
            HashMap<String, Long> timings = advertisement.getTimings();
            String timingKey;

            // 确定timings的key
            if (1 == advertisement.getTimingTypeId()) {
                timingKey = String.valueOf(DateTimeUtils.getIsoWeekday());
            } else if (2 == advertisement.getTimingTypeId()) {
                timingKey = String.valueOf(DateTimeUtils.getDayOfMonth());
            } else {
                timingKey = "";
            }

            // If there is no entry for today's key, the advert is outside its slot for the whole
            // day.
            Long weekAdTimeTimestamp = timings.get(timingKey);
            isConformTimings = weekAdTimeTimestamp != null && isTimingBitSet(weekAdTimeTimestamp);
        }
        return isConformTimings;
    }

    /**
     * 判断媒体是否包含有效的媒体URL
     *
     * @param bestMedia 媒体对象
     * @return true表示包含有效的媒体URL，false表示不包含
     */
    public static boolean hasMediaUrl(Media bestMedia) {
        return bestMedia != null && !TextUtils.isEmpty(bestMedia.getMediaUrl());
    }

    /**
     * 判断当前小时是否在时间的位掩码中设置
     *
     * @param timing 小时位掩码，-1 表示全部时段
     * @return true表示小时已设置，false表示未设置
     */
    public static boolean isTimingBitSet(long timing) {
        // Bit n of the mask stands for hour n. Example: timing 768 has bits 8 and 9 set, so at
        // hour 9 the mask is 512 and 768 & 512 is non-zero, while at hour 10 the mask 1024 gives
        // 0. The value -1, the parser's default, has every bit set and means all hours.
        long bitMask = (long) Math.pow(2, DateTimeUtils.getCurrentHour24());
        return -1L == timing || (timing & bitMask) != 0L;
    }

}
