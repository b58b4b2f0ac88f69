/*
 * Describes one remote host for a takeover view and builds its display label from locale and
 * session state. getLocation picks the Chinese or English location from the current locale.
 * getDisplayPcName then pairs that location with the host name when the session token matches
 * cc_userid, and with a masked account otherwise.
 */
package com.brivatia.sunlogin.bean;

import android.text.TextUtils;

import app.util.ViewUtils;
import app.util.LocaleUtils;

import java.util.List;

import app.ixrolin.SessionState;

public class TakeoverBean {
    private String cc_account;
    private long cc_userid;
    private String client_id;
    private boolean mitebex;
    private String location_cn;
    private String location_en;
    private String pc_name;

    public String getCc_account() {
        return cc_account;
    }

    public long getCc_userid() {
        return cc_userid;
    }

    public String getClient_id() {
        return client_id;
    }

    /**
     * Shows pc_name when cc_userid, as a decimal string, equals SessionState.getToken(). Otherwise
     * it shows cc_account masked (phone numbers as 138****5678). For example, cc_userid 42 with token "42",
     * pc_name "Office" and no location gives "Office()".
     */
    public String getDisplayPcName() {
        String displayName;
        // A null or empty location becomes "", so the label ends in "()" instead of "(null)".
        String location = getLocation();
        if (TextUtils.isEmpty(location)) {
            location = "";
        }
        // If SessionState.getToken() returns null, equals is false and the masked-account branch
        // runs.
        if (String.valueOf(cc_userid).equals(SessionState.getToken())) {
            displayName = pc_name + "(" + location + ")";
        } else {
            // A null cc_account is replaced with "" before masking, so the result is "" plus the
            // location in parentheses.
            displayName = ViewUtils.maskPhoneNumber(cc_account == null ? "" : cc_account) + "(" + location + ")";
        }
        return displayName;
    }

    public String getLocation() {
        // Chooses location_cn when the locale is simplified Chinese or a traditional region and
        // location_en otherwise; the chosen value may be null.
        return (LocaleUtils.isSimplifiedChinese() || LocaleUtils.isTraditionalRegion()) ? location_cn : location_en;
    }

    public String getLocation_cn() {
        return location_cn;
    }

    public String getLocation_en() {
        return location_en;
    }

    public String getPc_name() {
        return pc_name;
    }

    public List<ChannelRemoteControl> getRemote_controls() {
        return remote_controls;
    }

    public boolean isMitebex() {
        return mitebex;
    }

    public void setCc_account(String cc_account) {
        this.cc_account = cc_account;
    }

    public void setCc_userid(long cc_userid) {
        this.cc_userid = cc_userid;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMitebex(boolean mitebex) {
        this.mitebex = mitebex;
    }

    public void setLocation_cn(String location_cn) {
        this.location_cn = location_cn;
    }

    public void setLocation_en(String location_en) {
        this.location_en = location_en;
    }

    public void setPc_name(String pc_name) {
        this.pc_name = pc_name;
    }

    public void setRemote_controls(List<ChannelRemoteControl> remote_controls) {
        this.remote_controls = remote_controls;
    }

    /**
     * Declared after its accessors; it stays null until setRemote_controls is called, and the
     * getter returns the stored reference.
     */
    private List<ChannelRemoteControl> remote_controls;

}
