/*
 * Carries one service-usage record as twenty plain fields, each tagged with an XML key and exposed
 * through a matching getter and setter that do no checks. Only two methods hold logic.
 * getServiceexpiredate turns the stored seconds string into a formatted date on every read, and
 * toString dumps the raw stored values. Fields that look alike can differ in type: isexpired is an
 * int while isdeadline is a String, so callers must compare each in its own type.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

import app.util.DateTimeUtils;

import com.brivatia.sunlogin.annotation.XmlStream;
import com.brivatia.sunlogin.annotation.XmlStreamAttr;

public class ServiceUsed {
    /**
     * The one field tagged with XmlStream instead of XmlStreamAttr, and the only tag given as a
     * plain value rather than through typeValue.
     */
    @XmlStream("code")
    private int code;
    /**
     * amount and used are independent ints, and nothing here keeps used at or below amount or
     * either of them non-negative.
     */
    @XmlStreamAttr(typeValue = "amount")
    private int amount;
    @XmlStreamAttr(typeValue = "used")
    private int used;
    @XmlStreamAttr(typeValue = "servicename")
    private String serviceName;
    @XmlStreamAttr(typeValue = "sysserviceid")
    private int serviceId;
    /**
     * Kept as the raw string from the serviceexpiredate_timestamp key; the setter stores it
     * unchanged and only the getter formats it.
     */
    @XmlStreamAttr(typeValue = "serviceexpiredate_timestamp")
    private String serviceexpiredate;
    @XmlStreamAttr(typeValue = "isexpired")
    private int isexpired;
    @XmlStreamAttr(typeValue = "expiredays")
    private int expiredays;
    @XmlStreamAttr(typeValue = "expirenotify")
    private int expirenotify;
    @XmlStreamAttr(typeValue = "renewurl")
    private String renewurl;
    @XmlStreamAttr(typeValue = "freelimit")
    private int freelimit;
    @XmlStreamAttr(typeValue = "enableremote")
    private String enableremote;
    @XmlStreamAttr(typeValue = "deadline")
    private String deadline;
    @XmlStreamAttr(typeValue = "isdeadline")
    private String isdeadline;
    @XmlStreamAttr(typeValue = "skin")
    private String skin;
    /**
     * The tag key differs from the field name: limitnotify fills apply, and unlimiturl fills
     * applyUrl on the next field, so searching by key will not find these field names.
     */
    @XmlStreamAttr(typeValue = "limitnotify")
    private String apply;
    @XmlStreamAttr(typeValue = "unlimiturl")
    private String applyUrl;
    /**
     * An int, yet toString wraps it in quotes like the String fields, printing for example
     * channelQuantity='4'.
     */
    @XmlStreamAttr(typeValue = "channel_quantity")
    private int channelQuantity;
    @XmlStreamAttr(typeValue = "features")
    private String features;
    /**
     * Has a getter and setter like the rest but is the one field toString does not print.
     */
    @XmlStreamAttr(typeValue = "expire_content")
    private String expireContent;

    public int getAmount() {
        return amount;
    }

    public String getApply() {
        return apply;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public int getChannelQuantity() {
        return channelQuantity;
    }

    public int getCode() {
        return code;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getEnableremote() {
        return enableremote;
    }

    public String getExpireContent() {
        return expireContent;
    }

    public int getExpiredays() {
        return expiredays;
    }

    public int getExpirenotify() {
        return expirenotify;
    }

    public String getFeatures() {
        return features;
    }

    public int getFreelimit() {
        return freelimit;
    }

    public String getIsdeadline() {
        return isdeadline;
    }

    public int getIsexpired() {
        return isexpired;
    }

    public String getRenewurl() {
        return renewurl;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Unlike the other getters, this does not return the stored field. It returns DateTimeUtils's
     * formatted date built from the stored seconds string. Because the setter takes the raw
     * seconds value, passing a getter result back into the setter would not round-trip.
     */
    public String getServiceexpiredate() {
        return DateTimeUtils.formatDateFromSeconds(serviceexpiredate);
    }

    public String getSkin() {
        return skin;
    }

    public int getUsed() {
        return used;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public void setChannelQuantity(int channelQuantity) {
        this.channelQuantity = channelQuantity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setEnableremote(String enableremote) {
        this.enableremote = enableremote;
    }

    public void setExpireContent(String expireContent) {
        this.expireContent = expireContent;
    }

    public void setExpiredays(int expiredays) {
        this.expiredays = expiredays;
    }

    public void setExpirenotify(int expirenotify) {
        this.expirenotify = expirenotify;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFreelimit(int freelimit) {
        this.freelimit = freelimit;
    }

    public void setIsdeadline(String isdeadline) {
        this.isdeadline = isdeadline;
    }

    public void setIsexpired(int isexpired) {
        this.isexpired = isexpired;
    }

    public void setRenewurl(String renewurl) {
        this.renewurl = renewurl;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceexpiredate(String serviceexpiredate) {
        this.serviceexpiredate = serviceexpiredate;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @NonNull
    @Override
    public String toString() {
        // Reads fields directly instead of going through the getters, so serviceexpiredate appears
        // as the stored seconds string rather than the formatted date, and unset strings print as
        // null.
        return "ServiceUsed{" +
                "code=" + code +
                ", amount=" + amount +
                ", used=" + used +
                ", serviceName='" + serviceName + '\'' +
                ", serviceId=" + serviceId +
                ", serviceexpiredate='" + serviceexpiredate + '\'' +
                ", isexpired=" + isexpired +
                ", expiredays=" + expiredays +
                ", expirenotify=" + expirenotify +
                ", renewurl='" + renewurl + '\'' +
                ", freelimit=" + freelimit +
                ", enableremote='" + enableremote + '\'' +
                ", deadline='" + deadline + '\'' +
                ", isdeadline='" + isdeadline + '\'' +
                ", skin='" + skin + '\'' +
                ", apply='" + apply + '\'' +
                ", applyUrl='" + applyUrl + '\'' +
                ", channelQuantity='" + channelQuantity + '\'' +
                ", features='" + features + '\'' +
                '}';
    }
}
