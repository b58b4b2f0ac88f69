/*
 * Single-method callbacks that KvmDataSource stores to hand a peripheral position or KVM
 * parameters to its subscriber.
 */
package app.kvm2;

import android.graphics.Point;

import com.brivatia.sunlogin.bean.kvm.KvmParams;

public interface KvmCallbacks {

    interface PeripheralCallback {
        void accept(Point pos);
    }

    interface KvmParamsCallback {
        void accept(KvmParams params);
    }
}
