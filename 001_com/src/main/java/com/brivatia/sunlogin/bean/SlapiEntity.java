/*
 * Pairs a username with a slapi string. The only constructor takes both, so there is no empty
 * instance, though either value may be null and the setters can replace them later.
 */
package com.brivatia.sunlogin.bean;

public class SlapiEntity {
    private String username;
    private String slapi;

    public SlapiEntity(String username, String slapi) {
        this.username = username;
        this.slapi = slapi;
    }

    public String getSlapi() {
        return slapi;
    }

    public String getUsername() {
        return username;
    }

    public void setSlapi(String slapi) {
        this.slapi = slapi;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
