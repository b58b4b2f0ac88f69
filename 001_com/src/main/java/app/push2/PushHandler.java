/*
 * Contract for handlers that process a push message and report whether they handled it.
 */
package app.push2;

import android.content.Context;

import app.push.PushMessage;

public interface PushHandler {
    boolean handle(Context context, PushMessage event);
}
