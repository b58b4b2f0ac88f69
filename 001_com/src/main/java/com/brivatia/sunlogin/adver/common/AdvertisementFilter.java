/*
 * Narrows parsed campaigns down to what can be shown. Each valid campaign keeps one advertisement,
 * chosen by walking its level chain, and that advertisement keeps one media whose size is closest
 * to the screen. filterCampaigns does this by clearing and refilling the campaign's own lists, so
 * the input objects are changed in place. getFilterData then turns each surviving campaign into an
 * AdverImage through CampaignUtils.dataTransform.
 */
package com.brivatia.sunlogin.adver.common;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Media;
import com.brivatia.sunlogin.bean.AdverImage;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 广告过滤类 将接口数据与封装数据进行过滤筛选返回可以展示的广告bean列表
 */
public class AdvertisementFilter {


    /**
     * 获取过滤后的广告集合
     *
     * @param campaigns    请求结果beanList
     * @param screenWidth  整个屏幕宽度
     * @param screenHeight 整个屏幕高度
     * @return
     */
    public List<Campaign> filterCampaigns(List<Campaign> campaigns, int screenWidth, int screenHeight) {
        List<Campaign> filterCampaign = new ArrayList<>();
        // A null input stops the loop at once and yields an empty list; each failing stage skips
        // only that campaign.
        for (int index = 0; campaigns != null && index < campaigns.size(); index++) {
            Campaign campaign = campaigns.get(index);
            if (!CampaignUtils.isCampaignsValid(campaign)) {
                continue;
            }
            List<Advertisement> advertisements = campaign.getAdvertisements();
            if (advertisements == null || advertisements.size() <= 0) {
                continue;
            }
            Advertisement advertisement = filterAdvertisement(advertisements, campaign.getAdvertType());
            if (advertisement == null) {
                continue;
            }
            List<Media> medias = advertisement.getMedias();
            if (medias == null || medias.size() <= 0) {
                continue;
            }
            Media media = filterMedia(medias, screenWidth, screenHeight);
            if (media == null) {
                continue;
            }

            // The chosen media and advertisement replace the contents of their existing lists, and
            // the setters receive those same list objects back.
            medias.clear();
            medias.add(media);
            advertisement.setMedias(medias);
            advertisements.clear();
            advertisements.add(advertisement);
            campaign.setAdvertisements(advertisements);
            filterCampaign.add(campaign);
        }

        return filterCampaign;
    }

    /** 过滤合适的广告位 */
    public Advertisement filterAdvertisement(List<Advertisement> advertisements, String advertType) {
        // Walks a parent chain starting at level 1, in list order, so a child listed before its
        // parent is never reached. A candidate counts only if it is valid, inside its timing
        // window and at the expected level. After the first pick it must also be a direct child:
        // its parentId equals the pick's id and its level is one higher.
        Advertisement targetAdvert = null;
        int level = 1;
        for (int index = 0; advertisements != null && index < advertisements.size(); index++) {
            Advertisement advertisement = advertisements.get(index);
            if (advertisement == null
                    || !CampaignUtils.isAdvertisementValid(advertisement)
                    || !CampaignUtils.isMatchTiming(advertisement)
                    || level != advertisement.getLevel()
                    || (targetAdvert != null
                    && (targetAdvert.getAdvertisementId() != advertisement.getParentId()
                    || targetAdvert.getLevel() + 1 != advertisement.getLevel()))) {
                continue;
            }

            // A match descends one level; the first qualifying candidate that fails its rule is
            // returned at once. Example: level-1 ad A matches and its level-2 child B fails, so B
            // is returned.
            if (CampaignUtils.isMatchRule(advertisement, advertType)) {
                level++;
                targetAdvert = advertisement;
            } else {
                return advertisement;
            }
        }

        // Null if nothing qualified at level 1. Otherwise this is the deepest ad in a chain where
        // every ad matched.
        return targetAdvert;
    }

    /**
     * 过滤最合适的素材
     */
    public Media filterMedia(List<Media> medias, int screenWidth, int screenHeight) {
        if (medias == null || medias.size() <= 0) {
            return null;
        }

        Media adverMedia = null;
        // Score 0 means nothing has been picked yet, so the first valid media is always taken.
        float distancePopotion = 0;
        for (int index = 0; index < medias.size(); index++) {
            Media media = medias.get(index);
            if (!CampaignUtils.isMediaValid(media)) {
                continue;
            }

            int width = media.getWidth();
            int height = media.getHeight();
            // Each side scores the smaller size over the larger, so an exact fit scores 2. On a
            // 1080x1920 screen, 540x1920 scores 0.5+1=1.5.
            float portionWidth = width < screenWidth ? ((width * 1.0f) / screenWidth) : ((screenWidth * 1.0f) / width);
            float portionHeight = height < screenHeight ? ((height * 1.0f) / screenHeight) : ((screenHeight * 1.0f) / height);
            float currentPortion = portionWidth + portionHeight;

            if (0f == distancePopotion
                    || Math.abs(2 - distancePopotion) > Math.abs(2 - currentPortion)) {
                adverMedia = media;
                distancePopotion = currentPortion;
            }
        }

        return adverMedia;
    }

    public List<AdverImage> getFilterDataObj(Object obj, int width, int height) {
        if (obj instanceof List) {
            // Any List is cast unchecked to a list of Campaign; any other object gives null.
            return getFilterData((List<Campaign>) obj, width, height);
        }
        return null;
    }

    /**
     * 获取可用的广告请求结果封装集合
     */
    public List<AdverImage> getFilterData(List<Campaign> objects, int picWidth, int picHeight) {
        // Returns null, not an empty list, when the input is null or no campaign survives. Null
        // results from dataTransform are dropped, so the returned list can still be empty.
        if (objects != null) {
            List<Campaign> inits = filterCampaigns(objects, picWidth, picHeight);
            if (inits != null && inits.size() > 0) {
                List<AdverImage> info = new ArrayList<>();
                for (int index = 0; index < inits.size(); index++) {
                    // The index passed is the campaign's position in the filtered list, not in the
                    // original input.
                    AdverImage image = CampaignUtils.dataTransform(inits.get(index), index);
                    if (image != null) {
                        info.add(image);
                    }
                }
                return info;
            }
        }
        return null;
    }

}
