/*
 * Serializable bean for one module's details. Every value, including price, expiry and counts, is
 * kept as a raw string and is never parsed or checked here.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * 模块信息
 */
public class ModuleInfo implements Serializable {
    /**
     * 模块id
     */
    private String moduleid;
    /**
     * 是否试用
     */
    private String istrial;
    /**
     * 模块名称
     */
    private String name;
    /**
     * 模块状态
     */
    private String status;
    /**
     * 模块价格
     */
    private String price;
    /**
     * 过期时间
     */
    private String expiredate;
    /**
     * 次数
     */
    private String times;
    /**
     * 该模块服务id
     */
    private String serviceId;

    /**
     * The expiry is an unparsed string, so this class enforces no date format.
     */
    public String getExpiredate() {
        return expiredate;
    }

    /**
     * Returns the trial flag as stored text, so callers must compare the string themselves rather
     * than test a boolean.
     */
    public String getIstrial() {
        return istrial;
    }

    public String getModuleid() {
        return moduleid;
    }

    public String getName() {
        return name;
    }

    /**
     * The price is text, not a number; any arithmetic needs parsing by the caller.
     */
    public String getPrice() {
        return price;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A string, not an int; callers that need a count must parse it and handle null or non-numeric
     * text.
     */
    public String getTimes() {
        return times;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public void setIstrial(String istrial) {
        this.istrial = istrial;
    }

    /**
     * No check is made, so a null or empty id is stored as given.
     */
    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null value prints as 'null' inside quotes.
        return "ModuleInfo{" +
                "moduleid='" + moduleid + '\'' +
                ", istrial='" + istrial + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", price='" + price + '\'' +
                ", expiredate='" + expiredate + '\'' +
                ", times='" + times + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
