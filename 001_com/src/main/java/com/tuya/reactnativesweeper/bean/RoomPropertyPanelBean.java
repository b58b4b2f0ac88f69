package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomPropertyPanelBean {
    private String value;
    public RoomPropertyPanelBean() {
    }
    public String getValue() {
        return value;
    }

    public static class RoomPropertyBean {
        private String propertyType;
        private String value;
        public RoomPropertyBean() {
        }
        public String getPropertyType() {
            return propertyType;
        }
        public String getValue() {
            return value;
        }
    }
}
