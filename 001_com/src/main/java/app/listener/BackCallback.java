/*
 * One-method callback for a back event, carrying no data.
 */
package app.listener;

public interface BackCallback {
    void onBack();
}
