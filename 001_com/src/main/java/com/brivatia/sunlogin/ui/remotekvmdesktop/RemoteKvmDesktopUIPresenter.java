/*
 * Connects the KVM model to the view. Each fetch method subscribes to the model's flow, applies
 * Subscribe.switchSchedulers, and forwards results to the view only while getView() is non-null.
 * Every Disposable goes into the base class's disposable list, so the base presenter can dispose
 * of them together. Listener removal is passed straight on to the model.
 */
package com.brivatia.sunlogin.ui.remotekvmdesktop;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.disposables.Disposable;

/**
 * @Description
 */
public class RemoteKvmDesktopUIPresenter extends
        RemoteKvmDesktopUIContract.AbsRemoteKvmDesktopUIPresenter<RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIView> {
    /**
     * A single model per presenter, so repeated fetches share, and overwrite, the model's callback
     * fields.
     */
    private final RemoteKvmDesktopUIModel mModel = new RemoteKvmDesktopUIModel();


    @Override
    public void getKvmStatus(RemoteDesktopJni remoteDesktopJni) {
        // This subscription stays open for every later status result, because the model's status
        // flow never completes.
        Disposable disposable = mModel.getKvmStatus(remoteDesktopJni)
                .compose(Subscribe.switchSchedulers())
                .subscribe(point -> {
                    if (getView() != null) {
                        getView().updateKvmStatus(point.x, point.y);
                    }
                });
        getDisposableList().add(disposable);
    }

    @Override
    public void getKvmParams(RemoteDesktopJni remoteDesktopJni) {
        Disposable disposable = mModel.getKvmParams(remoteDesktopJni)
                .compose(Subscribe.switchSchedulers())
                .subscribe(params -> {
                    if (getView() != null) {
                        getView().updateKvmParams(params);
                    }
                });
        getDisposableList().add(disposable);
    }

    /**
     * Call this when leaving the screen; otherwise the model stays registered on the JNI object.
     */
    public void removeListener(RemoteDesktopJni remoteDesktopJni) {
        mModel.removeListener(remoteDesktopJni);
    }
}
