package com.brivatia.sunlogin.bean.googlepay;

/**
 * A Google Play order: product, order, amount and notify url.
 */
public class GooglePayBean {
    private String notifyUrl;
    private String orderId;
    private String orderSn;
    private String payType;
    private String productId;
    private String amount;
    private String currency_code;

    public String getAmount() {
        return amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getProductId() {
        return productId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
