/*
 * Callback that receives whether the system auto-rotate setting is on.
 */
package app.observer;

public interface RotationListener {
    void onRotationChanged(boolean isOpen);

}
