package com.brivatia.sunlogin.bean.hostattr;

public class AccountInfo {
    private String miteBex;
    private String keyCode;

    public String getMiteBex() {
        return miteBex;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Prints keyCode and miteBex in full, so any log or string dump of this object shows both
     * values.
     */
    @Override
    public String toString() {
        return "AccountInfo{" +
                "keyCode='" + keyCode + '\'' +
                ", miteBex='" + miteBex + '\'' +
                '}';
    }
}
