/*
 * Callback that delivers two int values in one call.
 */
package gamepad;

public interface DualIntListener {
    void onValues(int value, int value2);
}
