/*
 * A ConnectionListener that reacts to nothing: every event method has an empty body and ignores
 * its argument, so it fills a required listener slot with no side effects.
 */
package callbacks;

import app.auth.listener.ConnectionListener;

public class EmptyStatusCallback implements ConnectionListener {
    @Override // app.auth.listener.ConnectionListener
    public boolean isActive() {
        // Always false, so any caller that checks isActive treats this listener as inactive.
        return false;
    }

    @Override // app.auth.listener.ConnectionListener
    public void onClose() {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onError(String error) {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onInfo(String info) {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onLog(String log) {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onStart() {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onStop() {
    }

    @Override // app.auth.listener.ConnectionListener
    public void onWarning(String warning) {
    }
}
