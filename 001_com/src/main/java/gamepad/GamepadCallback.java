/*
 * Callbacks for a keyed int mode value, a boolean change and a version string.
 */
package gamepad;

public interface GamepadCallback {
    void modeListenerHandler(String key, int value);

    void valueChangedHandler(boolean value);

    void value_Gamepad_Version(String version);
}
