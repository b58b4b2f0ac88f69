/*
 * Carries the values of one purchase check as strings: amount, country and currency codes, payment
 * and product identifiers, the purchase token, a sign value and a timestamp. It is Serializable,
 * so it can be passed whole where Java serialization is used, and no field is validated or derived
 * here.
 */
package com.brivatia.sunlogin.bean.googlepay;

import java.io.Serializable;

public class VerifyGooglePay implements Serializable {

    private String amount;
    private String country_code;
    private String currency_code;
    private String payment_id;
    private String product_id;
    private String purchase_token;
    /**
     * Stored as given; nothing in this class computes it or checks it against the other fields.
     */
    private String sign;
    /**
     * A string rather than a number, so its format is whatever the setter receives.
     */
    private String timestamp;
    public String getAmount() {
        return amount;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
