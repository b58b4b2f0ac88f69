/*
 * Delivers one String result.
 */
package app.listener;

public interface TextCallback {
    void onResult(String value);
}
