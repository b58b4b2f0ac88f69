package com.brivatia.sunlogin.bean;

import privizo.Rule;

import java.util.List;

/**
 * One ad of a campaign as the app shows it: media, target, rules, timing and tracking data.
 */
public class AdverImage {
    private boolean external;
    private boolean free;
    private boolean needResetCache;
    private boolean parseTiming;
    private String adType;
    private int advertisementid;
    private int bannerId;
    private int cam_id;
    private String createtime;
    private String description;
    private String landingUrl;
    private int mediaId;
    private String mediaType;
    private String mediaUrl;
    private int position;
    private int positionId;
    private List<Rule> ruleList;
    private String target;
    private String title;
    private String trackUrl;
    private String userId;
    private String expiretime;
    private long time_five;
    private long time_four;
    private long time_one;
    private long time_sever;
    private long time_six;
    private long time_three;
    private long time_two;
    private String url;

    public String getAdType() {
        return adType;
    }

    public int getAdvertisementid() {
        return advertisementid;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getCam_id() {
        return cam_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionId() {
        return positionId;
    }

    public List<Rule> getRuleList() {
        return ruleList;
    }

    public String getTarget() {
        return target;
    }

    public long getTime_five() {
        return time_five;
    }

    public long getTime_four() {
        return time_four;
    }

    public long getTime_one() {
        return time_one;
    }

    public long getTime_sever() {
        return time_sever;
    }

    public long getTime_six() {
        return time_six;
    }

    public long getTime_three() {
        return time_three;
    }

    public long getTime_two() {
        return time_two;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isNeedResetCache() {
        return needResetCache;
    }

    public boolean isParseTiming() {
        return parseTiming;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdvertisementid(int advertisementid) {
        this.advertisementid = advertisementid;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setCam_id(int cam_id) {
        this.cam_id = cam_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setNeedResetCache(boolean needResetCache) {
        this.needResetCache = needResetCache;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
