package com.brivatia.sunlogin.bean;

import java.util.List;

/**
 * The yearly Google Play product, with the same fields as the monthly one (GooglePayMonPro).
 * Prices are kept as the strings received, with no parsing. promotions stays null until set, so
 * callers must check for null before iterating.
 */
public class GooglePayYearPro {
    /**
     * productid
     */
    private int productid;
    /**
     * price
     */
    private String price;
    /**
     * promotionprice
     */
    private String promotionprice;
    /**
     * promotions
     */
    private List<GooglePayPromotion> promotions;

    public String getPrice() {
        return price;
    }

    public int getProductid() {
        return productid;
    }

    public String getPromotionprice() {
        return promotionprice;
    }

    public List<GooglePayPromotion> getPromotions() {
        return promotions;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public void setPromotionprice(String promotionprice) {
        this.promotionprice = promotionprice;
    }

    public void setPromotions(List<GooglePayPromotion> promotions) {
        this.promotions = promotions;
    }

    @Override
    public String toString() {
        // promotions prints through List.toString, which calls GooglePayPromotion.toString for
        // each element.
        return "GooglePayYearPro{" +
                "productid=" + productid +
                ", price='" + price + '\'' +
                ", promotionprice='" + promotionprice + '\'' +
                ", promotions=" + promotions +
                '}';
    }
}
