/*
 * Single-method callback contract that receives the changed text as a String.
 */
package app.callback;

public interface StringEventListener {
    void onTextChanged(String text);
}
