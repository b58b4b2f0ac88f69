/*
 * Each camera control direction carries a one-digit string code from "0" to "9". getDirection
 * switches on that code to return the constant of the same name in the devicecontrol.mode
 * package's PTZDirection enum.
 */
package com.syteno.camera.devicecontrol.model;

public enum PTZDirection {
    UP("0"),
    RIGHT_UP("1"),
    RIGHT("2"),
    RIGHT_DOWN("3"),
    DOWN("4"),
    LEFT_DOWN("5"),
    LEFT("6"),
    LEFT_UP("7"),
    ROTATE("8"),//自动旋转
    CALIBRATING("9");//校准

    /**
     * This is the code that getDirection matches on. The mapping therefore follows this string,
     * not the constant's name.
     */
    public String dpValue;

    PTZDirection(String dpValue) {
        this.dpValue = dpValue;
    }

    /**
     * 拿到对应的摄像头控制方向，未知值时为 UP
     */
    public com.tuya.smart.camera.devicecontrol.mode.PTZDirection getDirection() {
        // UP is preset so that a code matching no case, such as "10", passes through the switch
        // and is returned as UP.
        com.tuya.smart.camera.devicecontrol.mode.PTZDirection direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.UP;
        // Each case maps one code to the constant of the same name. For example, LEFT_DOWN holds
        // "5", so it returns LEFT_DOWN.
        switch (dpValue) {
            case "0":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.UP;
                break;
            case "1":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.RIGHT_UP;
                break;
            case "2":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.RIGHT;
                break;
            case "3":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.RIGHT_DOWN;
                break;
            case "4":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.DOWN;
                break;
            case "5":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.LEFT_DOWN;
                break;
            case "6":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.LEFT;
                break;
            case "7":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.LEFT_UP;
                break;
            case "8":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.ROTATE;
                break;
            case "9":
                direction = com.tuya.smart.camera.devicecontrol.mode.PTZDirection.CALIBRATING;
                break;
        }
        return direction;
    }

    public String getDpValue() {
        return dpValue;
    }
}
