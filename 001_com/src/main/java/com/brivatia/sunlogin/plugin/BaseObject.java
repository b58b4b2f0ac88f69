/*
 * Runs runnables and messages on the main thread through a handler bound to the main looper,
 * created lazily on the first post. The int-argument and Runnable overloads build a Message and
 * hand it to the Message overload, which targets that handler and sends. Subclasses can claim
 * plain messages by overriding onDispatchMessage.
 */
package com.brivatia.sunlogin.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseObject {
    private Handler mMainHandler;

    /**
     * Return true to consume the message; the default false passes it on to Handler's normal
     * dispatch.
     */
    protected boolean onDispatchMessage(Message msg) {
        return false;
    }

    public boolean postMainThread(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return postMainThread(msg);
    }

    public boolean postMainThread(Message msg) {
        // The handler is created on the first post only, with a second null check under the lock
        // so two racing threads build one handler.
        if (mMainHandler == null) {
            synchronized (this) {
                if (mMainHandler == null)
                    mMainHandler = new MsgHandler(Looper.getMainLooper());
            }
        }
        msg.setTarget(mMainHandler);
        msg.sendToTarget();
        // The result is true whatever sendToTarget reports.
        return true;
    }

    public boolean postMainThread(Runnable r) {
        // Obtaining with a callback makes MsgHandler run the runnable itself and skip
        // onDispatchMessage.
        return postMainThread(Message.obtain(null, r));
    }

    class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Runnables run directly; other messages go to the owner first
            Runnable r = msg.getCallback();
            boolean fn;
            if (null != r) {
                r.run();
                fn = true;
            } else {
                fn = onDispatchMessage(msg);
            }
            // Unclaimed messages fall through to Handler's own dispatch, which ends in
            // handleMessage.
            if (!fn) {
                super.dispatchMessage(msg);
            }
        }
    }
}
