package com.brivatia.sunlogin.util.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup task runner, as the Application's SDK init uses it (AppHelper): init returns once its sync tasks have run. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageTest {

    @Test
    public void initWaitsForTheSyncTasks() {
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch mainRan = new CountDownLatch(1);
        // the sync task, on the pool, ends only after the main task, which init runs on this thread
        TaskImpl sync = new TaskImpl("sync", () -> {
            try {
                mainRan.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ran.add("sync");
        });
        TaskImpl main = new TaskImpl("main", () -> {
            ran.add("main");
            mainRan.countDown();
        });

        new TaskManage().addSyncTask(sync).addMainTask(main).init();

        assertEquals(Arrays.asList("main", "sync"), ran);
    }

    @Test
    public void initReturnsWhenASyncTaskThrows() throws InterruptedException {
        TaskImpl sync = new TaskImpl("sync", () -> {
            throw new IllegalStateException("init failed");
        });
        Thread caller = new Thread(() -> new TaskManage().addSyncTask(sync).init());
        caller.setDaemon(true);

        caller.start();
        caller.join(5000);

        assertFalse(caller.isAlive());
    }
}
