/*
 * Holder for an action string, an int code, a message string and an int starts count, each tagged
 * with XmlStream or XmlStreamAttr; toString prints all four fields.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.annotation.XmlStream;
import com.brivatia.sunlogin.annotation.XmlStreamAttr;

public class StarNumber {

    @XmlStream("action")
    private String action;

    @XmlStream("code")
    private int code;

    @XmlStream("message")
    private String message;

    /**
     * Unlike the other three fields, starts uses XmlStreamAttr with typeName "name" and typeValue
     * "stars", and the field name starts differs from the value stars; code and starts both stay 0
     * if never filled.
     */
    @XmlStreamAttr(typeName = "name",typeValue = "stars")
    private int starts;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStarts() {
        return starts;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStarts(int starts) {
        this.starts = starts;
    }

    @Override
    public String toString() {
        return "StarNumber{" +
                "action='" + action + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", starts=" + starts +
                '}';
    }
}
