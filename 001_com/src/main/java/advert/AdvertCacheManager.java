/*
 * Keeps per-advert counters in a device-side store keyed by advert type and advert id, reached
 * through one lazily created shared instance. recordDisplay raises clickNum, while recordClick
 * raises viewNum and stamps today's start as the last visit. getShowCount reads clickNum back and
 * getTimingCount reads viewNum. Both recorders consult isRecordable, whose rule result and reset
 * flag are set up by AdvertConverter and AdvertSelector. Clicking an advert flagged for reset also
 * resets the stored stats of its whole campaign.
 */
package advert;

import com.brivatia.sunlogin.bean.AdverImage;

import app.infocollect.AdvertDao;
import app.util.AppContext;
import app.util.DateTimeUtils;

import privizo.CacheAdvert;

/**
 * 广告缓存管理器
 * 负责广告展示次数和最后访问时间的缓存管理
 *
 */
public class AdvertCacheManager {

    /**
     * Store taken once from the application context's device manager; every read and write in this
     * class goes through it.
     */
    public final AdvertDao database;
    public static volatile AdvertCacheManager INSTANCE = null;

    /**
     * 获取单例实例
     *
     * @return 广告缓存管理器实例
     */
    public static AdvertCacheManager getInstance() {
        // Double-checked creation: the volatile field makes an instance built by one thread
        // visible to the others, and the second null check inside the lock stops two threads from
        // each building one.
        if (INSTANCE == null) {
            synchronized (AdvertCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdvertCacheManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 构造函数
     */
    public AdvertCacheManager() {
        this.database = AppContext.getContext().getDeviceManager();
    }

    /**
     * 记录广告展示
     *
     * @param mSelectedRaider 选中的广告状态
     */
    public void recordDisplay(AdverImage mSelectedRaider) {
        // An advert that fails isRecordable leaves the store untouched. That covers null, a
        // missing rule list, rules that evaluate true, or the reset flag.
        if (!isRecordable(mSelectedRaider)) {
            return;
        }
        String type = mSelectedRaider.getAdType();
        String adId = String.valueOf(mSelectedRaider.getAdvertisementid());
        // A first display creates the row with clickNum 1 and viewNum 0, and later displays add
        // one to clickNum. The campaign id is rewritten as the row's rank on every call.
        CacheAdvert cacheAdvert = database.getAdvert(type, adId);
        if (cacheAdvert == null) {
            cacheAdvert = new CacheAdvert();
            cacheAdvert.setViewNum(0);

            //首次点击统计为1
            cacheAdvert.setClickNum(1);
            // 记录广告类型
            cacheAdvert.setType(type);
            cacheAdvert.setAdId(adId);
            cacheAdvert.setRank(mSelectedRaider.getCam_id());
            database.insert(cacheAdvert);
        } else {
            cacheAdvert.setClickNum(cacheAdvert.getClickNum() + 1);
            cacheAdvert.setRank(mSelectedRaider.getCam_id());
            database.update(cacheAdvert);
        }
    }

    /**
     * Unlike recordDisplay, this always writes a row, even for a non-recordable advert; only the
     * view count depends on isRecordable. The advert must be non-null. Example: a stored viewNum
     * of 3 becomes 4 if recordable and stays 3 otherwise, and the last-visit time is set to
     * today's start in both cases.
     */
    public void recordClick(AdverImage mSelectedRaider) {
        String type = mSelectedRaider.getAdType();
        String adId = String.valueOf(mSelectedRaider.getAdvertisementid());
        CacheAdvert cacheAdvert = database.getAdvert(type, adId);
        if (cacheAdvert == null) {
            cacheAdvert = new CacheAdvert();
            // A new row for a non-recordable advert gets no explicit view count, so it keeps
            // CacheAdvert's default.
            if (isRecordable(mSelectedRaider)) {
                cacheAdvert.setViewNum(1);
            }

            // 记录广告类型
            cacheAdvert.setType(type);

            cacheAdvert.setAdId(adId);
            cacheAdvert.setLastVisitTime(DateTimeUtils.getTodayStartMillis());
            cacheAdvert.setRank(mSelectedRaider.getCam_id());
            database.insert(cacheAdvert);
        } else {
            if (isRecordable(mSelectedRaider)) {
                cacheAdvert.setViewNum(cacheAdvert.getViewNum() + 1);
            } else {
                cacheAdvert.setViewNum(cacheAdvert.getViewNum());
            }
            cacheAdvert.setLastVisitTime(DateTimeUtils.getTodayStartMillis());
            cacheAdvert.setRank(mSelectedRaider.getCam_id());
            database.update(cacheAdvert);
        }

        //最后一个活动点击后清空缓存
        if (mSelectedRaider.isNeedResetCache()) {
            AdvertCacheManager.getInstance().removeCampaignByCamId(String.valueOf(mSelectedRaider.getCam_id()));
        }
    }

    /**
     * 清除所有广告缓存
     */
    public void clearAll() {
        database.clearAdverts();
    }

    /**
     * 删除指定类型的广告缓存
     *
     * @param type 广告类型
     */
    public void removeCampaign(String type) {
        database.deleteAdvertsByType(type);
    }

    /**
     * 清除指定活动ID的广告缓存
     *
     * @param camId 活动ID
     */
    public void removeCampaignByCamId(String camId) {
        // A null campaign id is ignored rather than passed to the store.
        if (camId == null) return;
        database.resetAdvertStats(camId);
    }

    /**
     * 获取广告展示次数
     *
     * @param adId 广告ID
     * @return 展示次数
     */
    public int getShowCount(String adId, String type) {
        // Returns the clickNum that recordDisplay raises, or 0 when no row exists for this type
        // and id.
        CacheAdvert cacheAdvert = database.getAdvert(type, adId);
        return cacheAdvert != null ? cacheAdvert.getClickNum() : 0;
    }

    /**
     * 获取广告最后访问时间戳
     *
     * @param adId 广告ID
     * @return 最后访问时间戳
     */
    public long getLastTimestamp(String adId, String type) {
        CacheAdvert cacheAdvert = database.getAdvert(type, adId);
        return cacheAdvert != null ? cacheAdvert.getLastVisitTime() : 0;
    }

    /**
     * 获取广告时段展示次数
     *
     * @param adId 广告ID
     * @return 时段展示次数
     */
    public int getTimingCount(String adId, String type) {
        // Returns the viewNum that recordClick raises, or 0 when no row exists.
        CacheAdvert cacheAdvert = database.getAdvert(type, adId);
        return cacheAdvert != null ? cacheAdvert.getViewNum() : 0;
    }

    /**
     * 判断广告是否可记录展示
     * 根据规则判断广告是否可以被展示和记录
     *
     * @param mSelectedRaider 广告状态对象
     * @return true表示可记录，false表示不可记录
     */
    public final boolean isRecordable(AdverImage mSelectedRaider) {
        // Recordable requires four things: the advert and its rule list are present,
        // ConditionEvaluator.evaluateList returns false for its rules, type and id, and it is not
        // flagged for cache reset. A missing rule list makes the advert non-recordable.
        return mSelectedRaider != null
                && mSelectedRaider.getRuleList() != null
                && !ConditionEvaluator.evaluateList(mSelectedRaider.getRuleList(),
                mSelectedRaider.getAdType(), String.valueOf(mSelectedRaider.getAdvertisementid()))
                && !mSelectedRaider.isNeedResetCache();
    }
}
