package com.brivatia.sunlogin.bean.order;

import java.util.List;

/**
 * An order with its products.
 */
public class OrderBean {
    private int ischeck;
    private List<OrderProductBean> products;

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public void setProducts(List<OrderProductBean> products) {
        this.products = products;
    }
}
