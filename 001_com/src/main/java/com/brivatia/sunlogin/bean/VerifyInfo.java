package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * The ways an account can be verified: e-mail, phone and question.
 */
public class VerifyInfo implements Serializable {
    private String email;
    private int errorCode;
    private String phoneNumber;
    private String question;

    public String getEmail() {
        return email;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQuestion() {
        return question;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
