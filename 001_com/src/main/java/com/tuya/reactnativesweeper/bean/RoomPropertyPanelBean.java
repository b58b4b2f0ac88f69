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
        private CharSequence propertyType;
        private Object value;
        public RoomPropertyBean() {
        }
        public CharSequence getPropertyType() {
            return propertyType;
        }
        public Object getValue() {
            return value;
        }
    }
}
