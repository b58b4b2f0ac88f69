package com.tuya.reactnativesweeper.bean;

/** A room property the panel sends (its value), and the properties of a room. */
public class RoomPropertyPanelBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** One property of a room: its type ("uri" for an icon, else text) and value. */
    public static class RoomPropertyBean {
        private String propertyType;
        private String value;

        public String getPropertyType() {
            return propertyType;
        }

        public void setPropertyType(String propertyType) {
            this.propertyType = propertyType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
