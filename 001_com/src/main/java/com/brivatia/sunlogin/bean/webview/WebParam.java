/*
 * Collects the settings for opening a web page: path, file name, initial URL, user name and
 * password, a string map of extra parameters, two flags, a user id and an Android Context. Every
 * setter returns this, so calls chain, for example new WebParam().setInitURL(url).setContext(ctx).
 * Getters return whatever was last set; nothing is validated, and unset fields stay null or false.
 */
package com.brivatia.sunlogin.bean.webview;

import android.content.Context;

import java.util.HashMap;

public class WebParam {
    private String path;
    private String fileName;
    private String initURL;
    private String userName;
    private String passWord;
    /**
     * The map is stored and returned by reference, so later changes the caller makes to it show
     * through getParams.
     */
    private HashMap<String, String> params;
    private boolean isSKeyLogin;
    private boolean userAccount;
    private String userId;
    /**
     * Kept for as long as this object is; the setter stores whatever Context it is passed.
     */
    private Context context;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getInitURL() {
        return initURL;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getUserName() {
        return userName;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public boolean isSKeyLogin() {
        return isSKeyLogin;
    }

    public boolean isUserAccount() {
        return userAccount;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public WebParam setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public WebParam setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public WebParam setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }

    public WebParam setPath(String path) {
        this.path = path;
        return this;
    }

    public WebParam setInitURL(String initURL) {
        this.initURL = initURL;
        return this;
    }

    public WebParam setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * The parameter is named SKeyLogin but writes the isSKeyLogin field, which isSKeyLogin() reads
     * back.
     */
    public WebParam setSKeyLogin(boolean SKeyLogin) {
        isSKeyLogin = SKeyLogin;
        return this;
    }

    public WebParam setUserAccount(boolean userAccount) {
        this.userAccount = userAccount;
        return this;
    }

    public WebParam setContext(Context context) {
        this.context = context;
        return this;
    }

    public WebParam setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
