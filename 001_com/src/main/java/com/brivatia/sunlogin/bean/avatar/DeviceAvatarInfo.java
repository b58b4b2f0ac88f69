package com.brivatia.sunlogin.bean.avatar;

import java.util.ArrayList;

/**
 * The avatar styles the server offers for devices.
 */
public class DeviceAvatarInfo {
    private String avatar;
    private ArrayList<String> avatarStyle;

    public ArrayList<String> getAvatarStyle() {
        return avatarStyle;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarStyle(ArrayList<String> avatarStyle) {
        this.avatarStyle = avatarStyle;
    }
}
