/*
 * Carries account and server details from a login as a plain bean, with a getter and setter pair
 * for every field and no checks on any value. The first seven fields are public, so they can also
 * be read or changed directly. Every field starts at its Java default except needMobGrant, which
 * starts true. toString prints the fields through isinitpw and leaves out those declared after it.
 */
package com.brivatia.sunlogin.hostmanager.bean;

/**
 * 登陆的信息的Bean
 */

public class LoginInfoBean {

    /**
     * Public and also exposed by accessors, so a direct write and a setter call change the same
     * value.
     */
    public int status;
    public int error;
    public String userlevel;
    public String slapisvr;
    public String levelname;
    /**
     * These counts are held as strings, so any numeric use has to parse them.
     */
    public String recentcount;
    public String remotecount;
    /**
     * Kept as the text given; no date parsing happens here.
     */
    private String expiredate;
    private String skin;
    private String userid;
    private String isaabroaduser;
    private String nickName;
    private String account;
    private String tracksrv;
    private String logsrv;
    private boolean isnewclient;
    private String mobile;
    private String email;
    private boolean issunlight;
    private String clientapi;
    private String bindmobile;
    private boolean isinitpw;
    private boolean gameKeyboardTrail;
    private int limitControlCount;
    private String sllogAddr;
    private boolean isPersonalService;
    private boolean subscribe;

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    /**
     * Starts true, so a bean that never receives setNeedMobGrant(false) reports true from
     * isNeedMobGrant.
     */
    private boolean needMobGrant = true; //是否需要授权

    public boolean isPersonalService() {
        return isPersonalService;
    }

    public void setPersonalService(boolean personalService) {
        isPersonalService = personalService;
    }

    public String getSllogAddr() {
        return sllogAddr;
    }

    public void setSllogAddr(String sllogAddr) {
        this.sllogAddr = sllogAddr;
    }

    public int getLimitControlCount() {
        return limitControlCount;
    }

    public void setLimitControlCount(int limitControlCount) {
        this.limitControlCount = limitControlCount;
    }

    public boolean isGameKeyboardTrail() {
        return gameKeyboardTrail;
    }

    /**
     * The parameter name carries an "is" prefix, but it sets the gameKeyboardTrail field.
     */
    public void setGameKeyboardTrail(boolean isGameKeyboardTrail) {
        this.gameKeyboardTrail = isGameKeyboardTrail;
    }

    public boolean isNeedMobGrant() {
        return needMobGrant;
    }

    public void setNeedMobGrant(boolean needMobGrant) {
        this.needMobGrant = needMobGrant;
    }

    /**
     * The accessor name doubles the prefix; it reads the isinitpw field.
     */
    public boolean isIsinitpw() {
        return isinitpw;
    }

    public void setIsinitpw(boolean isinitpw) {
        this.isinitpw = isinitpw;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getSlapisvr() {
        return slapisvr;
    }

    public void setSlapisvr(String slapisvr) {
        this.slapisvr = slapisvr;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getRecentcount() {
        return recentcount;
    }

    public void setRecentcount(String recentcount) {
        this.recentcount = recentcount;
    }

    public String getRemotecount() {
        return remotecount;
    }

    public void setRemotecount(String remotecount) {
        this.remotecount = remotecount;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIsaabroaduser() {
        return isaabroaduser;
    }

    public void setIsaabroaduser(String isaabroaduser) {
        this.isaabroaduser = isaabroaduser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTracksrv() {
        return tracksrv;
    }

    public void setTracksrv(String tracksrv) {
        this.tracksrv = tracksrv;
    }

    public String getLogsrv() {
        return logsrv;
    }

    public void setLogsrv(String logsrv) {
        this.logsrv = logsrv;
    }

    public boolean isIsnewclient() {
        return isnewclient;
    }

    public void setIsnewclient(boolean isnewclient) {
        this.isnewclient = isnewclient;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * isShowSunlight and setIsShowSunlight read and write the issunlight field; toString prints it
     * under the name issunlight.
     */
    public boolean isShowSunlight() {
        return issunlight;
    }

    public void setIsShowSunlight(boolean issunlight) {
        this.issunlight = issunlight;
    }

    public String getClientapi() {
        return clientapi;
    }

    public void setClientapi(String clientapi) {
        this.clientapi = clientapi;
    }

    public String getBindmobile() {
        return bindmobile;
    }

    public void setBindmobile(String bindmobile) {
        this.bindmobile = bindmobile;
    }

    /**
     * Builds the text by plain concatenation, so a null string appears as null between quotes,
     * e.g. userlevel='null'.
     */
    @Override
    public String toString() {
        // Omits gameKeyboardTrail, limitControlCount, sllogAddr, isPersonalService, subscribe and
        // needMobGrant, so those need reading separately when inspecting a bean.
        return "LoginInfoBean{" + "status=" + status + ", error="
                + error
                + ", userlevel='"
                + userlevel + '\''
                + ", slapisvr='"
                + slapisvr + '\''
                + ", levelname='"
                + levelname + '\''
                + ", recentcount='"
                + recentcount + '\''
                + ", remotecount='"
                + remotecount + '\''
                + ", expiredate='"
                + expiredate + '\''
                + ", skin='"
                + skin + '\''
                + ", userid='"
                + userid + '\''
                + ", isaabroaduser='"
                + isaabroaduser + '\''
                + ", nickName='"
                + nickName + '\''
                + ", account='"
                + account + '\''
                + ", tracksrv='"
                + tracksrv + '\''
                + ", logsrv='"
                + logsrv + '\''
                + ", isnewclient="
                + isnewclient
                + ", mobile='"
                + mobile
                + '\''
                + ", email='"
                + email + '\''
                + ", issunlight="
                + issunlight
                + ", clientapi='"
                + clientapi + '\''
                + ", bindmobile='"
                + bindmobile + '\''
                + ", isinitpw="
                + isinitpw
                + '}';
    }
}
