/*
 * A mutable key mapping: a key code plus pressed and enabled flags, set through plain setters or
 * directly through the public fields.
 */
package gamepad;

public class MappingEntry {
    /**
     * Zero until setKeyCode runs.
     */
    public int keyCode;
    public boolean pressed = false;
    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
