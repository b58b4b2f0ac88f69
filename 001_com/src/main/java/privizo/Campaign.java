/*
 * A serializable holder for a campaign's settings and its list of Advertisement objects, each set
 * and read through plain accessors. Advertisement is itself Serializable, so the whole tree can be
 * serialized together when the list implementation allows it.
 */
package privizo;

import java.io.Serializable;
import java.util.List;

public class Campaign implements Serializable {
    private String advertType;
    /**
     * The list reference is stored and returned unchanged, so edits by the caller are visible
     * here. It stays null until setAdvertisements runs.
     */
    private List<Advertisement> advertisements;
    private int campaignId;
    private String effectiveTime;
    private String expireTime;
    private boolean free;
    /**
     * intervalUnit and intervalValue are stored separately; this class never combines or checks
     * them.
     */
    private String intervalUnit;
    private int intervalValue;
    /**
     * Set through setValid, whose name drops the is prefix; it defaults to false.
     */
    private boolean isValid;
    private int positionId;
    /**
     * Only stored; this class never sorts by this value.
     */
    private int sort;
    private String title;
    private String type;
    private String userId;

    /**
     * type and advertType are separate fields with their own accessors.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }

    public String getAdvertType() {
        return this.advertType;
    }

    public List<Advertisement> getAdvertisements() {
        return this.advertisements;
    }

    public int getCampaignId() {
        return this.campaignId;
    }

    public String getEffectiveTime() {
        return this.effectiveTime;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public String getIntervalUnit() {
        return this.intervalUnit;
    }

    public String getType() {
        return this.type;
    }

    public int getIntervalValue() {
        return this.intervalValue;
    }

    public int getPositionId() {
        return this.positionId;
    }

    public int getSort() {
        return this.sort;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isFree() {
        return this.free;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Prints the id, position, title, sort, validity, times and advertisements. It leaves out
     * type, advertType, userId, free and both interval fields. Each advertisement prints through
     * its own toString, so the output grows with nested medias and rules.
     */
    @Override
    public String toString() {
        return "Campaign{campaignId=" + this.campaignId + ", positionId=" + this.positionId + ", title='" + this.title + "', sort=" + this.sort + ", isValid=" + this.isValid + ", effectiveTime='" + this.effectiveTime + "', expireTime='" + this.expireTime + "', advertisements=" + this.advertisements + '}';
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setIntervalUnit(String intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public void setIntervalValue(int intervalValue) {
        this.intervalValue = intervalValue;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
