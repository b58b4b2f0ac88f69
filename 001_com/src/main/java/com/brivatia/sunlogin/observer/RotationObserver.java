/*
 * Watches the system auto-rotate setting (ACCELEROMETER_ROTATION) and passes each change to an
 * optional ObserverChangeListener. startObserver registers it with the content resolver and
 * stopObServer unregisters it; callbacks run on the Handler given to the constructor.
 */
package com.brivatia.sunlogin.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class RotationObserver extends ContentObserver {

    private ContentResolver mResolver;
    private ObserverChangeListener mListener;


    /**
     * Without a listener, changes are still received but ignored.
     */
    public RotationObserver(Handler handler, Context context) {
        this(handler, context, null);
    }

    public RotationObserver(Handler handler, Context context, ObserverChangeListener listener) {
        super(handler);
        mListener = listener;
        mResolver = context.getContentResolver();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mListener != null) {
            mListener.onChange(selfChange);
        }
    }

    public void startObserver() {
        if (mResolver != null) {
            // notifyForDescendants is false, so only this exact setting URI triggers onChange.
            mResolver.registerContentObserver(Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }
    }

    public void stopObServer() {
        if (mResolver != null) {
            mResolver.unregisterContentObserver(this);
        }
    }
}
