/*
 * Stores one set of protection settings for a device and moves them through an Android Parcel. The
 * settings are two groups named lcd and hc, each with a value, a hystersis, an open flag and a
 * trigger type, plus pre_ values, a user id and a create time. writeToParcel, the Parcel
 * constructor and readFromParcel must handle the fields in the same order, or every value after
 * the first mismatch lands in the wrong field.
 */
package com.brivatia.sunlogin.bean.hardware.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentProtectBean implements Parcelable {
    private String sn;
    private int user_id ;
    private int lcd;
    private int lcd_hystersis;
    private boolean is_open_lcd;
    private int lcd_trigger_type;
    private int hc;
    private int hc_hystersis;
    private boolean is_open_hc;
    private int hc_trigger_type;
    private int pre_lcd;
    private int pre_hc;
    private int pre_time;
    private int create_time;

    /**
     * Leaves every int at 0, both flags false and sn null, for filling through the setters.
     */
    public CurrentProtectBean(){}

    public int getCreate_time() {
        return create_time;
    }

    public int getHc() {
        return hc;
    }

    public int getHc_hystersis() {
        return hc_hystersis;
    }

    public int getHc_trigger_type() {
        return hc_trigger_type;
    }

    public int getLcd() {
        return lcd;
    }

    public int getLcd_hystersis() {
        return lcd_hystersis;
    }

    public int getLcd_trigger_type() {
        return lcd_trigger_type;
    }

    public int getPre_hc() {
        return pre_hc;
    }

    public int getPre_lcd() {
        return pre_lcd;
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

    public boolean isIs_open_hc() {
        return is_open_hc;
    }

    public boolean isIs_open_lcd() {
        return is_open_lcd;
    }

    /**
     * Refills an existing object in the order writeToParcel writes it: sn, user_id, the lcd group,
     * the hc group, then pre_lcd, pre_hc, pre_time and create_time.
     */
    public void readFromParcel(Parcel in) {
        sn = in.readString();
        user_id = in.readInt();
        lcd = in.readInt();
        lcd_hystersis = in.readInt();
        // Booleans travel as one byte and any nonzero byte reads as true, so a written 1 comes
        // back as true and a 0 as false.
        is_open_lcd = in.readByte() != 0;
        lcd_trigger_type = in.readInt();
        hc = in.readInt();
        hc_hystersis = in.readInt();
        is_open_hc = in.readByte() != 0;
        hc_trigger_type = in.readInt();
        pre_lcd = in.readInt();
        pre_hc = in.readInt();
        pre_time = in.readInt();
        create_time = in.readInt();
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    /**
     * The parameter names in these setters do not match the fields, but each setter assigns only
     * the field named in the method.
     */
    public void setHc(int ac) {
        this.hc = ac;
    }

    public void setHc_hystersis(int ac_hystersis) {
        this.hc_hystersis = ac_hystersis;
    }

    public void setHc_trigger_type(int trigger_type) {
        this.hc_trigger_type = trigger_type;
    }

    public void setIs_open_hc(boolean is_open) {
        this.is_open_hc = is_open;
    }

    public void setIs_open_lcd(boolean is_open) {
        this.is_open_lcd = is_open;
    }

    public void setLcd(int pd) {
        this.lcd = pd;
    }

    public void setLcd_hystersis(int pd_hystersis) {
        this.lcd_hystersis = pd_hystersis;
    }

    public void setLcd_trigger_type(int trigger_type) {
        this.lcd_trigger_type = trigger_type;
    }

    public void setPre_hc(int pre_ac) {
        this.pre_hc = pre_ac;
    }

    public void setPre_lcd(int pre_pd) {
        this.pre_lcd = pre_pd;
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
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used, so every call writes the same fourteen values: strings and ints as they
     * are, and the two booleans as bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeInt(user_id);
        dest.writeInt(lcd);
        dest.writeInt(lcd_hystersis);
        dest.writeByte((byte) (is_open_lcd ? 1 : 0));
        dest.writeInt(lcd_trigger_type);
        dest.writeInt(hc);
        dest.writeInt(hc_hystersis);
        dest.writeByte((byte) (is_open_hc ? 1 : 0));
        dest.writeInt(hc_trigger_type);
        dest.writeInt(pre_lcd);
        dest.writeInt(pre_hc);
        dest.writeInt(pre_time);
        dest.writeInt(create_time);
    }

    /**
     * Performs the same reads as readFromParcel, so a change to the order must be made here, there
     * and in writeToParcel together.
     */
    public CurrentProtectBean(Parcel in) {
        sn = in.readString();
        user_id = in.readInt();
        lcd = in.readInt();
        lcd_hystersis = in.readInt();
        is_open_lcd = in.readByte() != 0;
        lcd_trigger_type = in.readInt();
        hc = in.readInt();
        hc_hystersis = in.readInt();
        is_open_hc = in.readByte() != 0;
        hc_trigger_type = in.readInt();
        pre_lcd = in.readInt();
        pre_hc = in.readInt();
        pre_time = in.readInt();
        create_time = in.readInt();
    }

    /**
     * Lets Android rebuild objects of this class from a Parcel through the Parcel constructor, and
     * create typed arrays of a given size.
     */
    public static final Creator<CurrentProtectBean> CREATOR = new Creator<CurrentProtectBean>() {
        @Override
        public CurrentProtectBean createFromParcel(Parcel in) {
            return new CurrentProtectBean(in);
        }

        @Override
        public CurrentProtectBean[] newArray(int size) {
            return new CurrentProtectBean[size];
        }
    };
}
