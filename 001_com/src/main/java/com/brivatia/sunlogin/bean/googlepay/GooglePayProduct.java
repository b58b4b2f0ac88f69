/*
 * Holds one purchasable product as plain data: an identifier, a display name, a price and a
 * promotion price kept as strings with a currency code, plus lists of promotion and option
 * objects. Nothing here parses, checks or converts these values: the getters hand back exactly
 * what the setters stored, and toString prints every field for logging.
 */
package com.brivatia.sunlogin.bean.googlepay;

import com.brivatia.sunlogin.bean.GooglePayOptions;
import com.brivatia.sunlogin.bean.GooglePayPromotion;

import java.util.List;

public class GooglePayProduct {
    private String productid;
    private String price;
    private String currencyCode;
    private String promotionprice;
    private String name;
    /**
     * The getters return this list itself rather than a copy, so a caller that edits the returned
     * list changes this product too, and the same holds for options.
     */
    private List<GooglePayPromotion> promotions;
    private List<GooglePayOptions> options;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getName() {
        return name;
    }

    public List<GooglePayOptions> getOptions() {
        return options;
    }

    public String getPrice() {
        return price;
    }

    public String getProductid() {
        return productid;
    }

    public String getPromotionprice() {
        return promotionprice;
    }

    public List<GooglePayPromotion> getPromotions() {
        return promotions;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(List<GooglePayOptions> options) {
        this.options = options;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setPromotionprice(String promotionprice) {
        this.promotionprice = promotionprice;
    }

    public void setPromotions(List<GooglePayPromotion> promotions) {
        this.promotions = promotions;
    }

    /**
     * Each list is printed through its own toString, so each element's format decides how
     * promotions and options appear, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "GooglePayProduct{" +
                "productid='" + productid + '\'' +
                ", price='" + price + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", promotionprice='" + promotionprice + '\'' +
                ", name='" + name + '\'' +
                ", promotions=" + promotions +
                ", options=" + options +
                '}';
    }
}
