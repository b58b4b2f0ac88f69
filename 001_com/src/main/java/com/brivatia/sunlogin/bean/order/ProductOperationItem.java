package com.brivatia.sunlogin.bean.order;

/**
 * A product operation item.
 */
public class ProductOperationItem {
    private int optionitemid;
    private int quantity;
    private String value;

    public void setOptionitemid(int optionitemid) {
        this.optionitemid = optionitemid;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
