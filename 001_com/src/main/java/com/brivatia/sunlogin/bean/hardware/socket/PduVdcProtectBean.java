/*
 * Holds one set of protection settings tied to a serial string and user id: two threshold groups
 * named lvd and hv, each with a hystersis value, an on/off flag and a trigger type, plus pre_lvd,
 * pre_hv, pre_time and create_time. It carries these values across Android Parcel boundaries.
 * writeToParcel, the Parcel constructor and readFromParcel all use one fixed field order. Adding
 * or moving a field therefore means changing all three together.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class PduVdcProtectBean implements Parcelable {

    private String sn;
    private int user_id;
    private int lvd;
    private int lvd_hystersis;
    private boolean is_open_lvd;
    private int lvd_trigger_type;
    private int hv;
    private int hv_hystersis;
    private boolean is_open_hv;
    private int hv_trigger_type;
    private int pre_lvd;
    private int pre_hv;
    private int pre_time;
    private int create_time;

    /**
     * Leaves every field at its Java default (sn is null, the ints are 0 and both flags are
     * false), so callers fill it in through the setters.
     */
    public PduVdcProtectBean() {
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getHv() {
        return hv;
    }

    public int getHv_hystersis() {
        return hv_hystersis;
    }

    public int getHv_trigger_type() {
        return hv_trigger_type;
    }

    public int getLvd() {
        return lvd;
    }

    public int getLvd_hystersis() {
        return lvd_hystersis;
    }

    public int getLvd_trigger_type() {
        return lvd_trigger_type;
    }

    public int getPre_hv() {
        return pre_hv;
    }

    public int getPre_lvd() {
        return pre_lvd;
    }

    public int getPre_time() {
        return pre_time;
    }

    public String getSn() {
        return sn;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isIs_open_hv() {
        return is_open_hv;
    }

    public boolean isIs_open_lvd() {
        return is_open_lvd;
    }

    /**
     * Refills this existing instance from a Parcel, reading in the same order writeToParcel uses
     * and matching the Parcel constructor line for line. Reading out of order raises no error, but
     * it shifts every later value into the wrong field.
     */
    public void readFromParcel(Parcel dest) {
        sn = dest.readString();
        user_id = dest.readInt();
        lvd = dest.readInt();
        lvd_hystersis = dest.readInt();
        // Booleans travel as one byte: true is written as 1, and on reading any nonzero byte
        // counts as true, so a written 1 reads back true and a written 0 reads back false.
        is_open_lvd = dest.readByte() != 0;
        lvd_trigger_type = dest.readInt();
        hv = dest.readInt();
        hv_hystersis = dest.readInt();
        is_open_hv = dest.readByte() != 0;
        hv_trigger_type = dest.readInt();
        pre_lvd = dest.readInt();
        pre_hv = dest.readInt();
        pre_time = dest.readInt();
        create_time = dest.readInt();
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setHv(int hv) {
        this.hv = hv;
    }

    public void setHv_hystersis(int hv_hystersis) {
        this.hv_hystersis = hv_hystersis;
    }

    public void setHv_trigger_type(int hv_trigger_type) {
        this.hv_trigger_type = hv_trigger_type;
    }

    public void setIs_open_hv(boolean is_open_hv) {
        this.is_open_hv = is_open_hv;
    }

    public void setIs_open_lvd(boolean is_open_lvd) {
        this.is_open_lvd = is_open_lvd;
    }

    public void setLvd(int lvd) {
        this.lvd = lvd;
    }

    public void setLvd_hystersis(int lvd_hystersis) {
        this.lvd_hystersis = lvd_hystersis;
    }

    public void setLvd_trigger_type(int lvd_trigger_type) {
        this.lvd_trigger_type = lvd_trigger_type;
    }

    public void setPre_hv(int pre_hv) {
        this.pre_hv = pre_hv;
    }

    public void setPre_lvd(int pre_lvd) {
        this.pre_lvd = pre_lvd;
    }

    public void setPre_time(int pre_time) {
        this.pre_time = pre_time;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor. It also sizes
     * typed arrays when an array or list of these beans is unparcelled.
     */
    public static final Creator<PduVdcProtectBean> CREATOR = new Creator<PduVdcProtectBean>() {
        @Override
        public PduVdcProtectBean createFromParcel(Parcel source) {
            return new PduVdcProtectBean(source);
        }

        @Override
        public PduVdcProtectBean[] newArray(int size) {
            return new PduVdcProtectBean[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sn first, then the lvd group, the hv group, the three pre values and create_time. A
     * null sn is stored and restored as null by Parcel. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeInt(user_id);
        dest.writeInt(lvd);
        dest.writeInt(lvd_hystersis);
        dest.writeByte((byte) (is_open_lvd ? 1 : 0));
        dest.writeInt(lvd_trigger_type);
        dest.writeInt(hv);
        dest.writeInt(hv_hystersis);
        dest.writeByte((byte) (is_open_hv ? 1 : 0));
        dest.writeInt(hv_trigger_type);
        dest.writeInt(pre_lvd);
        dest.writeInt(pre_hv);
        dest.writeInt(pre_time);
        dest.writeInt(create_time);
    }

    /**
     * Reads the fields in exactly the write order. CREATOR takes this path, while readFromParcel
     * repeats the same steps on an instance that already exists.
     */
    public PduVdcProtectBean(Parcel in) {
        sn = in.readString();
        user_id = in.readInt();
        lvd = in.readInt();
        lvd_hystersis = in.readInt();
        is_open_lvd = in.readByte() != 0;
        lvd_trigger_type = in.readInt();
        hv = in.readInt();
        hv_hystersis = in.readInt();
        is_open_hv = in.readByte() != 0;
        hv_trigger_type = in.readInt();
        pre_lvd = in.readInt();
        pre_hv = in.readInt();
        pre_time = in.readInt();
        create_time = in.readInt();
    }

}
