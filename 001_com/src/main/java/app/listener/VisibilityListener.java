/*
 * Two no-argument events, one for showing and one for hiding.
 */
package app.listener;

public interface VisibilityListener {
    void onShow();
    void onHide();
}
