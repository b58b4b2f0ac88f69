// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served here): one key of the keyboard-mouse mode and whether it is pressed.
package com.flydigi.sdk.android;

public class FDKMButton {

    private final int keyId;
    private final boolean pressed;

    public FDKMButton(int keyId, boolean pressed) {
        this.keyId = keyId;
        this.pressed = pressed;
    }

    public int getKeyId() {
        return keyId;
    }

    public boolean getPressed() {
        return pressed;
    }
}
