/*
 * Holds a list of security setting entries and answers whether a given key is switched on.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class SecuritySettingResult {
    private List<SecuritySettingItem> settings;

    public List<SecuritySettingItem> getSettings() {
        return settings;
    }

    public void setSettings(List<SecuritySettingItem> settings) {
        this.settings = settings;
    }

    /**
     * Scans the list for an entry whose key equals the argument and whose is_open is exactly 1,
     * returning on the first match. A null list or key gives false, and with duplicate keys one
     * enabled entry is enough even if another has is_open 0.
     */
    public boolean hasEnabledSetting(String key) {
        if (settings == null || key == null) return false;
        for (SecuritySettingItem item : settings) {
            if ((key.equals(item.getKey())) && item.getIs_open() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * One setting entry; settings is typed Object, so any payload shape is kept as it is.
     */
    public static class SecuritySettingItem {

        private int is_open;
        private String key;
        private Object settings;
        private int user_id;

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Object getSettings() {
            return settings;
        }

        public void setSettings(Object settings) {
            this.settings = settings;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
