package rx.support;

import android.util.Log;

import pk.f_2;

import tk.g_2;

/**
 * Error handler that logs a fixed line; the throwable's details are not recorded.
 */
public class LogErrorConsumer implements g_2<Throwable> {
    public static String LOG_TAG = "a";
    @Override
    public void accept(@f_2 Throwable throwable) {
        Log.i(LOG_TAG, "accept");
    }
}
