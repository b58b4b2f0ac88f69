package com.brivatia.sunlogin.util;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /** Sleeps the current thread; an interrupt ends the sleep early and keeps the interrupt flag. */
    public static void sleep(long millis) {
        app.util.ThreadUtils.sleepQuietly(millis);
    }

    public static void sleepQuietly(long millis) {
        app.util.ThreadUtils.sleepQuietly(millis);
    }
}
