/*
 * Callback that ButtonState.update calls with itself, the value and the pressed flag.
 */
package gamepad;

public interface ButtonListener {
    void onButtonChanged(ButtonState button, float value, boolean isPress);
}
