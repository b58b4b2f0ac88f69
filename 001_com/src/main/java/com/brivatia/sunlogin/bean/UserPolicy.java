/*
 * Records the user's agreement state and the update flags and times for the user and privacy
 * policies. Every setter returns this so calls can chain, as in new
 * UserPolicy().setAgreement(true).setUpdatePrivate(false). Nothing links a flag to its time, so a
 * caller can set an update flag without any update time.
 */
package com.brivatia.sunlogin.bean;

public class UserPolicy {

    private boolean isAgreement;//是否同意协议

    private boolean isUpdateAgreement;//是否更新用户政策

    /**
     * A long with no unit fixed here; it is 0 until set.
     */
    private long agreeUpdateTime;//用户政策更新时间

    private boolean isUpdatePrivate;//是否更新隐私政策

    private long privateUpdateTime;//隐私政策更新时间

    public long getAgreeUpdateTime() {
        return agreeUpdateTime;
    }

    public long getPrivateUpdateTime() {
        return privateUpdateTime;
    }

    public boolean isAgreement() {
        return isAgreement;
    }

    public boolean isUpdateAgreement() {
        return isUpdateAgreement;
    }

    public boolean isUpdatePrivate() {
        return isUpdatePrivate;
    }

    /**
     * Returns the same instance rather than a copy, so a chained call changes the object the chain
     * started from.
     */
    public UserPolicy setAgreeUpdateTime(long agreeUpdateTime) {
        this.agreeUpdateTime = agreeUpdateTime;
        return this;
    }

    public UserPolicy setAgreement(boolean agreement) {
        isAgreement = agreement;
        return this;
    }

    public UserPolicy setPrivateUpdateTime(long privateUpdateTime) {
        this.privateUpdateTime = privateUpdateTime;
        return this;
    }

    public UserPolicy setUpdateAgreement(boolean updateAgreement) {
        isUpdateAgreement = updateAgreement;
        return this;
    }

    public UserPolicy setUpdatePrivate(boolean updatePrivate) {
        isUpdatePrivate = updatePrivate;
        return this;
    }

    @Override
    public String toString() {
        // Lists all five fields, so it matches the full state of the object.
        return "UserPolicy{" +
                "isAgreement=" + isAgreement +
                ", isUpdateAgreement=" + isUpdateAgreement +
                ", agreeUpdateTime=" + agreeUpdateTime +
                ", isUpdatePrivate=" + isUpdatePrivate +
                ", privateUpdateTime=" + privateUpdateTime +
                '}';
    }
}
