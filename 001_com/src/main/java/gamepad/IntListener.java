/*
 * Callback that delivers a single int value.
 */
package gamepad;

public interface IntListener {
    void onValue(int value);
}
