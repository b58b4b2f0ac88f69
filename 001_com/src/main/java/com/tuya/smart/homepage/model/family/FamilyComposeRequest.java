package com.tuya.smart.homepage.model.family;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.model.family.bean.HomeComplexBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs several family requests that fill one HomeComplexBean, waits until each has counted down
 * the shared latch, then passes the bean to the success callback (on the running thread).
 */
public class FamilyComposeRequest implements Runnable {

    /** One request: fills its part of the bean and counts the latch down when done. */
    public interface Mission {
        void start(HomeComplexBean bean, CountDownLatch latch);
    }

    private final CountDownLatch latch;
    private final List<Mission> missions;
    private ComposeMissionSuccessCallback onComposeSuccess;

    private FamilyComposeRequest(CountDownLatch latch, List<Mission> missions) {
        this.latch = latch;
        this.missions = missions;
    }

    public void setOnComposeSuccess(ComposeMissionSuccessCallback callback) {
        this.onComposeSuccess = callback;
    }

    @Override
    public void run() {
        HomeComplexBean bean = new HomeComplexBean();
        for (Mission m : missions) {
            m.start(bean, latch);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            L.e("FamilyComposeRequest", "interrupted");
            return;
        }
        if (onComposeSuccess != null) {
            onComposeSuccess.onSuccess(bean);
        }
    }

    public static class Builder {
        private final CountDownLatch latch;
        private final List<Mission> missions = new ArrayList<>();

        public Builder(CountDownLatch latch) {
            this.latch = latch;
        }

        public Builder add(Mission mission) {
            missions.add(mission);
            return this;
        }

        public FamilyComposeRequest build() {
            return new FamilyComposeRequest(latch, missions);
        }
    }
}
