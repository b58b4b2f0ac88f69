/*
 * A counter record for a cached advert: view and click counts, rank, and the last visit time as a
 * long, plus id, type and adId. The fields are public, so they can be changed without the setters,
 * which only assign.
 */
package privizo;

public class CacheAdvert {
    /**
     * All fields start at 0 or null; nothing here increments viewNum or clickNum.
     */
    public String adId;
    public int clickNum;
    public int id;
    public long lastVisitTime;
    public int rank;
    public String type;
    public int viewNum;

    public String getAdId() {
        return this.adId;
    }

    public int getClickNum() {
        return this.clickNum;
    }

    public int getId() {
        return this.id;
    }

    public long getLastVisitTime() {
        return this.lastVisitTime;
    }

    public int getRank() {
        return this.rank;
    }

    public int getViewNum() {
        return this.viewNum;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints every field except rank.
     */
    @Override
    public String toString() {
        return "CacheAdvert{id=" + this.id + ", type='" + this.type + "', adId='" + this.adId + "', viewNum=" + this.viewNum + ", clickNum=" + this.clickNum + ", lastVisitTime=" + this.lastVisitTime + '}';
    }
}
