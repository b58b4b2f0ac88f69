/*
 * Value consumer that logs the fixed text accept under the static tag and ignores the value.
 */
package rx.support;

import android.util.Log;

import io.reactivex.functions.Consumer;

public class LogValueConsumer<T> implements Consumer<T> {
    public static String LOG_TAG = "b";

    @Override
    public void accept(T value) {
        Log.i(LOG_TAG, "accept");
    }
}
