/*
 * Serializable holder for one avatar entry, made of a text, a type string and an image URL, each
 * stored as given by its setter with no checks.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class HostAvatarInfo implements Serializable {
    /**
     * The fixed UID keeps serialized entries loadable while the fields stay compatible.
     */
    private static final long serialVersionUID = -5359139037687966475L;
    private String avatarText;

    private String avatarType;
    private String imageURL;

    public String getAvatarText() {
        return avatarText;
    }

    public String getAvatarType() {
        return avatarType;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setAvatarText(String avatarText) {
        this.avatarText = avatarText;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
