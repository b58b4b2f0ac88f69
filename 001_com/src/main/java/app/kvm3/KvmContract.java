/*
 * Ties the KVM discovery screens, the presenter and the repository together: the view receives
 * device lists and test results, the presenter exposes start, stop and test calls, and the model
 * returns its data as RxJava Flowables.
 */
package app.kvm3;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import java.util.ArrayList;

import io.reactivex.Flowable;

public interface KvmContract {

    interface KvmView extends MvpView {
        void onDevicesLoaded(ArrayList<RemoteDevice> remoteDevices);

        void onKvmNetworkTested(TestKvmNetworkBean netBean);
    }

    abstract class KvmPresenter<T> extends Presenter<T> {
        public abstract void startDiscovery();

        public abstract void stopDiscovery();

        /**
         * kvmIndex identifies the device whose network is tested; the result reaches the view
         * through onKvmNetworkTested.
         */
        public abstract void testKvmNetwork(String kvmIndex);
    }

    interface KvmModel extends BaseModel {
        Flowable<String> refreshHosts();

        Flowable<ArrayList<RemoteDevice>> getDiscoveredDevices();

        Flowable<TestKvmNetworkBean> testKvmNetwork(String kvmIndex);
    }
}
