/*
 * Watches the system auto-rotate setting and reports it to an optional RotationListener. register
 * and unregister attach this observer to, and detach it from, the context's resolver.
 */
package app.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public class RotationObserver extends ContentObserver {

    public ContentResolver resolver;
    public RotationListener listener;

    public RotationObserver(Handler handler, Context context) {
        this(handler, context, null);
    }

    public RotationObserver(Handler handler, Context context, RotationListener listener) {
        super(handler);
        this.listener = listener;
        resolver = context.getContentResolver();
    }

    public void register() {
        if (resolver == null) {
            return;
        }
        Uri systemSettings = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // notifyForDescendants is false, so only this one setting URI is watched.
        resolver.registerContentObserver(systemSettings, false, this);
    }

    public void unregister() {
        if (resolver == null) {
            return;
        }
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null) {
            // The setting is re-read on each change. A value of 1 means on; a missing setting
            // defaults to 0 and is reported as off. With no listener, changes are ignored.
            listener.onRotationChanged(Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        }
    }
}
