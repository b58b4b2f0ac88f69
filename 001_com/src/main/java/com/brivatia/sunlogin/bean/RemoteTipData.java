/*
 * Carries a set of tip and upgrade texts, together with display flags and integer timing values
 * for a remote session, as a Serializable bean with plain getters and setters. No method reads or
 * combines the fields; each setter stores its argument as given. Unset strings stay null, while
 * ints and booleans stay 0 and false.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class RemoteTipData implements Serializable {

    /**
     * Fixed at 1 so serialized copies keep loading after compatible changes to the fields; without
     * it the JVM derives an ID from the class shape, and any edit would make older serialized data
     * fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The tip texts are kept exactly as set; nothing here trims them or substitutes a default, so
     * a missing tip reads as null.
     */
    private String security_tips;
    private String simple_security_tips;
    private String simple_guide_tips;
    private String register_tips;
    private String need_psw_tips;
    private String sec_ent_tips;
    /**
     * The boolean accessors add the JavaBean "is" prefix on top of the field name, giving
     * isIsoldversiontips and isIsshow.
     */
    private boolean isoldversiontips;
    private boolean isshow;
    private String fast_url;
    /**
     * This and the other int fields below (delay, interval, tipstype) are stored as given with no
     * range check and read 0 until set.
     */
    private int upfrequence;
    private String paidinfo;
    private int delay;
    private int interval;
    private String info;
    private String upgradeinfo;
    private String upgradeurl;
    private int tipstype;

    public String getSecurity_tips() {
        return security_tips;
    }

    public void setSecurity_tips(String security_tips) {
        this.security_tips = security_tips;
    }

    public String getSimple_security_tips() {
        return simple_security_tips;
    }

    public void setSimple_security_tips(String simple_security_tips) {
        this.simple_security_tips = simple_security_tips;
    }

    public String getSimple_guide_tips() {
        return simple_guide_tips;
    }

    public void setSimple_guide_tips(String simple_guide_tips) {
        this.simple_guide_tips = simple_guide_tips;
    }

    public String getRegister_tips() {
        return register_tips;
    }

    public void setRegister_tips(String register_tips) {
        this.register_tips = register_tips;
    }

    public String getNeed_psw_tips() {
        return need_psw_tips;
    }

    public void setNeed_psw_tips(String need_psw_tips) {
        this.need_psw_tips = need_psw_tips;
    }

    public String getSec_ent_tips() {
        return sec_ent_tips;
    }

    public void setSec_ent_tips(String sec_ent_tips) {
        this.sec_ent_tips = sec_ent_tips;
    }

    public boolean isIsoldversiontips() {
        return isoldversiontips;
    }

    public void setIsoldversiontips(boolean isoldversiontips) {
        this.isoldversiontips = isoldversiontips;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public String getFast_url() {
        return fast_url;
    }

    public void setFast_url(String fast_url) {
        this.fast_url = fast_url;
    }

    public int getUpfrequence() {
        return upfrequence;
    }

    public void setUpfrequence(int upfrequence) {
        this.upfrequence = upfrequence;
    }

    public String getPaidinfo() {
        return paidinfo;
    }

    public void setPaidinfo(String paidinfo) {
        this.paidinfo = paidinfo;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUpgradeinfo() {
        return upgradeinfo;
    }

    public void setUpgradeinfo(String upgradeinfo) {
        this.upgradeinfo = upgradeinfo;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public int getTipstype() {
        return tipstype;
    }

    public void setTipstype(int tipstype) {
        this.tipstype = tipstype;
    }
}
