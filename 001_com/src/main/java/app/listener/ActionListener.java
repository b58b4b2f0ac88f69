/*
 * Callback pair for an action that is either carried out or cancelled.
 */
package app.listener;

public interface ActionListener {
    void onAction();
    void onCancel();
}
