/*
 * Callback that delivers three int values in one call.
 */
package gamepad;

public interface TripleIntListener {
    void onValues(int value, int value2, int value3);
}
