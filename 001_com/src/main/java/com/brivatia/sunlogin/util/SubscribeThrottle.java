/*
 * Turns a Throttle's listener callbacks into a Flowable source. Each subscription registers a
 * listener that forwards throttled values to that subscriber.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.interfaces.Throttle;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class SubscribeThrottle<T> implements FlowableOnSubscribe<T> {

    private Throttle<T> mThrottle;

    public SubscribeThrottle(Throttle<T> throttle) {
        mThrottle = throttle;
    }

    @Override
    public void subscribe(FlowableEmitter<T> e) throws Exception {
        // The listener only forwards values and never calls onComplete or onError, so the
        // resulting Flowable never ends by itself.
        Throttle.ThrottleListener<T> listener = data -> {
            // Skips the value once the subscriber has cancelled, so nothing is emitted downstream
            // after disposal.
            if (!e.isCancelled()) {
                e.onNext(data);
            }
        };
        mThrottle.setOnThrottleListener(listener);
    }
}
