/*
 * Defines the MVP contract for adding a host from a code. The presenter base exposes the user
 * actions, and the repository exposes each network step as a Flowable that the presenter chains.
 * The view receives loading, error and result callbacks.
 */
package app.mitebex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.entity.PackageConfig;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

public interface HostAddContract {

    abstract class HostAddBasePresenter<T> extends Presenter<T> {

        public abstract void startHostAddCheck();

        /**
         * Entry point of the add flow: the code is checked first, then the quota, remote address,
         * login type, token and bind steps run in that order.
         */
        public abstract void addHostByMiteBex(String userName, String domainName, String miteBex, PackageConfig packageConfig);

        public abstract void cancelHostAdd();
    }

    interface HostAddRepository extends BaseModel {

        Flowable<Integer> checkAddHostResult(String remoteAddr, String licenseKey, String account, String miteBex, String originServerIp);

        Flowable<String> queryRegistrationToken(String miteBex);

        void unbindHost(String hostName);

        Flowable<Integer> checkServiceQuota(String userName, String domainName);

        Flowable<RemoteAddrInfo> getRemoteAddrInfo(@NonNull String miteBex, @NonNull String userName, @NonNull String domainName);

        /**
         * originServerIp may be null; the presenter passes the value from the remote address
         * lookup unchanged.
         */
        Flowable<Integer> addRemoteHost(@NonNull String remoteAddr, @NonNull String remoteServerIp, @NonNull String miteBex, @Nullable String originServerIp);
    }

    interface HostAddView extends MvpView {
        void showError();

        void showHostLimitReached();

        void resetView();

        void showMiteBexUnsupported();

        void clearMiteBexInput();

        void onAddHostDone();

        void onHostAdded(String hostName);

        void showDialogConfirm(int tipTextId);

        void showToast2(int messageId);
    }
}
