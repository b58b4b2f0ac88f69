/*
 * Holds the result of an upgrade check: the version, download URL, change log, checksum and
 * whether an upgrade exists and is forced.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AppUpgradeInfo implements Serializable {
    private String versionno;
    private String downloadUrl;
    private boolean isUpgrade;
    private String logs;
    private boolean isForce;
    private String md5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLogs() {
        return logs;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersionno() {
        return versionno;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets isForce; the setter and getter names drop the "is" prefix that the field has.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public void setVersionno(String versionno) {
        this.versionno = versionno;
    }

    @NonNull
    @Override
    public String toString() {
        // The md5 field is left out of this output.
        return "AppUpgradeInfo{" +
                "versionno='" + versionno + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isUpgrade=" + isUpgrade +
                ", logs='" + logs + '\'' +
                ", isForce=" + isForce +
                '}';
    }
}
