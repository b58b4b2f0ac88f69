package com.brivatia.sunlogin.bean.mitebex;

//根据与服务端的交互确认登陆类型
public class FastLoginType {

    private boolean success;//获取类型结果：true:成功，false：失败
    private String error;//如果失败返回相应的错误

    /**
     * Defaults to 0 until setLoginType is called, so an unfilled result still carries a login type
     * of 0.
     */
    private int loginType;
    private String platform;
    /**
     * isinstall and isbind are Strings rather than booleans, so callers compare text instead of
     * testing a flag.
     */
    private String isinstall;
    private String version;
    private String isbind;
    private String clientSystem;
    private String mac;
    private boolean isNeedPassword;
    private boolean acceptRequest;
    private String remoteIp;
    /**
     * These explicit false initialisers match the Java default. They are kept beside
     * isSupportControl, which differs.
     */
    private boolean isKvm = false;
    private boolean isGameClient = false;
    private boolean isProjection = false;
    /**
     * Defaults to true, unlike the other flags. A fresh instance, or one whose setter is never
     * called, reports control as supported.
     */
    private boolean isSupportControl = true;
    private boolean disableRemoteBind = false;

    public FastLoginType() {
    }

    /**
     * @return the clientSystem
     */
    public String getClientSystem() {
        return clientSystem;
    }

    /**
     * @return the error
     */
    public String getError() {
        return error;
    }

    /**
     * @return the isbind
     */
    public String getIsbind() {
        return isbind;
    }

    /**
     * @return the isinstall
     */
    public String getIsinstall() {
        return isinstall;
    }

    /**
     * @return the loginType
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * @return the mac
     */
    public String getMac() {
        return mac;
    }

    /**
     * @return the platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * @return the remoteIp
     */
    public String getRemoteIp() {
        return remoteIp;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the acceptRequest
     */
    public boolean isAcceptRequest() {
        return acceptRequest;
    }

    public boolean isDisableRemoteBind() {
        return disableRemoteBind;
    }

    /**
     * @return the isGameClient
     */
    public boolean isGameClient() {
        return isGameClient;
    }

    /**
     * @return the isKvm
     */
    public boolean isKvm() {
        return isKvm;
    }

    /**
     * @return the isNeedPassword
     */
    public boolean isNeedPassword() {
        return isNeedPassword;
    }

    /**
     * @return the isProjection
     */
    public boolean isProjection() {
        return isProjection;
    }

    /**
     * @return the success
     */
    public boolean isSuccess() {
        // success starts false, so an instance nobody filled in reads as a failed lookup.
        return success;
    }

    /**
     * @return the isSupportControl
     */
    public boolean isSupportControl() {
        return isSupportControl;
    }

    /**
     * @param acceptRequest the acceptRequest to set
     */
    public void setAcceptRequest(boolean acceptRequest) {
        this.acceptRequest = acceptRequest;
    }

    /**
     * @param clientSystem the clientSystem to set
     */
    public void setClientSystem(String clientSystem) {
        this.clientSystem = clientSystem;
    }

    public void setDisableRemoteBind(boolean disableRemoteBind) {
        this.disableRemoteBind = disableRemoteBind;
    }

    /**
     * @param error the error to set
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * @param isGameClient the isGameClient to set
     */
    public void setIsGameClient(boolean isGameClient) {
        // The setter keeps the Is prefix, unlike setKvm or setProjection. Bean-style introspection
        // therefore treats setIsGameClient and isGameClient as different property names.
        this.isGameClient = isGameClient;
    }

    /**
     * @param isbind the isbind to set
     */
    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    /**
     * @param isinstall the isinstall to set
     */
    public void setIsinstall(String isinstall) {
        this.isinstall = isinstall;
    }

    /**
     * @param isKvm the isKvm to set
     */
    public void setKvm(boolean isKvm) {
        this.isKvm = isKvm;
    }

    /**
     * @param loginType the loginType to set
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * @param mac the mac to set
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * @param isNeedPassword the isNeedPassword to set
     */
    public void setNeedPassword(boolean isNeedPassword) {
        this.isNeedPassword = isNeedPassword;
    }

    /**
     * @param platform the platform to set
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * @param isProjection the isProjection to set
     */
    public void setProjection(boolean isProjection) {
        this.isProjection = isProjection;
    }

    /**
     * @param remoteIp the remoteIp to set
     */
    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @param isSupportControl the isSupportControl to set
     */
    public void setSupportControl(boolean isSupportControl) {
        this.isSupportControl = isSupportControl;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
