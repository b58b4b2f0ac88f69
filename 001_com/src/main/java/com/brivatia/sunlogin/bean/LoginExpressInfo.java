/*
 * Bundles the inputs of one login or connection attempt as a mutable holder filled field by field
 * through setters. It holds domain, user name and password, three P2P service strings,
 * identifiers, key and auth strings, flags, two nested beans and four credit strings. Most getters
 * return fields unchanged. The four credit getters replace null or empty values with defaults, and
 * isCreditControl tests the raw credit_control text. No method checks values or depends on call
 * order.
 */
package com.brivatia.sunlogin.bean;

import android.text.TextUtils;

public class LoginExpressInfo {

    private String domain;
    private String userName;
    private String password;
    private String p2pService;
    private String p2pServiceIp;
    private String p2pServiceIp6;
    private String action;
    private String userId;
    private String miteBex;
    private String clientId;
    private String remoteId;
    private String originalServiceIp;
    private String aesKey;
    private String auth;
    /**
     * The is-prefixed boolean fields pair with setters that drop the prefix, such as setNewServer
     * and setRequest, while their getters keep it; all three default to false.
     */
    private boolean isNewServer;
    /**
     * Independent of the miteBex string: setting one never touches the other, so the flag can be
     * true while getMiteBex returns null.
     */
    private boolean isMiteBex;
    private boolean isRequest;
    /**
     * Both nested beans are held by reference. The setters store the passed object, so later
     * changes to it show through the getters.
     */
    private IxroLinBean ixroLinBean;
    private ManMachineAuthBean manMachineAuthBean;
    private boolean reconnectExpV2;
    /**
     * Unlike the other strings, the four credit fields are read through getters that never return
     * null.
     */
    private String credit_apply;
    // 控制标识(1 已控制 0 未控制)
    private String credit_control;
    private String credit_key;
    private String credit_signature;

    public String getAction() {
        return action;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAuth() {
        return auth;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCredit_apply() {
        // Null or empty becomes "0". After setCredit_apply(null) or setCredit_apply("") this
        // returns "0"; after setCredit_apply("2") it returns "2".
        return TextUtils.isEmpty(credit_apply) ? "0" : credit_apply;
    }

    public String getCredit_control() {
        // Uses the same defaulting as getCredit_apply; text such as " " is not empty and passes
        // through unchanged.
        return TextUtils.isEmpty(credit_control) ? "0" : credit_control;
    }

    public String getCredit_key() {
        // Null or empty becomes "", so callers can concatenate or compare the key without a null
        // check.
        return TextUtils.isEmpty(credit_key) ? "" : credit_key;
    }

    public String getCredit_signature() {
        // Uses the same defaulting to "" as getCredit_key.
        return TextUtils.isEmpty(credit_signature) ? "" : credit_signature;
    }

    public String getDomain() {
        return domain;
    }

    public IxroLinBean getIxroLinBean() {
        return ixroLinBean;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public ManMachineAuthBean getManMachineAuthBean() {
        return manMachineAuthBean;
    }

    public String getOriginalServiceIp() {
        return originalServiceIp;
    }

    public String getP2pService() {
        return p2pService;
    }

    public String getP2pServiceIp() {
        return p2pServiceIp;
    }

    public String getP2pServiceIp6() {
        return p2pServiceIp6;
    }

    public String getPassword() {
        return password;
    }

    public String getRemoteId() {
        return remoteId;
    }

    /**
     * Reads the secret field declared further down the class; Java allows fields anywhere in the
     * body.
     */
    public String getSecret() {
        return secret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCreditControl() {
        // Tests the raw field rather than getCredit_control(), so only the exact text "1" gives
        // true; null, "", "0", " 1" and "01" all give false.
        return "1".equals(credit_control);
    }

    public boolean isMiteBex() {
        return isMiteBex;
    }

    public boolean isNewServer() {
        return isNewServer;
    }

    public boolean isReconnectExpV2() {
        return reconnectExpV2;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCredit_apply(String credit_apply) {
        this.credit_apply = credit_apply;
    }

    public void setCredit_control(String credit_control) {
        this.credit_control = credit_control;
    }

    public void setCredit_key(String credit_key) {
        this.credit_key = credit_key;
    }

    public void setCredit_signature(String credit_signature) {
        this.credit_signature = credit_signature;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIxroLinBean(IxroLinBean ixroLinBean) {
        this.ixroLinBean = ixroLinBean;
    }

    /**
     * Two overloads share this name. The boolean one sets the flag read by isMiteBex(), the
     * String one sets the text read by getMiteBex(). A literal null argument resolves to the
     * String overload.
     */
    public void setMiteBex(boolean miteBex) {
        isMiteBex = miteBex;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setManMachineAuthBean(ManMachineAuthBean manMachineAuthBean) {
        this.manMachineAuthBean = manMachineAuthBean;
    }

    public void setNewServer(boolean newServer) {
        isNewServer = newServer;
    }

    public void setOriginalServiceIp(String originalServiceIp) {
        this.originalServiceIp = originalServiceIp;
    }

    public void setP2pService(String p2pService) {
        this.p2pService = p2pService;
    }

    public void setP2pServiceIp(String p2pServiceIp) {
        this.p2pServiceIp = p2pServiceIp;
    }

    public void setP2pServiceIp6(String p2pServiceIp6) {
        this.p2pServiceIp6 = p2pServiceIp6;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReconnectExpV2(boolean reconnectExpV2) {
        this.reconnectExpV2 = reconnectExpV2;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Not part of toString, just like credit_apply, credit_control, credit_key, credit_signature,
     * ixroLinBean and reconnectExpV2.
     */
    private String secret;

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as null, and manMachineAuthBean is
        // rendered through its own toString.
        return "LoginExpressInfo{" + "domain='" + domain + '\'' + ", userName='" + userName + '\'' + ", password='" + password + '\'' + ", p2pService='" + p2pService + '\'' + ", p2pServiceIp='" + p2pServiceIp + '\'' + ", p2pServiceIp6='" + p2pServiceIp6 + '\'' + ", action='" + action + '\'' + ", userId='" + userId + '\'' + ", miteBex='" + miteBex + '\'' + ", clientId='" + clientId + '\'' + ", remoteId='" + remoteId + '\'' + ", originalServiceIp='" + originalServiceIp + '\'' + ", aesKey='" + aesKey + '\'' + ", auth='" + auth + '\'' + ", isNewServer=" + isNewServer + ", isMiteBex=" + isMiteBex + ", isRequest=" + isRequest + ", manMachineAuthBean=" + manMachineAuthBean + '}';
    }
}
