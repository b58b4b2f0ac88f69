/*
 * Holds two lists of cable entries, one for inputs and one for outputs, each giving a type,
 * display name and int status.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class CableStatusBean {
    /**
     * Both lists are null until set, so callers must check before they iterate.
     */
    private List<CableStatusItem> in;
    private List<CableStatusItem> out;

    public List<CableStatusItem> getIn() {
        return in;
    }

    public List<CableStatusItem> getOut() {
        return out;
    }

    public void setIn(List<CableStatusItem> in) {
        this.in = in;
    }

    public void setOut(List<CableStatusItem> out) {
        this.out = out;
    }

    /**
     * Each entry's status is a plain int; this class gives it no meaning.
     */
    public static class CableStatusItem {
        private String type;
        private String displayName;
        private int status;

        public String getDisplayName() {
            return displayName;
        }

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
