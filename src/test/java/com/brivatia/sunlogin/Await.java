package com.brivatia.sunlogin;

import static org.junit.Assert.assertEquals;

import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.ui.UiTesting;

import io.reactivex.Flowable;
import java.util.concurrent.TimeUnit;
import io.reactivex.subscribers.TestSubscriber;

import org.robolectric.shadows.ShadowLooper;

/** Test support: waits for a stream's answer while running the main looper; signs in through the login page. */
public final class Await {
    private Await() {
    }

    public static <T> TestSubscriber<T> run(Flowable<T> flowable) {
        TestSubscriber<T> result = flowable.test();
        until(() -> result.valueCount() > 0 || result.errorCount() > 0 || result.isTerminated());
        return result;
    }

    public static <T> T value(Flowable<T> flowable) {
        TestSubscriber<T> result = run(flowable);
        result.assertNoErrors();
        return result.values().get(0);
    }

    public static Throwable error(Flowable<?> flowable) {
        TestSubscriber<?> result = run(flowable);
        assertEquals(1, result.errorCount());
        return result.errors().get(0);
    }

    /**
     * Runs the main looper, its clock going on with the time that passes as on a phone (the app's delayed work comes
     * due), while the request threads answer, until the condition holds (10 s at most).
     */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        long last = System.currentTimeMillis();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            sleep(5);
        }
    }

    /** The program's start, then the account's login through its login page (UiTesting.signIn); the stand-in server. */
    public static StandInServer signIn(String account, String password) {
        try {
            UiTesting.signIn(account, password);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return StandInServer.current();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
