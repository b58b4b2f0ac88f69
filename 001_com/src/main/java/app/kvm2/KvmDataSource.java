/*
 * Turns the listener-based KVM query results of RemoteDesktopJni into RxJava Flowables.
 * Subscribing stores a callback in a field and registers this object as a listener on the remote
 * desktop. When the native side answers, the matching result method builds a Point or KvmParams
 * and passes it to that callback, which pushes it into the emitter. Each callback field is a
 * single slot, so a newer subscription replaces the older one and only the latest emitter receives
 * results. unregister detaches the listeners but leaves the callbacks set.
 */
package app.kvm2;

import android.graphics.Point;

import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class KvmDataSource implements KvmContract.KvmViewHost,
        RemoteDesktopJni.OnKvmQueryPerpheralResListener,
        RemoteDesktopJni.OnKvmQueryParamResListener {

    public KvmCallbacks.KvmParamsCallback paramsCallback;
    public KvmCallbacks.PeripheralCallback peripheralCallback;

    /**
     * With a null remoteDesktop the callback is stored but no query is sent and no listener is
     * added, so the stream never emits.
     */
    public final void registerParamsCallback(KvmCallbacks.KvmParamsCallback callback,
                                RemoteDesktopJni remoteDesktop) {
        this.paramsCallback = callback;
        if (remoteDesktop != null) {
            remoteDesktop.kvmQueryParam();
            remoteDesktop.addOnKvmQueryParamResListener(this);
        }
    }

    /**
     * Only listens for peripheral results; unlike the parameter path, it sends no query itself.
     */
    public final void registerPeripheralCallback(KvmCallbacks.PeripheralCallback callback,
                                            RemoteDesktopJni remoteDesktop) {
        this.peripheralCallback = callback;
        if (remoteDesktop != null) {
            remoteDesktop.addOnKvmQueryPerpheralResListener(this);
        }
    }

    public Flowable<Point> observePeripheral(RemoteDesktopJni remoteDesktop) {
        // BUFFER keeps every position if the subscriber falls behind, since this stream never
        // completes on its own.
        return Flowable.create(emitter -> queryPeripheral(remoteDesktop, emitter), BackpressureStrategy.BUFFER);
    }

    public Flowable<KvmParams> observeParams(RemoteDesktopJni remoteDesktop) {
        return Flowable.create(emitter -> queryParams(remoteDesktop, emitter), BackpressureStrategy.BUFFER);
    }

    public final void queryPeripheral(RemoteDesktopJni remoteDesktop, FlowableEmitter emitter) throws Exception {
        registerPeripheralCallback(pos ->
                emitPeripheral(emitter, pos),
                remoteDesktop
        );
    }

    public final void queryParams(RemoteDesktopJni remoteDesktop, FlowableEmitter emitter) throws Exception {
        registerParamsCallback(
                params -> emitParams(emitter, params),
                remoteDesktop
        );

    }

    public static void emitPeripheral(FlowableEmitter emitter, Point params) {
        if (!emitter.isCancelled()) {
            emitter.onNext(params);
        }
    }

    /**
     * Parameters are a one-shot result: the stream completes after the first value, so RxJava
     * ignores later replies to the same emitter.
     */
    public static void emitParams(FlowableEmitter emitter, KvmParams params) {
        if (!emitter.isCancelled()) {
            emitter.onNext(params);
            emitter.onComplete();
        }
    }

    @Override
    public void onKvmQueryPerpheralRes(int x, int y) {
        // Results that arrive before any registration are dropped, because no callback is set yet.
        if (peripheralCallback != null) {
            Point pos = new Point();
            pos.x = x;
            pos.y = y;
            peripheralCallback.accept(pos);
        }
    }

    @Override
    public void onKvmQueryParamRes(int width, int height, int red, int green,
                                   int blue, int brightness, int contrast, int remoteFlag) {
        if (paramsCallback != null) {
            KvmParams params = new KvmParams();
            params.setHorizon(width);
            params.setVertical(height);
            params.setRed(red);
            params.setGreen(green);
            params.setBlue(blue);
            params.setBrightness(brightness);
            params.setContrast(contrast);
            paramsCallback.accept(params);
        }
    }

    public void unregister(RemoteDesktopJni remoteDesktop) {
        if (remoteDesktop != null) {
            remoteDesktop.removeOnKvmQueryPerpheralResListener(this);
            remoteDesktop.removeOnKvmQueryParamResListener(this);
        }
    }
}
