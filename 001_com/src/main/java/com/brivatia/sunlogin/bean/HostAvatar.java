/*
 * Serializable pair of an avatar style string and a list of HostAvatarInfo entries, reached only
 * through plain getters and setters.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HostAvatar implements Serializable {
    /**
     * The explicit UID keeps stored instances readable across compatible changes.
     */
    private static final long serialVersionUID = 4354655928346567353L;
    private String avatarStyle;
    private ArrayList<HostAvatarInfo> infos;

    public String getAvatarStyle() {
        return avatarStyle;
    }


    public ArrayList<HostAvatarInfo> getInfos() {
        return infos;
    }

    public void setAvatarStyle(String avatarStyle) {
        this.avatarStyle = avatarStyle;
    }

    public void setInfos(ArrayList<HostAvatarInfo> infos) {
        this.infos = infos;
    }
}
