/*
 * Stores one power protection setting and moves it through an Android Parcel. The setting holds a
 * power value, a pre_power value, an open flag, a trigger type, an idxs string, timing fields, and
 * sn, id and user_id. writeToParcel, the Parcel constructor and readFromParcel share one field
 * order, and a change to it must be made in all three or later fields read back wrong.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class PduPowerProtectBean implements Parcelable {
    private String sn;
    private int id ;
    private int user_id;
    private int power;
    private int pre_power;
    private boolean is_open;
    private int pre_time;
    private int create_time;
    /**
     * Passed through the Parcel as a string, like sn; Parcel.writeString accepts null and
     * readString gives it back as null.
     */
    private String idxs;
    private int trigger_type;

    /**
     * Leaves every int at 0, is_open false and both strings null.
     */
    public PduPowerProtectBean(){}

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getIdxs() {
        return idxs;
    }

    public int getPower() {
        return power;
    }

    public int getPre_power() {
        return pre_power;
    }

    public int getPre_time() {
        return pre_time;
    }

    public String getSn() {
        return sn;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isIs_open() {
        return is_open;
    }

    /**
     * Reads ten values into this existing object in the order sn, id, user_id, power, pre_power,
     * is_open, pre_time, create_time, idxs, trigger_type.
     */
    public void readFromParcel(Parcel in) {
        sn = in.readString();
        id = in.readInt();
        user_id = in.readInt();
        power = in.readInt();
        pre_power = in.readInt();
        is_open = in.readByte() != 0;
        pre_time = in.readInt();
        create_time = in.readInt();
        idxs = in.readString();
        trigger_type = in.readInt();
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdxs(String idxs) {
        this.idxs = idxs;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPre_power(int pre_power) {
        this.pre_power = pre_power;
    }

    public void setPre_time(int pre_time) {
        this.pre_time = pre_time;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(power);
        dest.writeInt(pre_power);
        // is_open is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (is_open ? 1 : 0));
        dest.writeInt(pre_time);
        dest.writeInt(create_time);
        dest.writeString(idxs);
        dest.writeInt(trigger_type);
    }

    public PduPowerProtectBean(Parcel in) {
        sn = in.readString();
        id = in.readInt();
        user_id = in.readInt();
        power = in.readInt();
        pre_power = in.readInt();
        is_open = in.readByte() != 0;
        pre_time = in.readInt();
        create_time = in.readInt();
        idxs = in.readString();
        trigger_type = in.readInt();
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor and to allocate arrays
     * of the requested size.
     */
    public static final Creator<PduPowerProtectBean> CREATOR = new Creator<PduPowerProtectBean>() {
        @Override
        public PduPowerProtectBean createFromParcel(Parcel in) {
            return new PduPowerProtectBean(in);
        }

        @Override
        public PduPowerProtectBean[] newArray(int size) {
            return new PduPowerProtectBean[size];
        }
    };
}
