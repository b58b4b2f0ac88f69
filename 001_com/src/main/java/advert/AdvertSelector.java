/*
 * Narrows fetched campaigns to displayable adverts sized for one slot. toAdverImages runs
 * filterCampaignsByImage, which drops invalid campaigns, and marketing ones while the notify
 * setting is off. The filter then picks one advert per campaign with selectAdvertInCampaign and
 * keeps that advert's best-sized media from pickBestMedia. Each surviving campaign is converted
 * with AdvertConverter.toAdverImage. The filter rewrites the campaigns' advert and media lists in
 * place, so they hold just the chosen entries.
 */
package advert;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Media;

import com.brivatia.sunlogin.bean.AdverImage;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告选择器类，负责从广告活动列表中筛选和转换合适的广告
 *
 */
public class AdvertSelector {

    /**
     * 根据条件从广告活动中筛选广告
     *
     * @param advertisements  广告列表
     * @param campaignTag     活动标签
     * @return 符合条件的广告，如果没有符合条件的返回null
     */
    public Advertisement selectAdvertInCampaign(List<Advertisement> advertisements,
                                                String campaignTag) {

        // Walks adverts in list order looking for levels 1, 2, 3 and so on. An advert is a
        // candidate only if it is valid now, inside its time slot and at the next expected level.
        int seq = 1;
        Advertisement matchedAdvert = null;
        int size = advertisements == null ? 0 : advertisements.size();
        for (int i = 0; i < size; i++) {
            Advertisement advertisement = advertisements.get(i);
            if (advertisement != null
                    && AdvertConverter.isAdvertValidNow(advertisement)
                    && AdvertConverter.isInTimeSlot(advertisement)
                    && seq == advertisement.getLevel()) {
                // A candidate's level already equals seq, which is one more than the matched
                // level, so this test holds for every candidate that reaches it.
                boolean same = matchedAdvert == null
                        || matchedAdvert.getAdvertisementId() == advertisement.getParentId()
                        || matchedAdvert.getLevel() + 1 == advertisement.getLevel();
                if (same) {

                    // The first candidate whose rules do not match is returned at once, without
                    // its reset flag being touched. Example: for levels 1, 2 and 3 with only level
                    // 1's rules matching, the level-2 advert is returned; if all match, the
                    // level-3 advert is returned.
                    if (!AdvertConverter.isAdvertMatchingRule(advertisement, campaignTag)) {
                        return advertisement;
                    }
                    // Only a matched advert at the very end of the list is flagged.
                    // AdvertCacheManager then treats it as not recordable, and recordClick resets
                    // its campaign's stats.
                    if (i == size - 1) {
                        advertisement.setNeedResetCache(true);
                    } else {
                        advertisement.setNeedResetCache(false);
                    }
                    seq++;
                    matchedAdvert = advertisement;
                }
            }
        }
        // Null when no advert at level 1 qualifies.
        return matchedAdvert;
    }

    /**
     * 根据目标尺寸过滤广告活动
     *
     * @param campaigns     广告活动列表
     * @param targetWidth   目标宽度
     * @param targetHeight  目标高度
     * @return 过滤后的广告活动列表
     */
    public List<Campaign> filterCampaignsByImage(List<Campaign> campaigns,
                                                 int targetWidth, int targetHeight) {
        List<Campaign> result = new ArrayList<>();
        for (int i = 0; campaigns != null && i < campaigns.size(); i++) {
            Campaign campaign = campaigns.get(i);
            // Skips campaigns that fail AdvertConverter.isCampaignValid, and marketing campaigns
            // while notifications are off.
            if (!AdvertConverter.isCampaignValid(campaign)
                    || (!AdvertHelper.isAdvertNotifyEnabled(AppContext.getContext())
                    && AdvertConverter.isMarketingCampaign(campaign))) {
                continue;
            }
            List<Advertisement> ads = campaign.getAdvertisements();
            if (ads == null || ads.size() <= 0) {
                continue;
            }
            Advertisement ad = selectAdvertInCampaign(ads, campaign.getAdvertType());
            // The selected advert, possibly null, is passed as is to
            // ConditionEvaluator.matchesAdvert.
            boolean matchesAdvert = ConditionEvaluator.matchesAdvert(campaign, ad);
            if (matchesAdvert) {
                List<Media> medias = ad.getMedias();
                if (medias != null && medias.size() > 0) {
                    Media bestMedia = pickBestMedia(medias, targetWidth, targetHeight);
                    if (null != bestMedia) {
                        // Replaces the advert's media list and the campaign's advert list in the
                        // caller's own objects, so toAdverImage's first-advert and first-media
                        // reads return this pair. A campaign whose medias all lack a URL is left
                        // out.
                        medias.clear();
                        medias.add(bestMedia);
                        ad.setMedias(medias);
                        ads.clear();
                        ads.add(ad);
                        campaign.setAdvertisements(ads);
                        result.add(campaign);
                    }
                }

            }
        }
        return result;
    }

    /**
     * 选择最佳媒体素材
     *
     * @param medias          媒体素材列表
     * @param bestWidth       最佳宽度
     * @param bestHeight      最佳高度
     * @return 最接近最佳尺寸的媒体素材
     */
    public Media pickBestMedia(List<Media> medias, int bestWidth, int bestHeight) {

        // Each ratio is the smaller side over the larger, so it is at most 1 and the sum reaches 2
        // only for an exact size. The media whose sum is nearest 2 wins, and a tie keeps the
        // earlier one. Example: for 750x300, a 600x300 media scores 0.8 + 1 = 1.8 and a 1500x300
        // one scores 0.5 + 1 = 1.5, so 600x300 wins.
        float distenceScale = 0;
        Media media = null;
        if (medias != null && medias.size() > 0) {

            for (int j = 0; j < medias.size(); j++) {
                Media mediaItem = medias.get(j);
                if (!AdvertConverter.hasMediaUrl(mediaItem)) {
                    continue;
                }
                int width = mediaItem.getWidth();
                int height = mediaItem.getHeight();
                float curDistence;
                if (width < bestWidth) {
                    curDistence = (float) width * 1.0f / (float) bestWidth;
                } else {
                    curDistence = (float) bestWidth * 1.0f / (float) width;
                }
                if (height < bestHeight) {
                    curDistence += (float) height * 1.0f / (float) bestHeight;
                } else {
                    curDistence += (float) bestHeight * 1.0f / (float) height;
                }
                // A distenceScale of 0 marks that nothing has been picked yet, so the first media
                // with a URL is taken.
                if (distenceScale == 0
                        || Math.abs(2.0f - distenceScale) > Math.abs(2.0f
                        - curDistence)) {
                    distenceScale = curDistence;
                    media = mediaItem;
                }
            }
        }

        return media;
    }

    /**
     * 将广告活动列表转换为广告图片列表
     *
     * @param campaigns     广告活动列表
     * @param targetWidth   目标宽度
     * @param targetHeight  目标高度
     * @return 转换后的广告图片列表
     */
    public List<AdverImage> toAdverImages(List<Campaign> campaigns,
                                           int targetWidth, int targetHeight) {
        // Returns null rather than an empty list for null input, or when no campaign survives
        // filtering.
        if (campaigns == null) {
            return null;
        }

        List<Campaign> filteredCampaigns = filterCampaignsByImage(campaigns,
                targetWidth, targetHeight);
        if (filteredCampaigns == null || filteredCampaigns.size() <= 0) {
            return null;
        }
        List<AdverImage> adverImages = new ArrayList<AdverImage>();
        for (int i = 0; i < filteredCampaigns.size(); i++) {
            Campaign curCampaign = filteredCampaigns.get(i);
            // The position is the index in the filtered list, so it follows display order after
            // filtering.
            AdverImage adverImage = AdvertConverter.toAdverImage(curCampaign, i);
            if (null != adverImage) {
                adverImages.add(adverImage);
            }
        }
        return adverImages;
    }

    /**
     * 从泛型对象转换为广告图片列表
     *
     * @param payload       数据对象
     * @param targetWidth   目标宽度
     * @param targetHeight  目标高度
     * @return 转换后的广告图片列表
     */
    public List<AdverImage> toAdverImagesFromObject(Object payload, int targetWidth, int targetHeight) {
        // Only the outer type is checked; the elements are cast to Campaign without a check, and
        // any non-list payload gives null.
        if (payload instanceof List) {
            return toAdverImages((List<Campaign>) payload, targetWidth, targetHeight);
        }
        return null;
    }

}
