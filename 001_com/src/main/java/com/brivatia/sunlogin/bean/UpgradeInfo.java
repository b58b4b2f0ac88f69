/*
 * Carries the result of an upgrade check (error code, flags, download link, description, version,
 * md5 and two feature flags) and implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must stay in the same field order, and
 * CREATOR rebuilds instances by calling that constructor. The no-argument constructor is for
 * building an instance through the setters.
 */
package com.brivatia.sunlogin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeInfo implements Parcelable {

    private int errorCode;//错误码
    private boolean isSuccess;
    private boolean isUpgrade;//是否需要升级
    private boolean isForce;//是否强制升级
    private String downloadUrl;
    private String description;
    private String version;//版本号
    private String md5;
    private boolean curVerTemperatureHumidityFunc;
    private boolean nextVerTemperatureHumidityFunc;

    public UpgradeInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: one int, three boolean bytes, four
     * strings and two more boolean bytes. Reading out of order would shift values into the wrong
     * fields without any error.
     */
    public UpgradeInfo(Parcel in) {
        errorCode = in.readInt();
        // Any non-zero byte reads as true. writeToParcel writes 1 for true, so a true isSuccess
        // round-trips as byte 1, and 1 != 0 gives true.
        isSuccess = in.readByte() != 0;
        isUpgrade = in.readByte() != 0;
        isForce = in.readByte() != 0;
        downloadUrl = in.readString();
        description = in.readString();
        version = in.readString();
        md5 = in.readString();
        curVerTemperatureHumidityFunc = in.readByte() != 0;
        nextVerTemperatureHumidityFunc = in.readByte() != 0;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Named setForce rather than setIsForce, pairing with the isForce getter; the same holds for
     * setSuccess and setUpgrade.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isCurVerTemperatureHumidityFunc() {
        return curVerTemperatureHumidityFunc;
    }

    public void setCurVerTemperatureHumidityFunc(boolean curVerTemperatureHumidityFunc) {
        this.curVerTemperatureHumidityFunc = curVerTemperatureHumidityFunc;
    }

    public boolean isNextVerTemperatureHumidityFunc() {
        return nextVerTemperatureHumidityFunc;
    }

    public void setNextVerTemperatureHumidityFunc(boolean nextVerTemperatureHumidityFunc) {
        this.nextVerTemperatureHumidityFunc = nextVerTemperatureHumidityFunc;
    }

    @Override
    public String toString() {
        // Prints only the first seven fields; md5 and both temperature-humidity flags are left
        // out.
        return "UpgradeInfo{" +
                "errorCode=" + errorCode +
                ", isSuccess=" + isSuccess +
                ", isUpgrade=" + isUpgrade +
                ", isForce=" + isForce +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", description='" + description + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints, bytes and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeByte((byte) (isUpgrade ? 1 : 0));
        dest.writeByte((byte) (isForce ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(description);
        dest.writeString(version);
        dest.writeString(md5);
        dest.writeByte((byte) (curVerTemperatureHumidityFunc ? 1 : 0));
        dest.writeByte((byte) (nextVerTemperatureHumidityFunc ? 1 : 0));
    }

    /**
     * Android looks this object up through the public static field named CREATOR when
     * unparcelling, so the field name and its static modifier cannot change.
     */
    public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new UpgradeInfo[size];
        }
    };
}
