/*
 * Error consumer that logs the fixed text accept under the static tag; the throwable itself is not
 * written to the log.
 */
package rx.support;

import android.util.Log;

import io.reactivex.annotations.NonNull;

import io.reactivex.functions.Consumer;

public class LogErrorConsumer implements Consumer<Throwable> {
    public static String LOG_TAG = "a";
    @Override
    public void accept(@NonNull Throwable throwable) {
        Log.i(LOG_TAG, "accept");
    }
}
