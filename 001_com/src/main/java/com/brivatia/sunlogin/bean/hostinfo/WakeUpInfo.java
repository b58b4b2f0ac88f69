/*
 * Records whether a wake-up target is online and whether it needs a password, both false until
 * set; toString prints both flags.
 */
package com.brivatia.sunlogin.bean.hostinfo;

public class WakeUpInfo {

    private boolean isOnline;
    private boolean isNeedPassword;

    public boolean isNeedPassword() {
        return isNeedPassword;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * The setter names drop the is prefix, so bean naming sees properties needPassword and online.
     */
    public void setNeedPassword(boolean needPassword) {
        isNeedPassword = needPassword;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public String toString() {
        return "WakeUpInfo{" +
                "isOnline=" + isOnline +
                ", isNeedPassword=" + isNeedPassword +
                '}';
    }
}
