/*
 * Turns the JNI's KVM listener callbacks into RxJava Flowables. A status flow registers this
 * object as the peripheral listener and emits one Point per result, with x holding pressNum and y
 * holding switchport; it never completes. A params flow sends kvmQueryParam, registers this object
 * as the param listener, and then emits one KvmParams and completes. The two callback fields are
 * state shared by every subscription, and each new subscription overwrites them. removeListener
 * unregisters both listeners from the JNI object.
 */
package com.brivatia.sunlogin.ui.remotekvmdesktop;

import android.graphics.Point;

import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * @Description KVM 硬件状态与主板参数查询
 */
public class RemoteKvmDesktopUIModel implements RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIModel,
        RemoteDesktopJni.OnKvmQueryPerpheralResListener, RemoteDesktopJni.OnKvmQueryParamResListener {
    /**
     * Set by the latest status subscription; stays null until then, and peripheral results that
     * arrive earlier are dropped.
     */
    private RemoteKvmDesktopUICallBack.KVMStatusCallBack mKVMStatusListener;
    /**
     * Set by the latest params subscription; when it is null, param results are dropped.
     */
    private RemoteKvmDesktopUICallBack.KVMQueryParamsCallBack mQueryParamsListener;

    /**
     * 获取硬件状态查询
     *
     * @param remoteDesktopJni jni
     * @return flow
     */
    public Flowable<Point> getKvmStatus(RemoteDesktopJni remoteDesktopJni) {
        // BUFFER keeps every status Point until downstream requests it; after cancellation,
        // results are discarded instead of emitted.
        return Flowable.create(emitter -> getKvmStatus(point -> {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(point);
                    }
                }
                , remoteDesktopJni), BackpressureStrategy.BUFFER);
    }

    /**
     * 获取主板参数
     *
     * @param remoteDesktopJni jni
     * @return flow
     */
    public Flowable<KvmParams> getKvmParams(RemoteDesktopJni remoteDesktopJni) {
        // Completes after the first result, so each subscription yields exactly one KvmParams
        // unless it is cancelled first.
        return Flowable.create(emitter -> getKvmParams(params -> {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(params);
                        emitter.onComplete();
                    }
                }
                , remoteDesktopJni), BackpressureStrategy.BUFFER);
    }

    /**
     * 获取硬件状态查询 --- 主板参数
     *
     * @param queryParamsCallBack 查询参数接口
     * @param remoteDesktopJni    jni
     */
    private void getKvmParams(RemoteKvmDesktopUICallBack.KVMQueryParamsCallBack queryParamsCallBack,
                              RemoteDesktopJni remoteDesktopJni) {
        // The field is assigned even when the JNI is null, but in that case no query is sent, so
        // the flow never emits.
        mQueryParamsListener = queryParamsCallBack;
        if (remoteDesktopJni != null) {
            //以下是主板参数
            remoteDesktopJni.kvmQueryParam();
            remoteDesktopJni.addOnKvmQueryParamResListener(this);
        }
    }

    /**
     * 获取硬件状态查询 --- 硬件状态
     *
     * @param kvmStatusCallBack 获取硬件状态回调
     * @param remoteDesktopJni  jni
     */
    private void getKvmStatus(RemoteKvmDesktopUICallBack.KVMStatusCallBack kvmStatusCallBack,
                              RemoteDesktopJni remoteDesktopJni) {
        mKVMStatusListener = kvmStatusCallBack;
        if (remoteDesktopJni != null) {
            // No query is issued here; the status flow only reacts to peripheral results that the
            // JNI pushes.
            remoteDesktopJni.addOnKvmQueryPerpheralResListener(this);
        }
    }

    public void removeListener(RemoteDesktopJni remoteDesktopJni) {
        if (remoteDesktopJni != null) {
            //以下是硬件状态
            remoteDesktopJni.removeOnKvmQueryPerpheralResListener(this);
            //以下是主板参数
            remoteDesktopJni.removeOnKvmQueryParamResListener(this);
        }
    }

    /**
     * Packs the two ints into a Point, because the callback interface takes a single value.
     */
    @Override
    public void onKvmQueryPerpheralRes(int pressNum, int switchport) {
        if (mKVMStatusListener != null) {
            Point point = new Point();
            point.x = pressNum;
            point.y = switchport;
            mKVMStatusListener.onKVMStatus(point);
        }
    }

    /**
     * Copies seven of the eight values into a new KvmParams; reserved is not stored.
     */
    @Override
    public void onKvmQueryParamRes(int horizon, int vertical, int red, int green, int blue, int brightness, int contrast,
                                   int reserved) {
        if (mQueryParamsListener != null) {
            KvmParams params = new KvmParams();
            params.setHorizon(horizon);
            params.setVertical(vertical);
            params.setRed(red);
            params.setGreen(green);
            params.setBlue(blue);
            params.setBrightness(brightness);
            params.setContrast(contrast);

            mQueryParamsListener.onKVMQueryParams(params);
        }
    }
}
