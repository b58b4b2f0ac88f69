/*
 * Wraps one integer promotion id; toString renders it as GooglePayPromotion{promotionid=N}, the
 * form GooglePayMonPro.toString embeds.
 */
package com.brivatia.sunlogin.bean;

public class GooglePayPromotion {
    /**
     * promotionid
     */
    private int promotionid;

    public int getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(int promotionid) {
        this.promotionid = promotionid;
    }

    @Override
    public String toString() {
        return "GooglePayPromotion{" +
                "promotionid=" + promotionid +
                '}';
    }
}
