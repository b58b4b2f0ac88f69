/*
 * A serializable data holder for one advert. It stores several int ids, an area list, time
 * strings, timing data, media, rules, URLs and flags. Each getter and setter passes its value or
 * reference through unchanged. Only hasTimings computes anything, and toString writes out the
 * fields, including the nested Media and Rule lists.
 */
package privizo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Media and Rule also implement Serializable, so medias and rules can be written with this object
 * when the list implementations are serializable; HashMap already is.
 */
public class Advertisement implements Serializable {
    /**
     * Ints default to 0 and objects to null until a setter runs; nothing here validates ranges or
     * formats.
     */
    private int advertisementId;
    private int areaTypeId;
    /**
     * Setters and getters pass list and map references straight through, so later changes by the
     * caller show up here, and the reverse.
     */
    private List<String> areas;
    private int campaignId;
    private String description;
    /**
     * The effective and expire times are kept as Strings. This class never parses or compares
     * them, and isExpired is a separate flag, not derived from them.
     */
    private String effectiveTime;
    private String expireTime;
    private String expression;
    private int groupId;
    /**
     * These three flags are set through setExpired, setExternal and setValid, whose names drop the
     * is prefix that the fields carry.
     */
    private boolean isExpired;
    private boolean isExternal;
    private boolean isValid;
    private String landingUrl;
    private int level;
    private List<Media> medias;
    private boolean needResetCache;
    private int parentId;
    /**
     * Only stored and returned here. hasTimings does not consult it, so a timings map can be
     * present while this is false.
     */
    private boolean parseTiming;
    private int rootId;
    private List<Rule> rules;
    private String target;
    /**
     * timingTypeId is kept apart from the timings map and parseTiming; nothing in this class
     * relates the three.
     */
    private int timingTypeId;
    /**
     * Keyed by String with Long values; hasTimings treats null and empty the same way.
     */
    private HashMap<String, Long> timings;
    private String title;
    private String trackUrl;

    public boolean isValid() {
        return this.isValid;
    }

    public void setAdvertisementId(int advertisementId) {
        this.advertisementId = advertisementId;
    }

    public void setAreaTypeId(int areaTypeId) {
        this.areaTypeId = areaTypeId;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpired(boolean expired) {
        this.isExpired = expired;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setExternal(boolean external) {
        this.isExternal = external;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public void setNeedResetCache(boolean needResetCache) {
        this.needResetCache = needResetCache;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParseTiming(boolean parseTiming) {
        this.parseTiming = parseTiming;
    }

    /**
     * True when the ad runs only in its listed time slots, false when it runs all day.
     */
    public boolean isParseTiming() {
        return parseTiming;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTimingTypeId(int timingTypeId) {
        this.timingTypeId = timingTypeId;
    }

    public void setTimings(HashMap<String, Long> timings) {
        this.timings = timings;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }

    public int getAdvertisementId() {
        return this.advertisementId;
    }

    public int getAreaTypeId() {
        return this.areaTypeId;
    }

    public List<String> getAreas() {
        return this.areas;
    }

    public int getCampaignId() {
        return this.campaignId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEffectiveTime() {
        return this.effectiveTime;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public String getExpression() {
        return this.expression;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public int getLevel() {
        return this.level;
    }

    public List<Media> getMedias() {
        return this.medias;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getRootId() {
        return this.rootId;
    }

    public List<Rule> getRules() {
        return this.rules;
    }

    public String getTarget() {
        return this.target;
    }

    public int getTimingTypeId() {
        return this.timingTypeId;
    }

    public HashMap<String, Long> getTimings() {
        return this.timings;
    }

    /**
     * Lists the fields in a fixed order and leaves out needResetCache. areas, timings, rules and
     * medias print through their own toString, so nested Rule children appear too.
     */
    @Override
    public String toString() {
        return "Advertisement{advertisementId=" + this.advertisementId + ", campaignId=" + this.campaignId + ", groupId=" + this.groupId + ", title='" + this.title + "', description='" + this.description + "', areaTypeId=" + this.areaTypeId + ", areas=" + this.areas + ", timingTypeId=" + this.timingTypeId + ", parseTiming=" + this.parseTiming + ", timings=" + this.timings + ", rootId=" + this.rootId + ", parentId=" + this.parentId + ", level=" + this.level + ", isValid=" + this.isValid + ", isExpired=" + this.isExpired + ", isExternal=" + this.isExternal + ", target='" + this.target + "', trackUrl='" + this.trackUrl + "', landingUrl='" + this.landingUrl + "', effectiveTime='" + this.effectiveTime + "', expireTime='" + this.expireTime + "', expression='" + this.expression + "', rules=" + this.rules + ", medias=" + this.medias + '}';
    }

    public String getTitle() {
        return this.title;
    }

    public String getTrackUrl() {
        return this.trackUrl;
    }

    public boolean isExpired() {
        return this.isExpired;
    }

    public boolean isExternal() {
        return this.isExternal;
    }

    /**
     * Returns the stored needResetCache flag, which toString leaves out.
     */
    public boolean isNeedResetCache() {
        return this.needResetCache;
    }

    /**
     * True only for a non-null, non-empty map: null gives false, an empty map gives false, and a
     * map with one entry gives true.
     */
    public boolean hasTimings() {
        HashMap<String, Long> timings = this.timings;
        // The null check comes first, so isEmpty is never called on a null map.
        return (timings == null || timings.isEmpty()) ? false : true;
    }
}
