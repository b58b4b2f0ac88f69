/*
 * Connects KvmDataSource streams to the KVM view. Each bind subscribes once, forwards results
 * through the view methods, and keeps the subscription in the presenter's disposable set.
 */
package app.kvm2;

import android.graphics.Point;

import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

public class KvmPresenter extends KvmContract.KvmPresenterBase<KvmContract.KvmView> {

    public final KvmDataSource dataSource = new KvmDataSource();

    @Override
    public void bindPeripheral(RemoteDesktopJni remoteDesktop) {
        Disposable disposable = dataSource
                .observePeripheral(remoteDesktop)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onPeripheral);
        // The subscription is added to the disposable set so it can end with the presenter; unbind
        // does not dispose it.
        getDisposables().add(disposable);
    }

    @Override
    public void bindParams(RemoteDesktopJni remoteDesktop) {
        Disposable disposable = dataSource
                .observeParams(remoteDesktop)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onParams);
        getDisposables().add(disposable);
    }

    public final void onParams(KvmParams params) throws Exception {
        // The view may already be detached when a result arrives, so the result is dropped instead
        // of dereferencing null.
        if (getView() != null) {
            getView().onParams(params);
        }
    }

    public final void onPeripheral(Point point) throws Exception {
        if (getView() != null) {
            getView().onPeripheralPos(point.x, point.y);
        }
    }

    /**
     * Only removes the native listeners; the Rx subscriptions stay in the disposable set.
     */
    public void unbind(RemoteDesktopJni remoteDesktop) {
        dataSource.unregister(remoteDesktop);
    }
}
