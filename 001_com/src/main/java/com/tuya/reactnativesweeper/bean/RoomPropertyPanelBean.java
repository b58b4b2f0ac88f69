package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomPropertyPanelBean {
    public RoomPropertyPanelBean() {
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
