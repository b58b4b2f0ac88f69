package com.brivatia.sunlogin.bean.mitebex;

import android.content.Context;

/**
 * Parameter object for a fast code request. Strings start null and flags false until set.
 */
public class MiteBexRequestBean {


    /**
     * This is a strong reference, so an Activity stored here stays reachable for as long as the
     * bean does.
     */
    private Context context;
    private String miteBex;
    private String userName;
    /**
     * miteBexPwd and password are separate fields. Setting one never fills the other, so each
     * must be set on its own.
     */
    private String miteBexPwd;
    private String password;
    private boolean isUseTrial;
    private boolean isConnectedUseWifi;
    private boolean isChangeResolution;

    public MiteBexRequestBean() {
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return the miteBex
     */
    public String getMiteBex() {
        return miteBex;
    }

    /**
     * @return the miteBexPwd
     */
    public String getMiteBexPwd() {
        return miteBexPwd;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the isChangeResolution
     */
    public boolean isChangeResolution() {
        return isChangeResolution;
    }

    /**
     * @return the isConnectedUseWifi
     */
    public boolean isConnectedUseWifi() {
        return isConnectedUseWifi;
    }

    /**
     * @return the isUseTrial
     */
    public boolean isUseTrial() {
        return isUseTrial;
    }

    /**
     * @param isChangeResolution the isChangeResolution to set
     */
    public void setChangeResolution(boolean isChangeResolution) {
        this.isChangeResolution = isChangeResolution;
    }

    /**
     * @param isConnectedUseWifi the isConnectedUseWifi to set
     */
    public void setConnectedUseWifi(boolean isConnectedUseWifi) {
        this.isConnectedUseWifi = isConnectedUseWifi;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param miteBex the miteBex to set
     */
    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    /**
     * @param miteBexPwd the miteBexPwd to set
     */
    public void setMiteBexPwd(String miteBexPwd) {
        this.miteBexPwd = miteBexPwd;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param isUseTrial the isUseTrial to set
     */
    public void setUseTrial(boolean isUseTrial) {
        // Like the other flags, the accessors drop the is prefix on the setter (setUseTrial), so
        // the bean property is useTrial.
        this.isUseTrial = isUseTrial;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
