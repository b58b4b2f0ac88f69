/*
 * Describes one chosen purchase option inside an order product: the option id, the selected value
 * as a string and a list of ProductOperationItem data items. Plain getters and setters store and
 * return the references they are given, and no value is checked.
 */
package com.brivatia.sunlogin.bean.order;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 下单请求产品中的operation参数bean
 */
public class ProductOperationBean {
    /**
     * 购买项ID
     */
    private int optionid;
    /**
     * 选择内容
     */
    private String value;
    /**
     * 数据项
     */
    private List<ProductOperationItem> items;

    public List<ProductOperationItem> getItems() {
        return items;
    }

    public int getOptionid() {
        return optionid;
    }

    public String getValue() {
        return value;
    }

    public void setItems(List<ProductOperationItem> items) {
        this.items = items;
    }

    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        // value is wrapped in single quotes, so a null value prints as 'null'. Items print through
        // their own toString, so an OrderProductBean's toString shows the whole option tree down
        // to the items.
        return "ProductOperationBean{" +
                "optionid=" + optionid +
                ", value='" + value + '\'' +
                ", items=" + items +
                '}';
    }
}
