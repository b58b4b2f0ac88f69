/*
 * Forwards content changes to a Handler as a message with what set to MSG_WHAT_CHANGED and the
 * changed URI as obj. The same Handler also runs these onChange callbacks.
 */
package app.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class AccountInfoObserver extends ContentObserver {
    public static final int MSG_WHAT_CHANGED = 10;
    public Handler handler;

    public AccountInfoObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Message msg = Message.obtain();
        msg.obj = uri;
        msg.what = MSG_WHAT_CHANGED;
        handler.sendMessage(msg);

    }
}
