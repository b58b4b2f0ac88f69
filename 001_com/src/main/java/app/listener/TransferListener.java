/*
 * Receives start and pause events plus a state change with full-screen and switch-change flags.
 */
package app.listener;

public interface TransferListener {
    public void onStart();
    public void onPause();
    public void onStateChanged(boolean fullScreen, boolean switchChange);
}
