/*
 * Callback contract that reports integer changes, with one method for state and one for value.
 */
package app.callback;

public interface IntEventListener {
    void onStateChanged(int state);

    void onValueChanged(int value);
}
