package rx.support;

import android.util.Log;

import tk.g_2;

/**
 * Logs a fixed line per value; the value itself is not recorded.
 */
public class LogValueConsumer<T> implements g_2<T> {
    public static String LOG_TAG = "b";

    @Override
    public void accept(T value) {
        Log.i(LOG_TAG, "accept");
    }
}
