package com.brivatia.sunlogin.jni;

import android.os.Message;

import com.brivatia.sunlogin.plugin.BaseObject;

/**
 * A JavaCxxObject whose native callbacks, arriving on native threads, are handed to the main
 * thread with postMainThread and handled there in onDispatchMessage.
 */
public abstract class JavaCxxManager extends JavaCxxObject {

    private final BaseObject mPoster = new BaseObject() {
        @Override
        protected boolean onDispatchMessage(Message msg) {
            return JavaCxxManager.this.onDispatchMessage(msg);
        }
    };

    /**
     * Handles a posted message on the main thread; true when it was consumed.
     */
    protected boolean onDispatchMessage(Message msg) {
        return false;
    }

    public boolean postMainThread(int what, int arg1, int arg2, Object obj) {
        return mPoster.postMainThread(what, arg1, arg2, obj);
    }
}
