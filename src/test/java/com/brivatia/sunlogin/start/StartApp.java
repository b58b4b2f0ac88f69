package com.brivatia.sunlogin.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command runs this: LaunchApp under Robolectric, outside surefire. */
public final class StartApp {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "STARTED" : "START FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
