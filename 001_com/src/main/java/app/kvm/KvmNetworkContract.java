/*
 * Declares the KVM network setup contract: a model exposing set-IP and network-test calls as
 * Flowables, a presenter that drives them and must be disposed, and the view callbacks they feed.
 */
package app.kvm;

import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

public interface KvmNetworkContract {

    interface KvmNetworkModel extends BaseModel {

        Flowable<Integer> setIp(String sn, int dhcpFlag, String ip, String mask, String gateway, String dns, String dns2);

        Flowable<TestKvmNetworkBean> testNetwork(String sn);

    }

    abstract class KvmNetworkPresenter<T> extends Presenter<T> {

        public abstract void startTestNetwork(String sn);

        public abstract void startSetIp(String sn, int dhcpFlag, String ip, String mask, String gateway, String dns, String dns2);


        public abstract void dispose();

    }

    interface KvmNetworkView extends MvpView {

        void showErrorDialog(int resId);

        void onNetworkTestResult(TestKvmNetworkBean bean);

        /**
         * True means the set-IP check timed out; false means a test result arrived and the timeout
         * was restarted.
         */
        void onSetIpResult(boolean delay);

    }

}
