package com.brivatia.sunlogin.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class AccountInfoObserver extends ContentObserver {
    public final static int MSG_CHANGE = 10;

    private Handler mHandler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public AccountInfoObserver(Handler handler) {
        super(handler);
        // Changes are forwarded here, so the handler must not be null or onChange throws.
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Message message = Message.obtain();
        message.obj = uri;
        // Receivers recognize this change by MSG_CHANGE and read the changed Uri from obj.
        message.what = MSG_CHANGE;
        mHandler.sendMessage(message);
    }
}
