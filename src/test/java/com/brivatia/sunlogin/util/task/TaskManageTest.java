package com.brivatia.sunlogin.util.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup task runner (SDK init at the Application's start): chained sync tasks run in order before init returns. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageTest {

    @Test
    public void syncChainRunsDependenceFirstAndInitWaitsForIt() {
        List<String> ran = new CopyOnWriteArrayList<>();
        TaskImpl first = new TaskImpl("first", () -> sleepThen(ran, "first"));
        TaskImpl second = new TaskImpl("second", () -> ran.add("second")).setDependence(first);

        new TaskManage().addSyncTask(second).addMainTask(new TaskImpl("main", () -> ran.add("main"))).init();

        assertEquals(3, ran.size());
        assertTrue(ran.indexOf("first") < ran.indexOf("second"));
    }

    private static void sleepThen(List<String> ran, String name) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ran.add(name);
    }
}
