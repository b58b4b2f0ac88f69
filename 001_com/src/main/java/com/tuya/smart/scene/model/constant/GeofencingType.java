package com.tuya.smart.scene.model.constant;

/** Part of its module that the tree lacks: the members its callers use. */
public class GeofencingType {
    public static final int GEOFENCING_TYPE_ENTER = 1;
    public GeofencingType() {
    }

    public static class GEOFENCING_TYPE_ENTER {
        public static Object type;
        public GEOFENCING_TYPE_ENTER() {
        }
    }
}
