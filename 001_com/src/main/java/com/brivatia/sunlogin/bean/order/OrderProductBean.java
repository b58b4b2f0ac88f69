/*
 * Describes one product in an order request: its product id and a list of chosen options, each a
 * ProductOperationBean. The setter stores the list reference it is given and the getter returns
 * that same reference.
 */
package com.brivatia.sunlogin.bean.order;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 下单请求产品参数bean
 */
public class OrderProductBean {
    /**
     * 产品id
     */
    private int productid;
    private List<ProductOperationBean> options;

    public List<ProductOperationBean> getOptions() {
        return options;
    }

    public int getProductid() {
        return productid;
    }

    public void setOptions(List<ProductOperationBean> options) {
        this.options = options;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    @NonNull
    @Override
    public String toString() {
        // Options print through each element's own toString, so the output nests every option; a
        // null list prints as options=null.
        return "OrderProductBean{" +
                "productid=" + productid +
                ", options=" + options +
                '}';
    }
}
