// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served here): the gamepad's connection state and mode.
package com.flydigi.sdk.android;

public class FDEventStateListener {

    public void valueChangedHandler(boolean isConnect) {
    }

    public void modeListenerHandler(String mode, int value) {
    }

    public void value_Gamepad_Version(String version) {
    }
}
