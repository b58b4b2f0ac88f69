/*
 * Serializable record of one service offer, with its id, price and name all kept as strings, plus
 * eight string constants for known service ids. This class neither compares sysserviceid against
 * those constants nor parses the price string into a number.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    /**
     * The ids are Strings, so compare them with equals rather than ==; FREE_SERVICEID is the text
     * "0", not an int zero.
     */
    public static final String FREE_SERVICEID = "0";
    public static final String FLA_SERVICE_ID = "310003";
    public static final String FLA_EVER_SERVICEID = "320003";
    public static final String PRO_SERVICEID = "310004";
    public static final String OWN_SERVICEID = "310005";
    public static final String BIZ_SERVICE_ID = "13052";
    public static final String BIZ_EVER_SERVICEID = "320002";
    public static final String MAJOR_SERVICE_ID = "13051";

    private String sysserviceid;
    private String price;
    private String name;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSysserviceid() {
        return sysserviceid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSysserviceid(String sysserviceid) {
        this.sysserviceid = sysserviceid;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "sysserviceid='" + sysserviceid + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
