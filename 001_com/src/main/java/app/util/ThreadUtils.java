/*
 * Sleeps the current thread; if it is interrupted, prints the stack trace and returns instead of
 * throwing.
 */
package app.util;

public class ThreadUtils {
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
