/*
 * Wraps host manager discovery and the KVM network test as Flowables. refreshHosts arms a 5-second
 * main-looper message and, on subscription, starts discovery with a callback that this message
 * fires, which turns the timeout into a single marker emission. getDiscoveredDevices then reads
 * the cached KVM devices that are not yet bound. testKvmNetwork registers a listener on the host
 * manager's JNI callback and emits each result without completing.
 */
package app.kvm3;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;

import app.util.AppLog;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import java.util.ArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class KvmRepository implements KvmContract.KvmModel {
    public static final String TAG = "i";

    public static final int MSG_REFRESH_END = 0;
    public static final String REFRESH_END_VALUE = "refresh_host_end";

    /**
     * Runs on the main looper; MSG_REFRESH_END calls whichever callback was registered last, so
     * only the most recent refresh subscription is ended.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_END && callback != null) {
                callback.onRefreshEnd();
            }
        }
    };

    public RefreshCallback callback;


    @Override
    public Flowable<ArrayList<RemoteDevice>> getDiscoveredDevices() {
        return Flowable.create(KvmRepository::collectDevices, BackpressureStrategy.BUFFER);
    }

    /**
     * Devices already bound are filtered out, and an empty list is still emitted. Emission and
     * completion happen synchronously during subscription unless the subscriber has cancelled.
     */
    private static void collectDevices(FlowableEmitter<ArrayList<RemoteDevice>> emitter) throws Exception {
        ArrayList<RemoteDevice> devices = new ArrayList<>();
        for (RemoteDevice device : DeviceCache.getKvmDeviceList()) {
            if (!DeviceInfoUtils.isKvmBinding(device)) {
                devices.add(device);
            }
        }
        if (!emitter.isCancelled()) {
            emitter.onNext(devices);
            emitter.onComplete();
        }
    }

    public TestKvmNetworkBean testBean;

    @Override
    public Flowable<TestKvmNetworkBean> testKvmNetwork(String kvmIndex) {
        // This Flowable never completes; it emits once per listener call until it is disposed.
        return Flowable.create(emitter -> testKvm(kvmIndex, emitter), BackpressureStrategy.BUFFER);
    }

    public final void attachCallbackAndDiscover(RefreshCallback callback) {
        this.callback = callback;
        HostManagerUtils.getInstance().getHostManager().Discovery();
    }

    public final void runKvmTest(String kvmIndex,
                                 HostManagerJniCallBack.onKvmTestNetworkListener listener) {
        HostManager manager = HostManagerUtils.getInstance().getHostManager();
        // Setting the listener replaces any earlier one on the shared JNI callback, so only the
        // latest test's emitter receives results.
        manager.getJniCallBack().setOnKvmTestNetworkListener(listener);
        manager.kvmTestNetwork(kvmIndex);
    }

    /**
     * Reached through the handler when the timer expires; it emits REFRESH_END_VALUE once and
     * completes, and skips both if the subscriber has cancelled.
     */
    private void endRefresh(FlowableEmitter<String> emitter) {
        AppLog.info(TAG, "KVM>>> END_Refresh");
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_END);
        }
        if (!emitter.isCancelled()) {
            emitter.onNext(REFRESH_END_VALUE);
            emitter.onComplete();
        }
    }

    /**
     * Nothing is registered for an already-cancelled subscriber; otherwise the callback captures
     * this emitter.
     */
    private void startRefresh(FlowableEmitter<String> emitter) throws Exception {
        if (!emitter.isCancelled()) {
            attachCallbackAndDiscover(() -> endRefresh(emitter));
        }
    }

    private void emitTestResult(FlowableEmitter<TestKvmNetworkBean> emitter,
                                String kvmindex, int lanstatus, int netstatus, int errcode) {
        // testBean is overwritten on each result, so it holds the latest one.
        testBean = new TestKvmNetworkBean();
        testBean.setKvmIndex(kvmindex);
        testBean.setLanstatus(lanstatus);
        testBean.setNetstatus(netstatus);
        testBean.setErrcode(errcode);
        if (!emitter.isCancelled()) {
            emitter.onNext(testBean);
        }
    }

    private void testKvm(String kvmIndex, FlowableEmitter<TestKvmNetworkBean> emitter) throws Exception {
        runKvmTest(kvmIndex, (kvmIndex1, lanStatus, netStatus, errcode) ->
                emitTestResult(emitter, kvmIndex1, lanStatus, netStatus, errcode));
    }

    /**
     * Drops the pending end message, so a refresh in progress never emits its marker.
     */
    public void cancelRefresh() {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_END);
        }
    }

    @Override
    public Flowable<String> refreshHosts() {
        // The 5000 ms timer starts when refreshHosts is called, not when it is subscribed; for
        // example, subscribing 1 s later leaves about 4 s before the marker is emitted.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_END, 5000);
        return Flowable.create(emitter -> startRefresh(emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * 刷新回调
     */
    public interface RefreshCallback {
        void onRefreshEnd();
    }
}
