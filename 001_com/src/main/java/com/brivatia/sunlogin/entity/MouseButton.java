/*
 * A mutable holder pairing an integer button id with a pressed flag. The setters can change both
 * fields after construction.
 */
package com.brivatia.sunlogin.entity;

public class MouseButton {
    private int keyId;
    private boolean pressed;

    public MouseButton(int keyId, boolean pressed) {
        this.keyId = keyId;
        this.pressed = pressed;
    }

    public int getKeyId() {
        return keyId;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
