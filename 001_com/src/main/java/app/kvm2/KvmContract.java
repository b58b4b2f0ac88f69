/*
 * Ties the KVM screen together: the view receives peripheral coordinates and parameters, and
 * KvmViewHost is an empty BaseModel marker that KvmDataSource implements. The presenter base
 * requires binding both streams to a RemoteDesktopJni.
 */
package app.kvm2;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public interface KvmContract {

    interface KvmView extends MvpView {

        void onPeripheralPos(int x, int y);

        void onParams(KvmParams params);
    }

    interface KvmViewHost extends BaseModel {
    }

    abstract class KvmPresenterBase<T> extends Presenter<T> {

        public abstract void bindPeripheral(RemoteDesktopJni remoteDesktop);

        public abstract void bindParams(RemoteDesktopJni remoteDesktop);
    }
}
